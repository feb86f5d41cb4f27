/*
 * Loads the stored site constants into a form and fills the latitude degree, minute and second
 * fields from a passed-in latitude or from the device location. On Continue it writes the form
 * back and opens customActivity on its location section. onCreate reads the intent extras, reveals
 * form groups for the chosen section, then calls setValues and setLatitude in that order, so a
 * fresh latitude replaces the stored one. When location is off, setLatitude stops and shows a
 * settings prompt, and onActivityResult calls it again when the user comes back. Continue runs
 * checkValidation and then saveAllConstants, which updates every row if the provider holds any and
 * inserts otherwise.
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
import android.view.Menu;
import android.view.MenuItem;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import net.calneno.modified_pis.fragment.hargreavesFragment;
import net.calneno.modified_pis.fragment.penmanFragment;
import net.calneno.modified_pis.network.geoLocation;

/**
 * Edits the site constants (latitude, elevation, wind-speed height and the coefficient fields) and
 * stores them through the provider at Constants.getContentUri(Constants.Section_Constant),
 * updating existing rows or inserting when the table is empty.
 */
public class constantActivity extends AppCompatActivity implements View.OnClickListener
{

    /**
     * Form fields. setValues and saveAllConstants read and write all of them whether or not their
     * group is visible, so hidden fields are saved with whatever text they hold, often empty.
     */
    EditText etLatitudeDegree, etLatitudeMinute, etLatitudeSecond,
            etElavation, etHeightOfWindSpeed, etAS, etBS, etAlbedoConstant,
            etPanCoefficient, eta, etb, etm, etc, etRainfall;
    Button bContinue, bCalculateETRPenman;
    /**
     * View groups that onCreate reveals according to the section. Nothing here hides them again,
     * so their starting visibility comes from the layout.
     */
    LinearLayout llConstants, lay_Wind, lay_cloud, llCAH, llCalib, llFraction;
    RelativeLayout llAlbedo, llPan;
    TextView tvairHum, tvConstants, tvFractionER, tvalibConst;
    /**
     * Row id from the _id extra, read only when isFromSetting is true and null otherwise.
     */
    Long id;
    boolean isFromSetting = false;
    boolean isFromSavedLocation = false;
    boolean isMarathi = false;
    /**
     * Latitude in decimal degrees as text. It comes from the lat extra when isFromSavedLocation is
     * set, and otherwise from the device location in setLatitude.
     */
    String edLatitude;
    geoLocation gps;
    /**
     * Set from the savedLocUpdate extra. Together with isFromSetting it reveals the full set of
     * groups.
     */
    boolean savedLocation = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            getSelectedlanguage();

            // Missing extras fall back to 0 or false.
            sectionNo = getIntent().getIntExtra(Constants.Section, 0);
            isFromSetting = getIntent().getBooleanExtra(Constants.isFromSetting, false);
            savedLocation = getIntent().getBooleanExtra("savedLocUpdate", false);
            isFromSavedLocation = getIntent().getBooleanExtra(Constants.isFromSavedLocation, false);
            if (isFromSavedLocation)
            {
                edLatitude = getIntent().getStringExtra("lat");
            }
            if (isFromSetting)
                id = getIntent().getLongExtra("_id", 0);
            setContentView(R.layout.fragment_constant);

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

            etLatitudeDegree = (EditText) findViewById(R.id.etLatitudeDegree);
            etLatitudeMinute = (EditText) findViewById(R.id.etLatitudeMinute);
            etLatitudeSecond = (EditText) findViewById(R.id.etLatitudeSecond);
            etElavation = (EditText) findViewById(R.id.etElavation);
            etHeightOfWindSpeed = (EditText) findViewById(R.id.etHeightOfWindSpeed);
            etAS = (EditText) findViewById(R.id.etAS);
            etBS = (EditText) findViewById(R.id.etBS);
            etRainfall = (EditText) findViewById(R.id.etRainfall);
            etPanCoefficient = (EditText) findViewById(R.id.etPanCoefficient);
            etAlbedoConstant = (EditText) findViewById(R.id.etAlbedoConstant);
            eta = (EditText) findViewById(R.id.eta);
            etb = (EditText) findViewById(R.id.etb);
            etm = (EditText) findViewById(R.id.etm);
            etc = (EditText) findViewById(R.id.etc);


            bContinue = (Button) findViewById(R.id.bContinue);

            bContinue.setOnClickListener(this);

            etLatitudeDegree.setOnClickListener(this);
            etLatitudeMinute.setOnClickListener(this);
            etLatitudeSecond.setOnClickListener(this);


