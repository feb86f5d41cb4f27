/*
 * Lets the user pick a saved farm location from a spinner backed by the Section_Location
 * content-provider table and shows its latitude degree, minute and second. From there the user can
 * delete it or open another screen for it. onCreate restores the last spinner position from
 * default shared preferences, and each selection re-reads the row to fill the fields and the cr
 * and cr_pos state. The edit and view buttons call sharedData to store the chosen name, position
 * and an edit flag before starting the next activity and finishing this one, so those screens read
 * that state. Delete removes rows by location name from three tables and gives the spinner a fresh
 * cursor.
 */
package net.calneno.modified_pis;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseArray;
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

import net.calneno.modified_pis.adapter.CustomizedCursorAdapter;
import net.calneno.modified_pis.adapter.spinnerAdapter;

public class Farm_Edit extends AppCompatActivity implements OnTaskComplete,View.OnClickListener {
    EditText etLatitudeDegree,etLatitudeMinute,etLatitudeSecond;
    Spinner sp_saved_location;
    /**
     * cr_position is the spinner position read from preferences at start. cr_pos tracks the live
     * selection and is what sharedData writes back, so reopening this screen returns to the same
     * row.
     */
    int cr_position=0;
    Button bFarmEdit,bSoilEdit,bCropEdit,bIrrigEdit,bDeleteFarm,bViewFarm;
    /**
     * Holds the location_name of the selected row. It is the key for deleteData and the value
     * stored under "farm", and it stays null until a row has been selected.
     */
    String cr;
    double  lat_Degree,lat_Minute,lat_Second;
    spinnerAdapter spAdapter;
    private Toolbar toolbar;
    int cr_pos;
    CustomizedCursorAdapter spLocationAdapter;

