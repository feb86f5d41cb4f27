/*
 * Drives the irrigation report screen under Robolectric. insertResult writes result rows straight
 * into the provider, and open reaches the screen from the home list and picks a farm. The tests
 * then check four things: the per-farm history list and its detail view, the PDF written by the
 * save menu item, the share chooser, and the toast shown when the chosen farm has no results. Save
 * and share finish in the background. So awaitToast and the share loop keep running the main
 * looper until a deadline instead of asserting right after the click.
 */
package net.calneno.modified_pis;

import static net.calneno.modified_pis.ReportActivityTest.clickRow;
import static net.calneno.modified_pis.ReportActivityTest.insertFarm;
import static net.calneno.modified_pis.ReportActivityTest.row;
import static net.calneno.modified_pis.ReportActivityTest.select;
import static net.calneno.modified_pis.ReportActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Report_IrrigationTest {

    /**
     * Only the farm, dates, irrigation requirement, cr_iirig type, method and time vary. The ETr,
     * ETc, rain and water requirement values are the same in every row, which is why the PDF test
     * can expect 4.5, 3.6, 1.2 and 24.0 in each line. The time is stored as hour:minute:second
     * text, and these tests pair type 7 with Surface and type 8 with Drip.
     */
    static void insertResult(String farm, String date, String prev, String ir, int type, String method, String time) {
        ContentValues v = new ContentValues();
        v.put("location_name", farm);
        v.put("date_of_irrigation", date);
        v.put("date_prev_irrigation", prev);
        v.put("etr", "4.5");
        v.put("etc", "3.6");
        v.put("EffectiveRain", "1.2");
        v.put("Water_Requirement", "24.0");
        v.put("Irrigation_Requirement", ir);
        v.put("water_applied", "900");
        v.put("system_discharge", "2.5");
        v.put("IrrigName", method);
        v.put("IrrigNameMarathi", method);
        v.put("cr_iirig", String.valueOf(type));
        v.put("time_required", time);
        v.put("notes", "after rain");
        RuntimeEnvironment.getApplication().getContentResolver().insert(Constants.getContentUri(10), v);
    }

    static Report_Irrigation open(int farm) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = MainActivityTest.tapRow(home, home.getString(R.string.irrigation_reports));
        assertEquals(Report_Irrigation.class.getName(), started.getComponent().getClassName());
        Report_Irrigation report = Robolectric.buildActivity(Report_Irrigation.class, started).setup().get();
        // Robolectric records the permission request as a started activity. Popping it here
        // empties the queue. That lets the share test's getNextStartedActivity see the chooser,
        // and lets the no-records test assert null.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(report).getNextStartedActivity().getAction());
        // The spinner position picks the farm. With Farm A and Farm B inserted in that order,
        // position 0 is Farm A and position 1 is Farm B.
        select((Spinner) report.findViewById(R.id.sp_saved_location), farm);
        return report;
    }

    /** Runs the main looper until the menu job's background work has shown its toast. */
    static String awaitToast() throws InterruptedException {
        // Polls for up to 20 seconds, running queued main-looper work every 10 ms so the toast
        // posted by the background job can appear. If the deadline passes, whatever latest toast
        // text exists is returned and the caller's assertion fails.
        long deadline = System.currentTimeMillis() + 20000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void irrigationHistoryListsResultsAndShowsOnesDetails() {
        insertFarm("Farm A");
        insertFarm("Farm B");
        insertResult("Farm A", "10-02-2024", "01-02-2024", "30.0", 7, "Surface", "1:0:0");
        insertResult("Farm B", "12-02-2024", "03-02-2024", "12.5", 8, "Drip", "2:15:30");
        Report_Irrigation report = open(1);
        assertEquals(report.getString(R.string.irrRep), text(report.findViewById(R.id.tool_bar), R.id.tvToolbarTitle));

        ListView list = report.findViewById(R.id.lvIrrigReport);
        // Only Farm B's result is listed even though Farm A also has one, so the list holds just
        // the selected farm's rows.
        assertEquals(1, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("12-02-2024", text(first, R.id.tvDate));
        assertEquals("Drip", text(first, R.id.tvWater_Req));
        assertEquals("12.5", text(first, R.id.tvIrrig_Req));
        // The row cells show the method name and the time text exactly as stored.
        assertEquals("2:15:30", text(first, R.id.tvKcValue));

        View details = clickRow(list, 0, report);
        assertEquals("Farm B", text(details, R.id.etFarm_Name));
        assertEquals("03-02-2024", text(details, R.id.etPrevDate_Irrigation));
        assertEquals("12.5", text(details, R.id.etCmIW));
        // The stored time 2:15:30 is split at the colons into hours 2, minutes 15 and seconds 30.
        assertEquals("2", text(details, R.id.etTime_hour));
        assertEquals("15", text(details, R.id.etTime_min));
        assertEquals("30", text(details, R.id.etTimeSecond));
        assertEquals("after rain", text(details, R.id.etNotes));
        // drip records are labelled per plant
        assertEquals(report.getString(R.string.ir_drip), text(details, R.id.tvIW));
        assertEquals(report.getString(R.string.resultWaterDrip), text(details, R.id.tvwater));
    }

    @Test
    public void saveWritesThePdfTableAndShareSendsIt() throws Exception {
        insertFarm("Farm A");
        insertResult("Farm A", "10-02-2024", "01-02-2024", "30.0", 7, "Surface", "1:0:0");
        insertResult("Farm A", "20-02-2024", "10-02-2024", "28.4", 7, "Surface", "0:50:0");
        insertResult("Farm B", "12-02-2024", "03-02-2024", "12.5", 8, "Drip", "2:15:30");
        // Position 0 is Farm A, the only farm inserted, so Farm B's drip result must stay out of
        // the PDF.
        Report_Irrigation report = open(0);

        shadowOf(report).clickMenuItem(R.id.menu_save_report);
        File dir = new File(Environment.getExternalStorageDirectory(), "Phule_Irrigation/Reports");
        // The toast names the report folder with a trailing separator. Once the job has ended, the
        // progress bar must be hidden again.
        assertEquals("File Saved at " + dir + File.separator, awaitToast());
        assertEquals(View.INVISIBLE, report.findViewById(R.id.llProgressbar).getVisibility());

        PdfReader pdf = new PdfReader(new File(dir, "Irrigation Result.pdf").getPath());
        // narrow cells wrap their text, so the page is read without white space
        String text = new PdfTextExtractor(pdf).getTextFromPage(1).replaceAll("\\s+", "");
        pdf.close();
        assertTrue(text, text.startsWith("IrrigationReportforFarmA"));
        // Rows follow insertion order, each with irrigation date, previous date, ETr, ETC, rain,
        // WR and IR run together once white space is removed.
        assertTrue(text, text.contains("IrrigationDatePreviousIrrigationDateETrETCRainfallWRIR"
                + "10-02-202401-02-20244.53.61.224.030.0" + "20-02-202410-02-20244.53.61.224.028.4"));
        // Farm B's irrigation requirement of 12.5 must not appear, which shows the table holds
        // only the selected farm.
        assertFalse(text, text.contains("12.5"));

        shadowOf(report).clickMenuItem(R.id.menu_share_report);
        Intent chooser = null;
        long deadline = System.currentTimeMillis() + 20000;
        // Share also finishes off the main thread, so the same deadline loop waits for the chooser
        // intent to be started.
        while (chooser == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            chooser = shadowOf(report).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        // The stream is a file URI for the same PDF that the save step wrote.
        assertEquals(Uri.fromFile(new File(dir, "Irrigation Result.pdf")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void saveAndShareSayNoRecordsForAFarmWithoutResults() throws Exception {
        insertFarm("Farm A");
        insertFarm("Farm B");
        insertResult("Farm A", "10-02-2024", "01-02-2024", "30.0", 7, "Surface", "1:0:0");
        // Farm B at position 1 has no results, while Farm A's row shows that the result table
        // itself is not empty.
        Report_Irrigation report = open(1);

        shadowOf(report).clickMenuItem(R.id.menu_save_report);
        // The toast is read right after the click with no looper pumping, so the empty case is
        // reported without waiting for background work.
        assertEquals("No Records Found ! ", ShadowToast.getTextOfLatestToast());
        // Clearing the toast means the share assertion can only pass on a new toast, not the one
        // left by save.
        ShadowToast.reset();
        shadowOf(report).clickMenuItem(R.id.menu_share_report);
        assertEquals("No Records Found ! ", ShadowToast.getTextOfLatestToast());
        // Null shows that share stopped at the empty check; the permission intent was already
        // consumed in open.
        assertNull(shadowOf(report).getNextStartedActivity());
    }
}
