/*
 * Collects the soil type, drainage and water-holding values for the farm named in the preferences
 * and updates its Section_Location row. onCreate reads the edit flag and row index, builds the
 * four-entry soil spinner, and in edit mode preloads the saved type and both text values from the
 * row at cr_position. Picking a soil type fills the two text fields with preset numbers, except on
 * the first callback in edit mode, so the loaded values survive. bAdvance makes the drainage and
 * water-holding rows visible. Save_data reads the spinner index and the text fields, and the
 * buttons then lead to Farm_Edit, MainActivity or the crop screen.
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import net.calneno.modified_pis.adapter.CustomizedCursorAdapter;
import net.calneno.modified_pis.adapter.spinnerAdapter;

/**
 * Screen for the soil type, drainage and water-holding values of the current farm. They are
 * written into the Section_Location table row whose location_name matches.
 */
public class Farm_Register_Soil extends AppCompatActivity implements View.OnClickListener {

    //UI Component Declaration
    EditText etDrain, etWhc, etFarm_Name;
    Button bSaveEx, bAdvance, bSaveNx;
    Spinner spSoil_Type;
    LinearLayout lldrain, llwhc;
    TextView tvfarm;

    //Other Component Declaration
    String[] soil_method = {"Heavy", "Medium", "Light", "Very Light"};
    /**
     * drain and water_hold only carry the stored values into the text fields; Save_data reads the
     * fields, not these strings, and it recomputes the soil names from soilPosition.
     */
    String drain, water_hold, soil_Name, soil_NameMarathi;
    String frmName;
    String lang_chk;
    boolean isFarmEdit;
    spinnerAdapter spAdapter;
    CustomizedCursorAdapter spLocationAdapter;

    /**
     * soilPosition is the spinner index (0 to 3) shared by the listener, getFarmData, Save_data
     * and the bSaveNx handler.
     */
    int soilPosition;
    int cr_position;