            // The keyboard is hidden only when some view holds focus, because without a focused
            // view there is no window token to pass.
            if (getCurrentFocus() != null)
            {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(), 0);
            }

            // These blocks only ever switch views to VISIBLE, so more than one can apply.
            // Section_ETr_By_All and savedLocUpdate show the same set.
            if (isFromSetting && sectionNo == Constants.Section_Penmon)
            {
                lay_cloud.setVisibility(View.VISIBLE);
                lay_Wind.setVisibility(View.VISIBLE);
                llConstants.setVisibility(View.VISIBLE);
                tvConstants.setVisibility(View.VISIBLE);
                tvFractionER.setVisibility(View.VISIBLE);
                llFraction.setVisibility(View.VISIBLE);
                llAlbedo.setVisibility(View.VISIBLE);
                tvairHum.setVisibility(View.VISIBLE);
                llCAH.setVisibility(View.VISIBLE);
            }
            if (isFromSetting && sectionNo == Constants.Section_Hargreves)
            {
                tvalibConst.setVisibility(View.VISIBLE);
                llConstants.setVisibility(View.VISIBLE);
                lay_cloud.setVisibility(View.VISIBLE);
                tvConstants.setVisibility(View.VISIBLE);
                llCalib.setVisibility(View.VISIBLE);
            }
            if (isFromSetting && sectionNo == Constants.Section_ETr_By_All)
            {
                lay_Wind.setVisibility(View.VISIBLE);
                lay_cloud.setVisibility(View.VISIBLE);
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

            if (isFromSetting && savedLocation)
            {
                lay_Wind.setVisibility(View.VISIBLE);
                lay_cloud.setVisibility(View.VISIBLE);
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
            // Order matters here. setValues loads the stored row first, then setLatitude
            // overwrites the three latitude fields when a latitude is available. If location is
            // off, setLatitude returns early and the stored latitude stays.
            setValues();
            setLatitude();

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void getSelectedlanguage()
    {
        SharedPreferences sharedPreferencesLan = PreferenceManager.getDefaultSharedPreferences(this);
        String s = sharedPreferencesLan.getString("languages", "1");
        // Only the value 2 sets isMarathi. The default "1" and any other number leave it false.
        int selectedLan = Integer.parseInt(s);

        if (selectedLan == 2)
        {
            isMarathi = true;
        }

    }

    private void setLatitude()
    {
        try
        {
            // With isFromSavedLocation the lat extra is used as it is and no location lookup
            // happens.
            if (!isFromSavedLocation)
            {
                gps = new geoLocation(this);

                if (gps.canGetLocation())
                {
                    double latitude = gps.getLatitude();
                    double longitude = gps.getLongitude();
                    // edLatitude is replaced by the device latitude in decimal degrees.
                    edLatitude = String.valueOf(latitude);
                } else
                {
                    // show returns at once, so the broadcast below is sent before the user answers
                    // the dialog.
                    showSettingsAlert();
                    Intent poke = new Intent();
                    poke.setAction("android.location.GPS_ENABLED_CHANGE");
                    poke.putExtra("enabled", true);
                    sendBroadcast(poke);
                    // Retried from onActivityResult once the user returns from the settings screen
                    return;

                }
            }
            //Latitude = Ǿ x 3.14/180
            //Ǿ = Latitude x 180/3.14

            double PAI = 3.14;
            double degree = 180.0;
            double radianCalculateForDegree;

            // Multiplying by PAI/180 and then by 180/PAI gives back the input, apart from
            // floating-point rounding, so the 3.14 approximation cancels out. A null or
            // non-numeric edLatitude makes parseDouble throw, and the catch leaves the fields as
            // setValues filled them.
            radianCalculateForDegree = (Double.parseDouble(edLatitude) * PAI) / degree;
            radianCalculateForDegree = (radianCalculateForDegree * degree) / PAI;

            // Casting to long truncates toward zero. For example, 18.52 gives degree 18 and
            // minutes 0.52 × 60 ≈ 31.2, so 31. Seconds come to about 0.2 × 60 ≈ 12 and are
            // truncated, so rounding error can make them 11. A negative latitude such as -18.52
            // gives -18, -31 and about -12, with each part carrying the sign.
            long latDegree = (long) radianCalculateForDegree;
            double minutes = (radianCalculateForDegree - latDegree) * 60;
            long latMinute = (long) minutes;
            double seconds = (minutes - latMinute) * 60;

            etLatitudeDegree.setText(String.valueOf(latDegree));
            etLatitudeMinute.setText(String.valueOf(latMinute));
            etLatitudeSecond.setText(String.valueOf((long) seconds));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Each item is hidden only when the menu contains it, so a menu lacking some of these
        // items is handled without error.
        MenuItem reportItem = menu.findItem(R.id.menu_report);
        if (reportItem != null)
        {
            reportItem.setVisible(false);
        }
        MenuItem saveItem = menu.findItem(R.id.menu_save);
        if (saveItem != null)
        {
            saveItem.setVisible(false);
        }
        MenuItem shareItem = menu.findItem(R.id.menu_share);
        if (shareItem != null)
        {
            shareItem.setVisible(false);
        }
        MenuItem addItem = menu.findItem(R.id.menu_add);
        if (addItem != null)
        {
            addItem.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * sectionNo holds the Section extra read in onCreate and decides which view groups are
     * revealed.
     */
    int sectionNo, SectionNo;

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.bContinue:
                // Validation runs first, and saving happens only when it passes. The next screen
                // opens only if the save reports success.
                if (checkValidation())
                {
                    if (saveAllConstants())
                    {
                        Intent intent = new Intent(this, customActivity.class);
                        // Section_Location is the only value for which customActivity builds its
                        // layout.
                        intent.putExtra(Constants.Section, Constants.Section_Location);
                        startActivity(intent);
                    } else
                    {
                        // On failure the SWentWrong message is shown in the custom_toast layout,
                        // at the bottom of the screen, for the long duration.
                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));
                        TextView text = (TextView) layout.findViewById(R.id.text);
                        text.setText(R.string.SWentWrong);
                        Toast toast = new Toast(getApplicationContext());
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.setView(layout);
                        toast.show();
                    }
                }
                break;
        }

    }

    private boolean checkValidation()
    {
        // The latitude checks stop at the first empty field and show a single dialog. The
        // elevation and wind-speed checks run only when all three latitude parts are filled.
        Boolean b = true;
        if (etLatitudeDegree.getText().toString().trim().equals(""))
        {
            b = false;
            DialogBox dialogBox = new DialogBox();
            dialogBox.show(getFragmentManager(), "Please Enter Latitude Degree");
        } else if (etLatitudeMinute.getText().toString().trim().equals(""))
        {
            b = false;
            DialogBox dialogBox = new DialogBox();
            dialogBox.show(getFragmentManager(), "Please Enter Latitude Minute");
        } else if (etLatitudeSecond.getText().toString().trim().equals(""))
        {
            b = false;
            DialogBox dialogBox = new DialogBox();
            dialogBox.show(getFragmentManager(), "Please Enter Latitude Seconds");
        } else
        {
            // Both fields are checked so that each empty one shows its error
            if (etElavation.getText().toString().trim().equals(""))
            {
                b = false;
                etElavation.requestFocus();
                etElavation.setError("Enter Elevation of Place");
            }
            // Wind-speed height is required only while llConstants is visible, and any of the four
            // isFromSetting blocks in onCreate makes it visible. When both fields are empty, focus
            // ends on the wind-speed field because it asks last.
            if ((llConstants.getVisibility() == View.VISIBLE) && etHeightOfWindSpeed.getText().toString().trim().equals(""))
            {
                b = false;
                etHeightOfWindSpeed.requestFocus();
                etHeightOfWindSpeed.setError("Enter Height of Wind Speed");
            }
        }
        return b;
    }

    private void setValues()
    {
        try
        {
            // Only the first row is read, and an empty table leaves every field as the layout set
            // it. The empty catch ignores any exception here.
            Cursor mCursor = getCursor();
            if (mCursor.moveToFirst())
            {
                etLatitudeDegree.setText(mCursor.getString(mCursor.getColumnIndex("latitude_Degree")));
                etLatitudeMinute.setText(mCursor.getString(mCursor.getColumnIndex("latitude_Minute")));
                etLatitudeSecond.setText(mCursor.getString(mCursor.getColumnIndex("latitude_Second")));
                etElavation.setText(mCursor.getString(mCursor.getColumnIndex("elevation_place")));
                etHeightOfWindSpeed.setText(mCursor.getString(mCursor.getColumnIndex("Height_wind_speed")));
                etAS.setText(mCursor.getString(mCursor.getColumnIndex("fraction_AS")));
                etBS.setText(mCursor.getString(mCursor.getColumnIndex("fraction_BS")));
                etAlbedoConstant.setText(mCursor.getString(mCursor.getColumnIndex("albedo_constant")));
                etPanCoefficient.setText(mCursor.getString(mCursor.getColumnIndex("Pan_Coefficient")));
                eta.setText(mCursor.getString(mCursor.getColumnIndex("const_Air_A")));
                etb.setText(mCursor.getString(mCursor.getColumnIndex("const_Air_B")));
                etm.setText(mCursor.getString(mCursor.getColumnIndex("CoffConstM")));
                etc.setText(mCursor.getString(mCursor.getColumnIndex("CoffConstC")));
                etRainfall.setText(mCursor.getString(mCursor.getColumnIndex("RainFall")));
            }
            mCursor.close();
        } catch (Exception e)
        {
        }

    }

    private Cursor getCursor()
    {
        // Queries every row and column of the constants table, of which setValues reads only the
        // first row.
        return getContentResolver().query(Constants.getContentUri(Constants.Section_Constant), null, null, null, null);
    }

    private boolean saveAllConstants()
    {
        // Each field is stored as its raw text, including empty strings for blank or hidden
        // fields. No numeric conversion happens here.
        ContentValues values = new ContentValues();
        values.put("latitude_Degree", etLatitudeDegree.getText().toString());
        values.put("latitude_Minute", etLatitudeMinute.getText().toString());
        values.put("latitude_Second", etLatitudeSecond.getText().toString());
        values.put("elevation_place", etElavation.getText().toString());
        values.put("Height_wind_speed", etHeightOfWindSpeed.getText().toString());
        values.put("fraction_AS", etAS.getText().toString());
        values.put("fraction_BS", etBS.getText().toString());
        values.put("albedo_constant", etAlbedoConstant.getText().toString());
        values.put("Pan_Coefficient", etPanCoefficient.getText().toString());
        values.put("const_Air_A", eta.getText().toString());
        values.put("const_Air_B", etb.getText().toString());
        values.put("CoffConstM", etm.getText().toString());
        values.put("CoffConstC", etc.getText().toString());
        values.put("RainFall", etRainfall.getText().toString());
        Uri uri = Constants.getContentUri(Constants.Section_Constant);
        // The update has no selection, so it changes every existing row. Only the insert can
        // return null, so the update path keeps the original non-null uri and counts as success
        // whatever the update count.
        if (checkAlreadyAvailable(uri))
        {
            //Update
            getContentResolver().update(uri, values, null, null);
        } else
        {
            uri = getContentResolver().insert(uri, values);
        }
        if (uri == null)
            return false;
        else
        {
            // On success enableConstant is set to false. commit writes synchronously before
            // returning.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            sharedPreferences.edit().putBoolean(Constants.enableConstant, false).commit();
            return true;
        }
    }

    private Boolean checkAlreadyAvailable(Uri uri)
    {
        // Counts all rows. Any count above zero makes saveAllConstants update instead of insert.
        Cursor mCursor = getContentResolver().query(uri, null, null, null, null);
        int count = mCursor.getCount();
        mCursor.close();
        if (count > 0) return true;
        else return false;
    }

    /**
     * Builds a penmanFragment, which also gets the Section entry, or a hargreavesFragment, which
     * does not. Both get isFromReport false and the current isFromSavedLocation, and the chosen
     * one replaces the content of contentFrame.
     */
    void selectFragment(int position)
    {
        Fragment fragment;
        Bundle bundle = new Bundle();
        bundle.putBoolean(Constants.isFromReport, false);
        bundle.putBoolean(Constants.isFromSavedLocation, isFromSavedLocation);
        switch (position)
        {
            case Constants.Section_Penmon:
                fragment = new penmanFragment();
                bundle.putInt(Constants.Section, Constants.Section_Penmon);
                break;
            case Constants.Section_Hargreves:
                fragment = new hargreavesFragment();
                break;
            default:
                fragment = null;
                break;
        }
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.contentFrame, fragment).commit();
    }

    public void showSettingsAlert()
    {
        // The Settings button opens the system location settings with request code 0, and the
        // return arrives in onActivityResult.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(constantActivity.this);

        // Setting Dialog Title
        alertDialog.setTitle("GPS is settings");

        // Setting Dialog Message
        alertDialog
                .setMessage("GPS is not enabled. Do you want to go to settings menu?");

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(final DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 0);

                    }
                });

        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Cancel only dismisses the dialog, and the latitude fields keep the
                        // values that setValues loaded.
                        dialog.cancel();
                    }
                });

        // Showing Alert Message
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // Runs for any returning request, not only code 0. If location is still off, the settings
        // alert appears again.
        setLatitude();

        super.onActivityResult(requestCode, resultCode, data);
    }


}
