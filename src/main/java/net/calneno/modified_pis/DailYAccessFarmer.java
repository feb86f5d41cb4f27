/*
 * Fetches a multi-day weather forecast for each saved farm location, reduces it to daily weather
 * values per forecast date and stores an ETr row for each farm and date. onCreate starts with the
 * first saved location, and runSetup requests the forecast. parseJSON flattens each forecast entry
 * into consecutive keys of the result SparseArray, and resultSparseArray builds the date spinner
 * from them. Selecting a date runs bindSpinner, which reduces a noon-to-next-morning window and
 * hands the values to setValues; that method fills the form, computes ETr through getETr and
 * upserts the row. The date listener then moves cnt_main to the next saved location, which repeats
 * the fetch, until the walk ends in a saved dialog.
 */
package net.calneno.modified_pis;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import com.android.volley.Request;
import com.google.android.material.snackbar.Snackbar;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.calneno.modified_pis.adapter.CustomizedCursorAdapter;
import net.calneno.modified_pis.adapter.spinnerAdapter;
import net.calneno.modified_pis.interfaces.IVolleyJsonResponce;
import net.calneno.modified_pis.network.ConnectionDetector;
import net.calneno.modified_pis.network.geoLocation;
import net.calneno.modified_pis.volley_network.PostVolleyJsonRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, method-spinner selections and Volley JSON replies;
 * OnTaskComplete's updateList is left empty.
 */
