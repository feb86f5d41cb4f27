/*
 * Tests for the ETr report, ReportActivity, reached from the home screen's ETr reports row. Farms
 * and ETr rows are inserted straight into the provider (tables 4 and 5). A farm is then chosen in
 * the spinner, and the test checks the list rows and the "Details" dialog fragment opened by
 * tapping a row. The static helpers measure and lay out the list and spinner themselves so that
 * row views exist and selection work has run before anything is read.
 */
package net.calneno.modified_pis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    static void insertFarm(String name) {
        ContentValues v = new ContentValues();
        v.put("location_name", name);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Constants.getContentUri(4), v);
    }

    /**
     * Stores one ETr row with fixed sunshine, temperature and humidity. mode goes into off_ol
     * ("off" or "ol" in the test), and wind is stored as given.
     */
    static void insertEtr(String farm, String date, int dayOfYear, String etr, String mode, String wind, String effRain) {
        ContentValues v = new ContentValues();
        v.put("location_name", farm);
        v.put("selected_date", date);
        v.put("day_of_year", dayOfYear);
        v.put("etr", etr);
        v.put("off_ol", mode);
        v.put("wind_speed", wind);
        v.put("Sunshine", "8.5");
        v.put("max_temperature", "34");
        v.put("min_temperature", "18");
        v.put("max_relative_humidity", "80");
        v.put("min_relative_humidity", "40");
        v.put("EffectiveRain", effRain);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Constants.getContentUri(5), v);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lays the list out and returns its row at position. */
    static View row(ListView list, int position) {
        // Exact measure specs give the list a real size so it creates row views. getChildAt counts
        // only visible children, which is why the first visible position is subtracted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Measuring, laying out and idling let the selection callback run before the list is read.
        spinner.measure(0, 0);
        spinner.layout(0, 0, 1080, 100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View clickRow(ListView list, int position, androidx.fragment.app.FragmentActivity host) {
        // After the click, idling commits the dialog fragment, whose view is then found by its
        // "Details" tag.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag("Details")).getView();
    }

    @Test
    public void etrReportListsTheChosenFarmsRowsAndOpensADaysDetails() {
        insertFarm("Farm A");
        insertFarm("Farm B");
        insertEtr("Farm A", "05-01-2024", 5, "3.1", "off", "18", "0");
        insertEtr("Farm B", "02-01-2024", 2, "4.2", "ol", "3.5", "7.5");
        insertEtr("Farm B", "01-01-2024", 1, "4.0", "off", "10", "0");

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = MainActivityTest.tapRow(home, home.getString(R.string.etr_reports));
        assertEquals(ReportActivity.class.getName(), started.getComponent().getClassName());
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, started).setup().get();
        assertEquals(report.getString(R.string.etrRep), text(report.findViewById(R.id.tool_bar), R.id.tvToolbarTitle));

        select((Spinner) report.findViewById(R.id.sp_saved_location), 1);
        ListView list = report.findViewById(R.id.lvETRReports);
        // Position 1 shows only Farm B's two rows. Its 01-01-2024 row comes first even though it
        // was inserted second.
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("01-01-2024", text(first, R.id.tvReportDayOfYear));
        assertEquals("4.0", text(first, R.id.tvReportETR));
        // The date appears in tvReportDayOfYear and the day number, 1, in tvReportDate.
        assertEquals("1", text(first, R.id.tvReportDate));

        // offline wind speed is stored in km/h and shown in m/s
        View details = clickRow(list, 0, report);
        assertEquals("01-01-2024", text(details, R.id.tv_NoOfDay));
        // The offline row's stored 10 km/h becomes 10 / 3.6 = 2.777..., shown as 2.78.
        assertEquals("2.78", text(details, R.id.tv_WindSpeed));
        assertEquals("4.0", text(details, R.id.tv_Etr));
        assertEquals("0.0", text(details, R.id.tv_Rainfall));
        details.findViewById(R.id.bClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // an online row keeps its speed; total rain is the effective rain over 0.75
        details = clickRow(list, 1, report);
        assertEquals("3.5", text(details, R.id.tv_WindSpeed));
        assertEquals("34", text(details, R.id.tv_MaxTemp));
        // The online row's effective rain of 7.5 gives 7.5 / 0.75 = 10.0.
        assertEquals("10.0", text(details, R.id.tv_Rainfall));
    }
}
