/*
 * Lets the user pick one of three irrigation types for the farm named in the preferences, writes
 * that choice into the Section_Location table through the content resolver, and then opens the
 * matching method screen. onCreate reads the edit flag and row index, fills the read-only farm
 * name and builds the spinner. In edit mode it also preloads the saved spinner position from the
 * row at cr_position. The spinner listener keeps selected_irrig_pos and irrig_pos in step and
 * writes a derived preference. Save_data reads those fields, so a save reflects whichever entry
 * was last picked, and both buttons save before they navigate.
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

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import net.calneno.modified_pis.adapter.spinnerAdapter;

/**
 * Screen that picks the irrigation type for the current farm and writes it into the
 * Section_Location table row whose location_name matches the farm shown.
 */
public class Farm_Register_Irrig extends AppCompatActivity implements View.OnClickListener {

    //UI Component Declation

    Spinner spIrri_Type;
    Button bSaveEx, bSaveNx;
    EditText etFarm_Name;

    //Other Component Declaration

    String frmName, irrig_Name, irrig_NameMarathi;
    /**
     * selected_irrig_pos is the spinner index (0 to 2) shared by the listener, getFarmData and
     * Save_data; irrig_pos holds the table constant mapped from it and stays at 0 until the
     * listener first runs.
     */
    int selected_irrig_pos, cr_position, irrig_pos;
    boolean isFarmEdit;
    String lang_chk;

    String[] drip_method = {"Surface", "Drip", "Sprinkler"};
    spinnerAdapter spAdapter;