    //region Get Values
    private void getValues() {
        try {
            isFarmEdit = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Constants.isFarmEdit, false);
            // The same Selected_Crop_Pos preference is written back with this value when bSaveEx
            // is pressed in edit mode.
            cr_position = PreferenceManager.getDefaultSharedPreferences(this).getInt(Constants.Selected_Crop_Pos, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //endregion

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getValues();
        setContentView(R.layout.farm_register_soil_info);

        tvfarm=(TextView)findViewById(R.id.tvfarm);
        tvfarm.setText(getResources().getText(R.string.farm_name));

        lang_chk = getResources().getString(R.string.lang_chk);
        etDrain = (EditText) findViewById(R.id.etDrain);
        etWhc = (EditText) findViewById(R.id.etWhc);
        etFarm_Name = (EditText) findViewById(R.id.etFarm_Name);
        etFarm_Name.setKeyListener(null);
        lldrain = (LinearLayout) findViewById(R.id.lldrain);
        llwhc = (LinearLayout) findViewById(R.id.llwhc);
        spSoil_Type = (Spinner) findViewById(R.id.spSoil_Type);
        // The adapter and listener are attached before EditFarm can run, so setData's setSelection
        // has entries to choose from and the edit-mode flag is still set when the first callback
        // arrives.
        Soil_Type();
        bSaveEx = (Button) findViewById(R.id.bSaveEx);
        bAdvance = (Button) findViewById(R.id.bAdvance);
        bSaveNx = (Button) findViewById(R.id.bSaveNx);
        bSaveEx.setOnClickListener(this);
        bSaveNx.setOnClickListener(this);
        bAdvance.setOnClickListener(this);

        // In create mode the row is named by "location_name"; EditFarm replaces frmName with the
        // "farm" preference, and the update's WHERE argument uses frmName.
        frmName = PreferenceManager.getDefaultSharedPreferences(this).getString("location_name", "");
        etFarm_Name.setText(frmName);

        if (isFarmEdit == true) {
            EditFarm();
        }
    }

    //region EditFarm
    public void EditFarm() {
        frmName = PreferenceManager.getDefaultSharedPreferences(this).getString("farm", "");
        bSaveEx.setText(getString(R.string.btUp_Ex));
        bSaveNx.setText(getString(R.string.btUp_Nx));
        etFarm_Name.setText(frmName);
        etFarm_Name.setKeyListener(null);
        getFarmData();

    }
    //endregion

    private Cursor getCursor(int Table_no) {
        // Returns every row of the table unfiltered; getFarmData picks one by position.
        return getContentResolver().query(Constants.getContentUri(Table_no), null, null, null, null);
    }

    //region get Farm data
    private void getFarmData() {
        try {
            Cursor c = getCursor(Constants.Section_Location);
            // If cr_position is outside the row range, nothing is loaded. A non-numeric
            // cr_soil_typ throws in parseInt and jumps to the catch before the close below.
            if (c.moveToPosition(cr_position)) {
                soilPosition = Integer.parseInt(c.getString(c.getColumnIndex("cr_soil_typ")));
                soil_Name = (c.getString(c.getColumnIndex("SoilName")));
                soil_NameMarathi = (c.getString(c.getColumnIndex("SoilNameMarathi")));
                drain = (c.getString(c.getColumnIndex("drain")));
                water_hold = (c.getString(c.getColumnIndex("water_holding")));
                setData();
            }
            c.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //endregion

    //region Set Data
    private void setData() {
        // The text fields show the stored strings; the spinner callback that follows in edit mode
        // leaves them alone because isFarmEdit is still true.
        spSoil_Type.setSelection(soilPosition);
        etDrain.setText(drain);
        etWhc.setText(water_hold);
    }
    //endregion

    private void Soil_Type() {
        List<String> categories = new ArrayList<>();
        categories.add(getString(R.string.soil_heavy));
        categories.add(getString(R.string.soil_medium));
        categories.add(getString(R.string.soil_light));
        categories.add(getString(R.string.soil_vlight));
        spSoil_Type.setAdapter(new spinnerAdapter(Farm_Register_Soil.this, categories.toArray(new String[categories.size()])));
        spSoil_Type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // On the first callback in edit mode the defaults are skipped and isFarmEdit is
            // cleared. Every later pick overwrites etDrain and etWhc with the type's defaults.
            // bSaveEx reads the edit mode from the preference, so clearing the flag leaves it alone.
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                soilPosition = position;
                if (isFarmEdit == false) {
                    drainValue(soilPosition);
                }
                isFarmEdit = false;

            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
    }

    /**
     * Presets per soil type, for example index 1 (medium) sets drainage to "6" and water holding
     * to "150". An index outside 0 to 3 leaves both fields unchanged.
     */
    private void drainValue(int drain_pos) {
        switch (drain_pos) {
            case 0:
                etDrain.setText("8");
                etWhc.setText("180");
                break;
            case 1:
                etDrain.setText("6");
                etWhc.setText("150");
                break;
            case 2:
                etDrain.setText("4");
                etWhc.setText("120");
                break;
            case 3:
                etDrain.setText("2");
                etWhc.setText("80");
                break;

        }
    }

    private void Save_data() {
        Uri updateUri = Constants.getContentUri(Constants.Section_Location);
        ContentValues values = new ContentValues();
        // As on the irrigation screen, "1" fills the second name from fixed literals and "2" from
        // string resources. soil_Name is always the English literal, and any other lang_chk keeps
        // the previous values.
        if (lang_chk.equals("1")) {
            switch (soilPosition) {
                case 0:
                    soil_NameMarathi = "भारी";
                    soil_Name = "Heavy";
                    break;

                case 1:
                    soil_NameMarathi = "मध्यम";
                    soil_Name = "Medium";
                    break;
                case 2:
                    soil_NameMarathi = "हलकी";
                    soil_Name = "Light";
                    break;
                case 3:
                    soil_NameMarathi = "अति हलकी";
                    soil_Name = "Very Light";
                    break;
            }
        } else if (lang_chk.equals("2")) {
            switch (soilPosition) {
                case 0:
                    soil_NameMarathi = getString(R.string.soil_heavy);
                    soil_Name = "Heavy";
                    break;

                case 1:
                    soil_NameMarathi = getString(R.string.soil_medium);
                    soil_Name = "Medium";
                    break;
                case 2:
                    soil_NameMarathi = getString(R.string.soil_light);
                    soil_Name = "Light";
                    break;
                case 3:
                    soil_NameMarathi = getString(R.string.soil_vlight);
                    soil_Name = "Very Light";
                    break;
            }
        }
        values.put("cr_soil_typ", soilPosition);
        values.put("SoilName", soil_Name);
        values.put("SoilNameMarathi", soil_NameMarathi);
        // Drainage and water holding are saved as the trimmed text of the fields, whether they
        // came from the presets, the loaded row or the user's typing.
        values.put("drain", etDrain.getText().toString().trim());
        values.put("water_holding", etWhc.getText().toString().trim());
        values.put("location_name", etFarm_Name.getText().toString().trim());

        // The update runs only when a row with the displayed name exists; otherwise nothing is
        // written and no toast is shown, yet the caller still navigates.
        if (checkAlreadyAvailable(updateUri, etFarm_Name.getText().toString().trim()) == true) {
            getContentResolver().update(updateUri, values, "location_name=?", new String[]{frmName});
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));
            TextView text = (TextView) layout.findViewById(R.id.text);
            text.setText(R.string.SoilInfoUpdate);
            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.setView(layout);
            toast.show();
        }
    }
    //region CheckAlreadyAvailable Method
    private Boolean checkAlreadyAvailable(Uri updateUri, String farm) {
        try {
            Cursor cursor;
            cursor = getContentResolver().query(updateUri, null, "location_name=?", new String[]{farm}, null);
            int count = cursor.getCount();
            cursor.close();
            if (count > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
    //endregion

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bSaveEx:
                // The edit mode is read from the preference because the spinner listener clears
                // the isFarmEdit field. After saving, Selected_Crop_Pos is rewritten with
                // cr_position, and commit finishes before this handler returns.
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Constants.isFarmEdit, false)) {
                    Save_data();
                    startActivity(new Intent(Farm_Register_Soil.this, Farm_Edit.class));
                    finish();
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(Constants.Selected_Crop_Pos, cr_position).commit();
                } else {
                    Save_data();
                    startActivity(new Intent(Farm_Register_Soil.this, MainActivity.class));
                    finish();
                }
                break;

            case R.id.bSaveNx:
                Save_data();
                // The chosen soil index is also kept in preferences under the column's name before
                // the crop screen opens.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit(). putInt("cr_soil_typ",soilPosition).commit();
                startActivity(new Intent(Farm_Register_Soil.this, Farm_Register_Crop.class));
                finish();
                break;

            case R.id.bAdvance:
                // This only reveals the two input rows; it does not save or change any values.
                lldrain.setVisibility(View.VISIBLE);
                llwhc.setVisibility(View.VISIBLE);
                break;

                default:
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes to MainActivity and closes this screen before the default handling
        // runs.
        startActivity(new Intent(Farm_Register_Soil.this, MainActivity.class));
        finish();
        super.onBackPressed();
    }
}
