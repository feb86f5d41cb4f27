package net.calneno.modified_pis;

import static net.calneno.modified_pis.fragment.offlineFragmentTest.cell;
import static net.calneno.modified_pis.fragment.offlineFragmentTest.idleUntil;
import static net.calneno.modified_pis.fragment.offlineFragmentTest.rows;
import static net.calneno.modified_pis.fragment.offlineFragmentTest.saveFarm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DailYAccessFarmerTest {

    @Before
    public void realSpinnerSelection() throws Exception {
        // the batch steps through farms with setSelection: let it notify only real changes, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        StandInServer.start();
    }

    @After
    public void fakeSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void everySavedFarmGetsPenmanEtrForEachForecastDate() throws Exception {
        saveFarm("Farm A", 18.5204, 73.8567, 560);
        saveFarm("Farm B", 19.9975, 73.7898, 600);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = MainActivityTest.tapRow(home, home.getString(R.string.daily_etr_update));
        assertEquals(DailYAccessFarmer.class.getName(), started.getComponent().getClassName());

        // A forecast is asked before the first farm is read and another for it; over a real network
        // the first answer comes after the screen is laid out, so let it land before showing it.
        ActivityController<DailYAccessFarmer> controller = Robolectric.buildActivity(DailYAccessFarmer.class, started)
                .create().start().postCreate(null).resume();
        DailYAccessFarmer daily = controller.get();
        Spinner dates = daily.findViewById(R.id.sp_Date);
        idleUntil(() -> dates.getAdapter() != null);
        controller.visible();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Dialog end = ShadowDialog.getLatestDialog();
        assertEquals(daily.getString(R.string.daily_etrSave),
                ((TextView) end.findViewById(R.id.error)).getText().toString());
        int perFarm = dates.getAdapter().getCount() - 1;
        assertTrue(perFarm >= 3);
        Cursor c = rows(5);
        assertEquals(2 * perFarm, c.getCount());
        Set<String> farmDates = new HashSet<>();
        while (c.moveToNext()) {
            farmDates.add(cell(c, "location_name") + " " + cell(c, "selected_date"));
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

        c = rows(12);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(Calendar.getInstance().getTime()),
                cell(c, "selected_date"));
        assertEquals("Daily_Access", cell(c, "Type"));

        end.findViewById(R.id.bClose).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(daily).getNextStartedActivity().getComponent().getClassName());
    }
}
