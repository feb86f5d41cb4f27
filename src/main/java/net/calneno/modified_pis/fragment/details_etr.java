/*
 * Shows a read-only dialog with the weather inputs, reference evapotranspiration and total
 * rainfall of one stored record. onCreate takes the row id from the "_id" argument. onCreateView
 * inflates the layout and calls initView, which binds the text views, and setValue then fills them
 * from the Section_LocationAndEtr content URI. setValue reads only the first matching row and
 * closes the cursor in a finally block.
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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import net.calneno.modified_pis.Constants;
import net.calneno.modified_pis.R;

public class details_etr extends DialogFragment {
    TextView tv_NoOfDay, tv_WindSpeed, tv_Sunshine, tv_MaxTemp, tv_MinTemp, tv_MaxReHumidity, tv_MinReHumidity, tv_Etr, tv_Rainfall;
    Long id;
    Button bClose;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getArguments().getLong("_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.details_etr_report, null);
        Button bClose = (Button) v.findViewById(R.id.bClose);
        bClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setHasOptionsMenu(true);

        // An exception from setValue, such as an unparseable EffectiveRain, is printed here and
        // the dialog still opens with the fields set before it.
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
        tv_NoOfDay = (TextView) v.findViewById(R.id.tv_NoOfDay);
        tv_WindSpeed = (TextView) v.findViewById(R.id.tv_WindSpeed);
        tv_Sunshine = (TextView) v.findViewById(R.id.tv_Sunshine);
        tv_MaxTemp = (TextView) v.findViewById(R.id.tv_MaxTemp);
        tv_MinTemp = (TextView) v.findViewById(R.id.tv_MinTemp);
        tv_MaxReHumidity = (TextView) v.findViewById(R.id.tv_MaxReHumidity);
        tv_MinReHumidity = (TextView) v.findViewById(R.id.tv_MinReHumidity);
        tv_Etr = (TextView) v.findViewById(R.id.tv_Etr);
        tv_Rainfall = (TextView) v.findViewById(R.id.tv_Rainfall);

        setValue();
    }

    /**
     * Queries the Section_LocationAndEtr URI with a raw where clause, no selection arguments and
     * no sort order.
     */
    private Cursor getCursor(String where) {
        return (getActivity().getContentResolver().query(Constants.getContentUri(Constants.Section_LocationAndEtr), null, where, null, null));
    }

    private void setValue() {
        Cursor saved = getCursor("_id=" + id);

        try {
            if (saved.moveToFirst()) {
                tv_NoOfDay.setText(saved.getString(saved.getColumnIndex("selected_date")));
                {
                    String compareValue = saved.getString(saved.getColumnIndex("off_ol"));

                    try {
                        // When off_ol is "off", the stored speed is treated as km/h and converted;
                        // any other value is shown as stored. A null off_ol or a non-numeric speed
                        // throws inside this try, and the catch shows the raw stored text instead.
                        if (compareValue.equals("off")) {
                            // km/h to m/s, rounded to two decimals
                            double wind_speed = Math.round((Double.parseDouble(saved.getString(saved.getColumnIndex("wind_speed"))) * 1000 / 3600) * 100.0) / 100.0;
                            // For example, 10 km/h gives 10 * 1000 / 3600 = 2.777..., times 100 is
                            // 277.78, rounded to 278, divided by 100 is 2.78.
                            tv_WindSpeed.setText(String.valueOf(wind_speed));
                        } else {
                            tv_WindSpeed.setText(saved.getString(saved.getColumnIndex("wind_speed")));
                        }
                    } catch (Exception e) {
                        tv_WindSpeed.setText(saved.getString(saved.getColumnIndex("wind_speed")));
                        e.printStackTrace();
                    }

                    tv_Sunshine.setText(saved.getString(saved.getColumnIndex("Sunshine")));

                    String MaxTemp = saved.getString(saved.getColumnIndex("max_temperature"));
                    tv_MaxTemp.setText(MaxTemp);

                    String MinTemp = saved.getString(saved.getColumnIndex("min_temperature"));
                    tv_MinTemp.setText(MinTemp);

                    String MaxReHumidity = saved.getString(saved.getColumnIndex("max_relative_humidity"));
                    tv_MaxReHumidity.setText(MaxReHumidity);

                    String MinReHumidity = saved.getString(saved.getColumnIndex("min_relative_humidity"));
                    tv_MinReHumidity.setText(MinReHumidity);

                    tv_Etr.setText(saved.getString(saved.getColumnIndex("etr")));

                    // Total rainfall from the stored effective rain (75% of rainfall)
                    double getEff = Double.parseDouble(saved.getString(saved
                            .getColumnIndex("EffectiveRain")))/0.75;

                    // For example, a stored EffectiveRain of 3.0 shows 4.0. A null or non-numeric
                    // value throws past the finally block, leaving only this field empty.
                    tv_Rainfall.setText(String.valueOf(getEff));
                }

            }
        } finally {
            saved.close();
        }
    }
}
