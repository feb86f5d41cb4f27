/*
 * Shows a form of constants (wind speed height, the AS and BS fractions, albedo, the air constants
 * a and b, the m and c coefficients, and rainfall) and fills it from the Section_Constant
 * content-provider table. The edited values are written back to that table. onCreate reads the
 * intent extras and the language preference, binds the views, then calls setValues, which reads
 * through getCursor. Pressing Continue runs checkValidation and then saveAllConstants, which
 * updates or inserts through the content resolver and clears the enableConstant preference before
 * customActivity opens at the location section. Back starts MainActivity and closes this screen.
 */
package net.calneno.modified_pis;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import net.calneno.modified_pis.network.geoLocation;

/**
 * Acts as its own click listener; only bContinue is registered, so onClick handles that single
 * view id.
 */
public class Constant_Update_OlCity extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * Each field's text is copied as typed, untrimmed, into the content values; nothing is parsed
     * as a number here, so any string, including an empty one, is stored.
     */
    EditText etHeightOfWindSpeed, etAS, etBS, etRainfall, etAlbedoConstant,
            eta, etb, etm, etc;
    EditText etElavation, etLatitudeDegree, etLatitudeMinute, etLatitudeSecond;
    EditText etPanCoefficient;
    Button bContinue, bCalculateETRPenman;
    LinearLayout llConstants, llFraction, llCalib, llCAH, lay_Wind,
            lay_cloud;
    RelativeLayout llPan, llAlbedo;
    /**
     * Filled from intent extras in onCreate; edLatitude is read only when isFromSavedLocation is
     * true, and id only when isFromSetting is true.
     */
    boolean isFromSetting = false, isFromSavedLocation = false;

    String edLatitude;
    Long id;
    TextView tvalibConst, tvairHum, tvConstants, tvFractionER;

    /**
     * isMarathi is set by getSelectedlanguage from the shared preference.
     */
    boolean isMarathi = false, isOnline = false;

    geoLocation gps;

    int sectionNo, SectionNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read inside a try, so a failure is printed and the layout is still set
        // up. Fields not yet assigned keep their defaults of false, 0 or null.
        try {
            getSelectedlanguage();

            isOnline = getIntent().getBooleanExtra("isOnline", false);

            // A missing Section extra gives 0.
            sectionNo = getIntent().getIntExtra(Constants.Section, 0);
            isFromSetting = getIntent().getBooleanExtra(Constants.isFromSetting,
                    false);
            isFromSavedLocation = getIntent().getBooleanExtra(
                    Constants.isFromSavedLocation, false);
            if (isFromSavedLocation) {
                edLatitude = getIntent().getStringExtra("lat");
            }
            if (isFromSetting)
                id = getIntent().getLongExtra("_id", id);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The layout must be set before any findViewById call below; otherwise those lookups find
        // no views.
        setContentView(R.layout.constant_update_ol);

        llConstants = (LinearLayout) findViewById(R.id.llConstants);
        lay_cloud = (LinearLayout) findViewById(R.id.lay_cloud);
        llPan = (RelativeLayout) findViewById(R.id.llPan);
        llCalib = (LinearLayout) findViewById(R.id.llCalib);
        llAlbedo = (RelativeLayout) findViewById(R.id.llAlbedo);

        tvalibConst = (TextView) findViewById(R.id.tvalibConst);
        llCAH = (LinearLayout) findViewById(R.id.llCAH);
        llFraction = (LinearLayout) findViewById(R.id.llFraction);
        lay_Wind = (LinearLayout) findViewById(R.id.lay_Wind);

        tvairHum = (TextView) findViewById(R.id.tvairHum);
        tvConstants = (TextView) findViewById(R.id.tvConstants);
        tvFractionER = (TextView) findViewById(R.id.tvFractionER);

        etHeightOfWindSpeed = (EditText) findViewById(R.id.etHeightOfWindSpeed);
        etAS = (EditText) findViewById(R.id.etAS);
        etBS = (EditText) findViewById(R.id.etBS);
        etRainfall = (EditText) findViewById(R.id.etRainfall);
        etAlbedoConstant = (EditText) findViewById(R.id.etAlbedoConstant);
        eta = (EditText) findViewById(R.id.eta);
        etb = (EditText) findViewById(R.id.etb);
        etm = (EditText) findViewById(R.id.etm);
        etc = (EditText) findViewById(R.id.etc);

        bContinue = (Button) findViewById(R.id.bContinue);
        bContinue.setOnClickListener(this);

        // Hides the soft keyboard only when some view already holds focus; when nothing is focused
        // this step is skipped.
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }

        // Runs after every field is bound, so that saved values replace the text in the layout.
        setValues();

    }

    /**
     * The preference is stored as a string. A missing value defaults to "1", so isMarathi stays
     * false. A non-numeric value makes parseInt throw, and onCreate's try catches it.
     */
    private void getSelectedlanguage() {
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(this);
        String languageNo = settings.getString("languages", "1");
        // language 2 is Marathi
        if (Integer.parseInt(languageNo) == 2) {
            isMarathi = true;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.bContinue:

                // Moves on to customActivity with Section_Location only when validation
                // passes and the row was stored. A failed store shows the custom toast instead.
                if (checkValidation() == true) {
                    if (saveAllConstants()) {
                        try {

                            // Opens customActivity at the location section. If starting it throws,
                            // the exception is printed and the user stays on this screen.
                            Intent intent = new Intent(this,
                                    customActivity.class);
                            intent.putExtra(Constants.Section, Constants.Section_Location);
                            startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        LayoutInflater layoutInflater = getLayoutInflater();
                        View customToastroot = layoutInflater.inflate(
                                R.layout.custom_toast,
                                (ViewGroup) findViewById(R.id.custom_toast_container));
                        TextView text = (TextView) customToastroot
                                .findViewById(R.id.text);
                        text.setText(R.string.SWentWrong);
                        Toast customtoast = new Toast(getApplicationContext());
                        customtoast.setDuration(Toast.LENGTH_LONG);
                        customtoast.setGravity(Gravity.BOTTOM, 0, 0);
                        customtoast.setView(customToastroot);
                        customtoast.show();
                    }
                }
                break;
        }
    }

    /**
     * Only the wind-speed height is required, and only while llConstants is shown. For example, a
     * blank or all-space entry sets ret to false, moves focus there and shows the error, while
     * every other field may be left empty.
     */
    private boolean checkValidation() {

        boolean ret = true;

        if (llConstants.getVisibility() == View.VISIBLE) {
            if (etHeightOfWindSpeed.getText().toString().trim().equals("")) {
                ret = false;
                etHeightOfWindSpeed.requestFocus();
                etHeightOfWindSpeed.setError("Enter Height of Wind Speed");
            }
        }

        return ret;
    }

    /**
     * Loads the first row of the Section_Constant table into the form. The column names must
     * match the keys written in saveAllConstants. Any exception, such as a null cursor or a
     * missing column, is swallowed and leaves the layout's own text in place.
     */
    private void setValues() {

        try {
            Cursor c = getCursor();
            if (c.moveToFirst()) {

                etHeightOfWindSpeed.setText(c.getString(c
                        .getColumnIndex("Height_wind_speed")));
                etAS.setText(c.getString(c
                        .getColumnIndex("fraction_AS")));
                etBS.setText(c.getString(c
                        .getColumnIndex("fraction_BS")));
                etAlbedoConstant.setText(c.getString(c
                        .getColumnIndex("albedo_constant")));
                eta.setText(c.getString(c
                        .getColumnIndex("const_Air_A")));
                etb.setText(c.getString(c
                        .getColumnIndex("const_Air_B")));
                etm.setText(c.getString(c
                        .getColumnIndex("CoffConstM")));
                etc.setText(c.getString(c
                        .getColumnIndex("CoffConstC")));
                etRainfall.setText(c.getString(c
                        .getColumnIndex("RainFall")));

            }
            c.close();
        } catch (Exception e) {

        }
    }

    /**
     * Queries all rows and columns of the Section_Constant URI with no selection or sort order;
     * callers must close the returned cursor.
     */
    private Cursor getCursor() {
        return getContentResolver().query(Constants.getContentUri(Constants.Section_Constant), null,
                null, null, null);

    }

    /**
     * Builds one ContentValues from the nine fields, keyed by the same column names that setValues
     * reads. Returns true when the write leaves a non-null URI.
     */
    private boolean saveAllConstants() {

        Uri uri;

        ContentValues makeentry = new ContentValues();

        makeentry.put("Height_wind_speed", etHeightOfWindSpeed
                .getText().toString());
        makeentry.put("fraction_AS", etAS.getText().toString());
        makeentry.put("fraction_BS", etBS.getText().toString());
        makeentry.put("albedo_constant", etAlbedoConstant
                .getText().toString());
        makeentry.put("const_Air_A", eta.getText().toString());
        makeentry.put("const_Air_B", etb.getText().toString());
        makeentry.put("CoffConstM", etm.getText().toString());
        makeentry.put("CoffConstC", etc.getText().toString());
        makeentry.put("RainFall", etRainfall.getText().toString());

        // The Section_Constant table is kept to one row: it is updated when any row exists,
        // otherwise a first row is inserted.
        uri = Constants.getContentUri(Constants.Section_Constant);
        // On the update path, uri still holds the table URI, so the null check below passes
        // whatever update returns. Only a null returned from insert gives false.
        if (checkAlreadyAvailable(uri)) {
            getContentResolver().update(uri, makeentry, null, null);
        } else {
            uri = getContentResolver().insert(uri, makeentry);
        }

        if (uri == null) {
            return false;
        } else {
            // Clears enableConstant with commit, which writes synchronously before true is
            // returned.
            PreferenceManager
                    .getDefaultSharedPreferences(this)
                    .edit()
                    .putBoolean(Constants.enableConstant,
                            false).commit();

            return true;
        }

    }

    /**
     * Any row counts: for example, a count of 1 gives true and routes the save to update, while 0
     * routes it to insert. The cursor is closed before the result is returned.
     */
    private Boolean checkAlreadyAvailable(Uri uri) {
        Cursor c = getContentResolver().query(uri, null, null, null, null);
        int count = c.getCount();
        c.close();
        if (count > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a dialog whose Settings button opens the system location settings with request code
     * 0; Cancel only dismisses it.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("GPS is settings");
        alertDialog
                .setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 0);
                    }
                });
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }

    /**
     * Starts MainActivity explicitly before finishing, so back leads there instead of to the
     * screen that opened this one.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
        finish();
        super.onBackPressed();
    }

    /**
     * Only passes the result to the superclass, so returning from the location settings screen
     * triggers no further work here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
