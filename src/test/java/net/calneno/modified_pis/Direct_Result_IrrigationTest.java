/*
 * Robolectric tests of the Direct_Result_Irrigation screen, which reports an irrigation balance
 * for one farm between a previous and a next irrigation date. threeFarms seeds the app's content
 * provider with three farm rows (table 4), one method row each (tables 7, 8 and 9) and three daily
 * ETr rows per farm (table 5). choose then drives Irrigation_Event to start the result screen, and
 * result builds that screen from the captured intent. The tests check the shown fields, the
 * per-day rows in table 6, the saved rows in table 10, the summary and day-wise views, and the
 * motor button's progress dialog and snackbar. All helpers share the application's content
 * resolver, so rows written by one call are seen by the next within a test.
 */
package net.calneno.modified_pis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.calneno.modified_pis.volley_network.PostVolleyJsonRequestTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class Direct_Result_IrrigationTest {

    /**
     * Index order is the farm index passed to choose and result, and the row order of WR, IR and
     * each test's expected arrays.
     */
    static final String[] FARMS = {"Surface farm", "Drip orchard", "Sprinkler farm"};
    /**
     * DATES[0] is always given as the previous irrigation date in choose; each farm gets one table
     * 5 row per entry.
     */
    static final String[] DATES = {"01-03-2024", "02-03-2024", "03-03-2024"};
    /**
     * The sum 2 + 5 + 6 = 13 is the "13.0" shown as both ETr and ETc, since every farm's Kc is 1.
     */
    static final double[] ETR = {2, 5, 6};
    /**
     * The sum 0 + 7 + 0 = 7 is the "7.0" effective rain shown for every farm.
     */
    static final double[] RAIN = {0, 7, 0};
    /** Per farm, per day: water and irrigation requirement (mm) with Kc 1, drain 1 (hand-checked). */
    static final String[][] WR = {{"1.6", "0.0", "3.2"}, {"0.8", "0.0", "1.6"}, {"2.0", "0.0", "4.0"}};
    /**
     * Each IR entry is its WR entry divided by 0.8, e.g. 3.2 / 0.8 = 4.0. Row sums give the totals
     * the full result shows: Surface 1.6 + 3.2 = 4.8 and 2.0 + 4.0 = 6.0; Drip 2.4 and 3.0;
     * Sprinkler 6.0 and 7.5.
     */
    static final String[][] IR = {{"2.0", "0.0", "4.0"}, {"1.0", "0.0", "2.0"}, {"2.5", "0.0", "5.0"}};

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * kv holds column/value pairs; every key must be a String or the cast throws. Each value is
     * stored through String.valueOf, so 0.2 is stored as "0.2" and 80 as "80". An odd-length kv
     * throws ArrayIndexOutOfBoundsException on the last key.
     */
    static void put(int table, Object... kv) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) {
            v.put((String) kv[i], String.valueOf(kv[i + 1]));
        }
        app().getContentResolver().insert(Constants.getContentUri(table), v);
    }

    /** One complete farm row of table 4, as the registration screens leave it. */
    static void farm(String name, String crType, int irrig, String irrigName, Object... more) {
        ContentValues v = new ContentValues();
        // Every value in this list must already be a String, because the loop below casts it.
        // cr_iirig is stored as irrig - 7, so methods 7, 8 and 9 give "0", "1" and "2".
        // irrig_Data_Pos keeps irrig itself, which is also the table number threeFarms uses for
        // that farm's method row.
        Object[] kv = {"location_name", name, "latitude", "18.52", "longitude", "73.85", "LengthDrip", "100",
                "WidthDrip", "50", "cr_soil_typ", "0", "SoilName", "Clay", "SoilNameMarathi", "Clay", "drain", "1",
                "water_holding", "100", "cr_type", crType, "crop_pos", "0", "cr_name", "Onion",
                "cr_name_Marathi", "Onion", "position", "0", "cr_period", "120", "cr_date", "01-02-2024",
                "rowspace", "60", "plantspace", "30", "age", "0", "month", "0", "bahar_from", "01-01-2024",
                "bahar_to", "31-01-2024", "bahar_type", "0", "a0", "1", "a1", "0", "a2", "0", "a3", "0", "a4", "0",
                "a5", "0", "cr_iirig", String.valueOf(irrig - 7), "IrrigName", irrigName,
                "IrrigNameMarathi", irrigName, "irrig_Data_Pos", String.valueOf(irrig)};
        for (int i = 0; i < kv.length; i += 2) {
            v.put((String) kv[i], (String) kv[i + 1]);
        }
        // These pairs are put after the base list, so a repeated column replaces its base value;
        // for example, the Drip farm's "Banana" replaces "Onion". Unlike the base list, these
        // values go through String.valueOf, so numbers are allowed.
        for (int i = 0; i < more.length; i += 2) {
            v.put((String) more[i], String.valueOf(more[i + 1]));
        }
        app().getContentResolver().insert(Constants.getContentUri(4), v);
    }

    /**
     * Farms 0 Surface (row crop), 1 Drip (banana orchard, 1 year 1 month: Kc 1.00) and 2 Sprinkler
     * (row crop, Kc polynomial a0 = 1), their method rows and their ETr for 1-3 March 2024.
     */
    static void threeFarms() {
        // Each farm row is followed by its method row, written to the table whose number matches
        // that farm's irrig argument (7, 8 or 9).
        farm(FARMS[0], "Row Crop", 7, "Surface");
        put(7, "location_name", FARMS[0], "Deficite", 0.2, "Efficiency", 80, "Pump", 4, "AreaFactor", 1);
        farm(FARMS[1], "Orchards", 8, "Drip", "cr_name", "Banana", "rowspace", 5, "plantspace", 5, "age", 1,
                "month", 1, "bahar_type", 3, "cr_period", 365);
        put(8, "location_name", FARMS[1], "AreaFactor", 0.5, "WaterFactor", 0.2, "Emission", 80,
                "EmitterDischarge", 4, "Number_emm", 4, "LateralSpace", 5, "EmitterSpace", 1);
        farm(FARMS[2], "Row Crop", 9, "Sprinkler");
        put(9, "location_name", FARMS[2], "Deficite", 0, "EmitterDischarge", 80, "AreaFactor", 1,
                "WaterFactor", 10, "LateralSpace", 12, "Emission", 5);
        // This writes 3 farms × 3 days = 9 rows. 2024 is a leap year, so 31 + 29 = 60 days precede
        // 1 March, which gives day_of_year 61, 62 and 63.
        for (String f : FARMS) {
            for (int d = 0; d < 3; d++) {
                put(5, "location_name", f, "selected_date", DATES[d], "day_of_year", 61 + d, "etr", ETR[d],
                        "EffectiveRain", RAIN[d]);
            }
        }
    }

    /**
     * Opens Irrigation_Event from the home row, picks the farm, previous irrigation on 1 March and
     * irrigation on 4 March, clicks button and returns the intent of the screen it starts.
     */
    static Intent choose(int farm, int button) {
        // Irrigation_EventTest.event opens the event screen for the farm at this index, with the
        // previous date DATES[0] and the irrigation date 04-03-2024.
        Irrigation_Event event = Irrigation_EventTest.event(farm, DATES[0], "04-03-2024");
        event.findViewById(button).performClick();
        // Idling the main looper lets the click's posted work finish before the started intent is
        // read. getNextStartedActivity gives null if nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(event).getNextStartedActivity();
    }

    static Direct_Result_Irrigation result(int farm, int button) {
        // setup() runs the activity through create, start and resume with the intent from choose,
        // so the screen shows its result before the test reads it.
        return Robolectric.buildActivity(Direct_Result_Irrigation.class, choose(farm, button)).setup().get();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The texts of the TextViews in one list row, in layout order. */
    static String row(ListView list, int position) {
        // Passing null as convertView makes the adapter build a fresh row view for that position.
        View v = list.getAdapter().getView(position, null, list);
        StringBuilder s = new StringBuilder();
        collect(v, s);
        // trim drops the space appended after the last text, so a row reads as "a b c".
        return s.toString().trim();
    }

    /**
     * Depth-first walk in child order. EditText and Button extend TextView, so their texts are
     * collected as well.
     */
    private static void collect(View v, StringBuilder s) {
        if (v instanceof TextView) {
            s.append(((TextView) v).getText()).append(' ');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), s);
            }
        }
    }

    @Test
    public void fullResultShowsTheBalanceForSurfaceDripAndSprinklerAndSavesIt() {
        // Each farm's full result is checked, then saved, before the next farm is opened; the
        // saved-row checks below depend on that order.
        threeFarms();
        // System requirement is empty for Surface only. Surface time: 30000 / 4.0 = 7500 s, which
        // is 2 h, 5 min and 0 s.
        String[][] expected = {
                // ETr, ETc, eff. rain, WR, IR, water applied, system requirement, discharge/s, h, min, s
                {"13.0", "13.0", "7.0", "4.8", "6.0", "30000.0", "", "4.0", "2", "5", "0"},
                {"13.0", "13.0", "7.0", "2.4", "3.0", "75.0", "15000.0", "0.89", "4", "41", "15"},
                {"13.0", "13.0", "7.0", "6.0", "7.5", "900.0", "37500.0", "10.42", "1", "30", "0"}};
        int[] ids = {R.id.etcmETr, R.id.etETc, R.id.etEff, R.id.etCmWR, R.id.etCmIW, R.id.etwater, R.id.etSysReq,
                R.id.etsysDischargelps, R.id.etTime_hour, R.id.etTime_min, R.id.etTimeSecond};
        // Drip labels the water field with resultWaterPlant; Surface and Sprinkler use sys_req.
        int[] waterLabel = {R.string.sys_req, R.string.resultWaterPlant, R.string.sys_req};
        for (int f = 0; f < 3; f++) {
            Direct_Result_Irrigation result = result(f, R.id.bt_detailsD);
            for (int i = 0; i < ids.length; i++) {
                assertEquals(FARMS[f] + " field " + i, expected[f][i], text(result, ids[i]));
            }
            assertEquals(result.getString(waterLabel[f]), text(result, R.id.tvwater));
            assertEquals(View.VISIBLE, result.findViewById(R.id.ll_etrDetails).getVisibility());
            assertEquals("Irrigation required for " + (f == 1 ? "Banana" : "Onion") + " in Clay soil on 04-03-2024 by "
                    + new String[]{"Surface", "Drip", "Sprinkler"}[f] + " irrigation method, when previous irrigation"
                    + " was given on 01-03-2024.", text(result, R.id.tvResult));
            // Rows are sorted by day_of_year so row d matches WR[f][d]. Because d indexes arrays
            // of length 3, no more than three rows may be present here, namely those of the farm
            // just computed.
            Cursor days = app().getContentResolver().query(Constants.getContentUri(6), null, null, null, "day_of_year");
            for (int d = 0; days.moveToNext(); d++) {
                assertEquals(WR[f][d], days.getString(days.getColumnIndex("Water_Requirement")));
                assertEquals(IR[f][d], days.getString(days.getColumnIndex("Irrigation_Requirement")));
            }
            days.close();

            ((EditText) result.findViewById(R.id.etNotes)).setText("note " + f);
            // Each save adds one row to table 10, carrying the note typed just above.
            result.findViewById(R.id.btSave).performClick();
        }
        // Sorting by _id puts the first save, the Surface farm, in the first row.
        Cursor saved = app().getContentResolver().query(Constants.getContentUri(10), null, null, null, "_id");
        assertEquals(3, saved.getCount());
        saved.moveToFirst();
        String[] cols = {"location_name", "date_of_irrigation", "date_prev_irrigation", "etr", "etc",
                "Water_Requirement", "Irrigation_Requirement", "water_applied", "system_discharge", "time_required",
                "IrrigName", "cr_iirig", "notes"};
        // time_required is stored as hours:minutes:seconds with no zero padding, here "2:5:0".
        String[] want = {FARMS[0], "04-03-2024", "01-03-2024", "13.0", "13.0", "4.8", "6.0", "30000.0", "4.0",
                "2:5:0", "Surface", "7", "note 0"};
        for (int i = 0; i < cols.length; i++) {
            assertEquals(cols[i], want[i], saved.getString(saved.getColumnIndex(cols[i])));
        }
        saved.close();
        // the last saved irrigation date becomes the next event's previous date
        Irrigation_Event next = Irrigation_EventTest.event(0, null, "");
        assertEquals("04-03-2024", text(next, R.id.etPrevDate_Irrigation));
    }

    @Test
    public void summaryHidesTheDetailsAndExitLeadsHome() {
        threeFarms();
        // Opening with bNext gives the summary view. It hides the details, still shows the
        // irrigation total "6.0", and turns btshow_detail into an exit button that goes to
        // MainActivity.
        Direct_Result_Irrigation result = result(0, R.id.bNext);
        assertEquals(View.GONE, result.findViewById(R.id.ll_etrDetails).getVisibility());
        assertEquals("6.0", text(result, R.id.etCmIW));
        assertEquals(result.getString(R.string.exit), text(result, R.id.btshow_detail));
        result.findViewById(R.id.btshow_detail).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dayWiseDetailsLabelTheRainColumnAsEffectiveRain() {
        threeFarms();
        Direct_Result_Irrigation result = result(0, R.id.bt_detailsD);
        // In the full view, btshow_detail opens the day-wise list, whose header reads effective
        // rain.
        result.findViewById(R.id.btshow_detail).performClick();
        assertEquals(result.getString(R.string.listEfr), text(result, R.id.tvDaysSincePlant));
        ListView list = result.findViewById(R.id.lvETRReports);
        // Columns are date, effective rain, WR and IR, taken from RAIN, WR[0] and IR[0] for 2 and
        // 3 March.
        assertEquals("02-03-2024 7.0 0.0 0.0", row(list, 1));
        assertEquals("03-03-2024 0.0 3.2 4.0", row(list, 2));
        // bContinue starts Direct_Result_Irrigation again, leaving the day-wise list.
        result.findViewById(R.id.bContinue).performClick();
        assertEquals(Direct_Result_Irrigation.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Material's SnackbarManager is one per JVM. A snackbar that an earlier test left showing stays its
     * current one (its timeout went with that test's looper), and a new snackbar queued behind it is
     * held only weakly, so it may be collected before it shows.
     */
    static void forgetEarlierTestsSnackbars() throws Exception {
        // getInstance is static and not public, so it is opened with setAccessible and invoked on
        // null. If the library renames this method or the fields below, reflection throws and the
        // test fails.
        Method instance = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredMethod("getInstance");
        instance.setAccessible(true);
        Object manager = instance.invoke(null);
        for (String name : new String[] {"currentSnackbar", "nextSnackbar"}) {
            Field field = manager.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(manager, null);
        }
    }

    @Test
    public void motorSendsTheWateringTimeToTheControllerBehindTheProgressHud() throws Exception {
        // StandInServer.start runs first, and old snackbars are cleared before this test's
        // snackbar can be queued.
        StandInServer.start();
        forgetEarlierTestsSnackbars();
        threeFarms();
        Direct_Result_Irrigation result = result(2, R.id.bt_detailsD);
        result.findViewById(R.id.iv_motor).performClick();
        // The progress dialog that the motor click shows is the most recent dialog.
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        // idleUntil reports whether the dialog closed, so a dialog that stays open fails this
        // assertion.
        assertTrue(PostVolleyJsonRequestTest.idleUntil(() -> !hud.isShowing()));
        // This extra idle lets the snackbar posted after the dialog closes reach the window before
        // its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView shown = result.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        assertEquals("Data sent to device successfully.", shown.getText().toString());
        assertFalse(hud.isShowing());
    }
}
