/*
 * Backs a list with one of two in-memory data shapes chosen by the constructor: section 1 shows
 * two fields from each map row, and section 2 shows four indexed strings from each SparseArray.
 * getCount and getView both switch on sectionNo, so the list that matches the section must be the
 * one supplied; the other stays null.
 */
package net.calneno.modified_pis.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.calneno.modified_pis.R;

public class List_adapter extends BaseAdapter{
	
	ArrayList<HashMap<String,String>> list;
	ArrayList<SparseArray<String>> listOfKcValue;
	Context mContext;
	int sectionNo=1;
	public List_adapter(Context c, ArrayList<HashMap<String,String>> rows) {
		list = rows;
		mContext = c;
		this.sectionNo=1;

	}
	public List_adapter(Context c, ArrayList<SparseArray<String>> kcValues,int sectionNo) {
		listOfKcValue = kcValues;
		mContext = c;
		this.sectionNo=sectionNo;

	}
	
	/**
	 * Items and ids are not exposed here, so rows are identified only by position.
	 */
	public Object getItem(int position) {
		return null;
	}
	
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Any section other than 1 or 2 yields an empty list.
	 */
	public int getCount() {
		switch (sectionNo)
		{
		case 1:
			return list.size();

		case 2:
			return listOfKcValue.size();
		}
		return 0;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View v=convertView;
		switch (sectionNo)
		{
		case 1:
			// A new row is inflated on every call, ignoring convertView, so no recycled state such
			// as a background colour carries over.
			v = LayoutInflater.from(mContext).inflate(R.layout.excel_list_item, null);
			TextView tvReportDayOfYear = (TextView)v.findViewById(R.id.tvReportDayOfYear);
			TextView tvReportETR = (TextView)v.findViewById(R.id.tvReportETR);

			// Only keys "rec1" and "rec9" of each map are shown; a missing key returns null, which
			// TextView shows as empty.
			tvReportDayOfYear.setText(list.get(position).get("rec1"));
			tvReportETR.setText(list.get(position).get("rec9"));

			// Alternate row shading
			if (position%2!=0){
				// Odd positions, such as 1 and 3, get the divider colour. Even positions keep the
				// layout default because every row is freshly inflated.
				v.setBackgroundColor(mContext.getResources().getColor(R.color.dividers));
			}
		break;
		case 2:
			v=LayoutInflater.from(mContext).inflate(R.layout.kc_irrigvalue_list,null);
			TextView tvDate,tvDaysSincePlant,tvDayOfYear;
			TextView tvKcValue;
			tvDate=v.findViewById(R.id.tvDate);
			tvDaysSincePlant=v.findViewById(R.id.tvDaysSincePlant);
			tvDayOfYear=v.findViewById(R.id.tvDayOfYear);
			tvKcValue=v.findViewById(R.id.tvKcValue);
			// Keys 0 to 3 of each SparseArray fill the four columns in order.
			tvDate.setText(listOfKcValue.get(position).get(0));
			tvDaysSincePlant.setText(listOfKcValue.get(position).get(1));
			tvDayOfYear.setText(listOfKcValue.get(position).get(2));
			tvKcValue.setText(listOfKcValue.get(position).get(3));
			break;
		}
		return v;
	}
}
