/*
 * Renders a list of Item objects into a caller-supplied row layout, showing each item's name, data
 * and date and an icon whose drawable is looked up by name at run time. getView reuses a recycled
 * row when one is given and otherwise inflates the layout id passed to the constructor.
 */
package net.calneno.modified_pis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.calneno.modified_pis.Item;
import net.calneno.modified_pis.R;

public class FileArrayAdapter extends ArrayAdapter<Item>{

	private Context context;
	private int id;
	private List<Item> items;
	
	public FileArrayAdapter(Context context, int textViewResourceId,
			List<Item> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		id = textViewResourceId;
		items = objects;
	}
	/**
	 * Reads from the constructor's list directly, so i must be within its size.
	 */
	public Item getItem(int i)
	 {
		 return items.get(i);
	 }

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(id, null);
		}
		final Item item = items.get(position);
		// A null item leaves the row, possibly a recycled one, unchanged.
		if (item != null) 
		{
				TextView t1 = (TextView) v.findViewById(R.id.TextView01);
				TextView t2 = (TextView) v.findViewById(R.id.TextView02);
				TextView t3 = (TextView) v.findViewById(R.id.TextViewDate);
				ImageView iv=(ImageView) v.findViewById(R.id.fd_Icon1);
				// An image name such as "folder" becomes "drawable/folder" in this package.
				// getIdentifier returns 0 when no such drawable exists.
				String  uri = "drawable/"+item.getImage();					
				int imageResource = context.getResources().getIdentifier(uri, null, context.getPackageName());
				iv.setImageResource(imageResource);
				
				 // The text views are optional in the layout, and any that are missing are
				 // skipped.
				 if(t1!=null)
					 t1.setText(item.getName());
			     if(t2!=null)
			      t2.setText(item.getData());
			     if(t3!=null)
				      t3.setText(item.getDate());
			}
		
		return v;
	}
}
