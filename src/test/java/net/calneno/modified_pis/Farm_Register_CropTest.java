/*
 * Robolectric tests for the crop registration screen, Farm_Register_Crop. Before each test a farm
 * named "Hill" is inserted into the provider and written into default preferences, and only then
 * is the activity built. Each test drives the screen's spinners, text fields and buttons through
 * the pick, type and click helpers shared with Farm_RegisterTest. It then checks what was stored:
 * the Kc rows read by kcRows and kcCursor from table 11 by farm and crop name, or Hill's farm row
 * read by cropRow. The tests cover three things: how many stages are used, the day ranges they may
 * span, and the checks that refuse bad values before anything is saved.
 */
package net.calneno.modified_pis;

import static net.calneno.modified_pis.Farm_RegisterTest.click;
import static net.calneno.modified_pis.Farm_RegisterTest.col;
import static net.calneno.modified_pis.Farm_RegisterTest.idle;
import static net.calneno.modified_pis.Farm_RegisterTest.pick;
import static net.calneno.modified_pis.Farm_RegisterTest.row;
import static net.calneno.modified_pis.Farm_RegisterTest.text;
import static net.calneno.modified_pis.Farm_RegisterTest.toast;
import static net.calneno.modified_pis.Farm_RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class Farm_Register_CropTest {

    @Rule
    public final ExternalResource spinners = Farm_RegisterTest.realSpinners();

    /**
     * The activity under test. storedKcTakesAnEmptiedEndDayAndAnEmptiedHiddenStage replaces it
     * with a new instance, and stages types into whatever this field holds at the time.
     */
    Farm_Register_Crop crop;

    @Before
    public void openCropScreenOfANewFarm() {
        // The farm row goes into table 4, the same table cropRow reads back under the name "Hill".
        ContentValues farm = new ContentValues();
        farm.put("location_name", "Hill");
        RuntimeEnvironment.getApplication().getContentResolver().insert(Constants.getContentUri(4), farm);
        // commit writes synchronously, so the farm name and soil position are already in
        // preferences when the activity is built on the next line.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("location_name", "Hill").putInt("cr_soil_typ", 0).commit();
        crop = Robolectric.buildActivity(Farm_Register_Crop.class).setup().get();
        idle();
    }

    /**
     * Counts the Kc rows stored for Hill and the given crop. The tests expect zero here after a
     * refused save.
     */
    static int kcRows(String crop) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Constants.getContentUri(11), null,
                "location_name=? and cr_name=?", new String[]{"Hill", crop}, null);
        return c.getCount();
    }

    /**
     * Each argument is "kc start end" split on single spaces, and the i-th argument fills the
     * fields of stage i+1. For example, "0.4 1 25" types 0.4, 1 and 25 into et_kc_d1, et_st_d1 and
     * et_ed_d1. Stages beyond the arguments keep their current text, and more than five arguments
     * would run past ids.
     */
    void stages(String... kcStartEnd) {
        int[][] ids = {{R.id.et_kc_d1, R.id.et_st_d1, R.id.et_ed_d1}, {R.id.et_kc_d2, R.id.et_st_d2, R.id.et_ed_d2},
                {R.id.et_kc_d3, R.id.et_st_d3, R.id.et_ed_d3}, {R.id.et_kc_d4, R.id.et_st_d4, R.id.et_ed_d4},
                {R.id.et_kc_d5, R.id.et_st_d5, R.id.et_ed_d5}};
        for (int i = 0; i < kcStartEnd.length; i++) {
            String[] v = kcStartEnd[i].split(" ");
            for (int j = 0; j < 3; j++) {
                type(crop, ids[i][j], v[j]);
            }
        }
    }

    @Test
    public void orchardKcPerYearIsSavedAndAnOutOfRangeKcRefused() {
        // Crop type position 1 is the one that shows the orchard stage layout checked below.
        pick(crop, R.id.spCrop_Type, 1);
        click(crop, R.id.bt_EditKc);
        assertEquals(View.VISIBLE, crop.findViewById(R.id.ll_stageMain_orch).getVisibility());
        int[] kc = {R.id.et_kc_orch_d1, R.id.et_kc_orch_d2, R.id.et_kc_orch_d3, R.id.et_kc_orch_d4, R.id.et_kc_orch_d5};
        for (int i = 0; i < 5; i++) {
            // Builds 0.5, 0.6, 0.7, 0.8 and 0.9 for the five year fields, so the third year is
            // 0.7, the value read back as stage_kc3.
            type(crop, kc[i], "0." + (5 + i));
        }
        click(crop, R.id.bt_save_Kc_orch);
        assertEquals(crop.getString(R.string.KCInsert), toast());
        Cursor c = kcCursor("Banana");
        assertEquals("1", col(c, "crop_pos"));
        assertEquals("0.7", col(c, "stage_kc3"));
        // Only Kc values were typed, yet start days 1 and 49 are stored for the first and fifth
        // year, so the screen supplies those days itself.
        assertEquals("1", col(c, "satrt_dy1"));
        assertEquals("49", col(c, "satrt_dy5"));

        // 1.6 lies outside the 0.1 to 1.5 range named in the error dialog. The stored row must
        // still hold the earlier 0.7 afterwards.
        type(crop, R.id.et_kc_orch_d3, "1.6");
        click(crop, R.id.bt_save_Kc_orch);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertTrue(((TextView) error.findViewById(R.id.error)).getText().toString().contains("0.1 to 1.5"));
        assertEquals("0.7", col(kcCursor("Banana"), "stage_kc3"));
    }

    @Test
    public void rowCropStagesTakeStartDaysFromThePreviousEndAndStayInThePeriod() {
        click(crop, R.id.bt_EditKc);
        assertEquals(View.VISIBLE, crop.findViewById(R.id.ll_stageMain).getVisibility());
        // Stage count position 2 means three stages. The last stage end shows 120, the crop
        // period, and the fourth stage row is hidden.
        pick(crop, R.id.spStage, 2);
        assertEquals("120", text(crop, R.id.et_ed_d3));
        assertEquals(View.GONE, crop.findViewById(R.id.lleditKc4).getVisibility());
        EditText end1 = crop.findViewById(R.id.et_ed_d1);
        // The start of stage 2 is filled only when focus leaves the stage 1 end field. Moving
        // focus to et_ed_d2 triggers it, so an end of 25 gives a start of 26.
        end1.requestFocus();
        end1.setText("25");
        crop.findViewById(R.id.et_ed_d2).requestFocus();
        assertEquals("26", text(crop, R.id.et_st_d2));

        // Stage 2 ends on day 130, past the 120-day period. The error lands on et_ed_d2 and no Kc
        // row is written.
        stages("0.4 1 25", "1.1 26 130", "0.6 131 120");
        click(crop, R.id.bt_save_Kc);
        assertNotNull(((EditText) crop.findViewById(R.id.et_ed_d2)).getError());
        assertEquals(0, kcRows("Wheat"));

        // The same stages with stage 2 ending on day 90 are accepted. stage_pos 2 records three
        // stages, and stage_kc4 stays null.
        stages("0.4 1 25", "1.1 26 90", "0.6 91 120");
        click(crop, R.id.bt_save_Kc);
        Cursor c = kcCursor("Wheat");
        assertEquals("2", col(c, "stage_pos"));
        assertEquals("91", col(c, "satrt_dy3"));
        assertEquals("120", col(c, "end_dy3"));
        assertNull(col(c, "stage_kc4"));
    }

    @Test
    public void oneOrTwoStagesMayEndOnTheCropPeriodTheyAreFilledWith() {
        click(crop, R.id.bt_EditKc);
        // Position 1 is two stages, with the second ending exactly on the 120-day period.
        pick(crop, R.id.spStage, 1);
        stages("0.4 1 25", "1.1 26 120");
        click(crop, R.id.bt_save_Kc);
        assertEquals("120", col(kcCursor("Wheat"), "end_dy2"));

        // Switching to one stage fills its end with the period, 120. Saving again replaces the
        // single stored row, and kcCursor asserts that only one row exists.
        pick(crop, R.id.spStage, 0);
        assertEquals("120", text(crop, R.id.et_ed_d1));
        click(crop, R.id.bt_save_Kc);
        assertEquals("120", col(kcCursor("Wheat"), "end_dy1"));
    }

    @Test
    public void storedKcTakesAnEmptiedEndDayAndAnEmptiedHiddenStage() {
        click(crop, R.id.bt_EditKc);
        pick(crop, R.id.spStage, 1);
        stages("0.4 1 25", "1.1 26 120");
        click(crop, R.id.bt_save_Kc);
        // A fresh activity loads the two stages saved above, so the rest of the test edits stored
        // values rather than typed ones.
        crop = Robolectric.buildActivity(Farm_Register_Crop.class).setup().get();
        idle();
        click(crop, R.id.bt_EditKc);
        // Stage 3 is shown only to empty its Kc and is then hidden again by going back to two
        // stages. The save below must not be blocked by that hidden, empty stage.
        pick(crop, R.id.spStage, 2);
        type(crop, R.id.et_kc_d3, "");
        pick(crop, R.id.spStage, 1);
        EditText end1 = crop.findViewById(R.id.et_ed_d1);
        // Emptying the stage 1 end and leaving the field, then typing 30 and leaving again, must
        // still recompute the stage 2 start as 31.
        end1.requestFocus();
        end1.setText("");
        crop.findViewById(R.id.et_ed_d2).requestFocus();
        end1.requestFocus();
        end1.setText("30");
        crop.findViewById(R.id.et_ed_d2).requestFocus();
        assertEquals("31", text(crop, R.id.et_st_d2));
        click(crop, R.id.bt_save_Kc);
        assertEquals("30", col(kcCursor("Wheat"), "end_dy1"));
    }

    @Test
    public void onlyAnOrchardNeedsItsAge() {
        pick(crop, R.id.spCrop_Type, 1);
        type(crop, R.id.etAge_Year, "");
        // With an orchard chosen and an empty age, click returns null and the age field shows an
        // error.
        assertNull(click(crop, R.id.bSaveNx));
        assertNotNull(((EditText) crop.findViewById(R.id.etAge_Year)).getError());
        pick(crop, R.id.spCrop_Type, 0);
        // The same empty age is accepted for a row crop, and the farm row then stores cr_type "Row
        // Crop".
        assertNotNull(click(crop, R.id.bSaveNx));
        assertEquals("Row Crop", col(cropRow(), "cr_type"));
    }

    @Test
    public void stageThreeEndingBeforeItStartsIsRefused() {
        click(crop, R.id.bt_EditKc);
        // Count 3 means four stages and count 4 means five. In both cases stage 3 starts on day 51
        // and ends on day 40.
        for (int count = 3; count <= 4; count++) {
            pick(crop, R.id.spStage, count);
            stages("1.0 1 20", "1.0 21 50", "1.0 51 40", "1.0 41 100", "1.0 101 120");
            // The last shown stage's end is set to the 120-day period, so the only fault left is
            // stage 3, whose error is expected on its start field.
            type(crop, count == 3 ? R.id.et_ed_d4 : R.id.et_ed_d5, "120");
            click(crop, R.id.bt_save_Kc);
            assertNotNull("stages: " + (count + 1), ((EditText) crop.findViewById(R.id.et_st_d3)).getError());
            assertEquals(0, kcRows("Wheat"));
        }
    }

    @Test
    public void ambeBaharStressPeriodEndsAfterItStarts() throws Exception {
        pick(crop, R.id.spCrop_Type, 1);
        // Bahar position 1 fills the stress period from 1 December of the current year, read from
        // the system clock. The end date must lie after it.
        pick(crop, R.id.spBahar, 1);
        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        String from = text(crop, R.id.etSpFrom);
        assertEquals("01-12-" + Calendar.getInstance().get(Calendar.YEAR), from);
        assertTrue(f.parse(text(crop, R.id.etSpTo)).after(f.parse(from)));
        // The end date shown on screen is the one stored as bahar_to in Hill's farm row.
        click(crop, R.id.bSaveEx);
        assertEquals(text(crop, R.id.etSpTo), col(cropRow(), "bahar_to"));
    }

    static Cursor cropRow() {
        return row(4, "Hill");
    }

    static Cursor kcCursor(String crop) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Constants.getContentUri(11), null,
                "location_name=? and cr_name=?", new String[]{"Hill", crop}, null);
        // Exactly one Kc row must match. The failed moveToNext leaves the cursor past the end, so
        // it is moved back to that row before being returned.
        assertTrue("no Kc row for " + crop, c.moveToFirst());
        assertFalse(c.moveToNext());
        c.moveToFirst();
        return c;
    }
}