public class DailYAccessFarmer extends AppCompatActivity implements
        OnTaskComplete, View.OnClickListener, AdapterView.OnItemSelectedListener, IVolleyJsonResponce {

    Button bRetry, bSaveOnlineReport;
    EditText etNoOfDayPenman, etLatitudeMinute, etLatitudeDegree, etLatitudeSecond, etWindSpeedPenman,
            etRain;
    EditText etMaxTempPenman, etMinTempPenman, etMaxReHumidityPenman, etMinReHumidityPenman,
            etSunshinePenman, etETr;
    /**
     * Decimal latitude of the current farm as text, set by runSetup and passed to ETr_Calculation.
     */
    String latitudeSTR;
    MenuItem menu_refesh;
    /**
     * Flattened forecast keyed from 1: each forecast entry occupies eight consecutive keys, the
     * eighth being its dt_txt timestamp; null until the first successful reply.
     */
    SparseArray<String> result;
    spinnerAdapter spAdapter;
    ConnectionDetector cd;
    LinearLayout llProgressbar, llOnline;
    Menu menu;
    Spinner sp_method, sp_Date;
    Calendar myCalendar;
    /**
     * Index into names and the method spinner; only 0 (Penman Monteith) makes getETr compute a
     * value.
     */
    int selectedPosition = 1;
    /**
     * Date spinner position that a method change rebinds.
     */
    int selectedDatePosition = 0;
    // the date whose window bindSpinner is reading, for setSunshineHrs
    int boundDatePosition = 0;
    /**
     * Order matches the method spinner's list built in onCreate, so a spinner position indexes
     * straight into this array.
     */
    String[] names = {"Penman Monteith", "Hargreves Samani"};
    boolean isFromSetting;
    String methodName, etr;
    CustomizedCursorAdapter spLocationAdapter;
    Spinner sp_saved_location;
    spinnerAdapter spDateAdapter, spTimeAdapter;
    /**
     * Location walk counters: cnt_main is the saved-location row the location listener reads,
     * chk_cnt marks the first date selection, and c_loc counts locations visited so the walk stops
     * at the cursor's count.
     */
    int cnt_main = 0, chk_cnt = 0, c_loc = 1;
    /**
     * Coordinates and elevation of the farm at row cnt_main, filled by the location listener
     * before runSetup uses them.
     */
    double latitude = 0, elevation = 0, longitude = 0;
    String farm_Name;
    geoLocation gps;
    /**
     * Keys of the rain slots of the entries that fell in the last bound date's window; setValues
     * takes the first one.
     */
    List<Integer> listOfKeys;
    String aString;
    boolean isMarathi = false;

    /**
     * The preference is stored as a string, so a value that isn't an integer throws
     * NumberFormatException here, inside onCreate.
     */
    private void getSelectedlanguage() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (Integer.parseInt(sharedPreferences.getString("languages", "1")) == 2) {
            isMarathi = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSelectedlanguage();
        setContentView(R.layout.daily_access_farm);

        llProgressbar = (LinearLayout) findViewById(R.id.llProgressbar);
        llOnline = (LinearLayout) findViewById(R.id.llOnline);

        etNoOfDayPenman = (EditText) findViewById(R.id.etNoOfDayPenman);
        etLatitudeMinute = (EditText) findViewById(R.id.etLatitudeMinute);
        etLatitudeDegree = (EditText) findViewById(R.id.etLatitudeDegree);
        etLatitudeSecond = (EditText) findViewById(R.id.etLatitudeSecond);
        etWindSpeedPenman = (EditText) findViewById(R.id.etWindSpeedPenman);
        etRain = (EditText) findViewById(R.id.etRain);

        etMaxTempPenman = (EditText) findViewById(R.id.etMaxTempPenman);
        etMinTempPenman = (EditText) findViewById(R.id.etMinTempPenman);
        etMaxReHumidityPenman = (EditText) findViewById(R.id.etMaxReHumidityPenman);
        etMinReHumidityPenman = (EditText) findViewById(R.id.etMinReHumidityPenman);
        etSunshinePenman = (EditText) findViewById(R.id.etSunshinePenman);
        etETr = (EditText) findViewById(R.id.etETr);
        sp_method = (Spinner) findViewById(R.id.sp_method);
        sp_Date = (Spinner) findViewById(R.id.sp_Date);
        sp_saved_location = (Spinner) findViewById(R.id.sp_saved_location);
        // The location spinner is backed by a cursor over every saved location row, which the
        // adapter keeps.
        Cursor cur = getCursor(Constants.Section_Location);
        spLocationAdapter = new CustomizedCursorAdapter(this, cur, Constants.Section_Location);
        sp_saved_location.setAdapter(spLocationAdapter);

        sp_method.setOnItemSelectedListener(this);

        List<String> list = new ArrayList<>();
        list.add(getString(R.string.penman));
        list.add(getString(R.string.hargrev));

        // The method spinner's selection reaches onItemSelected below, which only rebinds once a
        // forecast has been parsed.
        sp_method.setAdapter(new spinnerAdapter(DailYAccessFarmer.this, list.toArray(new String[list.size()])));

        // The location listener must be in place before onCreate invokes it directly further down.
        setSpLocationListener();

        bRetry = (Button) findViewById(R.id.bRetry);

        bSaveOnlineReport = (Button) findViewById(R.id.bSaveOnlineReport);


        bRetry.setOnClickListener(this);


        bSaveOnlineReport.setOnClickListener(this);
        // cd is consulted before each location's fetch to decide between fetching and offering
        // retry.
        cd = new ConnectionDetector(this);

        // Hides the soft keyboard if a view already has focus at this point.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        // The first forecast is for the first saved farm, read as the location listener reads it.
        if (spLocationAdapter.getCount() > 0)
            sp_saved_location.getOnItemSelectedListener().onItemSelected(sp_saved_location, null, 0, 0);
        else
            runSetup();
        // The constants table gets one default row the first time it is found empty, so the
        // RainFall read below finds a row.
        Cursor cursor = getContentResolver().query(
                Constants.getContentUri(Constants.Section_Constant),
                null, null, null, null);
        if(cursor.getCount()==0) {
            ContentValues cv = new ContentValues();
            cv.put("Height_wind_speed", "2");
            cv.put("fraction_AS", "0.25");
            cv.put("fraction_BS", "0.50");
            cv.put("albedo_constant", "0.23");
            cv.put("Pan_Coefficient", "0.7");
            cv.put("const_Air_A", "0.34");
            cv.put("const_Air_B", "0.14");
            cv.put("CoffConstM", "1.0");

            cv.put("CoffConstC", "0.0");
            cv.put("RainFall", "0.75");
            Uri url = Constants.getContentUri(Constants.Section_Constant);
            getContentResolver().insert(url, cv);
        }
        cursor.close();
        // Queried again so a default row inserted just above is visible to the read.
        cursor = getContentResolver().query(Constants.getContentUri(Constants.Section_Constant), null, null, null, null);
        if(cursor.moveToFirst()){
            // raincoff is the RainFall coefficient of the row, the one just seeded included.
            raincoff = Double.parseDouble(cursor.getString(cursor.getColumnIndex("RainFall")));
        }
        cursor.close();
    }

    /**
     * Returns an open cursor over every row of the given table; the caller owns it.
     */
    private Cursor getCursor(int tableId) {
        return getContentResolver().query(Constants.getContentUri(tableId),
                null, null, null, null);
    }

    /**
     * The position argument is ignored: the row read is cnt_main, which the date listener in
     * resultSparseArray advances, so the spinner selection and the loaded farm move together only
     * through that counter.
     */
    private void setSpLocationListener() {
        sp_saved_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Cursor loc = getCursor(Constants.Section_Location);
                // If cnt_main lies past the last row nothing is loaded and the cursor is just
                // closed.
                if (loc.moveToPosition(cnt_main)) {
                    // Coordinates and elevation are stored as text and parsed here; a non-numeric
                    // value throws out of the listener.
                    latitude = Double.parseDouble(loc.getString(loc.getColumnIndex("latitude")));
                    longitude = Double.parseDouble(loc.getString(loc.getColumnIndex("longitude")));
                    farm_Name = loc.getString(loc.getColumnIndex("location_name"));
                    elevation = Double.parseDouble(loc.getString(loc.getColumnIndex("elevation_place")));
                    // Offline, the fetch is skipped and the retry button is offered instead.
                    if (cd.isConnectingToInternet()) {
                        runSetup();
                    } else {
                        bRetry.setVisibility(View.VISIBLE);
                        llProgressbar.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Network Fail !", Toast.LENGTH_SHORT).show();
                    }
                }
                loc.close();
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Counts rows whose latitude and longitude equal the current farm's, with both numbers written
     * straight into the selection text.
     */
    private Boolean checkAlreadyAvailable(Uri uri) {
        String caseWhere;
        caseWhere = "latitude" + "=" + latitude + " and longitude" + "=" + longitude;
        Cursor c = getContentResolver().query(uri, null, caseWhere, null, null);
        return c.getCount() > 0;
    }

    /**
     * Needs latitude and longitude set first; with no saved location it only shows the offline
     * hint and hides the form, progress and retry views.
     */
    public void runSetup() {

        Cursor loc = getCursor(Constants.Section_Location);
        if (loc.getCount() == 0) {
            showSnackBar(2, getResources().getString(R.string.SaveinOLMode));
            loc.close();
            llOnline.setVisibility(View.INVISIBLE);
            llProgressbar.setVisibility(View.INVISIBLE);
            bRetry.setVisibility(View.INVISIBLE);
        } else {

            // Progress shows while the forecast is pending, with the form hidden.
            llProgressbar.setVisibility(View.VISIBLE);
            llOnline.setVisibility(View.INVISIBLE);

            latitudeSTR = String.valueOf(latitude);
            double latIns = Double.parseDouble(latitudeSTR);
            // Converting to radians and back leaves the value unchanged apart from rounding, since
            // both steps use the same 3.14 factor.
            latIns = (latIns * 3.14) / 180;
            latIns = (latIns * 180) / 3.14;
            // Degrees, minutes and seconds come by truncation: 18.5204 gives 18, then 0.5204 × 60
            // = 31.224 gives 31, then 0.224 × 60 = 13.44 gives 13. A negative latitude truncates
            // toward zero, so each non-zero part comes out negative.
            long latD = (long) latIns;
            double latM = (latIns - latD) * 60;
            long latMinute = (long) latM;
            double latSecond = (latM - latMinute) * 60;
            long latSec = (long) latSecond;
            etLatitudeDegree.setText(String.valueOf(latD));
            etLatitudeMinute.setText(String.valueOf(latMinute));
            etLatitudeSecond.setText(String.valueOf(latSec));

            // OpenWeatherMap's forecast endpoint, queried by the farm's decimal coordinates.
            String url = "http://api.openweathermap.org/data/2.5/forecast?" + "lat=" + latitude + "&lon=" + longitude + "&APPID=" + "YOUR_OPENWEATHERMAP_APP_ID";

            // The reply arrives in onSuccessJson and is tagged with request id
            // CONSTANT_DAILY_FORECAST.
            new PostVolleyJsonRequest(this, this, Constants.CONSTANT_DAILY_FORECAST, url, Request.Method.GET);
        }
    }

    /**
     * Removing the key listeners stops typing into these fields while setText still works, so
     * later bindings can refresh them.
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

    /**
     * The j argument is replaced at once, so the caller's date position plays no part; the
     * timestamp and rain slot are found from listOfKeys as bindSpinner left it.
     */
    private void setValues(int j, Double highTemp, Double lowTemp, Double highHumidity, Double lowHumidity, Double windSpeed, Double rain) {
        try {
            // Takes the first entry of the date's window, which is on that date. If listOfKeys holds
            // 15 there, j becomes 10, j + 6 = 16 is that entry's timestamp and j + 5 = 15 is its rain
            // slot. An empty window throws, and the outer catch shows the message as a toast.
            j = listOfKeys.get(0) - 5;

            String formatedDateStr = null;

            // The first window entry's timestamp fixes the date used for the day of year and for
            // the stored selected_date.
            Date selectedDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(result.get(j + 6).toString());

            Calendar c = Calendar.getInstance(); // creates calendar
            // Year, month and day are copied onto the current calendar so DAY_OF_YEAR below counts
            // from the start of that date's year.
            c.set(Calendar.YEAR, Integer.parseInt(new SimpleDateFormat("yyyy").format(selectedDate)));
            c.set(Calendar.MONTH, selectedDate.getMonth()); // sets
            c.set(Calendar.DAY_OF_MONTH, selectedDate.getDate());

            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy", new Locale("en", "EN"));
            formatedDateStr = sdf1.format(selectedDate);

            // The date is stored as dd-MM-yyyy under selected_date before the row is built; the
            // row's date is then read through Constants.getSelectedDate.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(DailYAccessFarmer.this).edit();
            editor.putString("selected_date", formatedDateStr);
            editor.commit();

            int day_of_year = c.get(Calendar.DAY_OF_YEAR);

            etNoOfDayPenman.setText(String.valueOf(day_of_year));
            // Rounded to two decimals: 3.456 becomes round(345.6) = 346, then 3.46.
            windSpeed = ((double) Math.round(Double.parseDouble(String.valueOf(windSpeed)) * 100)) / 100;
            rain = ((double) Math.round(Double.parseDouble(String.valueOf(rain)) * 100)) / 100;
            etRain.setText(String.valueOf(rain));
            etWindSpeedPenman.setText(String.valueOf(windSpeed));

            // temperatures arrive in kelvin
            highTemp = (double) (Float.parseFloat(String.valueOf(highTemp)) - 273.15f);
            // Example: 300.5 K minus 273.15 gives 27.35 °C after the two-decimal rounding.
            highTemp = ((double) Math.round(highTemp * 100)) / 100;
            lowTemp = (double) (Float.parseFloat(String.valueOf(lowTemp)) - 273.15f);
            lowTemp = ((double) Math.round(lowTemp * 100)) / 100;
            etMaxTempPenman.setText(String.valueOf(highTemp));
            etMinTempPenman.setText(String.valueOf(lowTemp));
            // Humidity is shown as received, without rounding.
            etMaxReHumidityPenman.setText(String.valueOf(highHumidity));
            etMinReHumidityPenman.setText(String.valueOf(lowHumidity));
            // The form fields must be filled first, because getETr and setSunshineHrs read them
            // back as text; the first window entry's rain slot is handed to ETr_Calculation as its
            // own argument.
            etr = getETr(new ETr_Calculation(this, latitudeSTR, String
                    .valueOf(elevation), result.get(j + 5), true));
            etETr.setText(etr);
            setReadOnly();

            // One row per location and date: an existing row for the pair is updated, otherwise
            // one is inserted, so binding the same date again overwrites rather than duplicates.
            ContentValues cvs = new ContentValues();
            String selected_date = Constants.getSelectedDate(DailYAccessFarmer.this);
            String selected_location = getSelectedLocationName();
            cvs.put("location_name", selected_location);
            cvs.put("selected_date", selected_date);
            cvs.put("method_Pos", selectedPosition);
            cvs.put("method_Name", methodName);
            cvs.put("etr", etr);
            cvs.put("day_of_year", etNoOfDayPenman.getText().toString());
            cvs.put("max_temperature", etMaxTempPenman.getText().toString());
            cvs.put("min_temperature", etMinTempPenman.getText().toString());
            cvs.put("max_relative_humidity", etMaxReHumidityPenman.getText().toString());
            cvs.put("min_relative_humidity", etMinReHumidityPenman.getText().toString());
            cvs.put("Sunshine", etSunshinePenman.getText().toString());
            cvs.put("off_ol", "ol");
            cvs.put("wind_speed", etWindSpeedPenman.getText().toString());
            // Effective rain is the shown rain times the RainFall coefficient, rounded to three
            // decimals: 1.2 with 0.75 gives 0.9.
            double effectiveRain = ((double) Math.round(Double.parseDouble(etRain.getText().toString()) * raincoff * 1000)) / 1000;
            cvs.put("EffectiveRain", effectiveRain);


            Uri url = Constants.getContentUri(Constants.Section_LocationAndEtr);
            // Storage errors are only logged, so the form still shows the computed values.
            try {
                if (checkAlreadyAvailable(url, selected_location, selected_date)) {
                    //update
                    getContentResolver().update(url, cvs,
                            "selected_date" + "=? and location_name" + "=?",
                            new String[]{String.valueOf(selected_date), String.valueOf(selected_location)});
                } else {

                    //insert
                    getContentResolver().insert(url, cvs);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Any other failure, including an empty window or an unparsable value, ends as a toast
            // of the exception message.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * RainFall coefficient read in onCreate from the constants table; setValues multiplies the
     * rain by it.
     */
    double raincoff;

    /**
     * Scans result entry by entry, keeps those in the window of the date at the given spinner
     * position, and reduces them to daily values for setValues. Wind and rain are means over the
     * kept entries, the high temperature is their maximum and the low their minimum, and the two
     * humidities are the largest and smallest of one shared slot.
     */
    private void bindSpinner(int selectedDatePosition) {
        String iDate;
        // Recorded before the scan because setValues reaches setSunshineHrs, which re-reads the
        // same date by this position.
        boundDatePosition = selectedDatePosition;
        // A failure anywhere in the scan is swallowed by the empty catch, so setValues is not
        // reached and the form keeps its previous values.
        try {
            List<String> list = new ArrayList<>();
            listOfKeys = new ArrayList<>();
            double highTemp = 0, lowTemp = 0, highHumidity = 0, lowHumidity = 0,
                    windSpeed = 0, rainFall = 0;
            int i = 0;
            SimpleDateFormat simpleDate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            // j walks keys 0 to size − 1; with eight keys per entry starting at 1, j = i + 7 lands
            // on an entry's rain slot and i then on its timestamp. For the first entry j = 7 and i
            // = 8; for the second j = 15 and i = 16.
            for (int j = 0; j < result.size(); j++) {
                // each forecast entry takes eight slots, the last one holding its dt_txt
                if (j == i + 7) {
                    i = j + 1;
                    iDate = simpleDate.format(new SimpleDateFormat("yyyy-MM-dd").parse(result.get(i).toString()));
                    int hour = Integer.parseInt(new SimpleDateFormat("HH").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(result.get(i).toString())));
                    Date date1 = simpleDate.parse(spDateAdapter.getList()[selectedDatePosition]);
                    Date date2 = simpleDate.parse(iDate);
                    Calendar c = Calendar.getInstance();
                    c.setTime(date1);
                    c.add(Calendar.DATE, 1);
                    Date nextDate = simpleDate.parse(simpleDate.format(c.getTime()));
                    // The window runs from noon of the chosen date through 09:00 of the next; with
                    // three-hour entries that is 12:00 to 21:00 plus 00:00 to 09:00. Entries dated
                    // today are dropped once the device clock's hour is past 12, the same rule
                    // resultSparseArray uses for the date list.
                    if ((date2.compareTo(date1) == 0 && hour >= 12 ||
                            date2.compareTo(nextDate) == 0 && hour <= 9) &&
                            !(Integer.parseInt(new SimpleDateFormat("HH").format(Calendar.getInstance().getTime())) > 12 && iDate.equals(simpleDate.format(Calendar.getInstance().getTime())))) {
                        String hourText = (new SimpleDateFormat("HH").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(result.get(i).toString())));
                        int time = Integer.parseInt(hourText);

                        // Slots are read relative to j: j − 1 wind, j rain, j − 5 high, j − 6 low
                        // and j − 3 for both humidity bounds.
                        listOfKeys.add(j);
                        windSpeed += Double.parseDouble(result.get(j - 1));
                        rainFall += Double.parseDouble(result.get(j));
                        highTemp = highTemp < Double.parseDouble(result.get(j - 5)) ? Double.parseDouble(result.get(j - 5)) : highTemp;
                        // Zero stands for not yet set in the minimum checks, so the first kept
                        // entry always seeds the low temperature and low humidity.
                        lowTemp = Double.parseDouble(result.get(j - 6)) < lowTemp || lowTemp == 0.0 ? Double.parseDouble(result.get(j - 6)) : lowTemp;
                        highHumidity = Double.parseDouble(result.get(j - 3)) > highHumidity ? Double.parseDouble(result.get(j - 3)) : highHumidity;
                        lowHumidity = Double.parseDouble(result.get(j - 3)) < lowHumidity || lowHumidity == 0.0 ? Double.parseDouble(result.get(j - 3)) : lowHumidity;
                        list.add(new SimpleDateFormat("hh:mm a").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(result.get(i).toString())));

                    }
                }
            }
            // With no kept entry these divisions give NaN, and setValues then fails on the empty
            // listOfKeys and shows a toast.
            windSpeed = windSpeed / listOfKeys.size();
            rainFall = rainFall / listOfKeys.size();
            setValues(selectedDatePosition, highTemp, lowTemp, highHumidity, lowHumidity, windSpeed, rainFall);

        } catch (Exception e) {
        }
    }

    /**
     * Reached when the location walk has no farm left: records today's daily-access row, then
     * shows the saved message, whose button opens MainActivity.
     */
    private void endToast() {
        ChkDaily_Access();
        final View faqView = getLayoutInflater().inflate(R.layout.dialog_final_save, null);

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        dialog.setView(faqView, 0, 0, 0, 0);
        dialog.show();

        TextView faqText = (TextView) faqView.findViewById(R.id.error);
        faqText.setText(getResources().getText(R.string.daily_etrSave));


        Button bNext = (Button) faqView.findViewById(R.id.bClose);

        bNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                changeActivitySave();
            }
        });
    }

    private void changeActivitySave() {
        Intent intent = new Intent(DailYAccessFarmer.this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Inserts a Daily_Access marker for today's date in dd-MM-yyyy with DailyTF true; an insert
     * failure is only logged.
     */
    private void ChkDaily_Access() {
        ContentValues cs = new ContentValues();
        myCalendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", new Locale("en", "EN"));
        String currentDate = sdf.format(myCalendar.getTime());
        int currentDay = myCalendar.get(Calendar.DAY_OF_YEAR);

        cs.put("selected_date", currentDate);
        cs.put("Type", "Daily_Access");
        cs.put("DailyTF", true);

        Uri url = Constants.getContentUri(Constants.Section_ChkDaily);
        try {
            getContentResolver().insert(url, cs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The name comes from the row last read by the location listener.
     */
    private String getSelectedLocationName() {
        return farm_Name;
    }

    /**
     * Only the retry button is handled; it hides itself and refetches for the current farm.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bRetry:
                bRetry.setVisibility(View.GONE);
                runSetup();
                break;
        }

    }


    /**
     * Parameterised lookup of the stored row for a location and date; the cursor is closed before
     * the count is returned.
     */
    private Boolean checkAlreadyAvailable(Uri uri, String location, String selectedDate) {
        String caseWhere;
        caseWhere = "location_name" + "=? and selected_date" + "=?";
        Cursor c = getContentResolver().query(uri, null, caseWhere,
                new String[]{String.valueOf(location), String.valueOf(selectedDate)}, null);
        int count = c.getCount();
        c.close();
        return count > 0;
    }


    /**
     * Handles the method spinner only, since the other spinners have their own listeners. Before a
     * forecast arrives it just records the choice; afterwards it rebinds the current date so the
     * stored row carries the new method.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        selectedPosition = position;
        methodName = names[position];
        if (result != null)
            bindSpinner(selectedDatePosition);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Sunshine hours for the bound date are the value getNvalue returns from the day number,
     * temperatures and humidities, minus a sum over that date's entries: each adds the value two
     * slots before its rain slot, taken as a fraction of 100, times a duration from
     * getHourDuration.
     */
    private void setSunshineHrs(ETr_Calculation etr) {
        // Failures are swallowed and leave the previous sunshine text in place, which getETr then
        // uses.
        try {
            double averageNHrs = etr.getNvalue(
                    etNoOfDayPenman.getText().toString().trim(),
                    etMaxTempPenman.getText().toString().trim(),
                    etMinTempPenman.getText().toString().trim(),
                    etMaxReHumidityPenman.getText().toString().trim(),
                    etMinReHumidityPenman.getText().toString().trim());
            SimpleDateFormat simpleDate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            int i = 0;
            double sum = 0;
            for (int j = 0; j < result.size(); j++) {
                if (j == i + 7) {
                    i = j + 1;
                    String iDate = simpleDate.format(new SimpleDateFormat("yyyy-MM-dd").parse(result.get(i).toString()));
                    int hour = Integer.parseInt(new SimpleDateFormat("HH").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(result.get(i).toString())));
                    Date date1 = simpleDate.parse(spDateAdapter.getList()[boundDatePosition]);
                    Date date2 = simpleDate.parse(iDate);
                    Date date;

                    Calendar c = Calendar.getInstance();
                    c.setTime(date1);
                    c.add(Calendar.DATE, 1);
                    date = simpleDate.parse(simpleDate.format(c.getTime()));
                    // Every entry on the bound date itself from 09:00 on counts, the 15:00 test
                    // included; unlike bindSpinner's window, next-day entries are left out, and
                    // the same after-12 rule drops today's.
                    if ((date2.compareTo(date1) == 0 && hour >= 9 ||
                            date2.compareTo(date1) == 0 && hour == 15) &&
                            !(Integer.parseInt(new SimpleDateFormat("HH").format(Calendar.getInstance().getTime())) > 12 && iDate.equals(simpleDate.format(Calendar.getInstance().getTime())))) {
                        // Example: with N = 12, a 09:00 entry holding 50 adds 0.5 × 2/3 ≈ 0.333
                        // and a 12:00 entry holding 20 adds 0.2 × 3 = 0.6, leaving 12 − 0.933 ≈
                        // 11.07 once rounded.
                        sum += ((Double.parseDouble(result.get(j - 2))) / 100 * getHourDuration(hour));
                    }
                }
            }
            // The absolute value keeps the result non-negative, so the zero branch is taken only
            // when the sum equals the N value exactly; otherwise it is rounded half-even to two
            // places.
            double sunshine = Math.abs(averageNHrs - sum);
            if (sunshine <= 0) {
                etSunshinePenman.setText("0");
            } else {
                BigDecimal bd = new BigDecimal(String.valueOf(sunshine));
                etSunshinePenman.setText(String.valueOf(bd.setScale(2, BigDecimal.ROUND_HALF_EVEN)));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Hours weighting each entry in the sunshine sum: 9 gives 2/3, 21 gives 1/6, and any other
     * hour gives 3.
     */
    private Double getHourDuration(int hour) {
        switch (hour) {
            case 9:
                return (double) 2 / 3;
            case 21:
                return (double) 1 / 6;
            default:
                return (double) 3;
        }
    }

    /**
     * setSunshineHrs must run first, since the Penman call reads the sunshine field it fills. Any
     * method other than position 0 yields an empty string, which is then what setValues shows and
     * stores as etr.
     */
    private String getETr(ETr_Calculation etr) {
        setSunshineHrs(etr);
        if (selectedPosition == 0)
            return etr.calculate_etr_by_penman(
                    etNoOfDayPenman.getText().toString().trim(),
                    etWindSpeedPenman.getText().toString().trim(),
                    etMaxTempPenman.getText().toString().trim(),
                    etMinTempPenman.getText().toString().trim(),
                    etMaxReHumidityPenman.getText().toString().trim(),
                    etMinReHumidityPenman.getText().toString().trim(),
                    etSunshinePenman.getText().toString().trim());
        else
            return "";

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(DailYAccessFarmer.this, MainActivity.class);
        startActivity(intent);
        super.onBackPressed();
    }

    @Override
    public void onSuccessJson(String data, String requestId) throws JSONException {

        try {
            resultSparseArray(parseJSON(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty result, as parseJSON returns for an empty reply, shows a network-failure
     * dialog whose button refetches; otherwise the date spinner is built and the forecast stored
     * in the field.
     */
    public void resultSparseArray(SparseArray<String> result) {
        try {
            if (result != null && result.size() > 0) {
                // temp holds the last date seen, so consecutive entries of one date add it once,
                // and a skipped today stays skipped for its later entries.
                String temp = "";
                int i = 0;
                SimpleDateFormat simpleDate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                List<String> list = new ArrayList<>();
                for (int j = 0; j < result.size(); j++) {
                    if (j == i + 7) {
                        i = j + 1;
                        String cDate = simpleDate.format(new SimpleDateFormat("yyyy-MM-dd").parse(result.get(i).toString()));
                        // calDate is the first entry's date, read at key 8, plus five days, and
                        // that date is left out: if the first entry is on day D, days D to D + 4
                        // are candidates and D + 5 is skipped.
                        Date calDate = simpleDate.parse(simpleDate.format(new SimpleDateFormat("yyyy-MM-dd").parse(result.get(8).toString())));
                        Calendar c = Calendar.getInstance();
                        c.setTime(calDate);
                        c.add(Calendar.DATE, 5);
                        calDate = simpleDate.parse(simpleDate.format(c.getTime()));

                        if (temp.equals(cDate) || calDate.equals(simpleDate.parse(cDate))) {

                        } else {
                            // Today is listed only while the device clock's hour is 12 or less,
                            // matching the window rule in bindSpinner.
                            if (!(Integer.parseInt(new SimpleDateFormat("HH").format(Calendar.getInstance().getTime())) > 12 && cDate.equals(simpleDate.format(Calendar.getInstance().getTime()))))
                                list.add(cDate);
                            temp = cDate;
                        }
                    }
                }

                spDateAdapter = new spinnerAdapter(DailYAccessFarmer.this, list.toArray(new String[list.size()]));
                // Selecting any date binds every date position except the last, one bindSpinner
                // call each, so one selection stores a row per listed date, and then moves on to
                // the next farm.
                sp_Date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        for (int i = 0; i < sp_Date.getAdapter().getCount() - 1; i++) {
                            if (position > sp_Date.getAdapter().getCount()) {
                                position = 0;
                            } else {
                                selectedDatePosition = position;
                            }
                            bindSpinner(i);

                        }

                        Cursor loc = getCursor(Constants.Section_Location);
                        int cnt = loc.getCount();
                        // The first pass re-selects row 0; later passes step cnt_main and c_loc
                        // together, and the new selection fires the location listener, which
                        // fetches the next farm. Once c_loc reaches the location count the walk
                        // ends in endToast.
                        if (chk_cnt == 0) {
                            cnt_main = 0;
                            sp_saved_location.setSelection(cnt_main);
                            chk_cnt++;

                        } else if (c_loc < loc.getCount()) {
                            cnt_main += 1;
                            c_loc += 1;
                            sp_saved_location.setSelection(cnt_main);

                        } else {
                            endToast();
                        }
                        loc.close();

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // The listener is attached before the adapter is set, so the new list's initial
                // selection reaches it.
                sp_Date.setAdapter(spDateAdapter);

                // Ends the action view on the refresh item if one was set.
                if (menu_refesh != null) {
                    MenuItemCompat.setActionView(menu_refesh, null);
                }
                // Saved here because bindSpinner and setSunshineHrs read this field rather than
                // the parameter.
                this.result = result;
                bRetry.setVisibility(View.INVISIBLE);
                // After a successful load the progress view stays visible and the form hidden.
                llProgressbar.setVisibility(View.VISIBLE);
                llOnline.setVisibility(View.INVISIBLE);
            } else {
                llOnline.setVisibility(View.INVISIBLE);
                llProgressbar.setVisibility(View.INVISIBLE);
                bRetry.setVisibility(View.INVISIBLE);
                final View view = getLayoutInflater().inflate(R.layout.dialog_final_save, null);
                final AlertDialog alertDialog = new AlertDialog.Builder(DailYAccessFarmer.this).create();
                alertDialog.setCancelable(true);
                alertDialog.setView(view, 0, 0, 0, 0);
                alertDialog.show();

                TextView faqText = (TextView) view.findViewById(R.id.error);
                faqText.setText(R.string.NetFail);

                Button bClose = (Button) view.findViewById(R.id.bClose);
                bClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        runSetup();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens the reply's list array into result with keys counting up from 1: for each entry,
     * the inner-node values Constants names for each node, then its dt_txt. An empty reply shows a
     * snackbar and returns null; any other failure is logged and whatever was gathered so far is
     * returned.
     */
    public SparseArray<String> parseJSON(String data) {
        SparseArray<String> result = new SparseArray<>();
        int nodeIndex;
        try {
            if (data.equals("")) {
                showSnackBar(2, getResources().getString(R.string.NetFail));
                return null;
            }
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            JSONObject coordinate = new JSONObject(data);
            JSONObject coordObj = coordinate.getJSONObject("city");
            JSONObject latObj = coordObj.getJSONObject("coord");
            // The city latitude from the reply is stored under lat in the default preferences.
            String latitude = latObj.getString("lat");
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putString("lat", latitude).commit();

            int resultIndex = 1;
            for (int i = 0; i < jsonArray.length(); i++) {
                List<String> jsonObjList = Constants.getForecastNodeList();
                for (nodeIndex = 0; nodeIndex < jsonObjList.size(); nodeIndex++) {
                    // Node 3 is the rain node: when the entry has rain, each of its inner nodes
                    // gets the named value if the rain object has a 3h key, else "0"; without rain
                    // a single "0" fills the slot.
                    if (jsonArray.getJSONObject(i).has("rain") && nodeIndex == 3) {
                        JSONObject nodeObject = jsonArray.getJSONObject(i).getJSONObject(jsonObjList.get(nodeIndex));
                        List<String> jnodes = Constants.getForecastInnerNodes(nodeIndex);
                        for (String inner_node : jnodes) {
                            if (nodeObject.has("3h")) {
                                result.put(resultIndex, nodeObject.getString(inner_node));
                            } else {
                                result.put(resultIndex, "0");
                            }

                            resultIndex += 1;
                        }
                    } else if (nodeIndex == 3) {
                        result.put(resultIndex, "0");
                        resultIndex += 1;
                    } else {
                        // A missing node writes one "0" whatever its inner-node count, so the key
                        // count per entry matches the full case only for single-value nodes, and
                        // bindSpinner's fixed eight-key stride depends on that count.
                        try {
                            JSONObject nodeObject = jsonArray.getJSONObject(i).getJSONObject(jsonObjList.get(nodeIndex));
                            List<String> jnodes = Constants.getForecastInnerNodes(nodeIndex);
                            for (String inner_node : jnodes) {
                                result.put(resultIndex, nodeObject.getString(inner_node));
                                resultIndex += 1;
                            }
                        } catch (Exception e) {
                            result.put(resultIndex, "0");
                            resultIndex += 1;
                            e.printStackTrace();
                        }
                    }
                }
                // The timestamp closes each entry's run of keys, the slot bindSpinner and
                // resultSparseArray read at i.
                result.put(resultIndex, jsonArray.getJSONObject(i).getString("dt_txt"));
                resultIndex += 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * responseCode and reason are not shown to the user.
     */
    @Override
    public void onFailureJson(int responseCode, String reason) {
        // A failed request leaves the retry button instead of the progress view.
        llProgressbar.setVisibility(View.GONE);
        bRetry.setVisibility(View.VISIBLE);
    }

    /**
     * Required by OnTaskComplete; does nothing here.
     */
    @Override
    public void updateList(SparseArray<String> result) {

    }

    //display messages in snack bar
    public void showSnackBar(int msgType, String msg) {
        // Type 2 is red and type 1 the header colour; any other type leaves colour 0, a fully
        // transparent background. The bar is anchored to bRetry, so the layout must already be
        // set.
        try {
            int colorCode = 0;
            switch (msgType) {
                case 2: {
                    colorCode = ContextCompat.getColor(this, R.color.red);
                    break;
                }
                case 1: {
                    colorCode = ContextCompat.getColor(this, R.color.header);
                    break;
                }
            }
            Snackbar snackbar = Snackbar.make(bRetry, msg, Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            // The text is forced white on either background.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            sbView.setBackgroundColor(colorCode);
            snackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
