/*
 * Dialog fragment that loads the stored site constants, lets the user confirm them, saves them and
 * then opens a calculation screen. onCreate reads the launch arguments. onCreateView shows the
 * constant groups that match the section, fills the fields from the stored row, and then
 * overwrites latitude and elevation with the argument values. Continue runs validation, then an
 * insert-or-update save that also clears the enableConstant preference. On success it replaces the
 * host's content frame with the section's fragment. The latitude and elevation fields are
 * read-only, so their values come only from stored data or arguments.
 */
package net.calneno.modified_pis.fragment;

import android.content.ContentResolver;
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import net.calneno.modified_pis.Constants;
import net.calneno.modified_pis.DialogBox;
import net.calneno.modified_pis.R;
import net.calneno.modified_pis.network.geoLocation;

/**
 * Dialog for viewing and saving site constants kept in the table at
 * Constants.getContentUri(Constants.Section_Constant).
 * Arguments choose which constant groups are shown and which calculation screen follows.
 */
public class customFragment extends DialogFragment implements OnClickListener {

    /**
     * Read from the "_id" argument only when opened from settings.
     */
    Long id;
    EditText etLatitudeDegree, etLatitudeMinute, etLatitudeSecond, etElavation,
            etRainfall, etHeightOfWindSpeed, etAS, etBS;
    EditText etAlbedoConstant, etPanCoefficient;
    EditText eta, etb, etm, etc;
    LinearLayout llConstants, llCAH, llFraction, lay_Wind, llCalib;
    TextView tvairHum, tvConstants, tvFractionER, tvalibConst;
    RelativeLayout llPan, llAlbedo;
    /**
     * Comes from the "elevation_place" argument; getDouble gives 0.0 when the key is absent, so
     * the field then shows "0.0".
     */
    Double elevation;
    Button bCalculateETRPenman, bContinue;
    String lat_degree, lat_min, lat_sec;
    boolean isFromSetting = false;
    boolean isMarathi = false;
    int SectionNo;
    /**
     * Decides which constant groups appear and which fragment follows Continue; it is 0 when there
     * is no Section argument.
     */
    int sectionNo;
    geoLocation gps;
    /**
     * Filled from the "lat" argument only when opened from a saved location.
     */
    String edLatitude;
    boolean isFromSavedLocation = false;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // Any exception here, such as a missing arguments bundle or a non-numeric language
        // preference, is printed and skips the remaining reads. Fields not yet read keep their
        // default values.
        try {
            getSelectedlanguage();
            sectionNo = getArguments().getInt(Constants.Section, 0);
            lat_degree = getArguments().getString("latitude_Degree", "");
            lat_min = getArguments().getString("latitude_Minute", "");
            lat_sec = getArguments().getString("latitude_Second", "");
            elevation = getArguments().getDouble("elevation_place");
            isFromSetting = getArguments().getBoolean(Constants.isFromSetting, false);
            isFromSavedLocation = getArguments().getBoolean(Constants.isFromSavedLocation, false);
            if (isFromSavedLocation) {
                edLatitude = getArguments().getString("lat", "");
            }
            if (isFromSetting) {
                id = getArguments().getLong("_id");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The "languages" preference is stored as text; only "2" sets the Marathi flag, and the
     * default "1" leaves it false. Non-numeric text makes parseInt throw, which the catch in
     * onCreate absorbs.
     */
    private void getSelectedlanguage() {
        SharedPreferences sd = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int value = Integer.parseInt(sd.getString("languages", "1"));
        if (value == 2) {
            isMarathi = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Needed so that onCreateOptionsMenu runs and can hide the host's report, save, share and
        // add items.
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_constant, null);
        llConstants = (LinearLayout) rootView.findViewById(R.id.llConstants);
        llPan = (RelativeLayout) rootView.findViewById(R.id.llPan);
        llCalib = (LinearLayout) rootView.findViewById(R.id.llCalib);
        llAlbedo = (RelativeLayout) rootView.findViewById(R.id.llAlbedo);
        tvalibConst = (TextView) rootView.findViewById(R.id.tvalibConst);
        llCAH = (LinearLayout) rootView.findViewById(R.id.llCAH);
        llFraction = (LinearLayout) rootView.findViewById(R.id.llFraction);
        lay_Wind = (LinearLayout) rootView.findViewById(R.id.lay_Wind);
        tvairHum = (TextView) rootView.findViewById(R.id.tvairHum);
        tvConstants = (TextView) rootView.findViewById(R.id.tvConstants);
        tvFractionER = (TextView) rootView.findViewById(R.id.tvFractionER);
        etLatitudeDegree = (EditText) rootView
                .findViewById(R.id.etLatitudeDegree);
        etLatitudeMinute = (EditText) rootView
                .findViewById(R.id.etLatitudeMinute);
        etLatitudeSecond = (EditText) rootView
                .findViewById(R.id.etLatitudeSecond);
        etElavation = (EditText) rootView.findViewById(R.id.etElavation);
        // A null key listener blocks typing but keeps the field clickable, and its text can still
        // be set from code.
        etElavation.setKeyListener(null);
        etRainfall = (EditText) rootView.findViewById(R.id.etRainfall);
        etHeightOfWindSpeed = (EditText) rootView
                .findViewById(R.id.etHeightOfWindSpeed);
        etAS = (EditText) rootView.findViewById(R.id.etAS);
        etBS = (EditText) rootView.findViewById(R.id.etBS);
        etPanCoefficient = (EditText) rootView
                .findViewById(R.id.etPanCoefficient);
        etAlbedoConstant = (EditText) rootView
                .findViewById(R.id.etAlbedoConstant);
        eta = (EditText) rootView.findViewById(R.id.eta);
        etb = (EditText) rootView.findViewById(R.id.etb);
        etm = (EditText) rootView.findViewById(R.id.etm);
        etc = (EditText) rootView.findViewById(R.id.etc);
        bContinue = (Button) rootView.findViewById(R.id.bContinue);
        // The latitude fields share this listener too, but their clicks match no branch in
        // onClick.
        bContinue.setOnClickListener(this);
        etLatitudeDegree.setOnClickListener(this);
        etLatitudeMinute.setOnClickListener(this);
        etLatitudeSecond.setOnClickListener(this);
        // Closes any keyboard left open by the view that had focus before this dialog.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), 0);
        }

        // Groups are made visible only when opened from settings. The ETr-by-all section shows all
        // the Penman and Hargreaves groups plus the pan group. Whether llConstants is visible
        // later decides if wind height is required.
        if (isFromSetting && sectionNo == Constants.Section_Penmon) {
            lay_Wind.setVisibility(View.VISIBLE);
            llConstants.setVisibility(View.VISIBLE);
            tvConstants.setVisibility(View.VISIBLE);
            tvFractionER.setVisibility(View.VISIBLE);
            llFraction.setVisibility(View.VISIBLE);
            llAlbedo.setVisibility(View.VISIBLE);
            tvairHum.setVisibility(View.VISIBLE);
            llCAH.setVisibility(View.VISIBLE);
        }
        if (isFromSetting && sectionNo == Constants.Section_Hargreves) {
            tvalibConst.setVisibility(View.VISIBLE);
            llConstants.setVisibility(View.VISIBLE);
            tvConstants.setVisibility(View.VISIBLE);
            llCalib.setVisibility(View.VISIBLE);
        }
        if (isFromSetting && sectionNo == Constants.Section_ETr_By_All) {
            lay_Wind.setVisibility(View.VISIBLE);
            llConstants.setVisibility(View.VISIBLE);
            tvConstants.setVisibility(View.VISIBLE);
            llFraction.setVisibility(View.VISIBLE);
            tvairHum.setVisibility(View.VISIBLE);
            llPan.setVisibility(View.VISIBLE);
            tvFractionER.setVisibility(View.VISIBLE);
            llAlbedo.setVisibility(View.VISIBLE);
            llCAH.setVisibility(View.VISIBLE);
            tvalibConst.setVisibility(View.VISIBLE);
            llCalib.setVisibility(View.VISIBLE);
        }
        // Order matters: setValues loads the stored row, then setLatitude overwrites latitude and
        // elevation with the argument values, so the arguments win over saved data.
        setValues();
        setLatitude();
        return rootView;
    }

    /**
     * Also called from onActivityResult, so the fields are refilled from the same argument values.
     * For example, an elevation argument of 560 shows as "560.0" because the value is a Double.
     */
    private void setLatitude() {
        etLatitudeDegree.setText(String.valueOf(lat_degree));
        etLatitudeMinute.setText(String.valueOf(lat_min));
        etLatitudeSecond.setText(String.valueOf(lat_sec));
        etElavation.setText(String.valueOf(elevation));
        etLatitudeDegree.setKeyListener(null);
        etLatitudeMinute.setKeyListener(null);
        etLatitudeSecond.setKeyListener(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Each item is checked for null because the host's menu may not contain it.
        if (menu.findItem(R.id.menu_report) != null) {
            menu.findItem(R.id.menu_report).setVisible(false);
        }
        if (menu.findItem(R.id.menu_save) != null) {
            menu.findItem(R.id.menu_save).setVisible(false);
        }
        if (menu.findItem(R.id.menu_share) != null) {
            menu.findItem(R.id.menu_share).setVisible(false);
        }
        if (menu.findItem(R.id.menu_add) != null) {
            menu.findItem(R.id.menu_add).setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onClick(View v) {
        // Saving happens only after validation passes. A failed save shows a toast and keeps the
        // dialog on screen.
        if (v.getId() == R.id.bContinue) {
            if (checkValidation()) {
                if (saveAllConstants()) {
                    selectFragment(sectionNo);
                } else {
                    Toast.makeText(getActivity(), "Something went Wrong",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private boolean checkValidation() {
        // The latitude fields are checked in order, and the first empty one ends the check with a
        // dialog. The elevation and wind-height checks both run, so both fields can show errors at
        // once, and focus ends on the last one that failed.
        boolean checkVal = true;
        if (etLatitudeDegree.getText().toString().trim().equals("")) {
            new DialogBox().show(getActivity().getFragmentManager(),
                    "Please Enter Latitude Degree");
            return false;
        } else if (etLatitudeMinute.getText().toString().trim().equals("")) {
            new DialogBox().show(getActivity().getFragmentManager(),
                    "Please Enter Latitude Minute");
            return false;
        } else if (etLatitudeSecond.getText().toString().trim().equals("")) {
            new DialogBox().show(getActivity().getFragmentManager(),
                    "Please Enter Latitude Seconds");
            return false;
        }
        if (etElavation.getText().toString().trim().equals("")) {
            etElavation.requestFocus();
            etElavation.setError("Enter Elevation of Place");
            checkVal = false;
        }
        // Wind height is required only while the constants group is shown, which onCreateView sets
        // for the three settings sections.
        if (llConstants.getVisibility() == View.VISIBLE) {

            if (etHeightOfWindSpeed.getText().toString().trim().equals("")) {

                etHeightOfWindSpeed.requestFocus();
                etHeightOfWindSpeed.setError("Enter Height of Wind Speed");
                checkVal = false;
            }

        }

        return checkVal;

    }

    /**
     * Only the first row is read. Any exception, such as a null cursor or a missing column whose
     * index is -1, is ignored, and the fields keep their layout text.
     */
    private void setValues() {
        try {
            Cursor cr = getCursor();
            if (cr.moveToFirst()) {
                etLatitudeDegree.setText(cr
                        .getString(cr.getColumnIndex("latitude_Degree")));
                etLatitudeMinute.setText(cr
                        .getString(cr.getColumnIndex("latitude_Minute")));
                etLatitudeSecond.setText(cr
                        .getString(cr.getColumnIndex("latitude_Second")));
                etElavation.setText(cr.getString(cr
                        .getColumnIndex("elevation_place")));
                etRainfall.setText(cr.getString(cr
                        .getColumnIndex("RainFall")));
                etHeightOfWindSpeed.setText(cr.getString(cr
                        .getColumnIndex("Height_wind_speed")));
                etAS.setText(cr.getString(cr
                        .getColumnIndex("fraction_AS")));
                etBS.setText(cr.getString(cr
                        .getColumnIndex("fraction_BS")));
                etAlbedoConstant.setText(cr.getString(cr
                        .getColumnIndex("albedo_constant")));
                etPanCoefficient.setText(cr.getString(cr
                        .getColumnIndex("Pan_Coefficient")));
                eta.setText(cr.getString(cr
                        .getColumnIndex("const_Air_A")));
                etb.setText(cr.getString(cr
                        .getColumnIndex("const_Air_B")));
                etm.setText(cr.getString(cr
                        .getColumnIndex("CoffConstM")));
                etc.setText(cr.getString(cr
                        .getColumnIndex("CoffConstC")));

            }
            cr.close();
        } catch (Exception e) {
        }

    }

    /**
     * No projection, selection or sort order is given, so the query returns every column of every
     * row.
     */
    private Cursor getCursor() {
        ContentResolver cr = getActivity().getContentResolver();
        return cr.query(Constants.getContentUri(Constants.Section_Constant), null,
                null, null, null);
    }

    /**
     * Every field is saved as its raw text, empty strings included, whether or not its group is
     * visible.
     */
    private boolean saveAllConstants() {
        ContentValues values = new ContentValues();
        values.put("latitude_Degree", etLatitudeDegree.getText()
                .toString());
        values.put("latitude_Minute", etLatitudeMinute.getText()
                .toString());
        values.put("latitude_Second", etLatitudeSecond.getText()
                .toString());
        values.put("elevation_place", etElavation.getText().toString());
        values.put("RainFall", etRainfall.getText().toString());
        values.put("Height_wind_speed", etHeightOfWindSpeed.getText()
                .toString());
        values.put("fraction_AS", etAS.getText().toString());
        values.put("fraction_BS", etBS.getText().toString());
        values.put("albedo_constant", etAlbedoConstant.getText()
                .toString());
        values.put("Pan_Coefficient", etPanCoefficient.getText()
                .toString());
        values.put("const_Air_A", eta.getText().toString());
        values.put("const_Air_B", etb.getText().toString());
        values.put("CoffConstM", etm.getText().toString());
        values.put("CoffConstC", etc.getText().toString());

        Uri uri = Constants.getContentUri(Constants.Section_Constant);
        // The table is handled as a single row: if any row exists, it is updated with no
        // selection; otherwise a new row is inserted.
        if (checkAlreadyAvailable(uri)) {
            getActivity().getContentResolver().update(uri, values, null, null);
        } else {
            uri = getActivity().getContentResolver().insert(uri, values);
        }
        // After an update, uri still holds the table URI and is non-null, so only an insert that
        // returns null reports failure. Success also clears the Constants.enableConstant flag.
        if (uri != null) {
            SharedPreferences sd = PreferenceManager
                    .getDefaultSharedPreferences(getActivity());
            sd.edit()
                    .putBoolean(Constants.enableConstant,
                            false).commit();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts the rows returned by an unfiltered query; any count above zero means a row exists.
     */
    private Boolean checkAlreadyAvailable(Uri uri) {
        ContentResolver cr = getActivity().getContentResolver();
        Cursor cur = cr.query(uri, null, null, null, null);
        int count = cur.getCount();
        cur.close();
        if (count > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Both targets receive isFromReport false and the saved-location flag; only Penman also gets
     * its section number. getSupportFragmentManager needs a FragmentActivity host with a
     * contentFrame container.
     */
    void selectFragment(int pos) {
        Fragment fragment = null;
        Bundle args = new Bundle();
        args.putBoolean(Constants.isFromReport, false);
        args.putBoolean(Constants.isFromSavedLocation, isFromSavedLocation);
        switch (pos) {
            case Constants.Section_Penmon:
                fragment = new penmanFragment();
                args.putInt(Constants.Section, Constants.Section_Penmon);
                break;
            case Constants.Section_Hargreves:
                fragment = new hargreavesFragment();
                break;
            default:
                break;
        }
        fragment.setArguments(args);
        FragmentManager fragmentManager = getActivity()
                .getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.contentFrame, fragment).commit();

    }

    /**
     * Offers to open the system location settings. The result comes back to onActivityResult with
     * request code 0.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        // Setting Dialog Title
        alertDialog.setTitle("GPS is settings");

        // Setting Dialog Message
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 0);
                    }
                });

        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        // Showing Alert Message
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request and result codes are ignored; any activity that returns here refreshes the
        // latitude and elevation fields first.
        setLatitude();
        super.onActivityResult(requestCode, resultCode, data);
    }

}
