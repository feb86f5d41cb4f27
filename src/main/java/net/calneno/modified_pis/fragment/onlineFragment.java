/*
 * Fetches the OpenWeatherMap five-day forecast for the saved farm chosen in a spinner and turns it
 * into one day's reference evapotranspiration (ETr). A location choice calls runSetup, and its
 * request comes back through onSuccessJson. parseJSON flattens every forecast entry into the
 * shared result array, resultSparseArray builds the date spinner, and each date or method choice
 * runs bindSpinner, setValues and getETr to fill read-only fields. Those fields, the coordinates
 * and the method index are state shared across these steps, so result must be set before
 * bindSpinner runs. The save button writes the shown values as one row per farm and date.
 */
package net.calneno.modified_pis.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.google.android.material.snackbar.Snackbar;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.calneno.modified_pis.Constant_Update_OlCity;
import net.calneno.modified_pis.Constants;
import net.calneno.modified_pis.ETr_Calculation;
import net.calneno.modified_pis.R;
import net.calneno.modified_pis.SettingsActivity;
import net.calneno.modified_pis.adapter.CustomizedCursorAdapter;
import net.calneno.modified_pis.adapter.spinnerAdapter;
import net.calneno.modified_pis.interfaces.IVolleyJsonResponce;
import net.calneno.modified_pis.network.ConnectionDetector;
import net.calneno.modified_pis.network.geoLocation;
import net.calneno.modified_pis.volley_network.PostVolleyJsonRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class onlineFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, IVolleyJsonResponce {


    /**
     * Refresh action item, kept so resultSparseArray and onFailureJson can clear the progress view
     * that onOptionsItemSelected puts on it. It is null until the options menu is created, and
     * both callers check for that.
     */
    MenuItem menu_refesh;
    Menu menu;
    /**
     * Index into the date spinner's list, kept so that a change of ETr method recomputes
     * bindSpinner for the same date.
     */
    int selectedDatePosition = 0;
    EditText etLatitudeSecond, etLatitudeDegree, etLatitudeMinute, etETr,
            etNoOfDayPenman, etWindSpeedPenman, etRain, etMaxTempPenman,
            etMinTempPenman, etMaxReHumidityPenman, etMinReHumidityPenman,
            etSunshinePenman;
    Spinner sp_method, sp_Date;
    Button bSaveOnlineReport, bRetry;
    /**
     * Effective-rain coefficient read in onCreateView from the RainFall column of the constants
     * table; saveIntoDatabase multiplies the shown rain by it.
     */
    double raincoff;
    /**
     * Display name of the chosen method, taken from names at the same index as selectedPosition
     * and saved with the report.
     */
    String methodName;
    spinnerAdapter spAdapter, spDateAdapter, spTimeAdapter;
    /**
     * Chosen ETr method: 0 runs the Penman calculation and 1 the Hargreaves one in getETr,
     * matching the order of the method spinner's items and of names. It starts at 1 until the
     * method spinner reports a selection.
     */
    int selectedPosition = 1;
    Spinner sp_saved_location;
    ConnectionDetector cd;
    LinearLayout llProgressbar, llOnline;
    String[] names = {"Penman Monteith", "Hargreves Samani"};
    geoLocation gps;
    /**
     * Coordinates and elevation of the farm last chosen in the location spinner. runSetup builds
     * the forecast request from latitude and longitude, and setValues passes the latitude text and
     * the elevation to ETr_Calculation.
     */
    double latitude = 0, longitude = 0, elevation = 0;
    /**
     * latitudeSTR is the latitude text set by runSetup; etr is the last computed ETr, which
     * saveIntoDatabase stores.
     */
    String latitudeSTR, etr;
    /**
     * Block-end keys of the forecast entries inside the chosen date's window, rebuilt by each
     * bindSpinner call; setValues reads its first key.
     */
    List<Integer> listOfKeys;
    /**
     * Flattened forecast from parseJSON, on consecutive keys from 1: each entry takes a run of
     * value keys followed by its dt_txt date text. It stays null until the first non-empty reply.
     */
    SparseArray<String> result;
    CustomizedCursorAdapter spLocationAdapter;
    /**
     * Name of the selected farm; saveIntoDatabase uses it together with the date as the report's
     * key.
     */
    String farm_Name;
    double totalSunshine;
    boolean isFromSetting;
    boolean isMarathi = false;
    String aString;

    public onlineFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // The language is read before the arguments, so isMarathi is set even when there is no
            // argument bundle. A null bundle throws here, the empty catch absorbs it, and
            // isFromSetting then stays false.
            getSelectedlanguage();
            isFromSetting = getArguments().getBoolean(Constants.isFromSetting, false);

        } catch (Exception ex) {

        }
        super.onCreate(savedInstanceState);
        // Lets onCreateOptionsMenu add the refresh, constants and settings items.
        setHasOptionsMenu(true);
    }

    private void getSelectedlanguage() {
        SharedPreferences languageSettings = PreferenceManager
                .getDefaultSharedPreferences(getActivity());

        // The languages preference holds a number as text, with "1" as the default. Only "2" sets
        // isMarathi. Text that is not a number throws NumberFormatException, which onCreate's
        // catch absorbs.
        final String lang = languageSettings.getString("languages", "1");

        if (Integer.parseInt(lang) == 2) {
            isMarathi = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View ll = inflater.inflate(R.layout.daily_access, null);
        llProgressbar = (LinearLayout) ll.findViewById(R.id.llProgressbar);
        llOnline = (LinearLayout) ll.findViewById(R.id.llOnline);

        etNoOfDayPenman = (EditText) ll.findViewById(R.id.etNoOfDayPenman);

        etLatitudeMinute = (EditText) ll.findViewById(R.id.etLatitudeMinute);
        etLatitudeDegree = (EditText) ll.findViewById(R.id.etLatitudeDegree);
        etLatitudeSecond = (EditText) ll.findViewById(R.id.etLatitudeSecond);
        etWindSpeedPenman = (EditText) ll.findViewById(R.id.etWindSpeedPenman);
        etRain = (EditText) ll.findViewById(R.id.etRain);
        etMaxTempPenman = (EditText) ll.findViewById(R.id.etMaxTempPenman);
        etMinTempPenman = (EditText) ll.findViewById(R.id.etMinTempPenman);
        etMaxReHumidityPenman = (EditText) ll
                .findViewById(R.id.etMaxReHumidityPenman);
        etMinReHumidityPenman = (EditText) ll
                .findViewById(R.id.etMinReHumidityPenman);
        etSunshinePenman = (EditText) ll.findViewById(R.id.etSunshinePenman);
        etETr = (EditText) ll.findViewById(R.id.etETr);

        sp_method = (Spinner) ll.findViewById(R.id.sp_method);
        sp_Date = (Spinner) ll.findViewById(R.id.sp_Date);
        sp_saved_location = (Spinner) ll.findViewById(R.id.sp_saved_location);


        // Saved farms from the content provider. The cursor backs the location spinner's adapter,
        // and the adapter's count decides below whether a forecast is requested.
        Cursor cursor = getCursor(Constants.Section_Location);


        spLocationAdapter = new CustomizedCursorAdapter(getActivity(), cursor, Constants.Section_Location);
        sp_saved_location.setAdapter(spLocationAdapter);


        sp_method.setOnItemSelectedListener(this);

        // Item order must stay Penman then Hargreaves, because the spinner index becomes
        // selectedPosition, which indexes names and picks the branch in getETr.
        List<String> lst = new ArrayList<>();
        lst.add(getString(R.string.penman));
        lst.add(getString(R.string.hargrev));
        String[] dump = lst.toArray(new String[lst.size()]);


        sp_method.setAdapter(new spinnerAdapter(getActivity(), dump));

        // The listener must be set before the direct call below, which fetches it back from the
        // spinner.
        setSpLocationListener();

        bRetry = (Button) ll.findViewById(R.id.bRetry);
        bSaveOnlineReport = (Button) ll.findViewById(R.id.bSaveOnlineReport);


        bRetry.setOnClickListener(this);
        bSaveOnlineReport.setOnClickListener(this);


        cd = new ConnectionDetector(getActivity());


        // Hides the soft keyboard when a view of the activity holds focus; without a focused view
        // there is no window token to pass.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); //Input manager
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0); //Get window token from current focus
        }
        // The first forecast is for the first saved farm, read as the location listener reads it.
        if (spLocationAdapter.getCount() > 0)
            sp_saved_location.getOnItemSelectedListener().onItemSelected(sp_saved_location, null, 0, 0);
        else
            runSetup();

        // Seeds the constants table with one row of default values when it is empty, so the
        // RainFall read below finds a row on first run.
        Cursor cc = getActivity().getContentResolver().query(Constants.getContentUri(Constants.Section_Constant),
                null, null, null, null);
        if (cc.getCount() == 0) {

            ContentValues values = new ContentValues();
            values.put("Height_wind_speed", "2");
            values.put("fraction_AS", "0.25");
            values.put("fraction_BS", "0.50");
            values.put("albedo_constant", "0.23");
            values.put("Pan_Coefficient", "0.7");
            values.put("const_Air_A", "0.34");
            values.put("const_Air_B", "0.14");
            values.put("CoffConstM", "1.0");
            values.put("CoffConstC", "0.0");
            values.put("RainFall", "0.75");
            Uri uri = Constants.getContentUri(Constants.Section_Constant);
            getActivity().getContentResolver().insert(uri, values);
        }
        // raincoff is the RainFall coefficient of the table's row, the one just seeded included.
        cc.close();
        // A fresh cursor is queried because the first one was opened before the insert. Only the
        // first row counts, and if the table is still empty, raincoff keeps 0.
        cc = getActivity().getContentResolver().query(Constants.getContentUri(Constants.Section_Constant), null, null, null, null);
        if (cc.moveToFirst()) {
            raincoff = Double.parseDouble(cc.getString(cc.getColumnIndex("RainFall")));
        }
        cc.close();
        return ll;
    }

    /**
     * Every row of the section's content URI, with no selection or sort order.
     */
    private Cursor getCursor(int type) {
        return getActivity().getContentResolver().query(Constants.getContentUri(type),
                null, null, null, null);
    }

    private void setSpLocationListener() {
        sp_saved_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A fresh cursor is queried on every selection and moved to the spinner index, so
                // the spinner rows and this query must share the same order. An index past the end
                // leaves the previous coordinates and farm name unchanged.
                Cursor cc = getCursor(Constants.Section_Location);
                if (cc.moveToPosition(position)) {
                    // Values are stored as text in the table and parsed into the fields that
                    // runSetup and setValues read.
                    latitude = Double.parseDouble(cc.getString(cc.getColumnIndex("latitude")));
                    longitude = Double.parseDouble(cc.getString(cc.getColumnIndex("longitude")));
                    farm_Name = cc.getString(cc.getColumnIndex("location_name"));
                    elevation = Double.parseDouble(cc.getString(cc.getColumnIndex("elevation_place")));
                    // Offline, no request is made: the retry button is shown and the progress bar
                    // hidden, while the data panel keeps whatever forecast it last showed.
                    if (cd.isConnectingToInternet()) {
                        runSetup();
                    } else {
                        bRetry.setVisibility(View.VISIBLE);
                        llProgressbar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "Network Fail !", Toast.LENGTH_SHORT).show();
                    }

                }
                cc.close();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {

        // Keeps the refresh item so that a running refresh's progress view can be removed later.
        this.menu = menu;

        getActivity().getMenuInflater().inflate(R.menu.menu_online, menu);

        menu_refesh = menu.findItem(R.id.menu_refresh);

        menu.findItem(R.id.menu_refresh).setVisible(true);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menu_constant:
                Intent influencedConst = new Intent(getActivity(), Constant_Update_OlCity.class);
                startActivity(influencedConst);
                break;
            case R.id.menu_refresh:

                // Swaps the refresh icon for an indeterminate progress view. onFailureJson, or
                // resultSparseArray on a non-empty forecast, sets it back to null when the reply
                // arrives.
                MenuItemCompat.setActionView(item, getActivity().getLayoutInflater().inflate(R.layout.actionbar_indeterminate_progress, null));

                runSetup();

                break;
            case R.id.menu_setting:


                Intent influencedSetting = new Intent(getActivity(), SettingsActivity.class);
                startActivity(influencedSetting);

        }

        // Every item, handled or not, is passed on to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * True when the provider has a row whose latitude and longitude equal the current fields. The
     * selection is built from the numbers' decimal text, so only an exact text match counts.
     */
    private Boolean checkAlreadyAvailable(Uri uri) {

        Cursor cc = getActivity().getContentResolver().query(uri, null, "latitude=" + latitude + " and longitude="
                + longitude, null, null);


        if (cc.getCount() > 0) {
            return true;
        }
        return false;
    }

    public void runSetup() {


        // No saved farm means there are no coordinates to ask for. The user is told to save one,
        // the data panel and the progress bar are hidden, and only retry is shown.
        Cursor c = getCursor(Constants.Section_Location);
        if (c.getCount() == 0) {
            showSnackBar(2, getResources().getString(R.string.SaveinOLMode));

            c.close();
            llOnline.setVisibility(View.INVISIBLE);
            llProgressbar.setVisibility(View.INVISIBLE);
            bRetry.setVisibility(View.VISIBLE);

        } else {
            llProgressbar.setVisibility(View.VISIBLE);
            llOnline.setVisibility(View.INVISIBLE);
            latitudeSTR = String.valueOf(latitude);

            double lat = Double.parseDouble(latitudeSTR);

            double lat1;
            long latD, latM, latS;

            lat1 = lat * 3.14 / 180.0;
            lat = lat1 * 180.0 / 3.14;

            // Split the latitude into degrees, minutes and seconds
            latD = (long) lat;
            // Each part is truncated toward zero. For example, 18.5204 gives 18 degrees; 0.5204×60
            // = 31.224 gives 31 minutes; 0.224×60 = 13.44 gives 13 seconds. A southern latitude
            // gives all three parts negative.
            latM = (long) (((lat - latD) * 60.0));
            latS = (long) ((((lat - latD) * 60.0 - latM) * 60.0));


            etLatitudeDegree.setText(String.valueOf(latD));
            etLatitudeMinute.setText(String.valueOf(latM));
            etLatitudeSecond.setText(String.valueOf(latS));


            // Uses the coordinates from the last location selection.
            String URL = "http://api.openweathermap.org/data/2.5/forecast?" + "lat=" + latitude + "&lon=" + longitude + "&APPID=" + "YOUR_OPENWEATHERMAP_API_KEY";


            // The fragment is passed as the IVolleyJsonResponce callback with the daily-forecast
            // tag, so the reply arrives in onSuccessJson or onFailureJson. The progress bar stays
            // visible until then.
            new PostVolleyJsonRequest(getActivity(), this,
                    Constants.CONSTANT_DAILY_FORECAST, URL, Request.Method.GET);


        }
    }

    @Override
    public void onSuccessJson(String responce, String requestTag) throws JSONException {


        try {
            // When the reply is empty, parseJSON returns null, and resultSparseArray then shows
            // retry. An exception escaping either step is only printed.
            resultSparseArray(parseJSON(responce));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onFailureJson(int responseCode, String message) {
        // As with an empty reply: the progress gives way to the retry button.
        if (menu_refesh != null) {
            MenuItemCompat.setActionView(menu_refesh, null);
        }
        llProgressbar.setVisibility(View.INVISIBLE);
        bRetry.setVisibility(View.VISIBLE);
        showSnackBar(2, "Low internet connection.");
    }


    /**
     * Builds the date spinner from the flattened forecast, then publishes the forecast in result
     * and shows the data panel. The loop stops at keys 7, 15, 23 and so on, so time lands on each
     * entry's date key 8, 16, 24, which assumes every entry has seven value keys before its date.
     * A null or empty array shows retry and a network-failure snackbar instead.
     */
    public void resultSparseArray(SparseArray<String> result) {
        String prevdate = "";
        int i;
        int time = 0;
        try {
            if (result != null && result.size() > 0) {

                SimpleDateFormat fromDate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                List<String> lstDate = new ArrayList<String>();


                for (i = 0; i < result.size(); i++) {


                    if (i == time + 7) {

                        time = i + 1;

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                        // Only the day part of dt_txt is parsed, because
                        // SimpleDateFormat.parse(String) ignores text after the pattern. The day
                        // is then re-formatted as dd-MM-yyyy for the spinner.
                        String dt = fromDate.format(sdf.parse(result.get(time).toString()));


                        // Key 8 is the first entry's date, so the excluded day lies five days
                        // after the first forecast day; a first day of the 10th of a month
                        // excludes the 15th.
                        Date firstDate = fromDate.parse(fromDate.format(sdf.parse(result.get(8).toString())));
                        Calendar fifth2Date = Calendar.getInstance();
                        fifth2Date.setTime(firstDate);
                        fifth2Date.add(Calendar.DATE, 5);
                        Date fifthDate = fromDate.parse(fromDate.format(fifth2Date.getTime()));


                        // Skip repeated dates and the date five days after the first forecast entry
                        if (prevdate.equals(dt) || fifthDate.equals(fromDate.parse(dt))) {

                            continue;
                        }
                        // prevdate holds only the last date seen, so repeats are caught because
                        // the entries of one day arrive consecutively.
                        prevdate = dt;

                        SimpleDateFormat sdf1 = new SimpleDateFormat("HH");
                        // The hour is the device's local hour in 24-hour form, so the test below
                        // drops today from 13:00 on; at 12:59 today is still listed.
                        String currentTime = sdf1.format(Calendar.getInstance().getTime());

                        // After noon, today's date is no longer offered
                        if (!(Integer.parseInt(currentTime) > 12 && dt.equals(fromDate.format(Calendar.getInstance().getTime())))) {
                            lstDate.add(dt);
                        }

                    }

                }


                String[] uniqueDate = lstDate.toArray(new String[lstDate.size()]);
                spDateAdapter = new spinnerAdapter(getActivity(), uniqueDate);

                // Each date choice reruns bindSpinner for that index and records it, so that a
                // later method change recomputes the same date.
                sp_Date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        selectedDatePosition = position;
                        bindSpinner(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                sp_Date.setAdapter(spDateAdapter);


                if (menu_refesh != null) {
                    MenuItemCompat.setActionView(menu_refesh, null);
                }
                // bindSpinner, setValues and setSunshineHrs read the forecast from this field, and
                // the method listener recomputes only once it is non-null.
                this.result = result;
                bRetry.setVisibility(View.INVISIBLE);
                llProgressbar.setVisibility(View.GONE);
                llOnline.setVisibility(View.VISIBLE);
            } else {
                llOnline.setVisibility(View.INVISIBLE);
                llProgressbar.setVisibility(View.INVISIBLE);
                bRetry.setVisibility(View.VISIBLE);
                showSnackBar(2, getResources().getString(R.string.NetFail));
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }

    }


    /**
     * Flattens the forecast reply into one SparseArray. For each entry in list, it puts the values
     * named by Constants' node lists, then the entry's dt_txt, all on consecutive keys starting at
     * 1. With seven values per entry, the first entry fills keys 1–7 and date key 8, and the
     * second fills 9–15 and 16. An empty reply shows a failure snackbar and returns null; a parse
     * error stops filling and returns what was built so far.
     */
    public SparseArray<String> parseJSON(String response) {
        SparseArray<String> arr = new SparseArray<>();
        JSONArray jArr;
        try {
            if (response.equals("")) {
                //data download fail
                showSnackBar(2, getResources().getString(R.string.NetFail));
                return null;
            } else {

                jArr = new JSONObject(response).getJSONArray("list");

                // The city latitude that comes back in the reply is stored in the default
                // preferences under lat.
                String lat = new JSONObject(response).getJSONObject("city").getJSONObject("coord").getString("lat");
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();

                editor.putString("lat", lat);
                editor.apply();

                int totalRecord = 0;

                for (int i = 0; i < jArr.length(); i++) {

                    List<String> nodeList = Constants.getForecastNodeList();

                    for (int j = 0; j < nodeList.size(); j++) {

                        // Node index 3 is the rain node, present only on entries with rain. Each
                        // of its inner names gets its value when the node has a 3h field, and 0
                        // otherwise.
                        if (jArr.getJSONObject(i).has("rain") && j == 3) {

                            JSONObject mainNode = jArr.getJSONObject(i).getJSONObject(nodeList.get(j));

                            for (String s : Constants.getForecastInnerNodes(j)) {

                                if (mainNode.has("3h")) {
                                    arr.put((totalRecord + 1), mainNode.getString(s));
                                } else {
                                    arr.put((totalRecord + 1), "0");
                                }
                                totalRecord++;
                            }
                        } else {
                            // An entry without a rain node gets a single 0 in its place.
                            if (j == 3) {
                                arr.put((totalRecord + 1), "0");
                                totalRecord++;
                            } else {
                                try {

                                    JSONObject mainNode = jArr.getJSONObject(i).getJSONObject(nodeList.get(j));
                                    for (String s : Constants.getForecastInnerNodes(j)) {
                                        arr.put((totalRecord + 1), mainNode.getString(s));
                                        totalRecord++;
                                    }
                                } catch (Exception ex) {
                                    // A missing node or field puts one 0 and moves on, so the
                                    // entry still ends with its date key.
                                    arr.put((totalRecord + 1), "0");
                                    totalRecord++;
                                    ex.printStackTrace();
                                }
                            }
                        }

                    }
                    // The pre-increment puts dt_txt on the key after the last value, which the i
                    // == time + 7 loops read as the date key.
                    arr.put((++totalRecord), jArr.getJSONObject(i).getString("dt_txt"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return arr;
    }

    /**
     * Fills the form from one date's aggregates, stores that date in preferences as selected_date,
     * and computes ETr. Temperatures arrive in kelvin and are shown in °C rounded to two places,
     * so 300.5 gives 27.35; wind and rain are also rounded to two places. An empty listOfKeys
     * throws before any field is set, and that exception, like any other here, is shown as a
     * toast.
     */
    private void setValues(int position, Double maxTemp, Double minTemp,
                           Double maxHumdity, Double minHumdity, Double windSpeed, Double rain) {
        try {

            // listOfKeys holds the block end keys of the chosen date's window; its first one is on
            // that date. Subtracting 5 and then adding 6 lands on the date key, e.g. key 7 gives 2,
            // and 2 + 6 = 8, the first block's date.
            int baseKey = listOfKeys.get(0);
            baseKey -= 5;

            String date = result.get(baseKey + 6).toString();
            String format = "yyyy-MM-dd hh:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            Date mDate = sdf.parse(date);
            Calendar cal = Calendar.getInstance();

            // Only the year, month and day of the entry's date are copied into a calendar, and its
            // day of year becomes the day number shown.
            cal.set(Calendar.YEAR, Integer.parseInt(new SimpleDateFormat("yyyy")
                    .format(mDate)));
            cal.set(Calendar.MONTH, mDate.getMonth());
            cal.set(Calendar.DATE, mDate.getDate());
            SimpleDateFormat dt = new SimpleDateFormat("dd-MM-yyyy", new Locale("en", "EN"));


            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();

            editor.putString("selected_date", dt.format(mDate));
            editor.apply();

            int number = cal.get(Calendar.DAY_OF_YEAR);
            etNoOfDayPenman.setText(String.valueOf(number));
            double wSpeed = Math.round(Double.parseDouble(String.valueOf(windSpeed)) * 100.0) / 100.0;
            double mRain = Math.round(Double.parseDouble(String.valueOf(rain)) * 100.0) / 100.0;
            etRain.setText(String.valueOf(mRain));
            etWindSpeedPenman.setText(String.valueOf(wSpeed));
            double max = Math.round((Float.parseFloat(String.valueOf(maxTemp)) - 273.15f) * 100.0) / 100.0;
            double min = Math.round((Float.parseFloat(String.valueOf(minTemp)) - 273.15f) * 100.0) / 100.0;
            etMaxTempPenman.setText(String.valueOf(max));
            etMinTempPenman.setText(String.valueOf(min));
            etMaxReHumidityPenman.setText(String.valueOf(maxHumdity));
            etMinReHumidityPenman.setText(String.valueOf(minHumdity));
            ETr_Calculation eTr = new ETr_Calculation(getActivity(),
                    latitudeSTR, String.valueOf(elevation), result.get(baseKey + 5), true);
            // getETr fills the sunshine field from the values just set before the method-specific
            // calculation reads the fields.
            etr = getETr(eTr);
            etETr.setText(etr);
            // Once filled, these fields stop accepting typed input.
            setReadOnly();
            showSnackBar(2, getResources().getString(R.string.ETRCAL));

        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT)
                    .show();
        }
    }


    /**
     * Aggregates the forecast entries in the chosen date's window into maxima, minima and means,
     * then hands them to setValues. Blocks are walked as in resultSparseArray. For an entry whose
     * block ends at key i, it reads minimum temperature at i−6, maximum at i−5, humidity at i−3,
     * wind at i−1 and rain at i. Any exception is dropped without feedback.
     */
    private void bindSpinner(int position) {
        try {
            List<String> lst = new ArrayList<String>();
            int i;
            int time = 0;
            listOfKeys = new ArrayList<>();

            double maxTemp = 0, minTemp = 0, maxHumidity = 0, minHumidity = 0, windSpeed = 0, rain = 0;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            SimpleDateFormat sdf1 = new SimpleDateFormat("HH");

            for (i = 0; i < result.size(); i++) {

                if (i == time + 7) {
                    time = i + 1;
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                    String dt = sdf.format(sdf2.parse(result.get(time).toString()));

                    SimpleDateFormat sdfAppHourTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    int appHourTime = Integer.parseInt(sdf1.format(sdfAppHourTime.parse(result.get((time)).toString())));

                    // position indexes the date spinner's list, and its dd-MM-yyyy text is parsed
                    // back to a date to compare with each entry's day.
                    Date selectDate = sdf.parse(spDateAdapter.getList()[position]);
                    Date nextDate = sdf.parse(dt);

                    Calendar cal = Calendar.getInstance();
                    cal.setTime(selectDate);
                    cal.add(Calendar.DATE, 1);
                    // dateNext is the selected date plus one day. With entries three hours apart,
                    // the window is 12:00, 15:00, 18:00 and 21:00 of the selected date plus 00:00,
                    // 03:00, 06:00 and 09:00 of the next: eight entries.
                    Date dateNext = sdf.parse(sdf.format(cal.getTime()));
                    // Entries from noon of the selected date up to 9 AM of the next date
                    if ((nextDate.compareTo(selectDate) == 0 && appHourTime >= 12) ||
                            (nextDate.compareTo(dateNext) == 0 && appHourTime <= 9)) {
                        SimpleDateFormat sdf3 = new SimpleDateFormat(
                                "hh:mm a");
                        int appHourTime1 = Integer.parseInt(sdf1.format(sdfAppHourTime.parse(result.get((time)).toString())));
                        SimpleDateFormat sdf4 = new SimpleDateFormat("HH");
                        String currentTime = sdf4.format(Calendar.getInstance().getTime());
                        // Entries dated today are dropped after noon, matching the removal of
                        // today from the date list.
                        if (Integer.parseInt(currentTime) > 12 && dt.equals(sdf.format(Calendar.getInstance().getTime()))) {
                            continue;
                        }
                        // The block-end key is recorded so that setValues can find the window's
                        // first date, and so that the entry count can average wind and rain.
                        listOfKeys.add(i);

                        double entryMaxTemp = Double.parseDouble(result.get(i - 5));
                        double entryMinTemp = Double.parseDouble(result.get(i - 6));
                        double entryHumidity = Double.parseDouble(result.get(i - 3));
                        double entryWindSpeed = Double.parseDouble(result.get(i - 1));
                        double entryRain = Double.parseDouble(result.get(i));
                        if (maxTemp < entryMaxTemp) {
                            maxTemp = entryMaxTemp;
                        }

                        // Zero stands for "not yet set" in the minimum temperature and humidity,
                        // so the first entry always replaces it. The maxima start from zero and
                        // take the first positive value.
                        if (minTemp > entryMinTemp || minTemp == 0) {
                            minTemp = entryMinTemp;
                        }

                        if (maxHumidity < entryHumidity) {
                            maxHumidity = entryHumidity;
                        }
                        if (minHumidity > entryHumidity || minHumidity == 0) {
                            minHumidity = entryHumidity;
                        }

                        // Wind and rain are summed here and divided by the number of window
                        // entries after the loop; rain of 0.3, 0 and 0.6 over three entries gives
                        // 0.3.
                        windSpeed += entryWindSpeed;
                        rain += entryRain;
                        String str = sdf3.format(sdfAppHourTime.parse(result.get((time)).toString()));
                        lst.add(str);
                    }

                }

            }
            // With no entries, both become NaN (0.0/0.0), and setValues then fails on its empty
            // key list.
            windSpeed /= listOfKeys.size();
            rain /= listOfKeys.size();
            setValues(position, maxTemp, minTemp, maxHumidity, minHumidity,
                    windSpeed, rain);
        } catch (Exception ex) {

        }
    }

    private String getSelectedLocationName() {
        return farm_Name;
    }

    /**
     * Method spinner callback: records the method and, once a forecast is loaded, recomputes the
     * values and ETr for the date already chosen.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        selectedPosition = position;
        methodName = names[position];
        if (result != null)
            bindSpinner(selectedDatePosition);


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bRetry:
                // Retry hides itself and requests again; runSetup shows it again when there is no
                // saved farm.
                bRetry.setVisibility(View.GONE);
                runSetup();
                break;

            case R.id.bSaveOnlineReport:
                saveIntoDatabase(etETr.getText().toString().trim());
                break;
        }

    }

    /**
     * Writes the shown report as one row keyed by farm name and selected date. It updates the
     * existing row for that pair and inserts otherwise, so saving the same farm and date twice
     * keeps one row. Effective rain is the shown rain times raincoff, rounded to three places: 4.2
     * × 0.75 = 3.15. Provider errors are printed, and the saved snackbar is then not shown.
     */
    private void saveIntoDatabase(String ETR) {

        ContentValues values = new ContentValues();
        String Date = Constants.getSelectedDate(getActivity());

        values.put("location_name", this
                .getSelectedLocationName());
        values.put("selected_date",
                Date);
        values.put("method_Pos",
                selectedPosition);
        values.put("method_Name",
                methodName);
        values.put("etr", etr);
        values.put("day_of_year", etNoOfDayPenman
                .getText().toString());
        values.put("max_temperature",
                etMaxTempPenman.getText().toString());
        values.put("min_temperature",
                etMinTempPenman.getText().toString());
        values.put("max_relative_humidity",
                etMaxReHumidityPenman.getText().toString());
        values.put("min_relative_humidity",
                etMinReHumidityPenman.getText().toString());
        values.put("Sunshine", etSunshinePenman
                .getText().toString());
        values.put("off_ol", "ol");
        values.put("wind_speed", etWindSpeedPenman.getText().toString());
        values.put("EffectiveRain", Math.round(Double.parseDouble(etRain.getText().toString()) * raincoff * 1000.0) / 1000.0);

        Uri uri = Constants.getContentUri(Constants.Section_LocationAndEtr);


        try {

            if (checkAlreadyAvailable(uri, getSelectedLocationName(), Date)) {
                getActivity().getContentResolver().update(uri, values,
                        "selected_date=? and location_name=?",
                        new String[]{String.valueOf(Date), String.valueOf(getSelectedLocationName())});

            } else {
                getActivity().getContentResolver().insert(uri, values);
            }
            showSnackBar(2, getResources().getString(R.string.ReportSaved));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts rows that match both name and date through bound arguments; String.valueOf turns a
     * null name into the text "null".
     */
    private Boolean checkAlreadyAvailable(Uri uri, String locName, String Date) {
        Cursor cc = getActivity().getContentResolver().query(uri, null,
                "location_name=? and selected_date=?",
                new String[]{String.valueOf(locName), String.valueOf(Date)},
                null);
        int count = cc.getCount();
        cc.close();

        if (count > 0) {
            return true;
        }
        return false;
    }

    //get sunshine
    private void setSunshineHrs(ETr_Calculation eTr) {


        // Estimates sunshine hours for the date currently selected in the date spinner. It takes N
        // from getNvalue, subtracts cloud-weighted hours for that date's entries from 09:00 on,
        // and writes the result to the sunshine field to two places. Any exception leaves the
        // field unchanged.
        try {

            // getNvalue works from the day number, temperatures and humidities that setValues has
            // already placed in the fields, so it must run after them.
            double nValue = eTr.getNvalue(
                    etNoOfDayPenman.getText().toString().trim(),
                    etMaxTempPenman.getText().toString().trim(),
                    etMinTempPenman.getText().toString().trim(),
                    etMaxReHumidityPenman.getText().toString()
                            .trim(),
                    etMinReHumidityPenman.getText().toString()
                            .trim());

            double totalSunshine = 0.0;

            int time = 0;
            int i;
            SimpleDateFormat today_date = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            for (i = 0; i < result.size(); i++) {

                if (i == time + 7) {

                    time = i + 1;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String dt = today_date.format(sdf.parse(result.get(time).toString()));

                    SimpleDateFormat sdfAppHourTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    int appHourTime = Integer.parseInt(new SimpleDateFormat("HH").format(sdfAppHourTime.parse(result.get((time)).toString())));
                    Date selectDate = today_date.parse(spDateAdapter.getList()[sp_Date.getSelectedItemPosition()]);
                    Date nextDate = today_date.parse(dt);

                    Calendar cal = Calendar.getInstance();
                    cal.setTime(selectDate);
                    cal.add(Calendar.DATE, 1);
                    today_date.parse(today_date.format(cal.getTime()));
                    if ((nextDate.compareTo(selectDate) == 0 && appHourTime >= 9) ||
                            (nextDate.compareTo(selectDate) == 0 && appHourTime == 15)) {

                        SimpleDateFormat sdf4 = new SimpleDateFormat(
                                "HH");

                        String currentTime = sdf4.format(Calendar.getInstance().getTime());
                        if ((Integer.parseInt(currentTime) > 12 && dt.equals(today_date.format(Calendar.getInstance().getTime())))) {
                            continue;
                        }


                        // Cloud cover percentage weighted by the hours the entry stands for
                        double tempSunshine = Double.parseDouble(result.get(i - 2)) / 100;
                        // For example, 40% cloud at 09:00 counts 0.4 × 2/3 ≈ 0.27 hours, 50% at
                        // 12:00 counts 1.5, and 100% at 21:00 counts 1/6.
                        tempSunshine *= getHourDuration(appHourTime);
                        totalSunshine += tempSunshine;


                    }
                }
            }
            // The absolute difference is taken, so clouded hours beyond N still give a positive
            // figure; N = 12 and 2.53 clouded hours give 9.47.
            totalSunshine = Math.abs((nValue - totalSunshine));

            if (totalSunshine <= 0.0) {
                etSunshinePenman.setText("0");
            } else {
                // A BigDecimal built from the decimal text rounds half-even to two places, so
                // 2.345 gives 2.34.
                BigDecimal decimal = new BigDecimal(String.valueOf(totalSunshine));
                decimal = decimal.setScale(2, BigDecimal.ROUND_HALF_EVEN);
                etSunshinePenman.setText(String.valueOf(decimal));
            }
        } catch (Exception ex) {

        }

    }

    /**
     * Hours credited to an entry by its hour of day: 09:00 counts two thirds, 21:00 one sixth, and
     * every other hour the full three.
     */
    private Double getHourDuration(int appTime) {
        switch (appTime) {
            case 9:
                return 2.0 / 3.0;
            case 21:
                return 0.5 / 3.0;
            default:
                return 3.0;
        }
    }

    /**
     * Returns the ETr text for selectedPosition, or an empty string for any other index.
     */
    private String getETr(ETr_Calculation eTr) {
        // Sunshine hours are needed by the Penman calculation
        setSunshineHrs(eTr);

        // Hargreaves reads only the day number and the temperatures, so the sunshine step has no
        // effect on its result.
        switch (selectedPosition) {
            case 0:
                return eTr
                        .calculate_etr_by_penman(
                                etNoOfDayPenman.getText().toString()
                                        .trim(),
                                etWindSpeedPenman.getText().toString()
                                        .trim(),
                                etMaxTempPenman.getText().toString()
                                        .trim(),
                                etMinTempPenman.getText().toString()
                                        .trim(),
                                etMaxReHumidityPenman.getText().toString()
                                        .trim(),
                                etMinReHumidityPenman.getText().toString()
                                        .trim(),
                                etSunshinePenman.getText().toString()
                                        .trim(
                                        )
                        );
            case 1:
                return eTr.calculate_etr_by_hargreves(
                        etNoOfDayPenman.getText().toString()
                                .trim(),
                        etMaxTempPenman.getText().toString()
                                .trim(),
                        etMinTempPenman.getText().toString()
                                .trim()
                );


        }

        return "";
    }

    /**
     * Shows a long snackbar anchored to the retry button with white text. Severity 1 uses the
     * header colour and 2 red; any other value leaves a background of 0, which is fully
     * transparent. Failures are only printed.
     */
    public void showSnackBar(int severity, String strText) {
        try {
            int background = 0;
            if (severity == 1)
                background = ContextCompat.getColor(getActivity(), R.color.header);
            else if (severity == 2)
                background = ContextCompat.getColor(getActivity(), R.color.red);

            Snackbar snackbar = Snackbar
                    .make(bRetry, strText, Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView
                    .findViewById(R.id.snackbar_text);

            textView.setTextColor(Color.WHITE);
            sbView.setBackgroundColor(background);
            snackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removing the key listener stops typing into these fields while their text stays shown.
     */
    private void setReadOnly() {
        etNoOfDayPenman.setKeyListener(null);
        etLatitudeMinute.setKeyListener(null);
        etLatitudeDegree.setKeyListener(null);
        etLatitudeSecond.setKeyListener(null);
        etWindSpeedPenman.setKeyListener(null);
        etMaxTempPenman.setKeyListener(null);
        etMinTempPenman.setKeyListener(null);
        etMaxReHumidityPenman.setKeyListener(null);
        etMinReHumidityPenman.setKeyListener(null);
        etSunshinePenman.setKeyListener(null);
        etETr.setKeyListener(null);
    }
}
