/*
 * Tests for Irrigation_Event, which is reached the way a user reaches it: MainActivity's
 * irrigation scheduling row is tapped and the started intent builds the screen. The event helper
 * then picks a farm and types both dates. Each test first sets up provider rows (three fixture
 * farms from Direct_Result_IrrigationTest, plus rows added through put and update). It then checks
 * one of four things: the preferences written on leaving, the Kc list computed per day, the
 * dialogs that refuse dates or offer to clear stage Kc, and which activity each button starts.
 * click returns the class name of whatever activity a button started, and dialogText reads the
 * newest dialog.
 */
package net.calneno.modified_pis;

import static net.calneno.modified_pis.Direct_Result_IrrigationTest.FARMS;
import static net.calneno.modified_pis.Direct_Result_IrrigationTest.app;
import static net.calneno.modified_pis.Direct_Result_IrrigationTest.put;
import static net.calneno.modified_pis.Direct_Result_IrrigationTest.row;
import static net.calneno.modified_pis.Direct_Result_IrrigationTest.text;
import static net.calneno.modified_pis.Direct_Result_IrrigationTest.threeFarms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Irrigation_EventTest {

    /** Opens the screen from the home row, picks the farm and types both dates. */
    static Irrigation_Event event(int farm, String prev, String date) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = MainActivityTest.tapRow(home, home.getString(R.string.irrigation_scheduling));
        // The screen is built from the intent the home row started, so it gets whatever extras
        // that tap supplies.
        Irrigation_Event event = Robolectric.buildActivity(Irrigation_Event.class, started).setup().get();
        Spinner farms = event.findViewById(R.id.sp_saved_location);
        // Position 0 is the spinner's initial selection, so only later farms are set explicitly.
        if (farm > 0) {
            farms.setSelection(farm);
        }
        // Runs work queued on the main looper, such as the farm selection, before any date is
        // typed.
        shadowOf(Looper.getMainLooper()).idle();
        // A null prev leaves both date fields as the screen filled them. date is typed only
        // together with prev.
        if (prev != null) {
            ((EditText) event.findViewById(R.id.etPrevDate_Irrigation)).setText(prev);
            ((EditText) event.findViewById(R.id.etdate_Irrigation)).setText(date);
        }
        return event;
    }

    /**
     * kv alternates column name and value, and each value is stored as String.valueOf. An odd
     * count throws ArrayIndexOutOfBoundsException. where is passed without arguments, and a null
     * where updates every row of the table.
     */
    static void update(int table, String where, Object... kv) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) {
            v.put((String) kv[i], String.valueOf(kv[i + 1]));
        }
        app().getContentResolver().update(Constants.getContentUri(table), v, where, null);
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so each call sees only
     * activities started since the previous read. The result is null when the button started none.
     */
    static String click(Irrigation_Event event, int button) {
        event.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(event).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Reads the view with the given id from the most recently shown dialog's window.
     */
    static String dialogText(int id) {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
    }

    @Test
    public void datesFromThePickerAndTheFarmReachTheResultScreen() {
        threeFarms();
        for (int f = 0; f < 3; f++) {
            Irrigation_Event event = event(f, "01-03-2024", "");
            // the irrigation date through its picker
            event.findViewById(R.id.etdate_Irrigation).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePickerDialog months count from zero, so (2024, 2, 4) is 4 March, shown as
            // 04-03-2024.
            picker.updateDate(2024, 2, 4);
            picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("04-03-2024", text(event, R.id.etdate_Irrigation));

            // Leaving through bt_detailsD stores the farm, its index as crop_pos and both dates in
            // default preferences.
            assertEquals(Direct_Result_Irrigation.class.getName(), click(event, R.id.bt_detailsD));
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
            assertEquals(7 + f, prefs.getInt("cr_iirig", 0));
            assertEquals(f, prefs.getInt("crop_pos", -1));
            assertEquals(FARMS[f], prefs.getString("location_name", ""));
            assertEquals("01-03-2024", prefs.getString("date_prev_irrigation", ""));
            assertEquals("04-03-2024", prefs.getString("date_of_irrigation", ""));
        }
    }

    @Test
    public void kcListFollowsTheCropPolynomialOrTheOrchardMonthAndCanBeEdited() {
        threeFarms();
        // Onion: Kc = 0.3 + day/120, planted 01-02-2024, so 1 March is day 30
        update(4, "location_name='" + FARMS[0] + "'", "a0", 0.3, "a1", 1);
        // Banana 6 months old: the orchard table's m6, 0.81
        update(4, "location_name='" + FARMS[1] + "'", "age", 0, "month", 6);
        // Each row is the date, days since planting, day of year and Kc. For Onion on day 31, 0.3
        // + 31/120 = 0.558, shown as 0.56. The orchard shows 0 days and the same 0.81 each day. 1
        // March 2024 is day 61 because February has 29 days.
        String[][] expected = {{"01-03-2024 30 61 0.55", "02-03-2024 31 62 0.56", "03-03-2024 32 63 0.57"},
                {"01-03-2024 0 61 0.81", "02-03-2024 0 62 0.81", "03-03-2024 0 63 0.81"}};
        for (int f = 0; f < 2; f++) {
            Irrigation_Event event = event(f, "01-03-2024", "04-03-2024");
            click(event, R.id.btOnline);
            assertEquals(View.VISIBLE, event.findViewById(R.id.rl_list).getVisibility());
            ListView list = event.findViewById(R.id.lvKcValues);
            for (int d = 0; d < 3; d++) {
                // Rows contain line breaks, which are removed before comparing.
                assertEquals(expected[f][d], row(list, d).replace("\n", ""));
            }
        }
        // an edited Kc reaches the day list that the report reads
        Irrigation_Event event = event(0, "01-03-2024", "04-03-2024");
        click(event, R.id.btOnline);
        ListView list = event.findViewById(R.id.lvKcValues);
        // Builds the view for the second day (day of year 62) through the adapter and types 0.9
        // into its Kc field. The test expects Proceed to store that value in table 6.
        View day2 = list.getAdapter().getView(1, null, list);
        ((EditText) day2.findViewById(R.id.tvKcValue)).setText("0.9");
        assertEquals(HomeActivity.class.getName(), click(event, R.id.bt_proceed));
        Cursor c = app().getContentResolver().query(Constants.getContentUri(6), null, "day_of_year=62", null, null);
        c.moveToFirst();
        assertEquals("0.9", c.getString(c.getColumnIndex("kc_value")));
        c.close();
        // the edit stays with its farm: the orchard, proceeded without its list, keeps its own Kc
        event = event(1, "01-03-2024", "04-03-2024");
        assertEquals(HomeActivity.class.getName(), click(event, R.id.bt_proceed));
        // After the orchard's Proceed, table 6 holds exactly three rows, all 0.81, so no onion row
        // with 0.9 remains.
        c = app().getContentResolver().query(Constants.getContentUri(6), null, null, null, null);
        assertEquals(3, c.getCount());
        while (c.moveToNext()) {
            assertEquals("0.81", c.getString(c.getColumnIndex("kc_value")));
        }
        c.close();
    }

    @Test
    public void kcPerStageInterpolatesAndStaysFlatBetweenEqualStages() {
        threeFarms();
        // three stages: 0.5 up to day 10, rising to 1.0 at day 20, flat 1.0 to day 40
        put(11, "location_name", FARMS[0], "cr_name", "Onion", "crop_pos", 0, "stage_pos", 2, "stage_kc1", 0.5,
                "stage_kc2", 1.0, "stage_kc3", 1.0, "satrt_dy1", 1, "end_dy1", 10, "satrt_dy2", 11, "end_dy2", 20,
                "satrt_dy3", 21, "end_dy3", 40);
        // An ETr row for 14 February, day of year 45, so the list has a stored day to start from.
        put(5, "location_name", FARMS[0], "selected_date", "14-02-2024", "day_of_year", 45, "etr", 4, "EffectiveRain", 0);
        Irrigation_Event event = event(0, "14-02-2024", "17-02-2024");
        // With stage Kc stored for the farm, bNext is hidden and a dialog offering "Clear Advance
        // Kc" is shown. It is closed here so the list can be opened.
        assertEquals(View.GONE, event.findViewById(R.id.bNext).getVisibility());
        assertEquals("Clear Advance Kc", dialogText(R.id.bSaveLocation));
        ShadowDialog.getLatestDialog().findViewById(R.id.bClose).performClick();
        click(event, R.id.btOnline);
        ListView list = event.findViewById(R.id.lvKcValues);
        // day 14: 0.5 + 0.5 * 4/10
        assertEquals("14-02-2024 14 45 0.7", row(list, 0));
        ((EditText) event.findViewById(R.id.etPrevDate_Irrigation)).setText("01-03-2024");
        ((EditText) event.findViewById(R.id.etdate_Irrigation)).setText("04-03-2024");
        click(event, R.id.btOnline);
        // Day 30 falls in the flat third stage, days 21 to 40, so Kc is 1.0.
        assertEquals("01-03-2024 30 61 1.0", row(list, 0));
        // two stages: 0.5 up to day 10, rising to 1.0 at day 20, none after
        update(11, null, "stage_pos", 1);
        put(5, "location_name", FARMS[0], "selected_date", "19-02-2024", "day_of_year", 50, "etr", 4, "EffectiveRain", 0);
        ((EditText) event.findViewById(R.id.etPrevDate_Irrigation)).setText("19-02-2024");
        ((EditText) event.findViewById(R.id.etdate_Irrigation)).setText("22-02-2024");
        click(event, R.id.btOnline);
        // Day 19 is 0.5 + 0.5 * 9/10 = 0.95, and day 20 reaches 1.0. Day 21 lies past the last of
        // the two stages, so it gets 0.0.
        assertEquals("19-02-2024 19 50 0.95", row(list, 0));
        assertEquals("20-02-2024 20 51 1.0", row(list, 1));
        assertEquals("21-02-2024 21 52 0.0", row(list, 2));
    }

    @Test
    public void previousDateIsTheLatestSavedIrrigation() {
        threeFarms();
        // The dates are inserted out of order. The field must show 05-03-2024, the later one, not
        // the last inserted.
        put(10, "location_name", FARMS[0], "date_of_irrigation", "05-03-2024");
        put(10, "location_name", FARMS[0], "date_of_irrigation", "28-02-2024");
        assertEquals("05-03-2024", text(event(0, null, ""), R.id.etPrevDate_Irrigation));
    }

    @Test
    public void clearAdvanceKcDeletesTheStageKcOfThatFarm() {
        threeFarms();
        put(11, "location_name", FARMS[0], "cr_name", "Onion", "crop_pos", 0, "stage_pos", 0, "stage_kc1", 0.5,
                "satrt_dy1", 1, "end_dy1", 100);
        Irrigation_Event event = event(0, "01-03-2024", "04-03-2024");
        // Building the screen with stage Kc stored opens the dialog whose bSaveLocation reads
        // "Clear Advance Kc". Pressing it empties table 11 and makes bNext visible again.
        ShadowDialog.getLatestDialog().findViewById(R.id.bSaveLocation).performClick();
        Cursor c = app().getContentResolver().query(Constants.getContentUri(11), null, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
        assertEquals(View.VISIBLE, event.findViewById(R.id.bNext).getVisibility());
    }

    @Test
    public void datesOutsideTheCropOrInTheBaharPeriodAreRefused() {
        threeFarms();
        // row crop: planted 01-02-2024 for 120 days, so it ends on 31-05-2024
        Irrigation_Event event = event(0, "01-03-2024", "05-06-2024");
        assertEquals(null, click(event, R.id.bNext));
        assertEquals("Please select date of previous irrigation and date of irrigation between 01-02-2024"
                + " and 31-05-2024", dialogText(R.id.error));
        ((EditText) event.findViewById(R.id.etdate_Irrigation)).setText("01-03-2024");
        assertEquals(null, click(event, R.id.bNext));
        assertTrue(dialogText(R.id.error).startsWith("Please select date"));
        // orchard: previous irrigation after the irrigation date
        event = event(1, "04-03-2024", "01-03-2024");
        assertEquals(null, click(event, R.id.bNext));
        assertTrue(dialogText(R.id.error).startsWith("Please select date"));
        // orchard with its stress (bahar) period in March
        update(4, "location_name='" + FARMS[1] + "'", "bahar_type", 1, "bahar_from", "01-03-2024",
                "bahar_to", "31-03-2024");
        // These dates overlap the March stress period, so Next is refused with the bahar message.
        event = event(1, "25-02-2024", "02-03-2024");
        assertEquals(null, click(event, R.id.bNext));
        assertTrue(dialogText(R.id.error).startsWith("As Selected Irrigation Dates falls under Bahar Stress"));
    }

    @Test
    public void missingFarmDataOrEtrLeadsToTheScreenThatSuppliesIt() {
        // no farm at all: register one
        Irrigation_Event event = event(0, "01-03-2024", "04-03-2024");
        // With no farm saved, Next starts nothing. The dialog's bRegister then starts
        // Farm_Register.
        assertEquals(null, click(event, R.id.bNext));
        ShadowDialog.getLatestDialog().findViewById(R.id.bRegister).performClick();
        assertEquals(Farm_Register.class.getName(), shadowOf(event).getNextStartedActivity().getComponent().getClassName());

        threeFarms();
        // no ETr saved for the first day: get it for the saved farm
        event = event(0, "10-03-2024", "12-03-2024");
        assertEquals(null, click(event, R.id.bNext));
        ShadowDialog.getLatestDialog().findViewById(R.id.bSaveLocation).performClick();
        Intent etr = shadowOf(event).getNextStartedActivity();
        assertEquals(customActivity.class.getName(), etr.getComponent().getClassName());
        // When a day has no ETr row, the dialog's bSaveLocation starts customActivity with the
        // Section extra set to 4.
        assertEquals(4, etr.getIntExtra(Constants.Section, 0));

        // a farm saved without its soil: edit it
        put(4, "location_name", "Half farm");
        // Position 3 follows the three fixture farms. A farm holding only its name brings up the
        // incomplete soil dialog, and closing it starts Farm_Edit.
        event = event(3, "", "");
        assertEquals("Incomplete Soil Information...", dialogText(R.id.error));
        ShadowDialog.getLatestDialog().findViewById(R.id.bClose).performClick();
        assertEquals(Farm_Edit.class.getName(), shadowOf(event).getNextStartedActivity().getComponent().getClassName());
    }
}