    /**
     * Reads Selected_Crop_Pos with a default of 0, so the first row is selected when nothing is
     * stored. If the stored value is not an int, getInt throws ClassCastException, which is
     * printed and leaves cr_position at 0.
     */
    private void getValues() {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            cr_position = prefs.getInt(Constants.Selected_Crop_Pos,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the spinner is built so cr_position is ready for the setSelection call at
        // the end of onCreate.
        getValues();
        setContentView(R.layout.farm_edit);
        setupToolbar();
        etLatitudeDegree=(EditText)findViewById(R.id.etLatitudeDegree);
        etLatitudeMinute=(EditText)findViewById(R.id.etLatitudeMinute);
        etLatitudeSecond=(EditText)findViewById(R.id.etLatitudeSecond);
        sp_saved_location=(Spinner)findViewById(R.id.sp_saved_location);

        // Section_Location table: saved locations
        Cursor cr = getCursor(Constants.Section_Location);
        spLocationAdapter  = new CustomizedCursorAdapter(Farm_Edit.this, cr,
                Constants.Section_Location);
        sp_saved_location.setAdapter(spLocationAdapter);


        bFarmEdit=(Button)findViewById(R.id.bFarmEdit);
        bSoilEdit=(Button)findViewById(R.id.bSoilEdit);
        bCropEdit=(Button)findViewById(R.id.bCropEdit);
        bIrrigEdit=(Button)findViewById(R.id.bIrrigEdit);
        bDeleteFarm=(Button)findViewById(R.id.bDeleteFarm);
        bViewFarm=(Button)findViewById(R.id.bViewFarm);

        bFarmEdit.setOnClickListener(this);
        bSoilEdit.setOnClickListener(this);
        bCropEdit.setOnClickListener(this);
        bIrrigEdit.setOnClickListener(this);
        bDeleteFarm.setOnClickListener(this);
        bViewFarm.setOnClickListener(this);

        // The listener is attached before setSelection, so the restored row is loaded into the
        // text fields once the spinner reports its selection.
        getSpFarmData();

        sp_saved_location.setSelection(cr_position);
    }

    /**
     * Queries every column and row of the table at index, with no selection or sort order. The
     * caller owns the returned cursor and must close it.
     */
    private Cursor getCursor(int index) {
        return getContentResolver().query(Constants.getContentUri(index),
                null, null, null, null);
    }

    private void getSpFarmData() {
        sp_saved_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                cr_pos=position;
                // A fresh query over the Section_Location table is read by position. This only
                // hits the shown row while its order matches the adapter's cursor, and both use
                // the same query with no sort order.
                Cursor cursor=getCursor(Constants.Section_Location);
                // moveToPosition returns false when position is past the last row, and in that
                // case the fields and cr keep their previous values.
                if(cursor.moveToPosition(position)){
                    cr = cursor.getString(cursor.getColumnIndex("location_name"));
                    // Coordinates are stored as text and parsed here. A non-numeric value makes
                    // parseDouble throw NumberFormatException, and a null column value throws
                    // NullPointerException.
                    lat_Degree=Double.parseDouble(cursor.getString(cursor.getColumnIndex("latitude_Degree")));
                    lat_Minute=Double.parseDouble(cursor.getString(cursor.getColumnIndex("latitude_Minute")));
                    lat_Second=Double.parseDouble(cursor.getString(cursor.getColumnIndex("latitude_Second")));
                    setData();
                }
                cursor.close();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * String.valueOf on a double always shows a decimal part, so a stored degree of 12 appears as
     * "12.0".
     */
    private void setData() {
        etLatitudeDegree.setText(String.valueOf(lat_Degree));
        etLatitudeMinute.setText(String.valueOf(lat_Minute));
        etLatitudeSecond.setText(String.valueOf(lat_Second));
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        setToolbarTitle();
        getSupportActionBar().setTitle(null);
    }

    private void setToolbarTitle() {
        TextView tvToolbarTitle = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(getResources().getText(R.string.edit_farm));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Every navigation branch calls sharedData before startActivity so the next screen can
            // read the selection. finish then drops this screen from the back stack.
            case R.id.bFarmEdit:
                sharedData();
                startActivity(new Intent(this,Farm_Register.class));
                this.finish();
                break;
            case R.id.bSoilEdit:
                sharedData();
                startActivity(new Intent(this,Farm_Register_Soil.class));
                this.finish();
                break;
            case R.id.bCropEdit:
                // Only the crop branch also sets isFarmEditCrop. commit writes it synchronously,
                // so the flag is stored before the crop screen starts.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(Constants.isFarmEditCrop,true).commit();
                sharedData();
                startActivity(new Intent(this,Farm_Register_Crop.class));
                this.finish();

                break;
            case R.id.bIrrigEdit:
                sharedData();
                startActivity(new Intent(this,Farm_Register_Irrig.class));
                this.finish();
                break;
            case R.id.bDeleteFarm:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle("Alert");
                builder.setMessage(getResources().getText(R.string.confirm_delete))
                        .setCancelable(true)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                        {
                            // Runs only on "Yes". The rows are deleted first, then the adapter is
                            // given a new cursor so the spinner lists only the remaining
                            // locations.
                            public void onClick(DialogInterface dialog, int which) {
                                //Action for "Delete".
                                deleteData();
                                spLocationAdapter.updateCursor(getCursor(Constants.Section_Location));
                                LayoutInflater inflater = getLayoutInflater();
                                // The toast body is inflated from the custom_toast layout, with
                                // custom_toast_container as the parent view.
                                View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.custom_toast_container));

                                TextView text = (TextView) layout.findViewById(R.id.text);
                                text.setText(getResources().getString(R.string.RecordDeleteS));
                                Toast toast = new Toast(getApplicationContext());
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.BOTTOM, 0, 0);
                                toast.setView(layout);
                                toast.show();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                final AlertDialog alert = builder.create();

                alert.show();

                break;
            case R.id.bViewFarm:
                sharedData();
                startActivity(new Intent(this,FarmInfo.class));
                this.finish();
                break;
        }
    }

    /**
     * Rows are matched on location_name alone, so every row sharing that name in each of the three
     * tables is removed, not only the selected one.
     */
    private void deleteData() {
        // removes the location and its related rows from the Section_Location,
        // Section_Result_Details and Section_LocationAndEtr tables
        String[] args = new String[]{String.valueOf(cr)};
        getContentResolver().delete(Constants.getContentUri(Constants.Section_Location), "location_name=?", args);
        getContentResolver().delete(Constants.getContentUri(Constants.Section_Result_Details), "location_name=?", args);
        getContentResolver().delete(Constants.getContentUri(Constants.Section_LocationAndEtr), "location_name=?", args);
    }

    @Override
    public void updateList(SparseArray<String> listdata) {
    }


    @Override
    protected void onDestroy() {
        // Closes the adapter's current cursor. The cursors opened in onItemSelected are closed
        // there after each read.
        spLocationAdapter.getCursor().close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity explicitly and finishes this screen, rather than
        // returning to whatever screen launched it.
        startActivity(new Intent(this, MainActivity.class));
        finish();
        super.onBackPressed();
    }

    /**
     * Writes three preference values with separate synchronous commits. If no row was ever
     * selected, String.valueOf(cr) stores the text "null" under "farm".
     */
    private void sharedData()
    {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(Constants.isFarmEdit,true).commit();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("farm",String.valueOf(cr)).commit();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(Constants.Selected_Crop_Pos,cr_pos).commit();
    }
}
