/*
 * Robolectric tests for the offline ETr flow for saved farms: farms are written straight into the
 * content provider, the home screen row opens customActivity on section 4, and the site constants
 * form fills from the chosen farm. After Continue, the tests fill the Penman or Hargreaves form,
 * pick a date in its dialog and check both the shown ETr and the row written to table 5. The
 * static helpers (saveFarm, idle, idleUntil, openEtrForSavedFarms, rows, cell) are shared with
 * onlineFragmentTest, so changing them affects both test classes.
 */
package net.calneno.modified_pis.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import net.calneno.modified_pis.Constants;
import net.calneno.modified_pis.MainActivity;
import net.calneno.modified_pis.MainActivityTest;
import net.calneno.modified_pis.R;
import net.calneno.modified_pis.customActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Each test starts from a fresh Robolectric application, so farms and report rows saved in one
 * test do not carry into the next.
 */
@RunWith(RobolectricTestRunner.class)
public class offlineFragmentTest {

    /** Saves a farm in locationInfo the way the farm screens store it (numbers as text). */
    public static void saveFarm(String name, double lat, double lon, double elevation) {
        // Every value is stored as text, so later string comparisons such as "560.0" depend on
        // String.valueOf formatting of a double.
        ContentValues v = new ContentValues();
        v.put("location_name", name);
        v.put("latitude", String.valueOf(lat));
        v.put("longitude", String.valueOf(lon));
        v.put("elevation_place", String.valueOf(elevation));
        // Casting to long truncates toward zero, so for 18.5204 the degree field is 18.
        v.put("latitude_Degree", String.valueOf((long) lat));
        // Minutes come from the fractional part times 60: 0.5204 * 60 = 31.224, truncated to 31,
        // which continueFromConstants expects.
        v.put("latitude_Minute", String.valueOf((long) ((lat - (long) lat) * 60)));
        // Seconds come from the fractional minute times 60: 31.224 % 1 = 0.224, and 0.224 * 60 =
        // 13.44, truncated to 13.
        v.put("latitude_Second", String.valueOf((long) (((lat - (long) lat) * 60 % 1) * 60)));
        // Farms inserted earlier come first, so tests pick a farm by its spinner position in
        // insertion order.
        context().getContentResolver().insert(Constants.getContentUri(4), v);
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (Volley delivers there; frames lay out spinners) until done, at most 20 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline is wall-clock time because real network threads deliver replies, not the
        // paused looper clock.
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            // Unlike the version in PostVolleyJsonRequestTest, this one fails the test on timeout
            // instead of returning false.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Advancing 20 ms of looper time each round runs posted callbacks and layout passes
            // that a plain idle() would not reach yet.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The short real sleep lets background threads finish and post their results before
            // the next looper pass.
            Thread.sleep(10);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Home row "ETr for saved farms" → customActivity (section 4), shown. */
    public static customActivity openEtrForSavedFarms() {
        // setup() takes the activity through create, start, resume and visible, so the list rows
        // exist before tapRow.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = MainActivityTest.tapRow(home, home.getString(R.string.etr_saved_farms));
        assertEquals(customActivity.class.getName(), started.getComponent().getClassName());
        // A missing section extra reads as 0, so this assert fails if the row does not carry
        // section 4.
        assertEquals(4, started.getIntExtra(Constants.Section, 0));
        // The activity is built from the exact intent the home screen started, so its extras reach
        // customActivity unchanged.
        customActivity host = Robolectric.buildActivity(customActivity.class, started).setup().get();
        // One idle lets the fragment transaction and the farm spinner selection settle before
        // callers read the views.
        idle();
        return host;
    }

    /** One row of a table, column name → text. */
    public static String cell(Cursor c, String column) {
        // getColumnIndexOrThrow makes a misspelled column fail loudly instead of returning -1.
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    public static Cursor rows(int table) {
        // A null projection, selection and sort order returns every row of the table in provider
        // order.
        return context().getContentResolver().query(Constants.getContentUri(table), null, null, null, null);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the day-of-year field and picks the date in its dialog. */
    static void pickDate(View root, int id, int year, int month, int day) {
        // Clicking the field is what opens the DatePickerDialog, so the dialog cast below assumes
        // it is the newest dialog shown.
        root.findViewById(id).performClick();
        // getLatestDialog returns the most recent dialog; any dialog shown after the picker would
        // break this cast.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // Clicking the positive button triggers the date-set callback that fills the day-of-year
        // and date fields.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The site constants of the chosen farm, then Continue: the method's form. */
    static View continueFromConstants(customActivity host) {
        // Valid only after saveFarm for Farm A at 18.5204 and 560 m, the values worked through in
        // saveFarm.
        View constants = host.findViewById(R.id.contentFrame);
        assertEquals("18", text(constants, R.id.etLatitudeDegree));
        assertEquals("31", text(constants, R.id.etLatitudeMinute));
        assertEquals("13", text(constants, R.id.etLatitudeSecond));
        assertEquals("560.0", text(constants, R.id.etElavation));
        // Continue replaces the content of contentFrame, so the frame is looked up again
        // afterwards.
        constants.findViewById(R.id.bContinue).performClick();
        idle();
        return host.findViewById(R.id.contentFrame);
    }

    @Test
    public void offlineTabShowsTheChosenFarmsSiteConstants() {
        // Two farms are saved so that changing the spinner selection can show the second farm's
        // constants.
        saveFarm("Farm A", 18.5204, 73.8567, 560);
        saveFarm("Farm B", 19.9975, 73.7898, 600);
        customActivity host = openEtrForSavedFarms();
        View constants = host.findViewById(R.id.contentFrame);
        assertEquals("18", text(constants, R.id.etLatitudeDegree));
        assertEquals(View.VISIBLE, constants.findViewById(R.id.bContinue).getVisibility());

        ((Spinner) host.findViewById(R.id.sp_saved_location)).setSelection(1);
        idle();
        constants = host.findViewById(R.id.contentFrame);
        // Farm B at 19.9975 truncates to 19, proving the form reloads when position 1 is selected.
        assertEquals("19", text(constants, R.id.etLatitudeDegree));
        assertEquals("600.0", text(constants, R.id.etElavation));
    }

    @Test
    public void penmanEtrIsComputedAndSavedUnderTheFarmAndPickedDate() {
        saveFarm("Farm A", 18.5204, 73.8567, 560);
        View form = continueFromConstants(openEtrForSavedFarms());
        // Continue writes the constants to table 0; the RainFall value of 0.75 there is the
        // coefficient that turns rainfall into effective rain.
        Cursor c = rows(0);
        assertTrue(c.moveToFirst());
        assertEquals("18", cell(c, "latitude_Degree"));
        assertEquals("0.75", cell(c, "RainFall"));

        // Months are zero-based, so 4 is May; 30 May 2025 is day 31+28+31+30+30 = 150 of the year.
        pickDate(form, R.id.etNoOfDayPenman, 2025, 4, 30);
        assertEquals("150", text(form, R.id.etNoOfDayPenman));
        assertEquals("30-05-2025", text(form, R.id.tvnodays));
        type(form, R.id.etWindSpeedPenman, "7.2");
        type(form, R.id.etMaxTempPenman, "34");
        type(form, R.id.etMinTempPenman, "22");
        type(form, R.id.etMaxReHumidityPenman, "80");
        type(form, R.id.etMinReHumidityPenman, "40");
        type(form, R.id.etSunshinePenman, "9");
        // An empty rainfall field must stop the calculation, and the count of table 5 checks that
        // nothing was saved.
        type(form, R.id.etRianfall, "");
        form.findViewById(R.id.bCalculateETRPenman).performClick();
        assertEquals("Enter Rainfall", ((EditText) form.findViewById(R.id.etRianfall)).getError().toString());
        assertEquals(0, rows(5).getCount());
        type(form, R.id.etRianfall, "20");
        form.findViewById(R.id.bCalculateETRPenman).performClick();

        // FAO-56 by hand: Ra 39.22, Rs 23.36, Rn 14.10 MJ/m2/day, u2 2.0 m/s, es - ea 1.86 kPa
        assertEquals(View.VISIBLE, form.findViewById(R.id.hrResult).getVisibility());
        // For the vapour deficit, es at 34 °C is about 5.32 kPa and at 22 °C about 2.64; ea =
        // (2.64 × 0.80 + 5.32 × 0.40) / 2 ≈ 2.12, so es − ea ≈ 3.98 − 2.12 = 1.86.
        assertEquals("6.04", text(form, R.id.panEtr));
        c = rows(5);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Farm A", cell(c, "location_name"));
        assertEquals("30-05-2025", cell(c, "selected_date"));
        assertEquals("Penman Monteith", cell(c, "method_Name"));
        assertEquals("6.04", cell(c, "etr"));
        assertEquals("off", cell(c, "off_ol"));
        // Effective rain is rainfall times the stored coefficient: 20 × 0.75 = 15.0.
        assertEquals(15.0, Double.parseDouble(cell(c, "EffectiveRain")), 1e-9);
    }

    @Test
    public void hargreavesEtrIsComputedAndSavedUnderTheFarmAndPickedDate() {
        saveFarm("Farm A", 18.5204, 73.8567, 560);
        customActivity host = openEtrForSavedFarms();
        ((Spinner) host.findViewById(R.id.sp_method)).setSelection(1);
        // Position 1 of sp_method selects Hargreaves; it must be chosen before Continue so the
        // matching form is shown.
        idle();
        View form = continueFromConstants(host);

        pickDate(form, R.id.etNoOfDayHargreves, 2025, 4, 30);
        type(form, R.id.etMaxTempHargreves, "34");
        type(form, R.id.etMinTempHargreves, "22");
        // The same empty-rainfall guard applies to the Hargreaves button.
        type(form, R.id.etRianfall, "");
        form.findViewById(R.id.bCalculateETRHargreves).performClick();
        assertEquals("Enter Rainfall", ((EditText) form.findViewById(R.id.etRianfall)).getError().toString());
        assertEquals(0, rows(5).getCount());
        type(form, R.id.etRianfall, "10");
        form.findViewById(R.id.bCalculateETRHargreves).performClick();

        // 0.0023 (28 + 17.8) sqrt(12) 39.22 / 2.45
        assertEquals("5.84", text(form, R.id.hrEtr));
        // In the formula above, 28 is the mean of 34 and 22 and 12 is their range: 0.0023 × 45.8 ×
        // 3.464 × 39.22 / 2.45 ≈ 5.84.
        Cursor c = rows(5);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Farm A", cell(c, "location_name"));
        assertEquals("30-05-2025", cell(c, "selected_date"));
        assertEquals("Hargreves Samani", cell(c, "method_Name"));
        // The saved row keeps the spinner position as text alongside the method name.
        assertEquals("1", cell(c, "method_Pos"));
        assertEquals("5.84", cell(c, "etr"));
        // 10 mm at the 0.75 coefficient gives 7.5.
        assertEquals(7.5, Double.parseDouble(cell(c, "EffectiveRain")), 1e-9);
    }
}
