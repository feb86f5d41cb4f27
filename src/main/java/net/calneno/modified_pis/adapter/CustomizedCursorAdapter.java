/*
 * Binds rows of a database Cursor into list or spinner rows whose layout and columns depend on an
 * integer section code. newView inflates the section's layout and caches its child views in a
 * ViewHolder stored as the row's tag. bindView reads that holder back and copies the current row's
 * columns into it, so both methods must see the same sectionNo. In the KC section the value field
 * is an EditText, and every change to it is recorded in a static map keyed by day of year that all
 * instances share. Callers change the cursor, the edit mode or the section through the update
 * methods.
 */
package net.calneno.modified_pis.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedHashMap;

import net.calneno.modified_pis.Constants;
import net.calneno.modified_pis.R;

public class CustomizedCursorAdapter extends CursorAdapter {

    /**
     * Shared by every instance and kept across screens: maps a row's day of year to the last text
     * typed into or bound to its KC field. LinkedHashMap keeps first-insertion order, so editing a
     * day again replaces its value without moving it, and this class never removes entries.
     */
    public static LinkedHashMap<Integer, String> hashMap = new LinkedHashMap<>();
    public static int noofKcRecords;
    /**
     * Section code read by both setView and setValues to pick the layout and the columns; the
     * two-argument constructor keeps this initial value.
     */
    int sectionNo = 1234;
    /**
     * Edit mode: when true, report rows show their check icon. It is read only at bind time.
     */
    boolean isEnable = false;
    /**
     * Last KC text seen by any row's watcher in this instance.
     */
    String editedKc = "";
    /**
     * Language selector: "1" reads the primary name columns and "2" the Mr/Marathi-suffixed ones.
     * Any other value, including this empty default, sets no text in those sections.
     */
    String lang_chk = "";

    /**
     * Leaves sectionNo at its default and lang_chk empty, so language-dependent sections set no
     * text.
     */
    public CustomizedCursorAdapter(Context context, Cursor c) {
        super(context, c);
    }

    public CustomizedCursorAdapter(Context context, Cursor c, int sectionNo) {
        super(context, c);
        this.sectionNo = sectionNo;
    }

    public CustomizedCursorAdapter(Context context, Cursor c, int sectionNo, String lang_chk) {
        super(context, c);
        this.sectionNo = sectionNo;
        this.lang_chk = lang_chk;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return setView(context, cursor, parent);
    }

