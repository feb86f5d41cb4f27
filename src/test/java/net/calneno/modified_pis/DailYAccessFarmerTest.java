/*
 * Robolectric tests of the daily ETR update for saved farms. The first test saves two farms, opens
 * DailYAccessFarmer from the home screen and waits for the end dialog. It then checks what was
 * stored: Penman Monteith rows in table 5 for each farm and date, the forecast URLs requested, one
 * Daily_Access row in table 12, and sunshine values that match the Online tab of the saved-farm
 * ETR screen. The second test makes the forecast request fail, feeds a forecast through
 * onSuccessJson and checks that the saved rain coefficient reaches the stored row.
 */
package net.calneno.modified_pis;

import static net.calneno.modified_pis.fragment.offlineFragmentTest.cell;
import static net.calneno.modified_pis.fragment.offlineFragmentTest.idle;
import static net.calneno.modified_pis.fragment.offlineFragmentTest.idleUntil;
import static net.calneno.modified_pis.fragment.offlineFragmentTest.openEtrForSavedFarms;
import static net.calneno.modified_pis.fragment.offlineFragmentTest.rows;
import static net.calneno.modified_pis.fragment.offlineFragmentTest.saveFarm;
import static net.calneno.modified_pis.fragment.onlineFragmentTest.forecast;
import static net.calneno.modified_pis.fragment.onlineFragmentTest.tomorrowMidnight;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import net.calneno.modified_pis.volley_network.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DailYAccessFarmerTest {

    @Before
    public void realSpinnerSelection() throws Exception {
        // the batch steps through farms with setSelection: let it notify only real changes, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Runs for each test; the second test stops it so that the forecast request fails.
        StandInServer.start();
    }

    @After
    public void fakeSpinnerSelection() {
        // Cleared so that later test classes get Robolectric's default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void everySavedFarmGetsPenmanEtrForEachForecastDate() throws Exception {
        saveFarm("Farm A", 18.5204, 73.8567, 560);
        saveFarm("Farm B", 19.9975, 73.7898, 600);
        List<String> asked = new ArrayList<>();
        // Records the URL of every request queued from this point on, so the forecast calls can be
        // counted and their coordinates checked.
        MyApplication.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                asked.add(request.getUrl());
            }
        });
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The daily ETR update title is titles[4], which MainActivity opens from adapter position
        // 5 through openRow(4).
        Intent started = MainActivityTest.tapRow(home, home.getString(R.string.daily_etr_update));
        assertEquals(DailYAccessFarmer.class.getName(), started.getComponent().getClassName());

        DailYAccessFarmer daily = Robolectric.buildActivity(DailYAccessFarmer.class, started).setup().get();
        Spinner dates = daily.findViewById(R.id.sp_Date);
        // The batch runs off the test thread, and nothing stored is checked until its end dialog
        // is showing.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Dialog end = ShadowDialog.getLatestDialog();
        assertEquals(daily.getString(R.string.daily_etrSave),
                ((TextView) end.findViewById(R.id.error)).getText().toString());
        // The test expects one row per farm for every spinner date except the last, so with two
        // farms table 5 must hold 2 * perFarm rows, for example 8 when the spinner has five
        // entries.
        int perFarm = dates.getAdapter().getCount() - 1;
        assertTrue(perFarm >= 3);
        Cursor c = rows(5);
        assertEquals(2 * perFarm, c.getCount());
        Set<String> farmDates = new HashSet<>();
        Map<String, String> sunshineA = new HashMap<>();
        // Each farm-and-date pair goes into farmDates, so the loop below fails if a date is
        // missing for either farm. Only Farm A's sunshine is kept, for the Online tab comparison
        // at the end.
        while (c.moveToNext()) {
            farmDates.add(cell(c, "location_name") + " " + cell(c, "selected_date"));
            if (cell(c, "location_name").equals("Farm A")) {
                sunshineA.put(cell(c, "selected_date"), cell(c, "Sunshine"));
            }
            assertEquals("Penman Monteith", cell(c, "method_Name"));
            assertEquals("ol", cell(c, "off_ol"));
            double etr = Double.parseDouble(cell(c, "etr"));
            assertTrue(etr > 0 && etr < 15);
        }
        for (int i = 0; i < perFarm; i++) {
            String date = (String) dates.getAdapter().getItem(i);
            assertTrue(farmDates.contains("Farm A " + date));
            assertTrue(farmDates.contains("Farm B " + date));
        }
        // Farm A's forecast is asked at start and on its selection, then Farm B's: each with its coordinates
        assertEquals(3, asked.size());
        for (int i = 0; i < 3; i++) {
            // Indices 0 and 1 must carry Farm A's coordinates and index 2 must carry Farm B's. The
            // trailing & keeps a longer number from matching.
            assertTrue(asked.get(i), asked.get(i).contains(i < 2 ? "lat=18.5204&lon=73.8567&" : "lat=19.9975&lon=73.7898&"));
        }

        c = rows(12);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // Table 12 must hold a single row dated today in dd-MM-yyyy form.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(Calendar.getInstance().getTime()),
                cell(c, "selected_date"));
        assertEquals("Daily_Access", cell(c, "Type"));

        // Closing the end dialog must start MainActivity.
        end.findViewById(R.id.bClose).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(daily).getNextStartedActivity().getComponent().getClassName());

        // each date's sunshine comes from its own forecast window, as the Online tab shows it
        assertTrue(new HashSet<>(sunshineA.values()).size() > 1);
        // The saved-farm ETR screen is opened so that its Online sunshine field can be compared
        // with the values the batch stored for Farm A.
        customActivity host = openEtrForSavedFarms();
        host.findViewById(R.id.tv_online).performClick();
        idleUntil(() -> host.findViewById(R.id.llOnline) != null
                && host.findViewById(R.id.llOnline).getVisibility() == View.VISIBLE);
        TextView sunshine = host.findViewById(R.id.etSunshinePenman);
        Spinner onlineDates = host.findViewById(R.id.sp_Date);
        // Starts at 1 because the spinner already shows entry 0, and with real selection
        // setSelection(0) would notify nothing. idle() lets the Online tab refill its fields
        // before the read.
        for (int i = 1; i < perFarm; i++) {
            onlineDates.setSelection(i);
            idle();
            assertEquals(sunshineA.get((String) onlineDates.getAdapter().getItem(i)), sunshine.getText().toString());
        }
    }

    @Test
    public void failedForecastShowsRetryAndRowsTakeTheSavedRainCoefficient() throws Exception {
        saveFarm("Farm A", 18.5204, 73.8567, 560);
        // Saves 0.5 as the rainfall coefficient through Constant_Update_OlCity before the batch
        // runs.
        Constant_Update_OlCity constants = Robolectric.buildActivity(Constant_Update_OlCity.class).setup().get();
        ((EditText) constants.findViewById(R.id.etRainfall)).setText("0.5");
        constants.findViewById(R.id.bContinue).performClick();
        StandInServer.stop();
        DailYAccessFarmer daily = Robolectric.buildActivity(DailYAccessFarmer.class).setup().get();
        idleUntil(() -> daily.findViewById(R.id.bRetry).getVisibility() == View.VISIBLE);
        // After a failed fetch the progress bar must be hidden as well as the retry button shown.
        assertEquals(View.GONE, daily.findViewById(R.id.llProgressbar).getVisibility());

        // Delivers a forecast straight to the activity's listener method under tag "52", without
        // any network request.
        daily.onSuccessJson(forecast(tomorrowMidnight(0), 40, 2.0), "52");
        idleUntil(() -> rows(5).getCount() > 0);
        Cursor c = rows(5);
        c.moveToFirst();
        // The stored row must show EffectiveRain 1.0, with the saved coefficient of 0.5 applied.
        assertEquals(1.0, Double.parseDouble(cell(c, "EffectiveRain")), 1e-9);
    }
}
