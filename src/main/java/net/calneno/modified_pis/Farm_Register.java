/*
 * Builds a form for adding a new farm or editing a stored one, and writes it to the location table
 * of the app's content provider. For a new farm, onCreate fills the latitude fields from the
 * device location and the elevation field from a web request whose reply comes back through
 * onSuccessJson or onFailureJson. For an edit, the row at the saved crop position is loaded and
 * setData switches the screen into update mode. Both save buttons run validate first, then either
 * insert or update, store preferences and open the next screen.
 */
package net.calneno.modified_pis;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.android.volley.Request;

import net.calneno.modified_pis.interfaces.IVolleyJsonResponce;
import net.calneno.modified_pis.network.ConnectionDetector;
import net.calneno.modified_pis.network.geoLocation;
import net.calneno.modified_pis.volley_network.ConnectivityReceiver;
import net.calneno.modified_pis.volley_network.MyApplication;
import net.calneno.modified_pis.volley_network.NetworkSchedulerService;
import net.calneno.modified_pis.volley_network.PostVolleyJsonRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen to register a farm or edit one. It collects the name, latitude in degrees, minutes and
 * seconds, elevation and field size, and stores them through the content provider at index
 * Constants.Section_Location.
 */
public class Farm_Register extends AppCompatActivity implements OnTaskComplete, View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener, IVolleyJsonResponce {

    private Toolbar toolbar;
    EditText etFarm_Name, etLatitudeDegree, etLatitudeMinute, etLatitudeSecond, etElevation, etTotal_area, etlen_field, etwidth_field;
    Button bSaveEx, bSaveNx, bRetry;
    LinearLayout llLat, llProgressbar, lllelevation;
    /**
     * Device coordinates from the location helper. Only the insert path in Save_data stores them,
     * and the elevation URL is built from them. They stay 0.0 until a location is read.
     */
    double latitude = 0.0, longitude = 0.0;
    /**
     * Degree, minute and second values loaded from the stored row in edit mode, shown by setData.
     */
    double lat_degree = 0.0, lat_min = 0.0, lat_sec = 0.0;
    geoLocation gps;
    Menu menu;
    /**
     * When true, both location methods take the settings-alert branch instead of reading the
     * device position.
     */
    boolean isFromSavedLocation = false;
    /**
     * isFarmEdit comes from preferences and selects the edit path in onCreate. setData later
     * clears it and sets isUpadateData, which makes both save buttons update the row instead of
     * inserting one.
     */
    boolean isFarmEdit, isMarathi = false, isUpadateData = false, isConnected;
    /**
     * Row index into the location table, read from preferences and written back under the same key
     * when a save succeeds.
     */
    int cr_position;
    /**
     * Coordinates of the row being edited, written back unchanged by Edit_Data.
     */
    double lati, longi;
    String latitudeSTR, len, wid, elev, farmName, frName;
    ConnectionDetector cd;

