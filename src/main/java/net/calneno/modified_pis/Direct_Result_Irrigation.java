/*
 * Computes an irrigation recommendation for the farm location saved in preferences and shows it on
 * the result screen. onCreate reads preferences first, because isOnline, cr_position, frmName and
 * selectedIrrigationType drive everything after it. When online, the daily ETr and effective rain
 * are copied into the Kc/ETr table, and per-day water and irrigation requirements are derived and
 * written back. Then the location row is loaded, and cumulative sums, applied water, system
 * figures and watering time are shown. These depend on crop type (orchard or not) and irrigation
 * section. The numeric fields filled by data() and calculateCumulative() are later read by
 * saveData() and postArdiano(). The buttons save a result row, open the daily report list or exit,
 * and send the watering time as JSON.
 */
package net.calneno.modified_pis;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.google.android.material.snackbar.Snackbar;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.calneno.modified_pis.adapter.CustomizedCursorAdapter;
import net.calneno.modified_pis.fragment.reportFragment;
import net.calneno.modified_pis.interfaces.IVolleyJsonResponce;
import net.calneno.modified_pis.volley_network.ConnectivityReceiver;
import net.calneno.modified_pis.volley_network.MyApplication;
import net.calneno.modified_pis.volley_network.NetworkSchedulerService;
import net.calneno.modified_pis.volley_network.PostVolleyJsonRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements its own click, connectivity and JSON-response listeners, so the buttons,
 * MyApplication and the Volley request all call back into this activity.
 */
public class Direct_Result_Irrigation extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener, IVolleyJsonResponce {
    /**
     * Display names and dates for the result sentence. The crop, soil and irrigation names come
     * from data(), and the two dates come from Result(). crType selects the orchard or non-orchard
     * formulas.
     */
    String irrig_NameMarathi, irrig_Name, soil_Name, soil_NameMarathi, frmName, date_of_irrig, date_of_prev_irrig, cropnameMarathi, cr_orch_crop_name,
            cr_row_crop_name, cropname, crType, lang_chk, irrigmethod, soiltype, etrmethod;
    /**
     * cr_position is the row index into the location table. drain is the number of extra
     * surplus-rain days tolerated in calculateWaterRequirement. selectedIrrigationType holds one
     * of the Constants.Section_* irrigation values and is also used as a content section id.
     */
    int cr_position, drain = 0, selected_crop_pos, selectedIrrigationType, rtor, ptop;
    TextView etETc, etEff, tvResult, etcmETr, etCmWR, etCmIW, etwater, tvSysReq, etSysDischarge,
            tvIW, tvwater, tvSysDisc_lph, etSysReq, etTime_hour, etTime_min, etTimeSecond, etsysDischargelps;
    /**
     * Running totals built by the += loop in calculateCumulative. They start at zero only once per
     * activity instance, so that method must run a single time.
     */
    double sumOfetr = 0.0, sumOfetc = 0.0, sumofWaterReq = 0.0, sumOfIrrReq = 0.0;
    /**
     * Row and plant spacing and the length and width of the plot, parsed from the location row in
     * data().
     */
    double p, r, len, wid, sumEffRain = 0.0;
    /**
     * Ends up holding the effective rain of the last row visited in calculateCumulative, not the
     * sum. It is this single value that saveData stores.
     */
    double effRainFall;
    Button btSave, btshow_detail;
    CustomizedCursorAdapter adapter, iwadapter;
    ImageView iv_motor;
    LinearLayout llRD, ll_etrDetails;
    /**
     * Soil water-holding value from the location row. Surface and Sprinkle results use it as the
     * upper limit for the applied depth.
     */
    double water_hold;
    EditText etIrrigation_date, etNotes;
    /**
     * isFullDetail decides whether the ETr details panel and the report button are offered.
     * isOnline gates the recomputation in generate_reportFragment.
     */
    boolean isFullDetail, isDrip, isFromReport, isOrchards, isOnline;
    TextView etFarm_Name;
    /**
     * Created by progressLoader and dismissed in the JSON callbacks.
     */
    KProgressHUD preogress;
    /**
     * Snapshot taken once at the end of onCreate. onNetworkConnectionChanged does not update it,
     * so the motor button checks the state as it was at creation.
     */
    boolean isConnected;