    //region Get Values
    private void getValues() {
        try {
            // isFarmEdit switches the screen to update mode. cr_position is the Section_Location
            // table row index read back in that mode. If either is unset, the defaults are false
            // and 0.
            isFarmEdit = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Constants.isFarmEdit, false);
            // cr_position is used as a cursor position over the whole table, so it only matches a
            // farm if the provider returns rows in the same order each time.
            cr_position = PreferenceManager.getDefaultSharedPreferences(this).getInt(Constants.Selected_Crop_Pos, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
//endregion

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getValues();
        setContentView(R.layout.farm_register_irrig_info);

        //UI Component Initialize

        etFarm_Name = (EditText) findViewById(R.id.etFarm_Name);
        // Removing the key listener stops typing, so the displayed name stays equal to frmName,
        // which Save_data uses both for the existence check and for the update's WHERE argument.
        etFarm_Name.setKeyListener(null);
        spIrri_Type = (Spinner) findViewById(R.id.spIrri_Type);
        lang_chk = getResources().getString(R.string.lang_chk);

        bSaveEx = (Button) findViewById(R.id.bSaveEx);
        bSaveNx = (Button) findViewById(R.id.bSaveNx);

        bSaveEx.setOnClickListener(this);
        bSaveNx.setOnClickListener(this);

        // In create mode the target row is named by the "location_name" preference; EditFarm
        // replaces frmName with the "farm" preference.
        frmName = PreferenceManager.getDefaultSharedPreferences(this).getString("location_name", "");
        etFarm_Name.setText(frmName);

        // The spinner gets its adapter before EditFarm runs, so setData's setSelection has the
        // three entries to choose from.
        IrrigType();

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
        // All rows and columns, with no filter or sort order; getFarmData then steps to a row by
        // index.
        return getContentResolver().query(Constants.getContentUri(Table_no), null, null, null, null);
    }

    //region get Farm data
    private void getFarmData() {
        Cursor c = getCursor(Constants.Section_Location);
        try {
            // moveToPosition returns false when cr_position lies outside the row range, and then
            // nothing is loaded. A null or non-numeric cr_iirig makes parseInt throw, and the
            // catch swallows it, leaving the spinner on its current entry.
            if (c.moveToPosition(cr_position)) {
                selected_irrig_pos = Integer.parseInt(c.getString(c.getColumnIndex("cr_iirig")));
                irrig_Name = (c.getString(c.getColumnIndex("IrrigName")));
                setData();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            c.close();
        }
    }
    //endregion

    //region Set Data
    private void setData() {
        // A changed selection fires the spinner listener, which also refreshes irrig_pos and the
        // stored irrigation type.
        spIrri_Type.setSelection(selected_irrig_pos);
    }
    //endregion

    private void IrrigType() {
        // The order of these entries defines indices 0 = surface, 1 = drip and 2 = sprinkler,
        // which irrig_pos_value, Irrig_Method and Save_data all switch on.
        List<String> categories = new ArrayList<>();
        categories.add(getString(R.string.irrig_Surface));
        categories.add(getString(R.string.irrig_Drip));
        categories.add(getString(R.string.irrig_sprink));
        spIrri_Type.setAdapter(new spinnerAdapter(Farm_Register_Irrig.this, categories.toArray(new String[categories.size()])));
        spIrri_Type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                selected_irrig_pos = position;
                irrig_pos_value(selected_irrig_pos);

                int irrig_type_value;
                // The stored value is the index plus 11: surface is 11, drip is 12 and sprinkler
                // is 13.
                irrig_type_value =(selected_irrig_pos + 11);
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("Selected_irrigation_type", irrig_type_value).commit();
            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
    }


    /**
     * Maps the index to irrig_Data_Pos as 0→Section_Surface (7), 1→Section_Drip (8),
     * 2→Section_Sprinkle (9). Any other index keeps the previous value.
     */
    private void irrig_pos_value(int irrig_pos) {
        switch (irrig_pos) {

            case 0:
                this.irrig_pos = Constants.Section_Surface;
                break;

            case 1:
                this.irrig_pos = Constants.Section_Drip;
                break;

            case 2:
                this.irrig_pos = Constants.Section_Sprinkle;
                break;


        }
    }

    /**
     * Opens the method screen that matches the index and closes this one; an index outside 0 to 2
     * opens nothing and leaves this screen in place.
     */
    private void Irrig_Method(int irrig_pos) {

        switch (irrig_pos) {

            case 0:
                startActivity(new Intent(Farm_Register_Irrig.this, Row_Surface_method.class));
                finish();
                break;

            case 1:
                startActivity(new Intent(Farm_Register_Irrig.this, Row_Drip_method.class));
                finish();
                break;
            case 2:

                startActivity(new Intent(Farm_Register_Irrig.this, Row_Sprinle_method.class));
                finish();
                break;
        }

    }

    private void Save_data() {
        Uri updateUri = Constants.getContentUri(Constants.Section_Location);
        ContentValues values = new ContentValues();

        // The raw spinner index is stored so that getFarmData can parse it back into a selection.
        values.put("cr_iirig", selected_irrig_pos);

        // lang_chk chooses how the second name is filled: "1" uses fixed literals and "2" uses the
        // localized string resources. irrig_Name is the English literal either way. For any other
        // value, both names keep whatever they last held.
        if (lang_chk.equals("1")) {
            switch (selected_irrig_pos) {
                case 0:
                    irrig_NameMarathi = "प्रवाही";
                    irrig_Name = "Surface";
                    break;

                case 1:
                    irrig_NameMarathi = "ठिबक";
                    irrig_Name = "Drip";
                    break;
                case 2:
                    irrig_NameMarathi = "तुषार";
                    irrig_Name = "Sprinkler";
                    break;
            }
        } else if (lang_chk.equals("2")) {
            switch (selected_irrig_pos) {
                case 0:
                    irrig_NameMarathi = getString(R.string.irrig_Surface);
                    irrig_Name = "Surface";
                    break;

                case 1:
                    irrig_NameMarathi = getString(R.string.irrig_Drip);
                    irrig_Name = "Drip";
                    break;
                case 2:
                    irrig_NameMarathi = getString(R.string.irrig_sprink);
                    irrig_Name = "Sprinkler";
                    break;
            }
        }

        // irrig_pos comes from the last listener callback, not from selected_irrig_pos at this
        // moment.
        values.put("irrig_Data_Pos", irrig_pos);
        values.put("IrrigName", irrig_Name);
        values.put("IrrigNameMarathi", irrig_NameMarathi);
        values.put("location_name", etFarm_Name.getText().toString().trim());

        // The update runs only if a row with the displayed name exists. Otherwise nothing is
        // written and no toast appears, but onClick still navigates away.
        if (checkAlreadyAvailable(updateUri, etFarm_Name.getText().toString().trim()) == true) {
            getContentResolver().update(updateUri, values, "location_name=?", new String[]{frmName});
            LayoutInflater inflater = getLayoutInflater();
            // The custom toast layout is inflated against the container view and then attached to
            // a fresh Toast with setView.
            View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));
            TextView text = (TextView) layout.findViewById(R.id.text);
            text.setText(R.string.IrrInfoUpdate);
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
            // Counts the rows whose location_name equals farm; any exception, such as a failed
            // query, yields false, and Save_data then skips the update.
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
                // In edit mode the flow returns to Farm_Edit; in create mode it continues to the
                // screen for the chosen irrigation method.
                if (isFarmEdit == true) {
                    Save_data();
                    startActivity(new Intent(Farm_Register_Irrig.this, Farm_Edit.class));
                    finish();
                } else {
                    Save_data();
                    Irrig_Method(selected_irrig_pos);
                }
                break;

            case R.id.bSaveNx:
                Save_data();
                Irrig_Method(selected_irrig_pos);
                break;

                default:

        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes to MainActivity rather than the previous screen; finish is called
        // before the default handling runs.
        startActivity(new Intent(Farm_Register_Irrig.this, MainActivity.class));
        finish();
        super.onBackPressed();
    }
}