    /**
     * Reads the edit flag, farm name and crop position from default preferences. If any read
     * throws, the fields not yet set keep Java defaults: false, null and 0.
     */
    private void getValues() {
        try {
            isFarmEdit = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Constants.isFarmEdit, false);
            farmName = PreferenceManager.getDefaultSharedPreferences(this).getString("farm", "");
            cr_position = PreferenceManager.getDefaultSharedPreferences(this).getInt(Constants.Selected_Crop_Pos, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The "languages" preference must hold an integer string, because Integer.parseInt throws
     * otherwise. Only the value 2 sets isMarathi.
     */
    private void getSelectedlanguage() {
        String lang = PreferenceManager.getDefaultSharedPreferences(this).getString("languages", "1");
        int language = Integer.parseInt(lang);
        if (language == 2) {
            isMarathi = true;
        }
    }

    /**
     * Preferences are read before the layout is inflated, so the edit flag is known when the
     * branches below choose between loading a row and fetching location and elevation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getValues();
        getSelectedlanguage();
        setContentView(R.layout.farm_register);
        setupToolbar();
        etFarm_Name = (EditText) findViewById(R.id.etFarm_Name);
        etLatitudeDegree = (EditText) findViewById(R.id.etLatitudeDegree);
        etLatitudeMinute = (EditText) findViewById(R.id.etLatitudeMinute);
        etLatitudeSecond = (EditText) findViewById(R.id.etLatitudeSecond);
        etElevation = (EditText) findViewById(R.id.etElevation);
        etlen_field = (EditText) findViewById(R.id.etlen_field);
        etwidth_field = (EditText) findViewById(R.id.etwidth_field);
        etTotal_area = (EditText) findViewById(R.id.etTotal_area);
        etTotal_area.setKeyListener(null);
        bSaveEx = (Button) findViewById(R.id.bSaveEx);
        bSaveNx = (Button) findViewById(R.id.bSaveNx);
        bRetry = (Button) findViewById(R.id.bRetry);
        bRetry.setOnClickListener(this);
        bSaveEx.setOnClickListener(this);
        bSaveNx.setOnClickListener(this);
        llLat = (LinearLayout) findViewById(R.id.llLat);
        llProgressbar = (LinearLayout) findViewById(R.id.llProgressbar);
        lllelevation = (LinearLayout) findViewById(R.id.lllelevation);

        // Both size fields share one watcher, so a change to either one recomputes the total area.
        etlen_field.addTextChangedListener(watcher);
        etwidth_field.addTextChangedListener(watcher);
        // A new farm with a connection shows the progress bar and starts the elevation request.
        // Without a connection, the error dialog opens and runSetup fills only the latitude
        // fields.
        if (!isFarmEdit) {
            isConnected = ConnectivityReceiver.isConnected();
            if (isConnected) {
                llProgressbar.setVisibility(View.VISIBLE);
                lllelevation.setVisibility(View.INVISIBLE);
                getElevation();
            } else {
                errorDilog();
                runSetup();
            }
        }
        // This is a separate check rather than an else. Because the block above runs only when the
        // flag is false, exactly one of the two paths runs.
        if (isFarmEdit) {
            EditFarm();
        }
        // The job is scheduled on every creation, in both new and edit mode.
        scheduleJob();
    }

    /**
     * The connectivity service is started here and stopped in onStop, so it runs only while the
     * screen is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //service for network connectivity
        Intent startServiceIntent = new Intent(this, NetworkSchedulerService.class);
        startService(startServiceIntent);
        Log.i("ContentValues", "On Start Activity..");
    }

    /**
     * Builds a persisted job with ID 0 for NetworkSchedulerService. It needs charging and any
     * network, waits at least 1000 ms, and by the JobScheduler rules runs by the 2000 ms deadline
     * even if those conditions are not met. Scheduling with the same ID replaces any earlier job
     * with that ID.
     */
    @SuppressLint("NewApi")
    private void scheduleJob() {
        JobInfo myJobInfo = new JobInfo.Builder(0, new ComponentName(this, NetworkSchedulerService.class))
                .setRequiresCharging(true)
                .setMinimumLatency(1000)
                .setOverrideDeadline(2000)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .build();

        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(myJobInfo);
    }

    /**
     * The service is stopped before the superclass call, to match the start in onStart.
     */
    @Override
    protected void onStop() {
        //stop the service
        stopService(new Intent(this, NetworkSchedulerService.class));
        super.onStop();
    }

    /**
     * Registers this activity with the application so that connectivity changes reach
     * onNetworkConnectionChanged while it is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().setConnectivityListener(this);
    }


    /**
     * Shows the custom network-error layout. Its Close button also restores the elevation row and
     * hides the progress bar that onCreate may have shown.
     */
    public void errorDilog() {
        LayoutInflater li = getLayoutInflater();
        View dialogView = li.inflate(R.layout.dialog_network_error, null);

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        final AlertDialog alertDialog = alertDialogBuilder.create();

        Button bClose;
        bClose=(Button)dialogView.findViewById(R.id.bClose);
        bClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                lllelevation.setVisibility(View.VISIBLE);
                llProgressbar.setVisibility(View.INVISIBLE);
                alertDialog.dismiss();
            }
        });
        // setView with zero padding lets the custom layout fill the dialog.
        alertDialog.setCancelable(true);
        alertDialog.setView(dialogView, 0, 0, 0, 0);
        alertDialog.show();
    }

    /**
     * Reads the device position into latitude and longitude, then writes the latitude as degrees,
     * minutes and seconds into the three fields. When no location is available, it shows the
     * location helper's own settings alert instead.
     */
    public void getLatLong() {
        gps = new geoLocation(this);
        // check if GPS enabled
        if (gps.canGetLocation() || isFromSavedLocation) {
            if (!isFromSavedLocation) {
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
            } else {
                showSettingsAlert();
                Intent enableGpsIntent = new Intent("android.location.GPS_ENABLED_CHANGE");
                enableGpsIntent.putExtra("enabled", true);
                sendBroadcast(enableGpsIntent);
                runSetup();
            }
            double latVal = Double.parseDouble(latitudeSTR = String.valueOf(latitude));
            // Multiplying and dividing by the same factors leaves the value equal to the latitude,
            // up to floating-point rounding.
            double value = latVal * 3.14 / 180 * 180 / 3.14;
            // Degrees, minutes and seconds come from truncating casts. For 18.5204: degrees = 18,
            // 0.5204 × 60 = 31.224 gives minutes = 31, and 0.224 × 60 = 13.44 gives seconds = 13.
            // A negative latitude gives all three parts a minus sign, because the casts truncate
            // toward zero.
            long degrees = (long) value;
            long minutes = (long) ((value - degrees) * 60);
            long seconds = (long) (((value - degrees) * 60 - minutes) * 60);
            etLatitudeDegree.setText(String.valueOf(degrees));
            etLatitudeMinute.setText(String.valueOf(minutes));
            etLatitudeSecond.setText(String.valueOf(seconds));

        } else {
            // can't get location
            try {
                // Clears any action view on the refresh menu item. Any exception from this lookup
                // is caught and ignored, so the settings alert below still shows.
                MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
                if (MenuItemCompat.getActionView(refreshItem) != null) {
                    MenuItemCompat.setActionView(refreshItem, null);
                }
            } catch (Exception e) {
            }
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }
    }

    /**
     * Does the same work as getLatLong, but in the no-location case it shows this activity's
     * showSettingsAlert, whose Cancel button restores the elevation row.
     */
    public void runSetup() {
        gps = new geoLocation(this);

        // check if GPS enabled
        if (gps.canGetLocation() || isFromSavedLocation) {

            if (!isFromSavedLocation) {
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
            } else {
                showSettingsAlert();
                Intent enableGpsIntent = new Intent("android.location.GPS_ENABLED_CHANGE");
                enableGpsIntent.putExtra("enabled", true);
                sendBroadcast(enableGpsIntent);
                runSetup();
            }
            // Splits the latitude into the same truncated degrees, minutes and seconds as
            // getLatLong.
            double latVal = Double.parseDouble(latitudeSTR = String.valueOf(latitude));
            double value = latVal * 3.14 / 180 * 180 / 3.14;
            long degrees = (long) value;
            long minutes = (long) ((value - degrees) * 60);
            long seconds = (long) (((value - degrees) * 60 - minutes) * 60);
            etLatitudeDegree.setText(String.valueOf(degrees));
            etLatitudeMinute.setText(String.valueOf(minutes));
            etLatitudeSecond.setText(String.valueOf(seconds));

        } else {
            // can't get location
            try {
                MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
                if (MenuItemCompat.getActionView(refreshItem) != null) {
                    MenuItemCompat.setActionView(refreshItem, null);
                }
            } catch (Exception e) {
            }
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            showSettingsAlert();
        }
    }

    //get Elevation
    public void getElevation() {
        // The location is read first so the URL holds fresh coordinates. If no location is
        // available, the last values are sent, which start at 0.0.
        getLatLong();
        llProgressbar.setVisibility(View.VISIBLE);
        lllelevation.setVisibility(View.INVISIBLE);
        // The request key is taken from a string resource.
        String url="https://maps.googleapis.com/maps/api/elevation/json?locations="+latitude+","+longitude+"&key="+getResources().getString(R.string.elevationKey);
        // Request code CONSTANT_ELEVATION. The response arrives in onSuccessJson or onFailureJson,
        // which hide the progress bar again.
        new PostVolleyJsonRequest(this,this,Constants.CONSTANT_ELEVATION,url,Request.Method.GET);
    }

    /**
     * Shows a dialog that offers the system location settings.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle("GPS is settings");

        // Setting Dialog Message
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            // Opens MainActivity and then the location settings screen for a result with request
            // code 0.
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Farm_Register.this, MainActivity.class);
                startActivity(intent);
                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(myIntent, 0);
            }
        });
        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            // Cancel puts the elevation row back and hides the progress bar.
            public void onClick(DialogInterface dialog, int which) {
                lllelevation.setVisibility(View.VISIBLE);
                llProgressbar.setVisibility(View.INVISIBLE);
                dialog.cancel();
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Relabels both buttons for update and hides the latitude row. The name is shown from
     * preferences and made uneditable, because updates are matched on that name.
     */
    public void EditFarm() {
        bSaveEx.setText(getString(R.string.btUp_Ex));
        bSaveNx.setText(getString(R.string.btUp_Nx));
        llLat.setVisibility(View.GONE);
        etFarm_Name.setText(farmName);
        // Removing the key listener stops keyboard input, so the name stays equal to farmName when
        // Edit_Data matches the row.
        etFarm_Name.setKeyListener(null);
        getFarmData();
    }

    private Cursor getCursor(int index) {
        return getContentResolver().query(Constants.getContentUri(index), null, null, null, null);
    }

    /**
     * Each numeric column is parsed as a double, so the stored strings must be numeric. Length,
     * width and elevation are kept as strings.
     */
    private void getFarmData() {
        Cursor cursor = getCursor(Constants.Section_Location);
        // cr_position picks the row by cursor order in the Section_Location table. If the
        // position is past the end, nothing is loaded and the fields stay empty.
        if (cursor.moveToPosition(cr_position)) {
            lat_degree = Double.parseDouble(cursor.getString(cursor.getColumnIndex("latitude_Degree")));
            lat_min = Double.parseDouble(cursor.getString(cursor.getColumnIndex("latitude_Minute")));
            lat_sec = Double.parseDouble(cursor.getString(cursor.getColumnIndex("latitude_Second")));
            len = cursor.getString(cursor.getColumnIndex("LengthDrip"));
            wid = cursor.getString(cursor.getColumnIndex("WidthDrip"));
            elev = cursor.getString(cursor.getColumnIndex("elevation_place"));
            lati = Double.parseDouble(cursor.getString(cursor.getColumnIndex("latitude")));
            longi = Double.parseDouble(cursor.getString(cursor.getColumnIndex("longitude")));
            setData();
        }
        cursor.close();
    }

    /**
     * The degree fields receive double text such as "18.0", even when insert stored them as plain
     * integers.
     */
    private void setData() {
        etlen_field.setText(len);
        etwidth_field.setText(wid);
        etElevation.setText(elev);
        etLatitudeDegree.setText(String.valueOf(lat_degree));
        etLatitudeMinute.setText(String.valueOf(lat_min));
        etLatitudeSecond.setText(String.valueOf(lat_sec));
        lllelevation.setVisibility(View.VISIBLE);
        llProgressbar.setVisibility(View.INVISIBLE);
        // From here on, both save buttons take the update path rather than insert, and onCreate's
        // edit branch does not run again.
        isFarmEdit = false;
        isUpadateData = true;
    }

    /**
     * Writes the form back to the row named farmName, using the coordinates loaded from that row
     * rather than a new device location.
     */
    private void Edit_Data() {
        Uri uri = Constants.getContentUri(Constants.Section_Location);
        ContentValues values = new ContentValues();
        values.put("latitude", lati);
        values.put("longitude", longi);
        values.put("latitude_Degree", etLatitudeDegree.getText().toString().trim());
        values.put("latitude_Minute", etLatitudeMinute.getText().toString().trim());
        values.put("latitude_Second", etLatitudeSecond.getText().toString().trim());
        values.put("LengthDrip", etlen_field.getText().toString());
        values.put("WidthDrip", etwidth_field.getText().toString());
        values.put("elevation_place", etElevation.getText().toString());
        values.put("location_name", etFarm_Name.getText().toString().trim());
        // The update and its toast happen only when a row with the current name exists. Otherwise
        // nothing is written, and the caller still moves on to the next screen.
        if (checkAlreadyAvailableEdit(uri, etFarm_Name.getText().toString().trim())) {
            // The WHERE clause uses the name loaded from preferences, so an update changes every
            // row that carries that name.
            getContentResolver().update(uri, values, "location_name=?", new String[]{farmName});
            View layout = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));
            TextView text = (TextView) layout.findViewById(R.id.text);
            text.setText(R.string.FarmInfoUpdate);
            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.setView(layout);
            toast.show();
        }
    }

    /**
     * Returns true when at least one row has this name. Any exception during the query leads to
     * false, which skips the update.
     */
    private Boolean checkAlreadyAvailableEdit(Uri uri, String farm) {
        boolean exists = false;
        try {
            Cursor cursor = getContentResolver().query(uri, null, "location_name=?", new String[]{farm}, null);
            if (cursor.getCount() > 0) {
                exists = true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exists;
    }

    /**
     * Returns true only after a successful insert. A duplicate name or a null insert Uri returns
     * false, and the caller then stays on the form.
     */
    private boolean Save_data() {
        Uri uri = Constants.getContentUri(Constants.Section_Location);
        // The duplicate check uses the trimmed name, the same value that is stored in
        // location_name.
        if (checkLocationNameAvailable(uri, etFarm_Name.getText().toString().trim())) {
            View layout = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));
            TextView text = (TextView) layout.findViewById(R.id.text);
            text.setText(R.string.FarmNameExist);
            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.setView(layout);
            toast.show();
            return false;
        } else {
            ContentValues values = new ContentValues();
            values.put("latitude", latitude);
            values.put("longitude", longitude);
            values.put("latitude_Degree", etLatitudeDegree.getText().toString().trim());
            values.put("latitude_Minute", etLatitudeMinute.getText().toString().trim());
            values.put("latitude_Second", etLatitudeSecond.getText().toString().trim());
            values.put("LengthDrip", etlen_field.getText().toString());
            values.put("WidthDrip", etwidth_field.getText().toString());
            values.put("elevation_place", etElevation.getText().toString());
            values.put("location_name", etFarm_Name.getText().toString().trim());

            // A null Uri from insert means the row was not stored. Both outcomes are reported by
            // toast, and only a stored row lets the user leave the form.
            Uri saveUri = getContentResolver().insert(uri, values);
            if (saveUri != null) {
                View layout = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));
                TextView text = (TextView) layout.findViewById(R.id.text);
                text.setText(R.string.LocationSaved);
                Toast toast = new Toast(getApplicationContext());
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.setView(layout);
                toast.show();
            } else {
                View layout = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));
                TextView text = (TextView) layout.findViewById(R.id.text);
                text.setText(R.string.ErrorLocation);
                Toast toast = new Toast(getApplicationContext());
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.setView(layout);
                toast.show();
                return false;
            }
        }
        return true;
    }

    /**
     * Dispatches the three buttons. Both save buttons validate first, then branch on isUpadateData
     * between updating and inserting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry runs both the elevation request and runSetup, so the location is read twice
            // and the latitude fields are rewritten. The retry button is then hidden.
            case R.id.bRetry:
                getElevation();
                runSetup();
                bRetry.setVisibility(View.GONE);
                break;
            case R.id.bSaveEx:
                if (validate()) {
                    if (isUpadateData) {
                        Edit_Data();
                        // commit writes synchronously, so the crop position is stored before the
                        // next activity starts.
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(Constants.Selected_Crop_Pos, cr_position).commit();
                        Intent intent = new Intent(Farm_Register.this, Farm_Edit.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // A duplicate name or a failed insert keeps the user on the form.
                        if (!Save_data()) break;
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(Constants.Selected_Crop_Pos, cr_position).commit();
                        Intent intent = new Intent(Farm_Register.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            // Unlike the edit path of bSaveEx, this path goes to the soil screen. It also saves
            // the farm name under "location_name", which that screen can read.
            case R.id.bSaveNx:
                if (validate()) {
                    if (isUpadateData) {
                        Edit_Data();
                        frName = etFarm_Name.getText().toString();
                        // In update mode only the name is stored here, and the crop position in
                        // preferences is left as it was.
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("location_name", String.valueOf(frName)).commit();
                        Intent intent = new Intent(Farm_Register.this, Farm_Register_Soil.class);
                        startActivity(intent);
                        finish();
                    } else {
                        if (!Save_data()) break;
                        frName = etFarm_Name.getText().toString();
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(Constants.Selected_Crop_Pos, cr_position).commit();
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("location_name", String.valueOf(frName)).commit();
                        Intent intent = new Intent(Farm_Register.this, Farm_Register_Soil.class);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first empty one, which gets focus and an
     * error. The latitude fields are checked even when their row is hidden in edit mode, where
     * setData has already filled them.
     */
    private boolean validate() {
        if (etFarm_Name.getText().toString().trim().equals("")) {
            etFarm_Name.requestFocus();
            etFarm_Name.setError("Please Enter Farm Name");
            return false;
        } else if (etElevation.getText().toString().trim().equals("")) {
            etElevation.requestFocus();
            etElevation.setError("Please Enter Elevation");
            return false;
        } else if (etlen_field.getText().toString().trim().equals("")) {
            etlen_field.requestFocus();
            etlen_field.setError("Please Enter Elevation");
            return false;
        } else if (etwidth_field.getText().toString().trim().equals("")) {
            etwidth_field.requestFocus();
            etwidth_field.setError("Please Enter Elevation");
            return false;
        } else if (etLatitudeDegree.getText().toString().trim().equals("")) {
            etLatitudeDegree.requestFocus();
            etLatitudeDegree.setError("Please Enter Degree");
            return false;
        } else if (etLatitudeMinute.getText().toString().trim().equals("")) {
            etLatitudeMinute.requestFocus();
            etLatitudeMinute.setError("Please Enter Minutes");
            return false;
        } else if (etLatitudeSecond.getText().toString().trim().equals("")) {
            etLatitudeSecond.requestFocus();
            etLatitudeSecond.setError("Please Enter Seconds");
            return false;
        }

        // Both values are known to be non-empty here. A non-numeric entry such as a lone "." is
        // taken as 0, which the checks below reject.
        double len = 0, wid = 0;
        try {
            len = Double.parseDouble(etlen_field.getText().toString().trim());
            wid = Double.parseDouble(etwidth_field.getText().toString().trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // A zero, negative or unparsed length fails first. Width is checked only after length
        // passes.
        if (len <= 0f) {
            etlen_field.setError("Please enter Length Greater than 1m");
            return false;
        } else if (wid <= 0f) {
            etwidth_field.setError("Please enter Width Greater than 1m");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true when the table has any row. The cursor is returned without being closed.
     */
    private Boolean checkAlreadyAvailable(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor.getCount() > 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Returns true when a row already has exactly this name. The cursor is closed on both
     * branches.
     */
    private Boolean checkLocationNameAvailable(Uri uri, String name) {
        Cursor cursor = getContentResolver().query(uri, null, "location_name=?", new String[]{name}, null);
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * The action bar's own title is cleared, so only the custom toolbar TextView shows a title.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        setToolbarTitle();
        getSupportActionBar().setTitle(null);
    }

    private void setToolbarTitle() {
        TextView text = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        text.setText("Farm Register");
    }

    /**
     * Back always opens MainActivity and finishes, in both new and edit mode.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(Farm_Register.this, MainActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Task callback that reads the elevation under key 1 and rounds it the same way as
     * onSuccessJson. A null or empty result shows the retry button and a toast, and any parse
     * error is only logged.
     */
    @Override
    public void updateList(SparseArray<String> resultSet) {
        try {
            if (resultSet != null && resultSet.size() > 0) {
                double val = Double.parseDouble(resultSet.get(1));
                // Rounds to two decimals. For example, 560.4567 becomes 56045.67, rounds to 56046,
                // and divides to 560.46.
                double round = (double) Math.round(val * 100) / 100;
                if (round <= 0) {
                    etElevation.setText("0");
                } else {
                    etElevation.setText(String.valueOf(round));
                }
                bRetry.setVisibility(View.INVISIBLE);
                llProgressbar.setVisibility(View.INVISIBLE);
                lllelevation.setVisibility(View.VISIBLE);
            } else {
                bRetry.setVisibility(View.VISIBLE);
                Toast.makeText(this, "Network Fail !", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only records the new state. No request is retried here.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        this.isConnected = isConnected;
    }

    /**
     * Handles the elevation reply. The flag argument is not checked, so every reply is parsed as
     * an elevation result.
     */
    @Override
    public void onSuccessJson(String response, String flag) throws JSONException {
        try {
            JSONObject mainObject = new JSONObject(response);
            JSONArray resultsArray=mainObject.getJSONArray("results");
            // Only the first result is used. An empty "results" array or a malformed reply throws,
            // which is caught below and handled as a failed request.
            JSONObject resultObject=resultsArray.getJSONObject(0);
            String elevation = resultObject.getString("elevation");
            double val = Double.parseDouble(elevation);
            // Rounds to two decimals, as in updateList. A zero or negative elevation, such as
            // -3.2, is shown as "0".
            double round = (double) Math.round(val * 100) / 100;
            if (round <= 0) {
                etElevation.setText("0");
            } else {
                etElevation.setText(String.valueOf(round));
            }
            bRetry.setVisibility(View.INVISIBLE);
            llProgressbar.setVisibility(View.INVISIBLE);
            lllelevation.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            // Every parse problem ends in the same state as a network failure, with code 0 and the
            // exception message.
            onFailureJson(0, e.getMessage());
        }


    }

    /**
     * Shows the error text, sets elevation to "0" and restores the elevation row so the user can
     * type a value. The retry button is kept hidden.
     */
    @Override
    public void onFailureJson(int errorCode, String eMessage) {
        Toast.makeText(this, eMessage, Toast.LENGTH_LONG).show();
        etElevation.setText("0");
        bRetry.setVisibility(View.INVISIBLE);
        llProgressbar.setVisibility(View.INVISIBLE);
        lllelevation.setVisibility(View.VISIBLE);
    }


    /**
     * Recomputes the read-only total area whenever either size field changes.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // While either field is empty or not numeric, the parse throws, the exception is logged,
        // and the area keeps its last value.
        @Override
        public void afterTextChanged(Editable s) {
            try {
                double len = Double.parseDouble(etlen_field.getText().toString());
                double wid = Double.parseDouble(etwidth_field.getText().toString());
                // Multiplies length by width and divides by 10000. For example, 100 by 50 gives
                // 5000 / 10000 = 0.5.
                double area_calculated = len * wid / 10000;
                etTotal_area.setText(String.valueOf(area_calculated));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
