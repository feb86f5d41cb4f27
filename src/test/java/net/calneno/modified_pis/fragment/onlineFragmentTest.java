/*
 * Robolectric tests for the online ETr tab: each test starts StandInServer, saves Farm A, opens
 * the saved-farms screen and switches to the online tab, then waits for forecast replies. Tests
 * either drive the forecast date and method spinners and the toolbar menu, or feed a built
 * forecast straight into onlineFragment.onSuccessJson to control the data. The saved report row in
 * table 5 is checked for farm, date, method, online marker and effective rain. Because
 * onSuccessJson replaces the shown data, tests that call it must idle afterwards before reading
 * views.
 */
package net.calneno.modified_pis.fragment;

import static net.calneno.modified_pis.fragment.offlineFragmentTest.cell;
import static net.calneno.modified_pis.fragment.offlineFragmentTest.idle;
import static net.calneno.modified_pis.fragment.offlineFragmentTest.idleUntil;
import static net.calneno.modified_pis.fragment.offlineFragmentTest.openEtrForSavedFarms;
import static net.calneno.modified_pis.fragment.offlineFragmentTest.rows;
import static net.calneno.modified_pis.fragment.offlineFragmentTest.saveFarm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import net.calneno.modified_pis.Constant_Update_OlCity;
import net.calneno.modified_pis.R;
import net.calneno.modified_pis.SettingsActivity;
import net.calneno.modified_pis.customActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import standin.StandInServer;

/**
 * Shares static helpers with offlineFragmentTest, so that class's saveFarm values and section 4
 * routing are assumed here.
 */
@RunWith(RobolectricTestRunner.class)
public class onlineFragmentTest {

    /**
     * Set by onlineTab; read by text, spinner and fragment, and replaced when a test rebuilds the
     * activity.
     */
    customActivity host;

    @Before
    public void farmAndOnlineTab() throws Exception {
        // Started before the farm is saved so the forecast requests sent when the tab opens have a
        // server to answer them.
        StandInServer.start();
        saveFarm("Farm A", 18.5204, 73.8567, 560);
        // Farm A's coordinates match the city coordinates built by forecast below.
        onlineTab(openEtrForSavedFarms());
    }

    void onlineTab(customActivity host) throws Exception {
        this.host = host;
        host.findViewById(R.id.tv_online).performClick();
        // The tab counts as ready only when the online layout is visible and an ETr value has been
        // shown.
        idleUntil(() -> host.findViewById(R.id.llOnline) != null
                && host.findViewById(R.id.llOnline).getVisibility() == View.VISIBLE
                && text(R.id.etETr).length() > 0);
        // the forecasts asked at start and on the farm's selection both come; let both replies land
        for (int i = 0; i < 10; i++) {
            // Each round waits 20 ms of real time and then idles, giving the second forecast reply
            // time to arrive and be drawn so it cannot overwrite a test's later changes.
            Thread.sleep(20);
            idle();
        }
    }

    String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    Spinner spinner(int id) {
        return (Spinner) host.findViewById(id);
    }

    onlineFragment fragment() {
        // The online fragment is looked up in report_frame each time because rebuilding the
        // activity creates a new fragment.
        return (onlineFragment) host.getSupportFragmentManager().findFragmentById(R.id.report_frame);
    }

    /** What the weather server would send: n 3-hourly entries from start, rain mm per entry. */
    public static String forecast(Calendar start, int n, double rain) {
        // Locale.ROOT keeps the digits and format independent of the device locale.
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        StringBuilder list = new StringBuilder();
        // Cloning keeps the caller's Calendar unchanged while entries are stepped forward.
        Calendar t = (Calendar) start.clone();
        // Entries are three hours apart, so 40 entries from midnight cover exactly five days.
        for (int i = 0; i < n; i++, t.add(Calendar.HOUR_OF_DAY, 3)) {
            // Temperatures are in kelvin: 295.15 K is 22 °C and 305.15 K is 32 °C, and every entry
            // repeats the same weather apart from its time.
            list.append(i == 0 ? "" : ",").append("{\"main\":{\"temp_min\":295.15,\"temp_max\":305.15,"
                    + "\"grnd_level\":950,\"humidity\":60},\"clouds\":{\"all\":40},\"wind\":{\"speed\":2.0},"
                    + "\"rain\":{\"3h\":" + rain + "},\"dt_txt\":\"" + dt.format(t.getTime()) + "\"}");
        }
        // The city coordinates are Farm A's, the same values saveFarm writes.
        return "{\"list\":[" + list + "],\"city\":{\"coord\":{\"lat\":18.5204,\"lon\":73.8567}}}";
    }

