/*
 * Tests for HomeActivity, the screen that Irrigation_Event's Proceed starts, using the three-farm
 * fixture and expected arrays (FARMS, DATES, WR, IR) from Direct_Result_IrrigationTest. A single
 * ListView first shows one row per day. Tapping a day opens a "Details" dialog fragment. The first
 * Continue refills the same list with the water requirement per day, and the second Continue
 * starts Direct_Result_Irrigation. Other tests cover the Details button, a farm without ETr rows,
 * and rain surplus carried across days.
 */
package net.calneno.modified_pis;

import static net.calneno.modified_pis.Direct_Result_IrrigationTest.FARMS;
import static net.calneno.modified_pis.Direct_Result_IrrigationTest.IR;
import static net.calneno.modified_pis.Direct_Result_IrrigationTest.WR;
import static net.calneno.modified_pis.Direct_Result_IrrigationTest.app;
import static net.calneno.modified_pis.Direct_Result_IrrigationTest.choose;
import static net.calneno.modified_pis.Direct_Result_IrrigationTest.row;
import static net.calneno.modified_pis.Direct_Result_IrrigationTest.text;
import static net.calneno.modified_pis.Direct_Result_IrrigationTest.threeFarms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The water-requirement report that Irrigation_Event's Proceed opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** Irrigation_Event's Proceed for farm, then the screen it starts. */
    static HomeActivity open(int farm) {
        // choose builds the intent that Irrigation_Event's Proceed would send for the given farm
        // index.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, choose(farm, R.id.bt_proceed)).setup().get();
        // Runs work queued on the main looper so the list is filled before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * The same ListView holds the day list and, after Continue, the requirement list.
     */
    static ListView list(HomeActivity home) {
        return home.findViewById(R.id.lvETRReports);
    }

    @Test
    public void dayListThenRequirementListThenResultForSurfaceDripAndSprinkler() {
        threeFarms();
        // Expected area factor shown in the details dialog for each farm index. Only the second
        // farm differs, at 0.5.
        String[] factor = {"1", "0.5", "1"};
        for (int f = 0; f < 3; f++) {
            HomeActivity home = open(f);
            ListView days = list(home);
            assertEquals(3, days.getCount());
            // The first two day rows are identical for all three farms. Each row is a date
            // followed by three numbers.
            assertEquals("01-03-2024 1.0 2.0 2.0", row(days, 0));
            assertEquals("02-03-2024 1.0 5.0 5.0", row(days, 1));

            // Tapping position 1 opens the Details dialog fragment for 02-03-2024.
            days.performItemClick(days.getChildAt(1), 1, days.getItemIdAtPosition(1));
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment details = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Details");
            View d = details.getView();
            assertEquals("02-03-2024", text(d, R.id.etNoOfDay_Pristly));
            assertEquals("5.0", text(d, R.id.et_details_etc));
            assertEquals("7.0", text(d, R.id.et_details_rainfall));
            // Total rain is the effective rain over 0.75, 7.0 / 0.75. It is compared through
            // String.valueOf of the same double, so the long decimal matches exactly.
            assertEquals(String.valueOf(7.0 / 0.75), text(d, R.id.et_detail_rainfall));
            assertEquals(factor[f], text(d, R.id.et_Area_fact));
            d.findViewById(R.id.bClose).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // The first Continue changes the list title to listEfr and hides the Details button.
            home.findViewById(R.id.bContinue).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ListView need = list(home);
            assertEquals(home.getString(R.string.listEfr), text(home, R.id.tvDaysSincePlant));
            assertEquals(View.GONE, home.findViewById(R.id.bt_Details).getVisibility());
            for (int i = 0; i < 3; i++) {
                // Each requirement row is the date, the rain (7.0 on the second day only), then
                // the fixture's WR and IR for that farm and day. The message names the failing
                // farm and day.
                assertEquals(FARMS[f] + " day " + i, Direct_Result_IrrigationTest.DATES[i] + " "
                        + new String[]{"0.0", "7.0", "0.0"}[i] + " " + WR[f][i] + " " + IR[f][i], row(need, i));
            }
            // The second Continue leaves this screen for Direct_Result_Irrigation.
            home.findViewById(R.id.bContinue).performClick();
            assertEquals(Direct_Result_Irrigation.class.getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void dayListOpensForAFarmWithNoEtrOnItsDays() {
        threeFarms();
        // The intent is built for farm 0 before location_name is overwritten. The list must still
        // open with one row per day.
        Intent proceed = choose(0, R.id.bt_proceed);
        // registering a new farm makes it the chosen location; it has no ETr on these days
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("location_name", "New farm").commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, proceed).setup().get();
        assertEquals(3, list(home).getCount());
    }

    @Test
    public void detailsOpensTheFullResult() {
        threeFarms();
        HomeActivity home = open(1);
        home.findViewById(R.id.bt_Details).performClick();
        // The Details button starts Direct_Result_Irrigation and sets isFullDetails in
        // preferences. Building that activity from the same intent shows the ETr details section.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Direct_Result_Irrigation.class.getName(), started.getComponent().getClassName());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean(Constants.isFullDetails, false));
        Direct_Result_Irrigation result = Robolectric.buildActivity(Direct_Result_Irrigation.class, started).setup().get();
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_etrDetails).getVisibility());
        assertEquals("3.0", text(result, R.id.etCmIW));
    }

    @Test
    public void surplusRainCarriesOverOnlyForTheDrainagePeriod() {
        threeFarms();
        // Surface farm, drain 1: 10 mm of rain on day 1, then two dry days of ETc 2. Day 2 lives on
        // the carried surplus; day 3 is past the drainage period and needs water again.
        double[] etr = {2, 2, 2}, rain = {10, 0, 0};
        // Overwrites ETr and effective rain for each of the first farm's three fixture dates in
        // table 5.
        for (int d = 0; d < 3; d++) {
            ContentValues v = new ContentValues();
            v.put("etr", String.valueOf(etr[d]));
            v.put("EffectiveRain", String.valueOf(rain[d]));
            app().getContentResolver().update(Constants.getContentUri(5), v, "location_name=? and selected_date=?",
                    new String[]{FARMS[0], Direct_Result_IrrigationTest.DATES[d]});
        }
        HomeActivity home = open(0);
        home.findViewById(R.id.bContinue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView need = list(home);
        // Day 1 needs nothing after 10 mm of rain. Day 2 still needs nothing because of the
        // carried surplus. Day 3 needs water again.
        assertEquals("01-03-2024 10.0 0.0 0.0", row(need, 0));
        assertEquals("02-03-2024 0.0 0.0 0.0", row(need, 1));
        assertEquals("03-03-2024 0.0 1.6 2.0", row(need, 2));
    }
}
