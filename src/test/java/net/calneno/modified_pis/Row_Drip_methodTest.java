/*
 * Checks the drip-method screen in farm edit mode. editAlpha sets the preferences that mark Alpha
 * as the farm being edited while location_name names Beta. drip stores Alpha's saved drip row, and
 * each test also stores table-4 rows for both farms. The tests then see whether the screen keeps,
 * saves or recomputes the drip values.
 */
package net.calneno.modified_pis;

import static net.calneno.modified_pis.Farm_EditTest.count;
import static net.calneno.modified_pis.Farm_EditTest.farm;
import static net.calneno.modified_pis.Farm_RegisterTest.col;
import static net.calneno.modified_pis.Farm_RegisterTest.idle;
import static net.calneno.modified_pis.Farm_RegisterTest.row;
import static net.calneno.modified_pis.Farm_RegisterTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.Cursor;
import android.preference.PreferenceManager;

import net.calneno.modified_pis.provider.usProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Row_Drip_methodTest {

    @Rule
    public final ExternalResource spinners = Farm_RegisterTest.realSpinners();

    /** Opens the drip screen as Farm_Edit leaves it for Alpha, the first farm, after Beta was registered last. */
    static <T extends Activity> T editAlpha(Class<T> screen) {
        // commit writes synchronously, so these values are in place before the activity is built
        // on the next line.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Constants.isFarmEdit, true).putString("farm", "Alpha").putInt(Constants.Selected_Crop_Pos, 0)
                .putString("location_name", "Beta").commit();
        T a = Robolectric.buildActivity(screen).setup().get();
        idle();
        return a;
    }

    static void drip(String type, String pos) {
        // Only PrevCropD_type and PrevCropD_Pos change between tests. The other values, such as
        // lateral space 33.0 and discharge 2.5, are what the screen shows when it keeps the saved
        // row.
        farm(8, "Alpha", "AreaFactor", "0.9", "WaterFactor", "0.2", "LateralSpace", "33.0", "EmitterSpace", "40",
                "Conservation_pos", "1", "lat_geo", "0", "Emission", "85", "EmitterDischarge", "2.5",
                "PrevCropD_type", type, "PrevCropD_Pos", pos, "Number_emm", "6");
    }

    @Test
    public void editModeKeepsAndSavesTheEditedFarmsDripRow() {
        farm(4, "Alpha", "rowspace", "50");
        farm(4, "Beta", "rowspace", "80", "row_position", "1");
        drip("Row Crop", "0");
        Row_Drip_method screen = editAlpha(Row_Drip_method.class);
        assertEquals("Alpha", text(screen, R.id.etFarm_Name));
        assertEquals("2.5", text(screen, R.id.etEmm_Discharge));
        assertEquals("33.0", text(screen, R.id.etLat_SpaceDrip));
        assertEquals("0.2", text(screen, R.id.etWater_Factor));
        // Saving must update Alpha's drip row and create none for Beta, although location_name
        // says Beta.
        screen.findViewById(R.id.btSaveDrip).performClick();
        assertEquals("33.0", col(row(8, "Alpha"), "LateralSpace"));
        assertEquals(0, count(8, "Beta"));
    }

    @Test
    public void changedCropTakesLateralSpacingFromTheEditedFarmsRows() {
        farm(4, "Alpha", "rowspace", "50");
        farm(4, "Beta", "rowspace", "80", "row_position", "1");
        // The stored previous crop position 3 differs from the selected crop position 0 set in
        // editAlpha. The stored position 0 in the first test keeps the saved 33.0.
        drip("Row Crop", "3");
        Row_Drip_method screen = editAlpha(Row_Drip_method.class);
        // 50.0 is Alpha's rowspace of 50 written as a double; Beta's 80 is not used.
        assertEquals("50.0", text(screen, R.id.etLat_SpaceDrip));
    }

    @Test
    public void changedOrchardOlderThanFiveYearsTakesTheFifthYearsEmitters() {
        // Age 7 is past five years, and the stored previous orchard position 2 differs from this
        // farm's crop_pos 1.
        farm(4, "Alpha", "cr_type", "Orchards", "crop_pos", "1", "position", "0", "age", "7", "rowspace", "1.5");
        farm(4, "Beta");
        drip("Orchards", "2");
        Row_Drip_method screen = editAlpha(Row_Drip_method.class);
        Cursor orchards = new usProvider(screen).getOrchardCursor(null, null, null, null);
        orchards.moveToFirst();
        // The expected values are read from the provider's first orchard row, so the assertion
        // follows that data rather than fixed constants.
        assertEquals(orchards.getString(113), text(screen, R.id.etnum_emm));
        assertEquals(orchards.getString(20), text(screen, R.id.etEmm_Discharge));
    }
}
