/*
 * Collects sprinkler irrigation inputs for the farm named in shared preferences. It computes
 * nozzle discharge and application rate from those inputs and stores one row per farm name in the
 * sprinkle section of the content provider. Leaving a nozzle, pressure or spacing field recomputes
 * the rate from nozzle geometry, while leaving the discharge field recomputes it from the
 * discharge alone; both write into the read-only rate field. The nozzle spinner fills defaults for
 * each nozzle type, and in edit mode the row loaded by getFarmData is restored over those defaults
 * on the next selection. The save button and back both save, updating an existing row or inserting
 * a new one.
 */
package net.calneno.modified_pis;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import net.calneno.modified_pis.adapter.spinnerAdapter;

public class Row_Sprinle_method extends AppCompatActivity implements View.OnClickListener {

    /**
     * Last computed application rate, rounded to three decimals; with discharge in litres per
     * second and spacings in metres it is litres per hour per square metre, that is millimetres
     * per hour.
     */
    double appRate;
    EditText etDeficit_Sprink_row, etFarm_Name, etDiaS_Nozzle, etDiaL_Nozzle, etPressH_Sprink, etDisc_Sprink, etLat_Spacing_Sprink, etSprink_Space, etAppRate, etUni_coff;
    /**
     * Values read from the stored row in getFarmData and reapplied by setData and nozzleValue;
     * frmName is also the key in the update's where clause.
     */
    String frmName, def_fact, dia_small, dia_big, pressure, disc_sprink, lat_space, sprink_space, app_rate, uni_coff;
    TextView tvDia_Nozzle, tvDiaL_Nozzle;
    Spinner spNozzle_Sprink;
    spinnerAdapter spAdapter, spMethodAdapter;
    Button btOnline, btcalc;
    /**
     * Read once from preferences; while true, the next nozzleValue call restores the saved values
     * over the defaults and then clears it.
     */
    boolean isFarmEdit;
    String[] nozzle = {"Select Nozzle Type", "Single", "Twins"}, method_names = {"Penman Monteith", "Hargreves Samani"};
    String Etrmethod;
    /**
     * Spinner position: 0 no nozzle, 1 single, 2 twin; it selects the discharge formula and is
     * stored as nozz_pos.
     */
    int nozzle_pos = 0;
    private Toolbar toolbar;
    Spinner sp_method;