    /**
     * Loads the preference flags that generate_reportFragment and calculateWaterRequirement read
     * before the layout exists. Any exception is printed, and the fields keep their defaults.
     */
    private void getValues() {
        try {
            SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(this);
            new reportFragment();
            isFullDetail = sh.getBoolean(Constants.isFullDetails, false);
            isDrip = sh.getBoolean(Constants.isDrip, false);
            cr_position = sh.getInt("crop_pos", 0);
            isOnline = sh.getBoolean(Constants.isOnline, false);
            isFromReport = sh.getBoolean(Constants.isFromReport, false);
            frmName = sh.getString("location_name", "");
            // Same key that getIrrigationType reads again after the layout is set.
            selectedIrrigationType = sh.getInt("cr_iirig", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: the next calls need cr_position, isOnline, frmName and
        // selectedIrrigationType from preferences.
        getValues();

        /** generate values ETR ETc WR IR and save into db */
        generate_reportFragment();

        // Fills crType, spacings and names from the location row. setResult and
        // calculateCumulative use these later, so this must run before them.
        data();
        setContentView(R.layout.final_result_new);
        getIrrigationType();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        frmName = preferences.getString("location_name", "");
        etFarm_Name = findViewById(R.id.etFarm_Name);
        etFarm_Name.setText(frmName);

        lang_chk = getResources().getString(R.string.lang_chk);

        iv_motor = findViewById(R.id.iv_motor);

        etETc = findViewById(R.id.etETc);
        etEff = findViewById(R.id.etEff);
        etcmETr = findViewById(R.id.etcmETr);
        etCmWR = findViewById(R.id.etCmWR);
        etCmIW = findViewById(R.id.etCmIW);
        etwater = findViewById(R.id.etwater);
        etSysReq = findViewById(R.id.etSysReq);
        etTime_hour = findViewById(R.id.etTime_hour);
        etTime_min = findViewById(R.id.etTime_min);
        etTimeSecond = findViewById(R.id.etTimeSecond);
        etsysDischargelps = findViewById(R.id.etsysDischargelps);
        etSysDischarge = findViewById(R.id.etSysDischarge);
        etIrrigation_date = findViewById(R.id.etIrrigation_date);
        etNotes = findViewById(R.id.etNotes);
        // Removing the key listener keeps the date visible but stops keyboard editing.
        etIrrigation_date.setKeyListener(null);
        btSave = findViewById(R.id.btSave);
        btshow_detail = findViewById(R.id.btshow_detail);

        btSave.setOnClickListener(this);
        btshow_detail.setOnClickListener(this);
        iv_motor.setOnClickListener(this);
        btshow_detail.setVisibility(View.VISIBLE);

        tvSysReq = findViewById(R.id.tvSysReq);


        tvIW = findViewById(R.id.tvIW);
        tvSysDisc_lph = findViewById(R.id.tvSysDisc_lph);
        tvResult = findViewById(R.id.tvResult);
        tvwater = findViewById(R.id.tvwater);

        getDataCursor(Constants.Section_Location);

        llRD = findViewById(R.id.llRD);
        ll_etrDetails = findViewById(R.id.ll_etrDetails);

        /** set more details  */

        setResult();
        // Needs the views found above and the fields set by data(). It also fills every result
        // field, so it runs after setResult has prepared the dates.
        calculateCumulative();
        editable();
        etFarm_Name.setKeyListener(null);


        // date_of_irrig was loaded from preferences inside setResult.
        etIrrigation_date.setText(date_of_irrig);

        //full details
        if (isFullDetail) {
            ll_etrDetails.setVisibility(View.VISIBLE);
        } else {
            ll_etrDetails.setVisibility(View.GONE);
            btshow_detail.setVisibility(View.VISIBLE);

            btSave.setText(getResources().getText(R.string.saveresult));
            btshow_detail.setText(getResources().getText(R.string.exit));
        }

        // Schedules NetworkSchedulerService as a job, in addition to the service started in
        // onStart.
        scheduleJob();

        isConnected = ConnectivityReceiver.isConnected();

    }

    /**
     * Starts the network service each time the activity becomes visible. onStop stops it again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        startService(new Intent(this, NetworkSchedulerService.class));
        Log.i("ContentValues", "On Start Activity..");
    }

    /**
     * Uses job id 0. Scheduling again with the same id replaces the pending job. The override
     * deadline of 2000 ms lets JobScheduler run it even if charging and network are not yet
     * satisfied.
     */
    private void scheduleJob() {
        JobInfo jobInfo = new JobInfo.Builder(0, new ComponentName(this, NetworkSchedulerService.class))
                .setRequiresCharging(true)
                .setMinimumLatency(1000)
                .setOverrideDeadline(2000)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .build();

        JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(jobInfo);
    }

    /**
     * Stops the service started in onStart before the activity stops.
     */
    @Override
    protected void onStop() {
        stopService(new Intent(this, NetworkSchedulerService.class));
        super.onStop();
    }


    /**
     * Registers this activity with MyApplication so connectivity changes reach
     * onNetworkConnectionChanged.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // register connection status listener
        MyApplication.getInstance().setConnectivityListener(this);
    }

    /**
     * Replaces the whole content view with the report layout and reuses the adapter built in
     * generate_reportFragment. Runs only when the isFromReport preference is true. onClick commits
     * that flag just before calling here.
     */
    public void showReport() {

        isFromReport = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Constants.isFromReport, false);
        if (isFromReport) {
            setContentView(R.layout.fragment_report);
            ListView lvETRReports = findViewById(R.id.lvETRReports);
            TextView tvDaysSincePlant = findViewById(R.id.tvDaysSincePlant);
            TextView tvDayOfYear = findViewById(R.id.tvDayOfYear);
            TextView tvKcValue = findViewById(R.id.tvKcValue);
            Button bContinue = findViewById(R.id.bContinue);
            lvETRReports.setAdapter(adapter);
            // The report layout's header labels are reused for the effective rain, water
            // requirement and irrigation requirement columns.
            tvDaysSincePlant.setText(getResources().getText(R.string.listEfr));
            tvDayOfYear.setText(getResources().getText(R.string.wr));
            tvKcValue.setText(getResources().getText(R.string.ir));
            bContinue.setText(getResources().getText(R.string.closebt));

            findViewById(R.id.bContinue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Continue relaunches this activity and finishes the current one, so onCreate
                    // rebuilds the result screen from scratch.
                    Intent i = new Intent(getApplicationContext(), Direct_Result_Irrigation.class);
                    startActivity(i);
                    finish();
                }
            });

        }
    }

    /**
     * this method generate values ETR, ETc, WR, IR
     */

    private void generate_reportFragment() {
        // Order matters here. calculateWaterRequirement reads the etc column, which
        // saveEtrIntoDatabase writes just before.
        if (isOnline) {
            /** first SAVE ETR values local database after that calculate values from database values  */
            saveEtrIntoDatabase();
            calculateWaterRequirement();
        }
        // The adapter always ends up built with Section_WaterReq over this cursor. The cursor stays
        // open because showReport hands the adapter to the list.
        Cursor cursor = getKcCursor();
        if (isOnline) {
            adapter = new CustomizedCursorAdapter(this, cursor, Constants.Section_KcAndEtrReport);
            adapter = new CustomizedCursorAdapter(this, cursor, Constants.Section_WaterReq);
        }
        adapter = new CustomizedCursorAdapter(this, cursor, Constants.Section_WaterReq);
    }

    @SuppressWarnings("resource")
    private Cursor getKcCursor() {
        // All Kc/ETr rows, sorted by day_of_year, so the loops below walk the season in day order.
        return getContentResolver().query(Constants.getContentUri(Constants.Section_KcAndEtr), null, null, null, "day_of_year");
    }

    /**
     * ETr rows for the current farm (frmName) on one date. A count of zero means no weather data
     * for that day.
     */
    private Cursor getCountAsPerDate(String date) {
        return getContentResolver().query(Constants.getContentUri(Constants.Section_LocationAndEtr), null, "location_name=? and selected_date=?", new String[]{frmName, String.valueOf(date)}, "selected_date");
    }

    /**
     * Copies ETr and effective rain for each date into the Kc/ETr table and computes etc = Kc ×
     * ETr. Dates without weather data get the most recently seen values. Example: rows d1, d2, d3
     * with data only for d2. d1 is skipped, d2 is updated (i=1), and d3 is filled forward (i=2).
     * At the last row the loop wraps to d1 and fills it (i=3), which ends the loop.
     */
    public void saveEtrIntoDatabase() {
        Uri uri_etr = Constants.getContentUri(Constants.Section_KcAndEtr);
        Cursor cursorETC = getKcCursor();
        String Etr = "";
        String EffRain = "";
        String EtrNew = "";
        int i = 0;
        ContentValues values;
        // i counts only rows that were actually updated, not rows visited. When the cursor passes
        // the last row it wraps back to the first. This lets rows skipped before any ETr value had
        // been seen get one on a later pass. A pass that found no ETr value ends the loop.
        while (i < (cursorETC.getCount())) {
            // The cursor starts before the first row, so the first moveToNext lands on row 0. An
            // empty table never enters the loop.
            if (cursorETC.isLast()) {
                if (Etr.equals("")) {
                    break;
                }
                cursorETC.moveToFirst();
            } else {
                cursorETC.moveToNext();
            }
            String date = cursorETC.getString(cursorETC.getColumnIndex("selected_date"));
            // kc_value and day_of_year are stored as text and parsed. A non-numeric value throws
            // here and ends the whole method.
            double Kcvalue = Double.parseDouble(cursorETC.getString(cursorETC.getColumnIndex("kc_value")));
            double dayOfYear = Double.parseDouble(cursorETC.getString(cursorETC.getColumnIndex("day_of_year")));

            Cursor etrJsonCursor = getCountAsPerDate(date);
            if (etrJsonCursor.getCount() != 0) {
                etrJsonCursor.moveToFirst();
                Etr = etrJsonCursor.getString(etrJsonCursor.getColumnIndex("etr"));
                Double EffectiveRain = Double.parseDouble(etrJsonCursor.getString(etrJsonCursor.getColumnIndex("EffectiveRain")));
                EffRain = etrJsonCursor.getString(etrJsonCursor.getColumnIndex("EffectiveRain"));
                // Rounded to two decimals. Example: Kc 0.85 and ETr 5.2 give 4.42.
                double etc = Math.round(Kcvalue * Double.parseDouble(Etr) * 100.0) / 100.0;
                values = new ContentValues();
                values.put("etr", Etr);
                values.put("EffectiveRain", EffectiveRain);
                values.put("day_of_year", dayOfYear);
                values.put("etc", etc);
                // Matches by selected_date alone, so every Kc/ETr row with that date receives the
                // same values.
                getContentResolver().update(uri_etr, values, "selected_date='" + date + "'", null);
                i++;
                EtrNew = Etr;
            } else if (!Etr.equals("") && !EffRain.equals("")) {
                values = new ContentValues();
                values.put("etr", Etr);
                values.put("EffectiveRain", EffRain);
                double etc = Math.round(Kcvalue * Double.parseDouble(EtrNew) * 100.0) / 100.0;

                values.put("etc", etc);
                getContentResolver().update(uri_etr, values, "selected_date='" + date + "'", null);
                i++;
            }
            etrJsonCursor.close();
        }
        cursorETC.close();
    }

    private Cursor getCursorLoc(int section) {
        return getContentResolver().query(Constants.getContentUri(section), null, null, null, null);
    }

    /**
     * Derives each day's water and irrigation requirement from ETc and effective rain, using only
     * the first irrigation row for the farm. Rain beyond the day's ETc is carried forward as
     * surplus. After drain+1 consecutive surplus days, the surplus is dropped and that day counts
     * its full ETc. Nothing is written when the farm has no irrigation row.
     */
    private void calculateWaterRequirement() {
        try {
            Cursor locationCursor;
            locationCursor = getCursorLoc(Constants.Section_Location);
            if (locationCursor.moveToPosition(cr_position)) {
                // drain comes from the location row at cr_position. If the row is missing or
                // unparsable, the exception is printed and drain stays 0.
                drain = Integer.parseInt(locationCursor.getString(locationCursor.getColumnIndex("drain")));

            }
            locationCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Cursor etcCursor = getKcCursor();
        Cursor irrCursor = getIrrigationCursor();

        int count = 0;
        double irrigRequired = 0.0, irrigationRequired = 0.0;
        double waterRequired = 0.0;
        // rain left over after covering the day's ETc, carried to the next day
        double surplusRain = 0.0;

        if (irrCursor.moveToFirst()) {

            while (etcCursor.moveToNext()) {
                double effectiveRainFall = Double.parseDouble(etcCursor.getString(etcCursor.getColumnIndex("EffectiveRain")));
                double etc = Double.parseDouble(etcCursor.getString(etcCursor.getColumnIndex("etc")));
                // A day whose own rain exceeds ETc restarts the count of surplus days.
                if (effectiveRainFall > etc) {
                    count = 0;
                }
                // Available water is the day's rain plus the surplus carried from earlier days.
                irrigRequired = effectiveRainFall + surplusRain;
                if (irrigRequired > etc) {
                    // Example with drain 0 and ETc 4 each day, 10 rain on day 1 and none after.
                    // Day 1: count goes to 1 and surplus 6 is carried, with no requirement. Day 2:
                    // 6 > 4 and count equals 1, so it resets, and the switch charges the full 4.
                    if (count == (drain + 1)) {
                        count = 0;
                        waterRequired = 0.0;
                        irrigRequired = 0.0;
                    } else {
                        count++;
                    }
                } else if (irrigRequired < etc) {
                    count = 0;
                }
                String date = etcCursor.getString(etcCursor.getColumnIndex("selected_date"));

                ContentValues values;
                Uri irrigUri;

                /** Water requirement calculation **/
                double areaFactor = Double.parseDouble(irrCursor.getString(irrCursor.getColumnIndex("AreaFactor")));
                // Values other than the three sections leave waterRequired, irrigationRequired and
                // surplusRain as they were from the previous day.
                switch (selectedIrrigationType) {

                    case Constants.Section_Surface:
                        double deficit = Double.parseDouble(irrCursor.getString(irrCursor.getColumnIndex("Deficite")));
                        double emitterEfficiency = Double.parseDouble(irrCursor.getString(irrCursor.getColumnIndex("Efficiency")));
                        if (irrigRequired > etc) {
                            irrigationRequired = 0.0;
                            waterRequired = 0.0;
                            surplusRain = irrigRequired - etc;
                        } else {
                            // Example: ETc 5, rain 1, AreaFactor 1, Deficite 0.2, Efficiency 80
                            // give water 4 × 0.8 = 3.2 and irrigation 3.2 / 0.8 = 4.0.
                            waterRequired = (etc - irrigRequired) * areaFactor * (1 - deficit);
                            irrigationRequired = waterRequired / (emitterEfficiency / 100.0);
                            if (irrigRequired > etc) {
                                surplusRain = irrigRequired - etc;
                            } else {
                                surplusRain = 0.0;
                            }
                        }
                        break;

                    case Constants.Section_Drip:
                        // Section_Drip uses the same formula as Section_Surface. Here the column
                        // WaterFactor takes the place of Deficite, and Emission is the percentage
                        // divisor.
                        deficit = Double.parseDouble(irrCursor.getString(irrCursor.getColumnIndex("WaterFactor")));
                        double emitterDischarge = Double.parseDouble(irrCursor.getString(irrCursor.getColumnIndex("Emission")));
                        if (irrigRequired > etc) {
                            irrigationRequired = 0.0;
                            waterRequired = 0.0;
                            surplusRain = irrigRequired - etc;
                        } else {
                            waterRequired = (etc - irrigRequired) * areaFactor * (1 - deficit);
                            irrigationRequired = waterRequired / (emitterDischarge / 100.0);
                            if (irrigRequired > etc) {
                                surplusRain = irrigRequired - etc;
                            } else {
                                surplusRain = 0.0;
                            }
                        }
                        break;

                    case Constants.Section_Sprinkle:
                        deficit = Double.parseDouble(irrCursor.getString(irrCursor.getColumnIndex("Deficite")));
                        // Section_Sprinkle reads EmitterDischarge into emitterEfficiency and uses
                        // it as the percentage divisor.
                        emitterEfficiency = Double.parseDouble(irrCursor.getString(irrCursor.getColumnIndex("EmitterDischarge")));
                        if (irrigRequired > etc) {
                            irrigationRequired = 0.0;
                            waterRequired = 0.0;
                            surplusRain = irrigRequired - etc;
                        } else {
                            waterRequired = (etc - irrigRequired) * areaFactor * (1 - deficit);
                            irrigationRequired = waterRequired / (emitterEfficiency / 100.0);

                            if (irrigRequired > etc) {
                                surplusRain = irrigRequired - etc;
                            } else {
                                surplusRain = 0.0;
                            }
                        }
                        break;
                }

                values = new ContentValues();
                // Both values are rounded to two decimals and stored as text, keyed by the day's
                // selected_date.
                waterRequired = Math.round(waterRequired * 100.0) / 100.0;

                irrigationRequired = Math.round(irrigationRequired * 100.0) / 100.0;
                values.put("Irrigation_Requirement", String.valueOf(irrigationRequired));
                values.put("Water_Requirement", String.valueOf(waterRequired));
                try {
                    irrigUri = Constants.getContentUri(Constants.Section_KcAndEtr);
                    getContentResolver().update(irrigUri, values, "selected_date='" + date + "'", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        etcCursor.close();
        irrCursor.close();
    }


    @SuppressWarnings("resource")
    private void Result() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        date_of_irrig = sp.getString("date_of_irrigation", "");
        date_of_prev_irrig = sp.getString("date_prev_irrigation", "");

    }

    /**
     * Builds the result sentence. lang_chk "1" uses English text, and "2" joins the localized
     * names with string resources. Any other value leaves tvResult unchanged. The names come from
     * data(), so it must run after data().
     */
    private void setResult() {
        Result();
        if (lang_chk.equals("1")) {
            tvResult.setText("Irrigation required for " + cropname + " in " + soil_Name + " soil on " + date_of_irrig + " by " + irrig_Name + " irrigation method, when previous irrigation was given on " + date_of_prev_irrig + ".");
        } else if (lang_chk.equals("2")) {
            tvResult.setText(cropnameMarathi + " " + getResources().getText(R.string.forCrop) + " " + soil_NameMarathi + " " + getResources().getText(R.string.forSoil) + " " + irrig_NameMarathi + " " + getResources().getText(R.string.forI) + " " + date_of_irrig + " " + getResources().getText(R.string.forIrig) + " " + date_of_prev_irrig + " " + getResources().getText(R.string.ahe));
        }
    }

    @SuppressWarnings("resource")
    private Cursor getDataCursor(int section) {
        return getContentResolver().query(Constants.getContentUri(section), null, null, null, null);
    }

    /**
     * Copies the location row at cr_position into fields. If that row does not exist, every field
     * keeps its default (null strings, zero numbers). Numeric columns are stored as text and
     * parsed here.
     */
    private void data() {
        Cursor c = getDataCursor(Constants.Section_Location);
        if (c.moveToPosition(cr_position)) {
            crType = String.valueOf(c.getString(c.getColumnIndex("cr_type")));
            r = Double.parseDouble(c.getString(c.getColumnIndex("rowspace")));
            p = Double.parseDouble(c.getString(c.getColumnIndex("plantspace")));
            len = Double.parseDouble(c.getString(c.getColumnIndex("LengthDrip")));
            wid = Double.parseDouble(c.getString(c.getColumnIndex("WidthDrip")));
            water_hold = Double.parseDouble(c.getString(c.getColumnIndex("water_holding")));
            selected_crop_pos = Integer.parseInt(c.getString(c.getColumnIndex("crop_pos")));
            cropname = String.valueOf(c.getString(c.getColumnIndex("cr_name")));
            cropnameMarathi = String.valueOf(c.getString(c.getColumnIndex("cr_name_Marathi")));
            soil_Name = c.getString(c.getColumnIndex("SoilName"));
            soil_NameMarathi = c.getString(c.getColumnIndex("SoilNameMarathi"));
            irrig_Name = c.getString(c.getColumnIndex("IrrigName"));
            irrig_NameMarathi = c.getString(c.getColumnIndex("IrrigNameMarathi"));
        }
        c.close();
    }

    @SuppressWarnings("resource")
    private Cursor getCursor() {
        // Kc/ETr rows sorted by selected_date. calculateCumulative therefore treats the last row
        // as the latest date.
        return getContentResolver().query(Constants.getContentUri(Constants.Section_KcAndEtr), null, null, null, "selected_date");
    }

    @SuppressWarnings("resource")
    private Cursor getIrrigationCursor() {
        // selectedIrrigationType doubles as the content section id, so each irrigation method has
        // its own table, filtered by farm name.
        return getContentResolver().query(Constants.getContentUri(selectedIrrigationType), null, "location_name=?", new String[]{frmName}, null);
    }

    private void getIrrigationType() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        selectedIrrigationType = sp.getInt("cr_iirig", 0);
    }

    //depending on the irrigation type show waterhours and other details
    private void calculateCumulative() {
        Cursor c = getCursor();
        Cursor irrCursor = getIrrigationCursor();
        while (c.moveToNext()) {
            sumOfetc += Double.parseDouble(c.getString(c.getColumnIndex("etc")));
            sumOfetr += Double.parseDouble(c.getString(c.getColumnIndex("etr")));
            effRainFall = Double.parseDouble(c.getString(c.getColumnIndex("EffectiveRain")));
            sumEffRain += Double.parseDouble(c.getString(c.getColumnIndex("EffectiveRain")));
            try {
                // Both parses share one try. A row missing Water_Requirement contributes to
                // neither sum, but one missing only Irrigation_Requirement still adds its water
                // value.
                sumofWaterReq += Double.parseDouble(c.getString(c.getColumnIndex("Water_Requirement")));
                sumOfIrrReq += Double.parseDouble(c.getString(c.getColumnIndex("Irrigation_Requirement")));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        String lastWaterReq = "0.0";
        if (c.moveToLast()) {
            lastWaterReq = c.getString(c.getColumnIndex("Water_Requirement"));
        }
        // When the latest day needs no water and total rain exceeds total ETc, every output is
        // shown as 0.0 and no formula runs.
        if (Double.parseDouble(lastWaterReq) == 0.0 && sumEffRain > sumOfetc) {
            etwater.setText("0.0");
            etTime_hour.setText("0.0");
            etTime_min.setText("0.0");
            etTimeSecond.setText("0.0");
            etSysReq.setText("0.0");
            etSysDischarge.setText("0.0");
            etsysDischargelps.setText("0.0");
            etCmIW.setText("0.0");
            etCmWR.setText("0.0");
        } else {
            // crType must already be set by data(). The orchard and non-orchard paths differ
            // mainly in the Drip formulas and in the label for applied water.
            if (crType.equals("Orchards")) {
                switch (selectedIrrigationType) {
                    case Constants.Section_Surface:
                        if (irrCursor.moveToFirst()) {
                            double wateringHour = 0.0;

                            // Applied volume is the capped irrigation depth times this plot area.
                            double areaTimesPer = len * wid;//dripper lateral length multiply by dripper line width
                            double eff = Double.parseDouble(irrCursor.getString(irrCursor.getColumnIndex("Efficiency"))) / 100.0;
                            // Orchards, Section_Surface: the total is capped at water_hold before
                            // dividing by efficiency. Example: water_hold 4, total water
                            // requirement 5 and Efficiency 80 give 4 / 0.8 = 5.0.
                            if (sumofWaterReq > water_hold) {

                                sumOfIrrReq = water_hold / eff;
                                sumOfIrrReq = Math.round(sumOfIrrReq * 100);//round off sumOfIrrReq and multiply by 100
                                sumOfIrrReq = sumOfIrrReq / 100;//divide by 100 to get exact value sumOfIrr required
                                etCmIW.setText(String.valueOf(sumOfIrrReq));
                            } else {

                                sumOfIrrReq = sumofWaterReq / eff;

                                sumOfIrrReq = Math.round(sumOfIrrReq * 100);//round off sumOfIrrReq
                                sumOfIrrReq = sumOfIrrReq / 100;
                                etCmIW.setText(String.valueOf(sumOfIrrReq));
                            }
                            double waterList = sumOfIrrReq * areaTimesPer;
                            waterList = Math.round(waterList * 100);//round off waterList and multiply by 100
                            waterList = waterList / 100;
                            etwater.setText(String.valueOf(waterList));
                            double pump = Double.parseDouble(irrCursor.getString(irrCursor.getColumnIndex("Pump")));
                            // Pump is read as a per-second discharge, hence the 3600 factor.
                            // Example: 100 water over Pump 0.01 gives 100 / 36 ≈ 2.78 hours, shown
                            // below as 2 h 46 min 40 s.
                            wateringHour = waterList / (pump * 3600.0);
                            // Minutes and seconds come from truncating the total minutes or
                            // seconds and taking the remainder. Example: 1.5 hours gives 90 % 60 =
                            // 30 minutes and 5400 % 60 = 0 seconds.
                            int wateringTimeminutes = (int) (wateringHour * 60) % 60;
                            int wateringTimeSecond = (int) (wateringHour * 3600) % 60;
                            etTime_hour.setText(String.format("%s", (int) wateringHour));
                            etTime_min.setText(String.format("%s", wateringTimeminutes));
                            etTimeSecond.setText(String.format("%s", wateringTimeSecond));

                            etsysDischargelps.setText(String.valueOf(pump));
                            llRD.setVisibility(View.GONE);
                            tvIW.setText(getResources().getText(R.string.tir));

                        }
                        break;
                    case Constants.Section_Sprinkle:

                        if (irrCursor.moveToFirst()) {
                            double wateringHour = 0.0;
                            double discharge_lph = 0.0;
                            double wd = Double.parseDouble(irrCursor.getString(irrCursor.getColumnIndex("WaterFactor")));
                            double lsp = Double.parseDouble(irrCursor.getString(irrCursor.getColumnIndex("LateralSpace")));
                            // Wetted spacing per lateral. Applied water is the irrigation depth
                            // times this spacing.
                            double spacing = wd * lsp;//get irrigation spacing water factor * lateral spacing
                            // Section_Sprinkle caps the summed irrigation requirement itself at
                            // water_hold, with no efficiency division. Section_Surface instead caps
                            // the water requirement.
                            if (sumOfIrrReq > water_hold) {
                                sumOfIrrReq = water_hold;
                                sumOfIrrReq = Math.round(sumOfIrrReq * 100);//round off sumOfIrrReq
                                sumOfIrrReq = sumOfIrrReq / 100;
                                etCmIW.setText(String.valueOf(sumOfIrrReq));
                            } else {

                                sumOfIrrReq = Math.round(sumOfIrrReq * 100);//round off sumOfIrrReq
                                sumOfIrrReq = sumOfIrrReq / 100;
                                etCmIW.setText(String.valueOf(sumOfIrrReq));
                            }
                            double waterList = sumOfIrrReq * spacing;
                            waterList = Math.round(waterList * 100);//round off waterList
                            waterList = waterList / 100;
                            etwater.setText(String.valueOf(waterList));
                            tvwater.setText(getResources().getText(R.string.sys_req));//sys required
                            double emmiter = Double.parseDouble(irrCursor.getString(irrCursor.getColumnIndex("Emission")));
                            // Here the watering time divides the depth by the Emission rate
                            // directly, not by a volume flow.
                            wateringHour = sumOfIrrReq / emmiter;
                            int wateringTimeminutes = (int) (wateringHour * 60) % 60;
                            int wateringTimeSecond = (int) (wateringHour * 3600) % 60;
                            etTime_hour.setText(String.format("%s", (int) wateringHour));
                            etTime_min.setText(String.format("%s", wateringTimeminutes));
                            etTimeSecond.setText(String.format("%s", wateringTimeSecond));
                            llRD.setVisibility(View.GONE);


                            // (len × wid / spacing) × waterList reduces to about len × wid ×
                            // sumOfIrrReq. The ×100, round and ÷100 keep two decimals. Example:
                            // len 10, wid 2, spacing 4 and waterList 20 give 100.0.
                            discharge_lph = (((len * wid) / spacing) * waterList * 100);
                            discharge_lph = Math.round(discharge_lph);
                            discharge_lph = discharge_lph / 100;


                            etSysReq.setText(String.valueOf(discharge_lph));
                            etSysDischarge.setText(String.valueOf(discharge_lph));


                            // Converts the hourly figure to per second with two decimals. Example:
                            // 100 / 3600 ≈ 0.0278, shown as 0.03.
                            double lph = (discharge_lph / 3600) * 100;
                            lph = Math.round(lph);
                            lph = lph / 100;
                            etsysDischargelps.setText(String.valueOf(lph));
                            tvIW.setText(getResources().getText(R.string.tir));
                        }
                        break;

                    case Constants.Section_Drip:
                        if (irrCursor.moveToFirst()) {
                            double areaPerPlant = 0.0;
                            // This local r shadows the field and holds row spacing × plant
                            // spacing, the area taken by one plant.
                            double r = this.r * p;
                            double wd = Double.parseDouble(irrCursor.getString(irrCursor.getColumnIndex("LateralSpace")));
                            double lsp = Double.parseDouble(irrCursor.getString(irrCursor.getColumnIndex("EmitterSpace")));
                            double areaSpread = len * wid;//calculate area
                            double emitterDischarge = Double.parseDouble(irrCursor.getString(irrCursor.getColumnIndex("EmitterDischarge")));

                            // Water per plant is the uncapped summed irrigation depth times the
                            // area per plant.
                            areaPerPlant = sumOfIrrReq * r;
                            areaPerPlant = Math.round(areaPerPlant * 100);//round off areaPerPlant
                            areaPerPlant = areaPerPlant / 100;

                            tvwater.setText(getResources().getText(R.string.resultWaterPlant));//water applied
                            etwater.setText(String.valueOf(areaPerPlant));
                            double emitterNumber = Double.parseDouble(irrCursor.getString(irrCursor.getColumnIndex("Number_emm")));
                            // The plant's total flow is the number of emitters times each
                            // emitter's discharge. Watering time is the water per plant divided by
                            // that flow.
                            double discharge = emitterNumber * emitterDischarge;

                            double wateringHour = 0.0;
                            wateringHour = areaPerPlant / discharge;
                            int wateringTimeminutes = (int) (wateringHour * 60) % 60;
                            int wateringTimeSecond = (int) (wateringHour * 3600) % 60;
                            etTime_hour.setText(String.format("%s", (int) wateringHour));
                            etTime_min.setText(String.format("%s", wateringTimeminutes));
                            etTimeSecond.setText(String.format("%s", wateringTimeSecond));

                            // Plot area divided by area per plant gives the plant count. The
                            // system requirement and discharge are the per-plant values scaled by
                            // it.
                            double value = (areaSpread / r);
                            double waterRequired = areaPerPlant * value;
                            waterRequired = Math.round(waterRequired * 100);//round off waterRequired
                            waterRequired = waterRequired / 100;

                            etSysReq.setText(String.valueOf(waterRequired));

                            discharge = (discharge * value);
                            discharge = Math.round(discharge * 100);
                            discharge = discharge / 100;//round off discharge
                            etSysDischarge.setText(String.valueOf(discharge));

                            // For Section_Drip the system discharge row is hidden, and only the
                            // per-second figure stays visible.
                            tvSysDisc_lph.setVisibility(View.GONE);
                            etSysDischarge.setVisibility(View.GONE);

                            // Per-second discharge with two decimals, from the hourly system
                            // discharge.
                            double cmph = discharge / 3600.0;
                            cmph = (cmph) * 100;
                            cmph = Math.round(cmph);
                            cmph = cmph / 100;

                            etsysDischargelps.setText(String.valueOf(cmph));
                            tvIW.setText(getResources().getText(R.string.tir));
                        }
                        break;

                }
                // The totals shown for water and irrigation requirement are rounded to two
                // decimals. saveData later stores these rounded fields.
                sumofWaterReq = Math.round(sumofWaterReq * 100);//round off sumofWaterReq
                sumofWaterReq = sumofWaterReq / 100;
                etCmWR.setText(String.valueOf(sumofWaterReq));
                sumOfIrrReq = Math.round(sumOfIrrReq * 100);//sumOfIrr req round off
                sumOfIrrReq = sumOfIrrReq / 100;

            } else {
                // Only the Drip case uses value, as the count of emitters in the plot.
                double value = 0.0;

                switch (selectedIrrigationType) {
                    case Constants.Section_Surface:
                        if (irrCursor.moveToFirst()) {
                            double wateringHour = 0.0;

                            double areaTimesPer = len * wid;//dripper lateral length multiply by dripper line width
                            double eff = Double.parseDouble(irrCursor.getString(irrCursor.getColumnIndex("Efficiency"))) / 100.0;
                            // Same capping as the orchard Surface case: the total water
                            // requirement above water_hold is replaced by water_hold before
                            // dividing by efficiency.
                            if (sumofWaterReq > water_hold) {

                                sumOfIrrReq = water_hold / eff;
                                sumOfIrrReq = Math.round(sumOfIrrReq * 100);//round off sumOfIrrReq and multiply by 100
                                sumOfIrrReq = sumOfIrrReq / 100;//divide by 100 to get exact value sumOfIrr required
                                etCmIW.setText(String.valueOf(sumOfIrrReq));
                            } else {

                                sumOfIrrReq = sumofWaterReq / eff;

                                sumOfIrrReq = Math.round(sumOfIrrReq * 100);//round off sumOfIrrReq
                                sumOfIrrReq = sumOfIrrReq / 100;
                                etCmIW.setText(String.valueOf(sumOfIrrReq));
                            }
                            double waterList = sumOfIrrReq * areaTimesPer;
                            waterList = Math.round(waterList * 100);//round off waterList and multiply by 100
                            waterList = waterList / 100;
                            etwater.setText(String.valueOf(waterList));
                            tvwater.setText(getResources().getText(R.string.sys_req));//sys required
                            double pump = Double.parseDouble(irrCursor.getString(irrCursor.getColumnIndex("Pump")));
                            wateringHour = waterList / (pump * 3600.0);
                            int wateringTimeminutes = (int) (wateringHour * 60) % 60;
                            int wateringTimeSecond = (int) (wateringHour * 3600) % 60;
                            etTime_hour.setText(String.format("%s", (int) wateringHour));
                            etTime_min.setText(String.format("%s", wateringTimeminutes));
                            etTimeSecond.setText(String.format("%s", wateringTimeSecond));

                            etsysDischargelps.setText(String.valueOf(pump));


                            llRD.setVisibility(View.GONE);
                            tvIW.setText(getResources().getText(R.string.tir));

                        }
                        break;

                    case Constants.Section_Sprinkle:
                        if (irrCursor.moveToFirst()) {
                            double wateringHour = 0.0;
                            double discharge_lph = 0.0;
                            double wd = Double.parseDouble(irrCursor.getString(irrCursor.getColumnIndex("WaterFactor")));
                            double lsp = Double.parseDouble(irrCursor.getString(irrCursor.getColumnIndex("LateralSpace")));
                            // This local r shadows the field and is the wetted spacing,
                            // WaterFactor × LateralSpace.
                            double r = wd * lsp;//get irrigation spacing water factor * lateral spacing
                            // Example: water_hold 4 and a summed irrigation depth of 6 give a
                            // displayed depth of 4.0.
                            if (sumOfIrrReq > water_hold) {
                                sumOfIrrReq = water_hold;
                                sumOfIrrReq = Math.round(sumOfIrrReq * 100);//round off sumOfIrrReq
                                sumOfIrrReq = sumOfIrrReq / 100;
                                etCmIW.setText(String.valueOf(sumOfIrrReq));
                            } else {

                                sumOfIrrReq = Math.round(sumOfIrrReq * 100);//round off sumOfIrrReq
                                sumOfIrrReq = sumOfIrrReq / 100;
                                etCmIW.setText(String.valueOf(sumOfIrrReq));
                            }
                            double waterList = sumOfIrrReq * r;
                            waterList = Math.round(waterList * 100);//round off waterList
                            waterList = waterList / 100;
                            etwater.setText(String.valueOf(waterList));
                            tvwater.setText(getResources().getText(R.string.sys_req));//sys required
                            double emmiter = Double.parseDouble(irrCursor.getString(irrCursor.getColumnIndex("Emission")));
                            wateringHour = sumOfIrrReq / emmiter;
                            int wateringTimeminutes = (int) (wateringHour * 60) % 60;
                            int wateringTimeSecond = (int) (wateringHour * 3600) % 60;
                            etTime_hour.setText(String.format("%s", (int) wateringHour));
                            etTime_min.setText(String.format("%s", wateringTimeminutes));
                            etTimeSecond.setText(String.format("%s", wateringTimeSecond));
                            llRD.setVisibility(View.GONE);


                            // As in the orchard case, this works out to about len × wid ×
                            // sumOfIrrReq, kept to two decimals.
                            discharge_lph = (((len * wid) / r) * waterList * 100);
                            discharge_lph = Math.round(discharge_lph);
                            discharge_lph = discharge_lph / 100;


                            etSysReq.setText(String.valueOf(discharge_lph));
                            etSysDischarge.setText(String.valueOf(discharge_lph));


                            double lph = (discharge_lph / 3600) * 100;
                            lph = Math.round(lph);
                            lph = lph / 100;
                            etsysDischargelps.setText(String.valueOf(lph));
                            tvIW.setText(getResources().getText(R.string.tir));
                        }
                        break;

                    case Constants.Section_Drip:
                        if (irrCursor.moveToFirst()) {
                            double areaPerPlant = 0.0;
                            double wf = Double.parseDouble(irrCursor.getString(irrCursor.getColumnIndex("LateralSpace")));
                            double emitter = Double.parseDouble(irrCursor.getString(irrCursor.getColumnIndex("EmitterSpace")));
                            // Area served by one emitter: lateral spacing times emitter spacing.
                            double r = wf * emitter;//calculate area
                            double areaTimesPer = len * wid;//calculate area
                            double emitterDischarge = Double.parseDouble(irrCursor.getString(irrCursor.getColumnIndex("EmitterDischarge")));//get emmiterdischarge

                            // Non-orchard Section_Drip: the per-emitter value is divided by 10000
                            // here. The system requirement and discharge below multiply by 10000
                            // again.
                            areaPerPlant = (sumOfIrrReq * r) / 10000;
                            areaPerPlant = Math.round(areaPerPlant * 100);//round off areaPerPlant
                            areaPerPlant = areaPerPlant / 100;//round off areaPerPlant
                            tvwater.setText(getResources().getText(R.string.resultWaterEmm));//set the tv text here
                            etwater.setText(String.valueOf(areaPerPlant));
                            double discharge = emitterDischarge;
                            // Watering time is the water per emitter divided by one emitter's
                            // discharge.
                            double valueBeforeComma = areaPerPlant / emitterDischarge;
                            int wateringTimeminutes = (int) (valueBeforeComma * 60) % 60;
                            int wateringTimeSecond = (int) (valueBeforeComma * 3600) % 60;
                            etTime_hour.setText(String.format("%s", (int) valueBeforeComma));
                            etTime_min.setText(String.format("%s", wateringTimeminutes));
                            etTimeSecond.setText(String.format("%s", wateringTimeSecond));

                            // Plot area over area per emitter gives the number of emitters in the
                            // plot.
                            value = (areaTimesPer / r);
                            double valueNew = areaPerPlant * value;
                            // Multiplying by 10000 before the ×100 rounding keeps two decimals of
                            // the rescaled system requirement.
                            valueNew = Math.round(valueNew * 10000 * 100);
                            valueNew = valueNew / 100;//round off valueNew
                            etSysReq.setText(String.valueOf(valueNew));

                            discharge = (discharge * value) * 10000;
                            discharge = Math.round(discharge * 100);
                            discharge = discharge / 100;//round off discharge
                            etSysDischarge.setText(String.valueOf(discharge));

                            tvSysDisc_lph.setVisibility(View.GONE);
                            etSysDischarge.setVisibility(View.GONE);

                            // Per-second discharge with two decimals, from the rescaled system
                            // discharge.
                            discharge = discharge / 3600;
                            discharge = (discharge) * 100;
                            discharge = Math.round(discharge);
                            discharge = discharge / 100;//round off discharge
                            etsysDischargelps.setText(String.valueOf(discharge));
                            tvIW.setText(getResources().getText(R.string.tir));

                        }
                        break;

                }


                sumofWaterReq = Math.round(sumofWaterReq * 100);//round off sumofWaterReq
                sumofWaterReq = sumofWaterReq / 100;
                etCmWR.setText(String.valueOf(sumofWaterReq));
                sumOfIrrReq = Math.round(sumOfIrrReq * 100);//sumOfIrrReq round off
                sumOfIrrReq = sumOfIrrReq / 100;
            }
        }
        // ETr and ETc totals are shown to two decimals. The effective rain total is shown
        // unrounded.
        sumOfetr = Math.round(sumOfetr * 100);
        sumOfetr = sumOfetr / 100;
        etcmETr.setText(String.valueOf(sumOfetr));

        sumOfetc = Math.round(sumOfetc * 100);
        sumOfetc = sumOfetc / 100;
        etETc.setText(String.valueOf(sumOfetc));

        etEff.setText(String.valueOf(sumEffRain));
        // The Section_Drip branches never set etCmIW, so it is filled here from the twice-rounded
        // sum.
        if(selectedIrrigationType==Constants.Section_Drip){
            etCmIW.setText(String.valueOf(sumOfIrrReq));
        }

        irrCursor.close();
        c.close();
    }

    /**
     * Removes keyboard input from every result field, so the values are only changed by the
     * calculations.
     */
    private void editable() {
        etETc.setKeyListener(null);
        etcmETr.setKeyListener(null);
        etCmWR.setKeyListener(null);
        etCmIW.setKeyListener(null);
        etwater.setKeyListener(null);
        etSysReq.setKeyListener(null);
        etTime_hour.setKeyListener(null);
        etTime_min.setKeyListener(null);
        etTimeSecond.setKeyListener(null);
        etsysDischargelps.setKeyListener(null);
        etSysDischarge.setKeyListener(null);
    }

    /**
     * Returns to MainActivity and finishes this screen before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        Intent in = new Intent(this, MainActivity.class);
        startActivity(in);
        finish();
        super.onBackPressed();
    }

    /**
     * Inserts one result-details row built from the cumulative fields and the text currently
     * shown. It must therefore run after calculateCumulative. The custom toast appears only if
     * building the values and the insert do not throw.
     */
    private void saveData() {
        Uri uri_save_data = Constants.getContentUri(Constants.Section_Result_Details);
        ContentValues cv = new ContentValues();
        try {
            cv.put("etr", String.valueOf(sumOfetr));
            cv.put("etc", String.valueOf(sumOfetc));
            // effRainFall is the last row's effective rain, not the seasonal sum shown on screen.
            cv.put("EffectiveRain", String.valueOf(effRainFall));
            cv.put("Water_Requirement", String.valueOf(sumofWaterReq));
            cv.put("Irrigation_Requirement", String.valueOf(sumOfIrrReq));
            cv.put("date_of_irrigation", date_of_irrig);
            cv.put("date_prev_irrigation", date_of_prev_irrig);
            cv.put("water_applied", etwater.getText().toString());
            cv.put("system_discharge", etsysDischargelps.getText().toString());
            // Stored as "hours:minutes:seconds" from the three time fields.
            cv.put("time_required", etTime_hour.getText().toString().trim() + ":" + etTime_min.getText().toString().trim() + ":" + etTimeSecond.getText().toString().trim());
            cv.put("IrrigName", irrig_Name);
            cv.put("IrrigNameMarathi", irrig_NameMarathi);
            cv.put("cr_iirig", selectedIrrigationType);
            cv.put("notes", etNotes.getText().toString().trim());
            cv.put("location_name", etFarm_Name.getText().toString());
            getContentResolver().insert(uri_save_data, cv);


            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));
            TextView text = (TextView) layout.findViewById(R.id.text);
            text.setText(R.string.IrrResultSave);

            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.setView(layout);
            toast.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a bulk-update body with one entry holding a timestamp and the hours, minutes and
     * seconds as field1 to field3. It passes the body to PostVolleyJsonRequest with request code
     * 51, and the activity is handed over for its callbacks.
     */
    public void postArdiano() {
        try {

            JSONObject feed = new JSONObject();
            try {
                // SimpleDateFormat formats in the device's default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date currentTime = new Date();
                String dateStr = sdf.format(currentTime);
                feed.put("created_at", dateStr);
                feed.put("field1", etTime_hour.getText().toString().trim());
                feed.put("field2", etTime_min.getText().toString().trim());
                feed.put("field3", etTimeSecond.getText().toString().trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(feed);

            JSONObject cross_flag_json = new JSONObject();
            try {
                cross_flag_json.put("write_api_key", "YOUR_WRITE_API_KEY");
                cross_flag_json.put("updates", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new PostVolleyJsonRequest(this, this, 51, "https://api.thingspeak.com/channels/YOUR_CHANNEL_ID/bulk_update.json", Request.Method.POST, cross_flag_json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a cancellable spinner and keeps it in preogress, so the JSON callbacks can dismiss it.
     */
    public void progressLoader() {
        try {
            preogress = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please wait")
                    .setDetailsLabel("Validating data")
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(.5f)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches the three clickable views registered in onCreate.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btSave:
                saveData();
                break;
            case R.id.btshow_detail:
                // Without full details this button is labelled exit and returns to MainActivity.
                if (!isFullDetail) {
                    Intent i = new Intent(this, MainActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    // commit() writes synchronously, so showReport reads the flag as true
                    // immediately.
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(Constants.isFromReport, true).commit();
                    showReport();
                }
                break;
            case R.id.iv_motor:
                try {
                    // Uses the connectivity snapshot taken at the end of onCreate.
                    if (isConnected) {
                        postArdiano();
                        progressLoader();
                    } else {
                        showSnackBar(2, "No internet connection.");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Connectivity changes are received but ignored.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
    }

    /**
     * Only a result exactly equal to "true" dismisses the spinner and confirms. Any other result
     * leaves the spinner showing.
     */
    @Override
    public void onSuccessJson(String result, String requestCode) throws JSONException {
        if (result.equals("true")) {
            preogress.dismiss();
            showSnackBar(1, "Data sent to device successfully.");
        }
    }

    /**
     * Any failure dismisses the spinner and reports a poor connection.
     */
    @Override
    public void onFailureJson(int failureCode, String requestCode) {
        preogress.dismiss();
        showSnackBar(2, "Internet connection is poor.");

    }

    /**
     * colorCode 1 uses the header colour and 2 uses red. Other codes leave the background colour
     * as 0. The snackbar is anchored to btSave.
     */
    public void showSnackBar(int colorCode, String msg) {
        try {
            int color = 0;
            switch (colorCode) {
                case 1:
                    color = ContextCompat.getColor(this, R.color.header);
                    break;
                case 2:
                    color = ContextCompat.getColor(this, R.color.red);
                    break;
            }
            Snackbar snackbar = Snackbar.make(btSave, msg, Snackbar.LENGTH_LONG);
            View snackBarView = snackbar.getView();
            TextView textView = snackBarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackBarView.setBackgroundColor(color);
            snackbar.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