    public static Calendar tomorrowMidnight(int plusDays) {
        // Only hour, minute and second are reset; milliseconds stay as they were, which matters
        // only if the time is compared at that precision.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        // Adding 1 + plusDays days from today's midnight gives tomorrow for 0 and the fifth
        // forecast day for 4.
        c.add(Calendar.DATE, 1 + plusDays);
        return c;
    }

    @Test
    public void forecastDatesAreListedAndThePickedDatesEtrIsSaved() throws Exception {
        Spinner dates = spinner(R.id.sp_Date);
        // At least four dates are expected from the reply StandInServer gives.
        assertTrue(dates.getAdapter().getCount() >= 4);
        dates.setSelection(1);
        // Method position 1 is Hargreaves, which the saved method_Name below confirms.
        spinner(R.id.sp_method).setSelection(1);
        idle();

        String date = (String) dates.getAdapter().getItem(1);
        // Choosing a date stores it in default SharedPreferences under selected_date in dd-MM-yyyy
        // form.
        assertEquals(date, PreferenceManager.getDefaultSharedPreferences(host).getString("selected_date", ""));
        double etr = Double.parseDouble(text(R.id.etETr));
        // Only a plausible range is checked because the ETr depends on the forecast returned for
        // the current day.
        assertTrue(etr > 0 && etr < 15);
        Calendar day = Calendar.getInstance();
        day.setTime(new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).parse(date));
        // The day-of-year field is derived from the chosen date, as in the offline form.
        assertEquals(String.valueOf(day.get(Calendar.DAY_OF_YEAR)), text(R.id.etNoOfDayPenman));

