/*
 * Shows a read-only dialog with the stored result of one irrigation calculation, including the
 * required time split into hours, minutes and seconds. onCreate takes the row id from the "_id"
 * argument. onCreateView inflates the layout and calls initView, which binds the views, blocks
 * keyboard input and fills them from the Section_Result_Details content URI. The irrigation type
 * stored in that row then selects the labels set by tv_names.
 */
package net.calneno.modified_pis.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import net.calneno.modified_pis.Constants;
import net.calneno.modified_pis.R;

public class details_report_fragment extends DialogFragment {
    TextView etFarm_Name, etIrrig_date, etPrevDate_Irrigation, etcmETr, etETc, etCmWR, etCmIW, etwater, etsysDischargelps;
    TextView  etEffR;
    EditText etNotes;
    TextView etTime_hour, etTime_min, etTimeSecond;
    TextView tvIW, tvwater;
    Long id;
    /**
     * Set from the row's cr_iirig column in setValue; tv_names reads it, so it must be set first.
     */
    int selectedIrrigationType;
    Button btClose;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getArguments().getLong("_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.irrigation_details_final, null);

        Button btClose = (Button) v.findViewById(R.id.btClose);
        btClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setHasOptionsMenu(true);

        // setValue catches its own failures, so this catch covers view binding and setReadOnly.
        try {
            initView(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (getActivity().getCurrentFocus() != null)
            ((InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getActivity().getCurrentFocus()
                            .getWindowToken(), 0);
        return v;
    }

    private void initView(View v) {
        etFarm_Name = (TextView) v.findViewById(R.id.etFarm_Name);
        tvIW = (TextView) v.findViewById(R.id.tvIW);
        tvwater = (TextView) v.findViewById(R.id.tvwater);
        etIrrig_date = (TextView) v.findViewById(R.id.etIrrig_date);
        etPrevDate_Irrigation = (TextView) v.findViewById(R.id.etPrevDate_Irrigation);
        etcmETr = (TextView) v.findViewById(R.id.etcmETr);
        etETc = (TextView) v.findViewById(R.id.etETc);
        etCmWR = (TextView) v.findViewById(R.id.etCmWR);
        etCmIW = (TextView) v.findViewById(R.id.etCmIW);
        etwater = (TextView) v.findViewById(R.id.etwater);
        etsysDischargelps = (TextView) v.findViewById(R.id.etsysDischargelps);
        etTime_hour = (TextView) v.findViewById(R.id.etTime_hour);
        etTime_min = (TextView) v.findViewById(R.id.etTime_min);
        etTimeSecond = (TextView) v.findViewById(R.id.etTimeSecond);

        etEffR = (TextView) v.findViewById(R.id.etEffR);
        etNotes = (EditText) v.findViewById(R.id.etNotes);
        // Rebinds the field to the same button; the listener set in onCreateView stays in place.
        btClose = (Button) v.findViewById(R.id.btClose);

        setReadOnly();
        setValue();
    }

    private void setValue() {
        // The outer catch prints anything thrown by the query or by parsing, so failures never
        // leave setValue; the inner finally closes the cursor first.
        try {
            Cursor c = getCursor("_id=" + id);

            try {
                if (c.moveToFirst()) {
                    etFarm_Name.setText(c.getString(c.getColumnIndex("location_name")));
                    etIrrig_date.setText(c.getString(c.getColumnIndex("date_of_irrigation")));
                    etPrevDate_Irrigation.setText(c.getString(c.getColumnIndex("date_prev_irrigation")));
                    etcmETr.setText(c.getString(c.getColumnIndex("etr")));
                    etETc.setText(c.getString(c.getColumnIndex("etc")));
                    etCmWR.setText(c.getString(c.getColumnIndex("Water_Requirement")));
                    etCmIW.setText(c.getString(c.getColumnIndex("Irrigation_Requirement")));
                    etwater.setText(c.getString(c.getColumnIndex("water_applied")));

                    etEffR.setText(c.getString(c.getColumnIndex("EffectiveRain")));
                    etsysDischargelps.setText(c.getString(c.getColumnIndex("system_discharge")));
                    etNotes.setText(c.getString(c.getColumnIndex("notes")));
                    // cr_iirig is stored as text and parsed here. A non-numeric value throws,
                    // which skips the time fields and tv_names, so the labels keep the layout's
                    // text.
                    selectedIrrigationType = Integer.parseInt(c.getString(c.getColumnIndex("cr_iirig")));

                    // Stored as "hh:mm:ss"
                    String[] Result = c.getString(c.getColumnIndex("time_required")).toString().split(":");

                    // For example, "01:30:15" splits into 01, 30 and 15. A value with fewer than
                    // two colons throws ArrayIndexOutOfBoundsException, and the outer catch leaves
                    // the remaining fields and labels unchanged.
                    etTime_hour.setText(Result[0]);
                    etTime_min.setText(Result[1]);
                    etTimeSecond.setText(Result[2]);

                    // Called only after selectedIrrigationType has been read from this row.
                    tv_names();
                }
            } finally {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Surface and sprinkle share the ir label for irrigation water, while drip uses ir_drip; each
     * type has its own water label. A type matching none of the three leaves both labels
     * unchanged.
     */
    private void tv_names() {
        switch (selectedIrrigationType) {
            case Constants.Section_Surface:
                tvIW.setText(getResources().getText(R.string.ir));
                tvwater.setText(getResources().getText(R.string.resultWaterPlant));
                break;
            case Constants.Section_Drip:
                tvIW.setText(getResources().getText(R.string.ir_drip));
                tvwater.setText(getResources().getText(R.string.resultWaterDrip));

                break;

            case Constants.Section_Sprinkle:
                tvIW.setText(getResources().getText(R.string.ir));
                tvwater.setText(getResources().getText(R.string.resultWaterSprink));
                break;
        }
    }

    /**
     * setValue passes "_id=" plus the numeric id as the raw where clause.
     */
    private Cursor getCursor(String where) {
        return (getActivity().getContentResolver().query(Constants.getContentUri(Constants.Section_Result_Details), null, where, null, null));
    }

    /**
     * TextView also accepts a key listener; clearing it stops every field, including the notes
     * EditText, from taking keyboard input.
     */
    private void setReadOnly() {
        etFarm_Name.setKeyListener(null);
        etIrrig_date.setKeyListener(null);
        etPrevDate_Irrigation.setKeyListener(null);
        etcmETr.setKeyListener(null);
        etETc.setKeyListener(null);
        etCmWR.setKeyListener(null);
        etCmIW.setKeyListener(null);
        etwater.setKeyListener(null);
        etsysDischargelps.setKeyListener(null);
        etTime_hour.setKeyListener(null);
        etTime_min.setKeyListener(null);
        etTimeSecond.setKeyListener(null);
        etNotes.setKeyListener(null);
        etEffR.setKeyListener(null);

    }
}