    private void getValues() {
        try {
            isFarmEdit = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Constants.isFarmEdit, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.row_sprinkle);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setToolbarTitle();

        // Must run before the isFarmEdit check at the end of onCreate, which decides whether saved
        // data is loaded.
        getValues();
        etDeficit_Sprink_row = (EditText) findViewById(R.id.etDeficit_Sprink_row);
        etFarm_Name = (EditText) findViewById(R.id.etFarm_Name);
        etDiaS_Nozzle = (EditText) findViewById(R.id.etDiaS_Nozzle);
        etDiaL_Nozzle = (EditText) findViewById(R.id.etDiaL_Nozzle);
        etPressH_Sprink = (EditText) findViewById(R.id.etPressH_Sprink);
        etDisc_Sprink = (EditText) findViewById(R.id.etDisc_Sprink);
        etLat_Spacing_Sprink = (EditText) findViewById(R.id.etLat_Spacing_Sprink);
        etSprink_Space = (EditText) findViewById(R.id.etSprink_Space);
        etAppRate = (EditText) findViewById(R.id.etAppRate);
        // A null key listener stops typing, so the rate field only shows computed or loaded
        // values.
        etAppRate.setKeyListener(null);
        etUni_coff = (EditText) findViewById(R.id.etUni_coff);
        // Default farm name; EditFarm replaces it from the farm preference in edit mode.
        frmName = PreferenceManager.getDefaultSharedPreferences(Row_Sprinle_method.this).getString("location_name", "");
        etFarm_Name.setText(frmName);
        etFarm_Name.setKeyListener(null);

        // Recalculation happens on focus loss, not per keystroke; setText calls elsewhere in this
        // class do not fire these listeners.
        etPressH_Sprink.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    m_fnCalAppRate();
                }
            }
        });
        etDiaL_Nozzle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    m_fnCalAppRate();
                }
            }
        });
        etDiaS_Nozzle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    m_fnCalAppRate();
                }
            }
        });
        // Leaving the discharge field uses the typed discharge directly instead of recomputing it
        // from the nozzle, so a discharge the user entered is not overwritten.
        etDisc_Sprink.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    m_fnCalAppRateFromDischarge();
                }
            }
        });
        etLat_Spacing_Sprink.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    m_fnCalAppRate();
                }
            }
        });
        etSprink_Space.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    m_fnCalAppRate();
                }
            }
        });
        tvDia_Nozzle = (TextView) findViewById(R.id.tvDia_Nozzle);
        tvDiaL_Nozzle = (TextView) findViewById(R.id.tvDiaL_Nozzle);
        spNozzle_Sprink = (Spinner) findViewById(R.id.spNozzle_Sprink);
        // Entry order must match the meaning of nozzle_pos: index 0 no nozzle, 1 single, 2 twin.
        List<String> list = new ArrayList<String>();
        list.add(getString(R.string.sprink_no));
        list.add(getString(R.string.sprink_singl));
        list.add(getString(R.string.sprink_twin));
        spNozzle_Sprink.setAdapter(new spinnerAdapter(this, list.toArray(new String[list.size()])));
        spNozzle_Sprink.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stored before nozzleValue so later calculations and PutValues see the new type.
                nozzle_pos = i;
                nozzleValue(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        btOnline = (Button) findViewById(R.id.btOnline);
        btcalc = (Button) findViewById(R.id.btcalc);
        btOnline.setOnClickListener(this);
        btcalc.setOnClickListener(this);

        // Loading saved data comes last, after every view and listener exists, because setData
        // fills the fields and selects the spinner.
        if (isFarmEdit) {
            EditFarm();
        }
    }

    /**
     * Derives nozzle discharge from diameter and pressure head, then the application rate from
     * that discharge over the area one sprinkler covers. For position 0 no discharge is computed,
     * so the rate and discharge fields both become zero when the spacings parse. A parse failure
     * in the first block leaves QCal at 0; one in the second block leaves both output fields
     * unchanged.
     */
    public void m_fnCalAppRate() {

        double pressHead = 0;
        double QSingleNozz = 0;
        double QTwinNozz1 = 0;
        double diameter1;
        double diameter2;
        double QCal = 0;
        try {
            // Dividing by 1000 turns millimetres into metres, so the discharge comes out in cubic
            // metres per second.
            diameter1 = Double.parseDouble(etDiaL_Nozzle.getText().toString()) / 1000;
            pressHead = Double.parseDouble(etPressH_Sprink.getText().toString());

            // nozzle discharge Q = Cd * (pi/4 * d^2) * sqrt(2 * g * H), with Cd = 0.95
            if (nozzle_pos == 1) {
                // Worked with the single-nozzle defaults: d = 0.003 m and H = 30 m give about
                // 7.0686e-6 m² × 0.95 × 24.261 ≈ 1.6292e-4 m³/s.
                QSingleNozz = ((((diameter1 * 0.7853981633974483) * diameter1 * 0.950000) * (Math.sqrt(pressHead * 19.620000))) * 1000000);
                // Scaling by 1e6, rounding and dividing back keeps six decimals of m³/s: 1.6292e-4
                // becomes 0.000163.
                QSingleNozz = Math.round(QSingleNozz) / 1000000.0;
                // The factor 3.6e6/3600 is 1000, converting m³/s to litres per second: 0.163.
                QCal = QSingleNozz * 3.6 * (Math.pow(10, 6)) / 3600;
            }
            if (nozzle_pos == 2) {
                diameter2 = Double.parseDouble(etDiaS_Nozzle.getText().toString()) / 1000;
                // The twin formula sums both nozzle areas; defaults of 3 mm and 2.5 mm give
                // 15.25e-6 m² of squared diameters and about 2.7605e-4 m³/s, rounded to 0.000276,
                // so QCal is 0.276 L/s.
                QTwinNozz1 = (((((diameter1 * diameter1 + diameter2 * diameter2) * (0.7853981633974483)) * 0.950) * (Math.sqrt(pressHead * 19.620)) * 1000000));
                QTwinNozz1 = Math.round(QTwinNozz1) / 1000000.0;
                QCal = 3.6 * QTwinNozz1 * (Math.pow(10, 6)) / 3600;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            double LatSpacing = Double.parseDouble(etLat_Spacing_Sprink.getText().toString());
            double emitterSpacing = Double.parseDouble(etSprink_Space.getText().toString());
            // Litres per second times 3600 over square metres gives millimetres per hour: with the
            // defaults, 0.163 × 3600 / (12 × 6) = 8.15, and the twin case gives 13.8. A zero
            // spacing does not throw here, since this is double division.
            appRate = QCal * 3600 / (LatSpacing * emitterSpacing);
            appRate = Math.round(appRate * 1000);
            appRate = appRate / 1000;
            etAppRate.setText(String.valueOf(appRate));
            // The discharge field gets the rounded m³/s value times 1000, the same
            // litres-per-second figure as QCal, which is the unit m_fnCalAppRateFromDischarge
            // reads back.
            etDisc_Sprink.setText(String.valueOf((nozzle_pos == 2 ? QTwinNozz1 : QSingleNozz) * 1000));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes the rate from the discharge field alone. The factor 3.6e6/3600/1000 equals 1, so
     * QCal is the entered litres-per-second value; an unparsable discharge leaves QCal at 0,
     * giving a rate of 0.
     */
    public void m_fnCalAppRateFromDischarge() {

        double QSingleNozz = 0;
        double QCal = 0;
        try {
            QSingleNozz = Double.parseDouble(etDisc_Sprink.getText().toString());

            QCal = QSingleNozz * 3.6 * (Math.pow(10, 6)) / 3600 / 1000;

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            double LatSpacing = Double.parseDouble(etLat_Spacing_Sprink.getText().toString());
            double emitterSpacing = Double.parseDouble(etSprink_Space.getText().toString());
            appRate = QCal * 3600 / (LatSpacing * emitterSpacing);
            appRate = Math.round(appRate * 1000);
            appRate = appRate / 1000;
            etAppRate.setText(String.valueOf(appRate));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the farm name to the farm preference, which keys the stored row, then loads that
     * row.
     */
    public void EditFarm() {
        frmName = PreferenceManager.getDefaultSharedPreferences(this).getString("farm", "");
        etFarm_Name.setText(frmName);
        etFarm_Name.setKeyListener(null);
        getFarmData();
    }

    private Cursor getIrrigationCursor() {
        // Rows are keyed by location_name; frmName must be set before this query runs.
        return getContentResolver().query(Constants.getContentUri(Constants.Section_Sprinkle), null, "location_name=?", new String[]{frmName}, null);
    }

    private void getFarmData() {
        try {
            Cursor cursor = getIrrigationCursor();
            // Only the first matching row is used; with none, setData is skipped and the saved
            // fields stay null.
            if (cursor.moveToFirst()) {
                def_fact = cursor.getString(cursor.getColumnIndex("Deficite"));
                dia_small = cursor.getString(cursor.getColumnIndex("dia_nozz_s"));
                dia_big = cursor.getString(cursor.getColumnIndex("dia_nozz_b"));
                pressure = cursor.getString(cursor.getColumnIndex("press_head"));
                disc_sprink = cursor.getString(cursor.getColumnIndex("disc_sprink"));
                // Column names do not follow the fields: lat_space comes from WaterFactor,
                // sprink_space from LateralSpace, app_rate from Emission and uni_coff from
                // EmitterDischarge. PutValues writes the same mapping, so both must change
                // together.
                lat_space = cursor.getString(cursor.getColumnIndex("WaterFactor"));
                sprink_space = cursor.getString(cursor.getColumnIndex("LateralSpace"));
                app_rate = cursor.getString(cursor.getColumnIndex("Emission"));
                uni_coff = cursor.getString(cursor.getColumnIndex("EmitterDischarge"));
                // nozz_pos is written as an integer but read here as a string and parsed; a
                // non-numeric value throws, is caught, and skips setData.
                nozzle_pos = Integer.parseInt(cursor.getString(cursor.getColumnIndex("nozz_pos")));
                setData();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData() {
        etDeficit_Sprink_row.setText(def_fact);
        etDiaS_Nozzle.setText(dia_small);
        etDiaL_Nozzle.setText(dia_big);
        etPressH_Sprink.setText(pressure);
        etDisc_Sprink.setText(disc_sprink);
        etLat_Spacing_Sprink.setText(lat_space);
        etSprink_Space.setText(sprink_space);
        etAppRate.setText(app_rate);
        etUni_coff.setText(uni_coff);
        // Selecting the spinner position leads to onItemSelected and nozzleValue; isFarmEdit is
        // still true at that point, so the saved values are reapplied over that position's
        // defaults.
        spNozzle_Sprink.setSelection(nozzle_pos);
    }

    /**
     * Each position first writes its defaults. The edit branch then restores the saved fields, and
     * clearing isFarmEdit means only the first selection restores saved data. Later changes show
     * defaults.
     */
    private void nozzleValue(int postion) {
        switch (postion) {
            case 0:
                tvDia_Nozzle.setVisibility(View.INVISIBLE);
                etDiaS_Nozzle.setVisibility(View.INVISIBLE);
                etDisc_Sprink.setText("");
                etPressH_Sprink.setText("");
                etAppRate.setText("");
                etLat_Spacing_Sprink.setText("");
                etSprink_Space.setText("");
                etDiaL_Nozzle.setText("");
                etUni_coff.setText("");
                // In edit mode, position 0 restores nothing; it only clears the fields again and
                // ends edit mode.
                if (isFarmEdit) {
                    etPressH_Sprink.setText("");
                    etDisc_Sprink.setText("");
                    etLat_Spacing_Sprink.setText("");
                    etSprink_Space.setText("");
                    etAppRate.setText("");
                    etDiaL_Nozzle.setText("");
                    isFarmEdit = false;
                }
                break;
            case 1:
                tvDia_Nozzle.setVisibility(View.INVISIBLE);
                etDiaS_Nozzle.setVisibility(View.INVISIBLE);
                tvDiaL_Nozzle.setText(getResources().getText(R.string.dia_nozzle));
                // Defaults are a 3 mm nozzle at 30 m head on 12 × 6 m spacing; the shown 0.16292
                // and 8.146 are unrounded results, whereas m_fnCalAppRate gives 0.163 and 8.15 for
                // the same inputs.
                etDiaL_Nozzle.setText("3");
                etDisc_Sprink.setText("0.16292");
                etPressH_Sprink.setText("30");
                etAppRate.setText("8.146");
                etLat_Spacing_Sprink.setText("12");
                etSprink_Space.setText("6");
                etUni_coff.setText("85");
                if (isFarmEdit) {
                    etUni_coff.setText(uni_coff);
                    etDiaL_Nozzle.setText(dia_big);
                    etPressH_Sprink.setText(pressure);
                    etDisc_Sprink.setText(disc_sprink);
                    etLat_Spacing_Sprink.setText(lat_space);
                    etSprink_Space.setText(sprink_space);
                    etAppRate.setText(app_rate);
                    isFarmEdit = false;
                }
                break;
            case 2:
                // The twin defaults add a second 2.5 mm nozzle and show its field; 0.27605 and
                // 13.8025 are likewise unrounded, against 0.276 and 13.8 from m_fnCalAppRate.
                etLat_Spacing_Sprink.setText("12");
                etDiaL_Nozzle.setText("3");
                etSprink_Space.setText("6");
                etDiaS_Nozzle.setText("2.5");
                etPressH_Sprink.setText("30");
                tvDia_Nozzle.setVisibility(View.VISIBLE);
                etDiaS_Nozzle.setVisibility(View.VISIBLE);
                tvDiaL_Nozzle.setText(getResources().getText(R.string.dia_large));
                etDisc_Sprink.setText("0.27605");
                etAppRate.setText("13.8025");
                etUni_coff.setText("85");
                if (isFarmEdit) {
                    etUni_coff.setText(uni_coff);
                    etDiaL_Nozzle.setText(dia_big);
                    etDiaS_Nozzle.setText(dia_small);
                    etPressH_Sprink.setText(pressure);
                    etDisc_Sprink.setText(disc_sprink);
                    etLat_Spacing_Sprink.setText(lat_space);
                    etSprink_Space.setText(sprink_space);
                    etAppRate.setText(app_rate);
                    isFarmEdit = false;
                }
                break;
        }
    }


    /**
     * Writes each field as text, plus the nozzle position as an integer and a fixed AreaFactor of
     * 1.0. The existence check uses the trimmed displayed name while the update matches frmName;
     * the name field cannot be typed into, so both come from the same preference.
     */
    private void PutValues() {
        Uri URI = Constants.getContentUri(Constants.Section_Sprinkle);
        ContentValues values = new ContentValues();
        values.put("Deficite", etDeficit_Sprink_row.getText().toString());
        values.put("nozz_pos", nozzle_pos);
        values.put("dia_nozz_s", etDiaS_Nozzle.getText().toString());
        values.put("dia_nozz_b", etDiaL_Nozzle.getText().toString());
        values.put("press_head", etPressH_Sprink.getText().toString());
        values.put("disc_sprink", etDisc_Sprink.getText().toString());
        values.put("WaterFactor", etLat_Spacing_Sprink.getText().toString());
        values.put("LateralSpace", etSprink_Space.getText().toString());
        values.put("Emission", etAppRate.getText().toString());
        values.put("EmitterDischarge", etUni_coff.getText().toString());
        values.put("location_name", etFarm_Name.getText().toString());
        values.put("AreaFactor", 1.0);
        // An existing row is updated and a toast confirms it; a new row is inserted without a
        // message.
        if (checkAlreadyAvailable(URI, etFarm_Name.getText().toString().trim())) {
            getContentResolver().update(URI, values, "location_name=?", new String[]{frmName});
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));
            TextView text = (TextView) layout.findViewById(R.id.text);
            text.setText(R.string.IrrInfoUpdate);
            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.setView(layout);
            toast.show();
        } else {
            getContentResolver().insert(URI, values);
        }
    }

    /**
     * Reports whether any row has the given location_name; if the query throws, for example on a
     * missing cursor, it answers false, so the caller inserts.
     */
    private Boolean checkAlreadyAvailable(Uri uri, String value) {
        try {
            Cursor cursor = getContentResolver().query(uri, null, "location_name=?", new String[]{value}, null);
            int count = cursor.getCount();
            cursor.close();
            if (count > 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void setToolbarTitle() {
        TextView mToolbarTitle = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        mToolbarTitle.setText("Sprinkler Irrigation");
    }

    @Override
    public void onClick(View view) {
        // Both buttons first record irrigation type 9; commit writes it before returning.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("Selected_irrigation_type", 9).commit();
        switch (view.getId()) {
            case R.id.btOnline:
                m_fnCalAppRate();
                // Running the discharge-based calculation second makes its result final; it reads
                // the discharge m_fnCalAppRate just wrote, so it reproduces the same rate.
                m_fnCalAppRateFromDischarge();
                // Saving follows the calculations so the stored rate and discharge are the
                // recomputed ones.
                PutValues();
                saveDilog();
                break;
            case R.id.btcalc:
                m_fnCalAppRate();
                m_fnCalAppRateFromDischarge();
                break;
        }
    }


    /**
     * Shows a confirmation dialog after saving; its close button opens MainActivity.
     */
    public void saveDilog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_final_save, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCancelable(true);
        alertDialog.setView(view, 0, 0, 0, 0);
        alertDialog.show();
        Button bClose = (Button) view.findViewById(R.id.bClose);
        bClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeActivity();
            }
        });
    }

    private void changeActivity() {
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onBackPressed() {
        // Back also records the irrigation type and saves the current fields, then opens the farm
        // registration screen and finishes this one.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("Selected_irrigation_type", 9).commit();
        PutValues();
        startActivity(new Intent(this, Farm_Register_Irrig.class));
        finish();
        super.onBackPressed();
    }
}