        // Save writes one row to table 5 straight away, so no idle is needed before the query.
        host.findViewById(R.id.bSaveOnlineReport).performClick();
        Cursor c = rows(5);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Farm A", cell(c, "location_name"));
        assertEquals(date, cell(c, "selected_date"));
        assertEquals("Hargreves Samani", cell(c, "method_Name"));
        assertEquals(text(R.id.etETr), cell(c, "etr"));
        // "ol" marks an online report, where offline saves use "off".
        assertEquals("ol", cell(c, "off_ol"));
        // The expected value is rounded to three decimals: for example 1.234 mm gives 0.9255,
        // which rounds to 0.926.
        assertEquals(Math.round(Double.parseDouble(text(R.id.etRain)) * 0.75 * 1000) / 1000.0,
                Double.parseDouble(cell(c, "EffectiveRain")), 1e-9);
    }

    @Test
    public void onlineTabOffersRefreshConstantsAndSettings() throws Exception {
        Menu menu = ((Toolbar) host.findViewById(R.id.tool_bar)).getMenu();
        assertTrue(menu.findItem(R.id.menu_refresh).isVisible());

        // Each menu action starts an activity that Robolectric queues; getNextStartedActivity
        // removes it, so the two checks must stay in this order.
        menu.performIdentifierAction(R.id.menu_constant, 0);
        assertEquals(Constant_Update_OlCity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        menu.performIdentifierAction(R.id.menu_setting, 0);
        Intent settings = shadowOf(host).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

        // Refresh shows the progress layout at once, then the test waits for the new reply to show
        // the online layout again.
        menu.performIdentifierAction(R.id.menu_refresh, 0);
        assertEquals(View.VISIBLE, host.findViewById(R.id.llProgressbar).getVisibility());
        idleUntil(() -> host.findViewById(R.id.llOnline).getVisibility() == View.VISIBLE);
    }

    @Test
    public void firstVisitSeedsConstantsAndSavesEffectiveRainWithTheirCoefficient() throws Exception {
        // Tag "52" is the forecast request tag, as PostVolleyJsonRequestTest shows; 40 entries
        // with 2.0 mm each.
        fragment().onSuccessJson(forecast(tomorrowMidnight(0), 40, 2.0), "52");
        idle();
        spinner(R.id.sp_method).setSelection(0);
        idle();
        host.findViewById(R.id.bSaveOnlineReport).performClick();
        Cursor c = rows(5);
        c.moveToFirst();
        assertEquals("2.0", text(R.id.etRain));
        // With the constants left as first written, 2.0 mm × 0.75 gives 1.5.
        assertEquals(1.5, Double.parseDouble(cell(c, "EffectiveRain")), 1e-9);
    }

    @Test
    public void effectiveRainTakesTheCoefficientSavedUnderConstants() throws Exception {
        ((Toolbar) host.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.menu_constant, 0);
        // The activity is built from the intent queued by the constants menu action, so its extras
        // are those the app sent.
        Constant_Update_OlCity constants = Robolectric.buildActivity(Constant_Update_OlCity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) constants.findViewById(R.id.etRainfall)).setText("0.5");
        // Continue saves the edited coefficient and starts customActivity again, and that intent
        // opens the fresh online tab.
        constants.findViewById(R.id.bContinue).performClick();
        onlineTab(Robolectric.buildActivity(customActivity.class, shadowOf(constants).getNextStartedActivity()).setup().get());
        // The same 2.0 mm forecast is fed in so that only the coefficient differs from the
        // previous test.
        fragment().onSuccessJson(forecast(tomorrowMidnight(0), 40, 2.0), "52");
        idle();
        host.findViewById(R.id.bSaveOnlineReport).performClick();
        Cursor c = rows(5);
        c.moveToFirst();
        assertEquals("2.0", text(R.id.etRain));
        // 2.0 mm × 0.5 gives 1.0.
        assertEquals(1.0, Double.parseDouble(cell(c, "EffectiveRain")), 1e-9);
    }

    @Test
    public void failedForecastLeavesRetryInsteadOfProgress() throws Exception {
        // With the server stopped, the refresh request fails, which exercises the failure path.
        StandInServer.stop();
        Menu menu = ((Toolbar) host.findViewById(R.id.tool_bar)).getMenu();
        menu.performIdentifierAction(R.id.menu_refresh, 0);
        // Waiting on bRetry ensures the failure callback has run before the progress and menu
        // checks below.
        idleUntil(() -> host.findViewById(R.id.bRetry).getVisibility() == View.VISIBLE);
        assertTrue(host.findViewById(R.id.llProgressbar).getVisibility() != View.VISIBLE);
        // The refresh item must lose its action view on failure; otherwise the toolbar would keep
        // showing its busy state.
        assertNull(menu.findItem(R.id.menu_refresh).getActionView());
    }

    @Test
    public void fifthDateKeepsItsOwnDateAndDayOfYear() throws Exception {
        // 44 entries with no rain; the date spinner is expected to list five dates.
        fragment().onSuccessJson(forecast(tomorrowMidnight(0), 44, 0), "52");
        idle();
        Spinner dates = spinner(R.id.sp_Date);
        assertEquals(5, dates.getAdapter().getCount());
        dates.setSelection(4);
        idle();
        // The fifth date in the spinner is tomorrow plus four days.
        Calendar fifth = tomorrowMidnight(4);
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(fifth.getTime()),
                PreferenceManager.getDefaultSharedPreferences(host).getString("selected_date", ""));
        // Day of year comes from that date, so a result from a different position would fail here.
        assertEquals(String.valueOf(fifth.get(Calendar.DAY_OF_YEAR)), text(R.id.etNoOfDayPenman));
    }
}