    /**
     * Builds a fresh row for the current section: it inflates the layout, looks up the child views
     * once into a new ViewHolder and tags the view with it, so bindView can fill rows without
     * repeated lookups. Every case returns, so the switch never falls through.
     */
    private View setView(Context context, Cursor cursor, ViewGroup parent) {

        View v = null;

        ViewHolder holder = new ViewHolder();

        switch (sectionNo) {

            // Spinner-style sections share one single-text layout and fill only tvSpinner, so
            // setValues must not touch other holder fields for these sections.
            case Constants.Section_CropName: //City And District

                v = LayoutInflater.from(context).inflate(R.layout.spinner_list_item, parent, false);
                holder.tvSpinner = v.findViewById(R.id.tvSpinnerMethod);
                v.setTag(holder);
                return v;


            case Constants.Section_CropPeriod: //Crop Periods

                v = LayoutInflater.from(context).inflate(R.layout.spinner_list_item, parent, false);
                holder.tvSpinner = v.findViewById(R.id.tvSpinnerMethod);
                v.setTag(holder);
                return v;


            case Constants.Section_CropDate: //Dates

                v = LayoutInflater.from(context).inflate(R.layout.spinner_list_item, parent, false);
                holder.tvSpinner = v.findViewById(R.id.tvSpinnerMethod);
                v.setTag(holder);
                return v;

            case Constants.Section_Location: //Location

                v = LayoutInflater.from(context).inflate(R.layout.spinner_list_item, parent, false);
                holder.tvSpinner = v.findViewById(R.id.tvSpinnerMethod);
                v.setTag(holder);
                return v;

            case Constants.Section_LocationAndEtr: //Report List

                // Inflated without a parent, so the layout root's own layout params are not
                // applied here, unlike the spinner cases.
                v = LayoutInflater.from(context).inflate(R.layout.report_list_etr, null);

                holder.tvReportDayOfYear = v.findViewById(R.id.tvReportDayOfYear);
                holder.tvReportETR = v.findViewById(R.id.tvReportETR);
                holder.tvReportDate = v.findViewById(R.id.tvReportDate);
                holder.ivCheck = v.findViewById(R.id.ivCheck);
                holder.ivMode = v.findViewById(R.id.iv_mode);


                v.setTag(holder);
                return v;

            case Constants.Section_KcAndEtr: //KC Values

                v = LayoutInflater.from(context).inflate(R.layout.kcvalue_list_item, parent, false);
                holder.tvDate = v.findViewById(R.id.tvDate);
                holder.tvDaysSincePlant = v.findViewById(R.id.tvDaysSincePlant);
                holder.tvDayOfYear = v.findViewById(R.id.tvDayOfYear);
                holder.tvKcValue = (EditText) v.findViewById(R.id.tvKcValue);
                // One watcher is created per new view and it captures this holder, so when the
                // view is recycled for another row it keys edits by whatever day of year the
                // holder shows at that moment.
                holder.tvKcValue.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Remember the edited KC value keyed by the row's day of year
                        editedKc = editable.toString();
                        // This also fires when setValues sets the bound kc_value, so every
                        // displayed row is recorded, not only edited ones. The day text must parse
                        // as an integer: for example "152" stores key 152 with the field's text,
                        // while non-numeric text throws NumberFormatException.
                        hashMap.put(Integer.parseInt(holder.tvDayOfYear.getText().toString()), editedKc);
                    }
                });

                v.setTag(holder);
                return v;

            case Constants.Section_OrchardsName: //Calculation Method filter
                v = LayoutInflater.from(context).inflate(R.layout.spinner_list_item, parent, false);
                holder.tvSpinner = v.findViewById(R.id.tvSpinnerMethod);
                v.setTag(holder);
                return v;

            case Constants.Section_City: //City

                v = LayoutInflater.from(context).inflate(R.layout.spinner_list_item, parent, false);
                holder.tvSpinner = v.findViewById(R.id.tvSpinnerMethod);
                v.setTag(holder);
                return v;
            case Constants.Section_SubCity: //Taluka

                v = LayoutInflater.from(context).inflate(R.layout.spinner_list_item, parent, false);
                holder.tvSpinner = v.findViewById(R.id.tvSpinnerMethod);
                v.setTag(holder);
                return v;
            case Constants.Section_KcAndEtrReport: //Excel_ETC

                // Read-only report rows reuse the KC field names as four generic text slots;
                // setValues decides which columns go into them.
                v=LayoutInflater.from(context).inflate(R.layout.kc_irrigvalue_list,parent,false);
                holder.tvDate=v.findViewById(R.id.tvDate);
                holder.tvDaysSincePlant=v.findViewById(R.id.tvDaysSincePlant);
                holder.tvDayOfYear=v.findViewById(R.id.tvDayOfYear);
                holder.tvKcValue=v.findViewById(R.id.tvKcValue);
                v.setTag(holder);
                return v;

            case Constants.Section_Result_Details: //Irrigation Advice
                v=LayoutInflater.from(context).inflate(R.layout.report_details_list,parent,false);
                holder.tvDate=v.findViewById(R.id.tvDate);
                holder.tvWater_Req=v.findViewById(R.id.tvWater_Req);
                holder.tvIrrig_Req=v.findViewById(R.id.tvIrrig_Req);
                holder.tvKcValue=v.findViewById(R.id.tvKcValue);
                v.setTag(holder);
                return v;
            case Constants.Section_WaterReq: //Excel_FullReading
                v=LayoutInflater.from(context).inflate(R.layout.kc_irrigvalue_list,parent,false);
                holder.tvDate=v.findViewById(R.id.tvDate);
                holder.tvDaysSincePlant=v.findViewById(R.id.tvDaysSincePlant);
                holder.tvDayOfYear=v.findViewById(R.id.tvDayOfYear);
                holder.tvKcValue=v.findViewById(R.id.tvKcValue);
                v.setTag(holder);
                return v;

            default:

                // The fallback uses the report layout, so the default branch of setValues can rely
                // on the report fields being present.
                v = LayoutInflater.from(context).inflate(R.layout.report_list_etr, null);

                holder.tvReportDayOfYear = v.findViewById(R.id.tvReportDayOfYear);
                holder.tvReportETR = v.findViewById(R.id.tvReportETR);
                holder.tvReportDate = v.findViewById(R.id.tvReportDate);
                holder.ivCheck = v.findViewById(R.id.ivCheck);
                holder.ivMode = v.findViewById(R.id.iv_mode);

                v.setTag(holder);
                return v;
        }
    }

    /**
     * Replaces the cursor unconditionally, including with null, and asks attached views to redraw.
     */
    public void updateCursor(Cursor cursor) {
        swapCursor(cursor);
        notifyDataSetChanged();
    }

    /**
     * Edit mode is set first so the following rebind shows or hides the check icons. With a null
     * cursor only the flag changes and no refresh is requested, so the new mode appears on the
     * next bind.
     */
    public void updateView(Cursor cursor, boolean isEdit) {
        isEnable = isEdit;
        if (cursor != null) {
            swapCursor(cursor);
            notifyDataSetChanged();
        }
    }

    /**
     * Same as the two-argument form, but it also switches section before the rebind, so setValues
     * uses the new section's columns.
     */
    public void updateView(Cursor cursor, boolean isEdit, int sectionNo) {
        isEnable = isEdit;
        this.sectionNo = sectionNo;
        if (cursor != null) {
            swapCursor(cursor);
            notifyDataSetChanged();
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Relies on newView having tagged this view with a ViewHolder built for the same section.
        ViewHolder holder = (ViewHolder) view.getTag();
        setValues(cursor, holder);
    }

    private void setValues(Cursor cursor, ViewHolder holder) {
        // Each case must fill only the holder fields its layout populated in setView; the others
        // are null.
        switch (sectionNo) {

            case Constants.Section_CropName: //city and district
                // Column positions come from fixed indices in Constants rather than from names, so
                // the cursor's projection order must match them. A failure is logged and the row
                // keeps its previous text.
                try {
                    if (lang_chk.equals("1")) {
                        holder.tvSpinner.setText(cursor.getString(Constants.col_cropName));
                    } else if (lang_chk.equals("2")) {
                        holder.tvSpinner.setText(cursor.getString(Constants.col_cropNameRowMr));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case Constants.Section_CropPeriod: //CROP Periods

                // Unlike the guarded cases, any exception from this read is not caught here.
                holder.tvSpinner.setText(cursor.getString(cursor.getColumnIndex("CropPeriods")));
                break;

            case Constants.Section_CropDate: //Dates

                try {
                    holder.tvSpinner.setText(cursor.getString(cursor.getColumnIndex("CropPDate")));
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;

            case Constants.Section_Location: //Location

                // Both reads target the same view. If location_name is readable it replaces the
                // State text, and if it fails the State text stays; each failure is only logged.
                try {
                    holder.tvSpinner.setText(cursor.getString(cursor.getColumnIndex("State")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    holder.tvSpinner.setText(cursor.getString(cursor.getColumnIndex("location_name")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case Constants.Section_LocationAndEtr: //Report List

                holder.tvReportDayOfYear.setText(cursor.getString(cursor.getColumnIndex("selected_date")));
                holder.tvReportETR.setText(cursor.getString(cursor.getColumnIndex("etr")));
                holder.tvReportDate.setText(cursor.getString(cursor.getColumnIndex("day_of_year")));

                // off_ol must be non-null. Only the exact value "ol" shows the ic_ol icon;
                // anything else shows ic_empty, which also resets a recycled row's icon.
                if (cursor.getString(cursor.getColumnIndex("off_ol")).equals("ol")) {
                    holder.ivMode.setImageResource(R.drawable.ic_ol);
                } else {
                    holder.ivMode.setImageResource(R.drawable.ic_empty);
                }
                // INVISIBLE rather than GONE keeps the icon's space, so the columns stay aligned
                // when edit mode toggles.
                if (isEnable) {
                    holder.ivCheck.setVisibility(View.VISIBLE);
                } else {
                    holder.ivCheck.setVisibility(View.INVISIBLE);
                }
                break;

            case Constants.Section_KcAndEtr: //KC Values

                holder.tvDate.setText(cursor.getString(cursor.getColumnIndex("selected_date")));
                holder.tvDaysSincePlant.setText(cursor.getString(cursor.getColumnIndex("daySincePlanting")));
                // Day of year is set before the KC value, so the watcher firing on the next line
                // keys the map by this row's day and not by the recycled row's previous one.
                holder.tvDayOfYear.setText(cursor.getString(cursor.getColumnIndex("day_of_year")));
                holder.tvKcValue.setText(cursor.getString(cursor.getColumnIndex("kc_value")));

                break;

            case Constants.Section_KcAndEtrReport://Excel_ETC
                holder.tvDate.setText(cursor.getString(cursor.getColumnIndex("selected_date")));
                // Fields act as slots here: the days-since-plant view shows kc_value, the
                // day-of-year view shows etr and the KC field shows etc.
                holder.tvDaysSincePlant.setText(cursor.getString(cursor.getColumnIndex("kc_value")));
                holder.tvDayOfYear.setText(cursor.getString(cursor.getColumnIndex("etr")));
                holder.tvKcValue.setText(cursor.getString(cursor.getColumnIndex("etc")));
                break;
            case Constants.Section_Result_Details: //Irrigation Advice
                holder.tvDate.setText(cursor.getString(cursor.getColumnIndex("date_of_irrigation")));
                // Only the name column depends on language; the requirement and time columns are
                // read the same way in both branches. Any other language code leaves all three
                // fields unchanged.
                if(lang_chk.equals("1")){
                    holder.tvWater_Req.setText(cursor.getString(cursor.getColumnIndex("IrrigName")));
                    holder.tvIrrig_Req.setText(cursor.getString(cursor.getColumnIndex("Irrigation_Requirement")));
                    holder.tvKcValue.setText(cursor.getString(cursor.getColumnIndex("time_required")));
                }else if(lang_chk.equals("2")){
                    holder.tvWater_Req.setText(cursor.getString(cursor.getColumnIndex("IrrigNameMarathi")));
                    holder.tvIrrig_Req.setText(cursor.getString(cursor.getColumnIndex("Irrigation_Requirement")));
                    holder.tvKcValue.setText(cursor.getString(cursor.getColumnIndex("time_required")));
                }

                break;

            case Constants.Section_WaterReq: //Excel_FullReading
                holder.tvDate.setText(cursor.getString(cursor.getColumnIndex("selected_date")));
                // Slots again: the days-since-plant view shows EffectiveRain, the day-of-year view
                // Water_Requirement and the KC field Irrigation_Requirement.
                holder.tvDaysSincePlant.setText(cursor.getString(cursor.getColumnIndex("EffectiveRain")));
                holder.tvDayOfYear.setText(cursor.getString(cursor.getColumnIndex("Water_Requirement")));
                holder.tvKcValue.setText(cursor.getString(cursor.getColumnIndex("Irrigation_Requirement")));
                break;

            case Constants.Section_OrchardsName: //CalcMethod filter

                try {
                    if (lang_chk.equals("1")) {
                        holder.tvSpinner.setText(cursor.getString(Constants.col_orchardName));
                    } else if (lang_chk.equals("2")) {
                        holder.tvSpinner.setText(cursor.getString(Constants.col_orchardNameMr));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case Constants.Section_City: //City

                holder.tvSpinner.setText(cursor.getString(cursor.getColumnIndex("City")));
                break;

            case Constants.Section_SubCity: //Taluka

                try {
                    holder.tvSpinner.setText(cursor.getString(cursor.getColumnIndex("SubDistrict")));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:

                // Matches the fallback layout from setView; unlike the report-list case it sets no
                // mode icon.
                holder.tvReportDayOfYear.setText(cursor.getString(cursor.getColumnIndex("day_of_year")));
                holder.tvReportETR.setText(cursor.getString(cursor.getColumnIndex("etr")));
                holder.tvReportDate.setText(cursor.getString(cursor.getColumnIndex("selected_date")));

                if (isEnable) {
                    holder.ivCheck.setVisibility(View.VISIBLE);
                } else {
                    holder.ivCheck.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    /**
     * Union of the view references used by any section; each section fills a subset and leaves the
     * rest null.
     */
    class ViewHolder {
        TextView tvReportDayOfYear;
        TextView tvReportETR;
        TextView tvReportDate;
        ImageView ivCheck;
        ImageView ivMode;

        TextView tvSpinner;

        TextView tvDate, tvDaysSincePlant, tvDayOfYear;
        TextView tvWater_Req,tvIrrig_Req;
        TextView tvKcValue;
    }


}
