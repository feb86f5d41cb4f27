/*
 * Shows a read-only dialog with one stored crop-water record and the irrigation settings of the
 * current location. onCreate reads the record id from the arguments, and the location name and
 * irrigation type from default shared preferences. onCreateView inflates the layout and calls
 * initView, which binds the fields and blocks keyboard input. getIrrigData then fills the
 * irrigation settings and setValue fills the record values, each from a content provider URI
 * chosen through Constants.getContentUri. The close button dismisses the dialog.
 */
package net.calneno.modified_pis.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import net.calneno.modified_pis.Constants;
import net.calneno.modified_pis.R;

public class detailsFragment extends DialogFragment implements View.OnClickListener {
    Button bClose;
    LinearLayout lldetail_pan_evap, llForPristly;
    LinearLayout llForOther, llHumiditry, llTempRh, llTemperature;
    EditText et_details_kc, etDaysPlant, etSunshine;
    EditText et_details_etr, et_details_etc;
    EditText et_details_rainfall, et_Area_fact ;
    EditText etNoOfDay_Pristly, etDate, et_def_fact, et_consFact,et_detail_rainfall;
    int sectionNo, cr_position;
    /**
     * Location name from preferences; the irrigation settings query returns only rows whose
     * location_name equals it.
     */
    String frm_name, str_date;
    /**
     * Row id passed in the arguments under "_id"; setValue looks the record up by it.
     */
    Long id;
    public static String etr;
    TextView tvwind_pristly;
    boolean isFromReport;
    boolean isFromSavedLocation = false;
    boolean isMarathi = false;
    /**
     * Read from preference cr_iirig. The same number is both the section passed to getContentUri
     * in getIrrigationCursor and the value switched on in getIrrigData, so it must equal one of
     * the Constants irrigation sections for any settings to show.
     */
    int selectedIrrigationType;
    TextView tv_def;
    LinearLayout hrResult;
    LinearLayout llConsFact;
    boolean isfirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSelectedlanguage();
        // getArguments must be set, since it is dereferenced directly; getLong gives 0 when the
        // "_id" key is missing.
        id = getArguments().getLong("_id");
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        frm_name = prefs.getString("location_name", "");
        SharedPreferences prefs2 = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        selectedIrrigationType = prefs2.getInt("cr_iirig", 0);

    }

    /**
     * Sets isMarathi only when the stored "languages" value parses to 2; the default "1" or any
     * other number leaves it false, and a non-numeric stored value throws NumberFormatException
     * out of onCreate.
     */
    private void getSelectedlanguage() {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        String language = prefs.getString("languages", "1");
        if (Integer.parseInt(language) == 2) {
            isMarathi = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not applied from a container;
        // onResume sizes the window instead.
        View v = inflater.inflate(R.layout.details_report_irrigation, null);
        Button bClose = (Button) v.findViewById(R.id.bClose);
        bClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setHasOptionsMenu(true);

        // Any exception while binding or filling views is printed and swallowed, so the dialog
        // still opens showing whatever fields were filled before the failure.
        try {
            initView(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hides the soft keyboard of whichever view has focus in the host activity, if any, so it
        // does not cover the dialog.
        if (getActivity().getCurrentFocus() != null)
            ((InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getActivity().getCurrentFocus()
                            .getWindowToken(), 0);
        return v;
    }

    @Override
    public void onResume() {
        // Sizes the dialog window on each resume, filling the screen width while the height
        // follows the content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        super.onResume();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Clearing the key listener stops keyboard input, so these EditText fields only display
     * values.
     */
    private void setReadOnly() {
        etSunshine.setKeyListener(null);
        et_details_etr.setKeyListener(null);
        et_details_etc.setKeyListener(null);
        et_Area_fact.setKeyListener(null);
        et_def_fact.setKeyListener(null);
        etNoOfDay_Pristly.setKeyListener(null);


    }

    private void disableLayout() {
        sectionNo = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getInt(Constants.Section, 0);
        sectionNo = sectionNo + 1;

        if (sectionNo == 1 || sectionNo == 2) {
            lldetail_pan_evap.setVisibility(View.GONE);
            llForPristly.setVisibility(View.GONE);
            llForOther.setVisibility(View.GONE);
            llHumiditry.setVisibility(View.GONE);
        }

    }

    /**
     * Views must be bound before either fill step runs. getIrrigData and setValue write to
     * disjoint sets of fields, so swapping their order does not change what is shown.
     */
    private void initView(View v) {
        etSunshine = (EditText) v.findViewById(R.id.etSunshine);
        etDaysPlant = (EditText) v.findViewById(R.id.etDaysPlant);
        et_detail_rainfall = (EditText) v.findViewById(R.id.et_detail_rainfall);
        etDate = (EditText) v.findViewById(R.id.etDate);
        et_consFact = (EditText) v.findViewById(R.id.et_consFact);

        et_details_kc = (EditText) v.findViewById(R.id.et_details_kc);
        et_details_etr = (EditText) v.findViewById(R.id.et_details_etr);
        et_details_etc = (EditText) v.findViewById(R.id.et_details_etc);

        etNoOfDay_Pristly = (EditText) v.findViewById(R.id.etNoOfDay_Pristly);
        et_details_rainfall = (EditText) v.findViewById(R.id.et_details_rainfall);
        et_Area_fact = (EditText) v.findViewById(R.id.et_Area_fact);
        et_def_fact = (EditText) v.findViewById(R.id.et_def_fact);

        etSunshine.setKeyListener(null);
        etDaysPlant.setKeyListener(null);
        et_detail_rainfall.setKeyListener(null);
        etDate.setKeyListener(null);
        et_consFact.setKeyListener(null);

        et_details_kc.setKeyListener(null);
        et_details_etr.setKeyListener(null);
        et_details_etc.setKeyListener(null);

        etNoOfDay_Pristly.setKeyListener(null);
        et_details_rainfall.setKeyListener(null);
        et_Area_fact.setKeyListener(null);
        et_def_fact.setKeyListener(null);

        tv_def = (TextView) v.findViewById(R.id.tv_def);
        tvwind_pristly = (TextView) v.findViewById(R.id.tvwind_pristly);

        // Same button that onCreateView gave a listener; this registration replaces that one, and
        // onClick dismisses on it the same way.
        bClose = (Button) v.findViewById(R.id.bClose);
        bClose.setOnClickListener(this);

        hrResult = (LinearLayout) v.findViewById(R.id.hrResult);
        llConsFact = (LinearLayout) v.findViewById(R.id.llConsFact);

        setReadOnly();
        getIrrigData();
        setValue();
    }

    private void setValue() {
        // The where clause is built by appending the numeric id; rows come back sorted by
        // selected_date and only the first is read.
        Cursor saved = getCursor(Constants.Section_KcAndEtr, "_id=" + id);

        try {
            if (saved.moveToFirst()) {
                // Column-to-field pairs do not follow the names: selected_date goes to
                // etNoOfDay_Pristly and day_of_year to etDate.
                etNoOfDay_Pristly.setText(saved.getString(saved
                        .getColumnIndex("selected_date")));
                etDaysPlant.setText(saved.getString(saved
                        .getColumnIndex("daySincePlanting")));
                etDate.setText(saved.getString(saved
                        .getColumnIndex("day_of_year")));

                et_details_etr.setText(saved.getString(saved
                        .getColumnIndex("etr")));
                et_details_kc.setText(saved.getString(saved
                        .getColumnIndex("kc_value")));
                et_details_etc.setText(saved.getString(saved
                        .getColumnIndex("etc")));

                et_details_rainfall.setText(saved.getString(saved
                        .getColumnIndex("EffectiveRain")));

                // Total rainfall from the stored effective rain (75% of rainfall)
                double getEff = Double.parseDouble(saved.getString(saved
                        .getColumnIndex("EffectiveRain")))/0.75;

                // For example, a stored EffectiveRain of 1.5 shows 1.5 / 0.75 = 2.0. A null or
                // non-numeric value throws on the parse above; the cursor is still closed and
                // onCreateView prints the exception, leaving only this field empty.
                et_detail_rainfall.setText(String.valueOf(getEff));
            }
        } finally {
            // Runs even when parsing throws, so the cursor is released before the exception leaves
            // setValue.
            saved.close();
        }

    }

    /**
     * The section parameter picks the content URI.
     */
    private Cursor getCursor(int section, String where) {
        // The where string is passed with no selection arguments, so callers embed values in it
        // directly; results are sorted by selected_date.
        return (getActivity().getContentResolver().query(
                Constants.getContentUri(section), null, where, null,
                "selected_date"));
    }

    private Cursor getSavedLocationCursor(String where) {
        return (getActivity()
                .getContentResolver()
                .query(Constants.getContentUri(Constants.Section_LocationAndEtr),
                        null,
                        "location_name=? and _id=?",
                        new String[]{frm_name, String.valueOf(id)},
                        "day_of_year"));
    }


   private void data() {
        Cursor metricCusror = getDataCursor(Constants.Section_Location);
        if (metricCusror.moveToPosition(cr_position)) {
            selectedIrrigationType = Integer.parseInt(metricCusror.getString(metricCusror.getColumnIndex("irrig_Data_Pos")));
        }
        metricCusror.close();
    }

    private Cursor getDataCursor(int section) {
        return getActivity().getContentResolver().query(Constants.getContentUri(section), null, null, null, null);
    }

    private Cursor getIrrigationCursor() {
        // The irrigation type itself is the section number, so surface, drip and sprinkle settings
        // are each read from their own URI, filtered by location name.
        return (getActivity().getContentResolver().query(Constants.getContentUri(selectedIrrigationType), null, "location_name=?", new String[]{frm_name}, null));
    }

    /**
     * Only the first matching row is read. The branches reuse the same fields for different
     * columns: etSunshine shows Efficiency for surface, Emission for drip and EmitterDischarge for
     * sprinkle, with tvwind_pristly relabelled to match. A type matching no case leaves the
     * layout's defaults.
     */
    private void getIrrigData() {
        Cursor irrigationCursor = getIrrigationCursor();

        switch (selectedIrrigationType) {
            case Constants.Section_Surface:
                if (irrigationCursor.moveToFirst()) {
                    llConsFact.setVisibility(View.GONE);
                    tvwind_pristly.setText("Efficiency (%)");
                    et_def_fact.setText(irrigationCursor.getString(irrigationCursor.getColumnIndex("Deficite")));
                    et_Area_fact.setText(irrigationCursor.getString(irrigationCursor.getColumnIndex("AreaFactor")));
                    etSunshine.setText(irrigationCursor.getString(irrigationCursor.getColumnIndex("Efficiency")));

                }
                break;
            case Constants.Section_Drip:
                if (irrigationCursor.moveToFirst()) {
                    // Only the drip branch shows the WaterFactor row and relabels tv_def; the
                    // other branches hide the row and leave tv_def as the layout sets it.
                    llConsFact.setVisibility(View.VISIBLE);
                    tv_def.setText("Emmiter Discharge");
                    tvwind_pristly.setText("Efficiency (%)");
                    et_def_fact.setText(irrigationCursor.getString(irrigationCursor.getColumnIndex("EmitterDischarge")));
                    et_consFact.setText(irrigationCursor.getString(irrigationCursor.getColumnIndex("WaterFactor")));
                    et_Area_fact.setText(irrigationCursor.getString(irrigationCursor.getColumnIndex("AreaFactor")));
                    etSunshine.setText(irrigationCursor.getString(irrigationCursor.getColumnIndex("Emission")));
                }

                break;
            case Constants.Section_Sprinkle:

                if (irrigationCursor.moveToFirst()) {
                    llConsFact.setVisibility(View.GONE);
                    tvwind_pristly.setText("Uniformity Coff.(%)");
                    et_def_fact.setText(irrigationCursor.getString(irrigationCursor.getColumnIndex("Deficite")));
                    et_Area_fact.setText(irrigationCursor.getString(irrigationCursor.getColumnIndex("AreaFactor")));
                    etSunshine.setText(irrigationCursor.getString(irrigationCursor.getColumnIndex("EmitterDischarge")));

                }
                break;
        }
        irrigationCursor.close();
    }

    @Override
    public void onClick(View v) {
        // Handles the close button registered in initView; any other id does nothing.
        switch (v.getId()) {
            case R.id.bClose:
                dismiss();
                break;

            default:
                break;
        }
    }


}
