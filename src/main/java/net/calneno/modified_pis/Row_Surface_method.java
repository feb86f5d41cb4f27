/*
 * Edits the surface irrigation record of one farm: the farm name comes from shared preferences and
 * cannot be typed over, the method spinner fills in a default efficiency, and the saved row is
 * read back when editing. onCreate loads the preference flags, builds the spinner, and in edit
 * mode calls EditFarm, which fills the fields from the stored row. The save button validates,
 * writes through PutValues and shows a dialog, while Back saves without validation. isFarmEdit is
 * shared between loading and the spinner callback, so the first spinner selection after an edit
 * load keeps the stored efficiency instead of the default.
 */
package net.calneno.modified_pis;

import android.content.ContentResolver;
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

import java.util.ArrayList;
import java.util.List;

import net.calneno.modified_pis.adapter.spinnerAdapter;

/**
 * Form for one farm's surface irrigation record, stored through the content URI with id
 * Constants.Section_Surface and keyed by location_name.
 */
public class Row_Surface_method extends AppCompatActivity implements View.OnClickListener {
    /**
     * The form fields; etFarm_Name is shown but made non-editable in onCreate and EditFarm.
     */
    EditText etDeficit_Surface_row, etPumpDis_Surface, eteff_Surface, etFarm_Name;
    Spinner sp_meth_Surface;
    spinnerAdapter spAdapter;
    Button btOnline;
    /**
     * Values read back from the stored row; spMethod holds the spinner index as text, not the
     * method's label.
     */
    String sur_def_factor, sur_eff, sur_area_fact, sur_pump, sur_loc, frmName, spMethod;
    /**
     * edit_pos is the stored spinner index used to restore the selection; surface_pos tracks the
     * current selection and is what gets saved.
     */
    int edit_pos, surface_pos;
    Boolean isFarmEdit;
    int cr_position;
    String[] method = {"Flood", "Border", "Ridges and furrow", "Check basin"};

    /**
     * Reads the edit flag from default shared preferences; if the read throws, the flag stays null
     * and the unboxing in onCreate would fail.
     */
    private void getValues() {
        try {
            isFarmEdit = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Constants.isFarmEdit, false);
            cr_position = PreferenceManager.getDefaultSharedPreferences(this).getInt(Constants.Selected_Crop_Pos, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getValues();
        setContentView(R.layout.row_surface);
        eteff_Surface = (EditText) findViewById(R.id.eteff_Surface);
        etFarm_Name = (EditText) findViewById(R.id.etFarm_Name);
        etDeficit_Surface_row = (EditText) findViewById(R.id.etDeficit_Surface_row);
        etPumpDis_Surface = (EditText) findViewById(R.id.etPumpDis_Surface);
        sp_meth_Surface = (Spinner) findViewById(R.id.sp_meth_Surface);

        // The four labels must stay in this order, because the index is what setEfficiency
        // switches on and what Surface_pos stores.
        List<String> surfaceItems = new ArrayList<String>();
        surfaceItems.add(getString(R.string.surf_flood));
        surfaceItems.add(getString(R.string.surf_border));
        surfaceItems.add(getString(R.string.surf_ridge));
        surfaceItems.add(getString(R.string.surf_basin));
        spAdapter = new spinnerAdapter(Row_Surface_method.this, surfaceItems.toArray(new String[surfaceItems.size()]));
        sp_meth_Surface.setAdapter(spAdapter);

        // In create mode the farm name is the preference "location_name"; EditFarm replaces it
        // with the preference "farm".
        frmName = PreferenceManager.getDefaultSharedPreferences(Row_Surface_method.this).getString("location_name", "");
        etFarm_Name.setText(frmName);
        etFarm_Name.setKeyListener(null);

        btOnline = (Button) findViewById(R.id.btOnline);
        btOnline.setOnClickListener(this);

        // The spinner also fires this for its initial or restored selection, not only for user
        // taps.
        sp_meth_Surface.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                surface_pos = position;
                setEfficiency(position);
                spMethod = String.valueOf(surface_pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        if (isFarmEdit) {
            EditFarm();
        }
    }

    public void EditFarm() {
        // frmName becomes the key for both loading here and the update in PutValues.
        frmName = PreferenceManager.getDefaultSharedPreferences(Row_Surface_method.this).getString("farm", "");
        etFarm_Name.setText(frmName);
        etFarm_Name.setKeyListener(null);
        getFarmData();
    }

    private Cursor getIrrigationCursor() {
        ContentResolver resolver = getContentResolver();
        Uri uri = Constants.getContentUri(Constants.Section_Surface);
        // Selects rows whose location_name equals frmName; the argument is bound, not spliced into
        // the SQL.
        return resolver.query(uri, null, "location_name=?", new String[]{frmName}, null);
    }

    /**
     * Only the first matching row is used; when none match, the fields keep their defaults. A
     * non-numeric Surface_pos, or a missing column, ends up in the catch and leaves the form
     * partly filled.
     */
    private void getFarmData() {
        try {
            Cursor cursor = getIrrigationCursor();
            if (cursor.moveToFirst()) {
                sur_def_factor = cursor.getString(cursor.getColumnIndex("Deficite"));
                sur_eff = cursor.getString(cursor.getColumnIndex("Efficiency"));
                sur_area_fact = cursor.getString(cursor.getColumnIndex("AreaFactor"));
                sur_pump = cursor.getString(cursor.getColumnIndex("Pump"));
                sur_loc = cursor.getString(cursor.getColumnIndex("location_name"));
                edit_pos = Integer.parseInt(cursor.getString(cursor.getColumnIndex("Surface_pos")));
                setData();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData() {
        etDeficit_Surface_row.setText(sur_def_factor);
        eteff_Surface.setText(sur_eff);
        etPumpDis_Surface.setText(sur_pump);
        // Changing the selection triggers onItemSelected, which updates surface_pos and spMethod
        // to match edit_pos.
        sp_meth_Surface.setSelection(edit_pos);
    }


    /**
     * Upserts by farm name: an existing row is updated and reports success with a toast; otherwise
     * a new row is inserted with no message.
     */
    private void PutValues() {
        Uri uri = Constants.getContentUri(Constants.Section_Surface);
        ContentValues values = new ContentValues();
        values.put("Deficite", etDeficit_Surface_row.getText().toString());
        values.put("Efficiency", eteff_Surface.getText().toString());
        values.put("Pump", etPumpDis_Surface.getText().toString());
        // AreaFactor is always saved as 1.0, whatever was loaded into sur_area_fact.
        values.put("AreaFactor", 1.0);
        values.put("Surface_pos", surface_pos);
        values.put("Surface_pos_name", spMethod);
        values.put("location_name", etFarm_Name.getText().toString());
        // Existence is checked with the trimmed field text, while the update below matches frmName
        // exactly.
        if (checkAlreadyAvailable(uri, etFarm_Name.getText().toString().trim())) {
            getContentResolver().update(uri, values, "location_name=?", new String[]{frmName});
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));
            TextView text = (TextView) layout.findViewById(R.id.text);
            text.setText(R.string.IrrInfoUpdate);
            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.setView(layout);
            toast.show();
        } else
            getContentResolver().insert(uri, values);
    }


    /**
     * Returns true when at least one row has this location_name. A failed query returns false, so
     * PutValues then inserts.
     */
    private Boolean checkAlreadyAvailable(Uri uriIrr, String locName) {
        try {
            Cursor cursor = getContentResolver().query(uriIrr, null, "location_name=?", new String[]{locName}, null);
            int count = cursor.getCount();
            cursor.close();
            if (count > 0)
                return true;
            else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Sets the default efficiency percent for the method index, e.g. position 2 gives "70" and
     * both 1 and 3 give "60", except on the first call after an edit load.
     */
    private void setEfficiency(int surface_pos) {
        if (!isFarmEdit)
            switch (surface_pos) {
                case 0:
                    eteff_Surface.setText("50");
                    break;
                case 1:
                    eteff_Surface.setText("60");
                    break;
                case 2:
                    eteff_Surface.setText("70");
                    break;
                case 3:
                    eteff_Surface.setText("60");
                    break;
            }

        // Clearing the flag here makes only that first selection keep the loaded efficiency; later
        // user choices overwrite it with defaults.
        isFarmEdit = false;
    }


    /**
     * Shows the confirmation dialog; its close button opens MainActivity.
     */
    public void saveDilog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_final_save, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();

        dialog.setCancelable(true);
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();
        Button bClose = (Button) view.findViewById(R.id.bClose);
        bClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeActivity();
            }
        });
    }

    private void changeActivity() {
        Intent intent = new Intent(Row_Surface_method.this, MainActivity.class);
        startActivity(intent);

    }


    @Override
    public void onClick(View view) {
        // The irrigation type 7 is stored on every click, before the view id is checked.
        PreferenceManager.getDefaultSharedPreferences(Row_Surface_method.this).edit().putInt("Selected_irrigation_type", 7).commit();
        if (view.getId() == R.id.btOnline) {
            if (valid_data()) {
                PutValues();
                saveDilog();
            }
        }
    }

    /**
     * Only pump discharge is required; a space-only entry is not empty, so it passes.
     */
    private boolean valid_data() {
        boolean ret = true;
        if (etPumpDis_Surface.getText().toString().equals("")) {
            etPumpDis_Surface.setError("Please Enter Pump Discharge");
            etPumpDis_Surface.requestFocus();
            ret = false;
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        // Leaving with Back saves the form without validation, then reopens Farm_Register_Irrig.
        PreferenceManager.getDefaultSharedPreferences(Row_Surface_method.this).edit().putInt("Selected_irrigation_type", 7).commit();
        PutValues();
        Intent intent = new Intent(Row_Surface_method.this, Farm_Register_Irrig.class);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }
}
