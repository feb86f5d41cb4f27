/*
 * Robolectric tests of the saved-farm screens: Farm_Edit, the soil screen it opens for editing,
 * and FarmInfo. twoFarms seeds two complete farms: North, with a Surface method row in table 7,
 * and South, with a Drip method row in table 8. The tests open, view and delete the farm chosen in
 * the sp_saved_location spinner, where they use position 0 for North and position 1 for South.
 * They also check which FarmInfo rows show for an orchard or a row crop, and how the drip cover is
 * named. Activity, spinner, click and toast helpers come from Farm_RegisterTest, and each test
 * runs under its real spinner selection rule.
 */
package net.calneno.modified_pis;

import static net.calneno.modified_pis.Farm_RegisterTest.click;
import static net.calneno.modified_pis.Farm_RegisterTest.idle;
import static net.calneno.modified_pis.Farm_RegisterTest.pick;
import static net.calneno.modified_pis.Farm_RegisterTest.start;
import static net.calneno.modified_pis.Farm_RegisterTest.text;
import static net.calneno.modified_pis.Farm_RegisterTest.toast;
import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Farm_EditTest {

    /**
     * Spinner picks reach their listener on the next layout pass, which the helpers' idle runs.
     */
    @Rule
    public final ExternalResource spinners = Farm_RegisterTest.realSpinners();

    static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** A complete farm as the registration screens store it; columns are name/value pairs. */
    static void farm(int table, String name, String... pairs) {
        // location_name is always set. The base farm columns are added only for table 4, and pairs
        // are applied after them, so a pair replaces a base value of the same column. An odd
        // number of pairs throws on the last key.
        ContentValues v = new ContentValues();
        v.put("location_name", name);
        if (table == 4) {
            String[] base = {"latitude", "18.5", "longitude", "73.8", "latitude_Degree", "18", "latitude_Minute", "30",
                    "latitude_Second", "0", "LengthDrip", "100", "WidthDrip", "50", "elevation_place", "560",
                    "cr_soil_typ", "2", "SoilName", "Light", "SoilNameMarathi", "हलकी", "drain", "4", "water_holding", "120",
                    "crop_pos", "0", "cr_type", "Row Crop", "cr_name", "Wheat", "position", "0", "row_position", "0",
                    "cr_period", "120", "cr_date", "15-11-2026", "rowspace", "22.5", "plantspace", "5", "age", "1",
                    "month", "0", "bahar", "0", "bahar_type", "0", "bahar_from", "", "bahar_to", "", "pruning_Date", "",
                    "cr_iirig", "0", "irrig_Data_Pos", "7", "IrrigName", "Surface", "IrrigNameMarathi", "प्रवाही",
                    "a0", "0", "a1", "0", "a2", "0", "a3", "0", "a4", "0", "a5", "0"};
            for (int i = 0; i < base.length; i += 2) {
                v.put(base[i], base[i + 1]);
            }
        }
        for (int i = 0; i < pairs.length; i += 2) {
            v.put(pairs[i], pairs[i + 1]);
        }
        resolver().insert(Constants.getContentUri(table), v);
    }

    /**
     * North is written before South, and each farm row is followed by its method row.
     */
    static void twoFarms() {
        farm(4, "North");
        farm(7, "North", "Deficite", "0.2", "Efficiency", "50", "Pump", "5", "AreaFactor", "1.0", "Surface_pos", "0",
                "Surface_pos_name", "0");
        // South differs from the base farm in latitude degree 19, drain 5, the Cotton crop, row
        // position 1, 90 row spacing and the Drip method (irrig_Data_Pos 8).
        farm(4, "South", "latitude_Degree", "19", "drain", "5", "cr_name", "Cotton", "row_position", "1", "rowspace", "90",
                "cr_iirig", "1", "irrig_Data_Pos", "8", "IrrigName", "Drip");
        farm(8, "South", "AreaFactor", "1", "WaterFactor", "0", "LateralSpace", "90.0", "EmitterSpace", "45",
                "Conservation_pos", "0", "lat_geo", "0", "Emission", "90", "EmitterDischarge", "4",
                "PrevCropD_type", "Row Crop", "PrevCropD_Pos", "1", "Number_emm", "");
    }

    /**
     * Counts all rows in the table that carry this farm name.
     */
    static int count(int table, String name) {
        return resolver().query(Constants.getContentUri(table), null, "location_name=?", new String[]{name}, null).getCount();
    }

    @Test
    public void savedFarmsOpenEditViewAndDeleteTheChosenFarm() {
        twoFarms();
        // An irrigation row (table 10) and a day row (table 5) for South let the delete check show
        // that these go too.
        farm(10, "South", "date_of_irrigation", "01-12-2026");
        farm(5, "South", "day_of_year", "335");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Farm_Edit edit = start(Farm_Edit.class, MainActivityTest.tapRow(home, home.getString(R.string.saved_farms)));
        pick(edit, R.id.sp_saved_location, 1);
        // South's stored latitude degree "19" is shown as "19.0".
        assertEquals("19.0", text(edit, R.id.etLatitudeDegree));

        Farm_Register_Soil soil = start(Farm_Register_Soil.class, click(edit, R.id.bSoilEdit));
        assertEquals("South", text(soil, R.id.etFarm_Name));
        assertEquals("5", text(soil, R.id.etDrain));
        // Opened from editing, the soil screen's save button is labelled btUp_Ex and holds South's
        // drain of 5.
        assertEquals(soil.getString(R.string.btUp_Ex), text(soil, R.id.bSaveEx));

        // A fresh Farm_Edit, after idling, keeps position 1 selected from the earlier pick.
        edit = Robolectric.buildActivity(Farm_Edit.class).setup().get();
        idle();
        assertEquals(1, ((Spinner) edit.findViewById(R.id.sp_saved_location)).getSelectedItemPosition());
        FarmInfo info = start(FarmInfo.class, click(edit, R.id.bViewFarm));
        assertEquals("Cotton", text(info, R.id.etCropName));
        assertEquals("19.0", text(info, R.id.etLatitudeDegree));
        // bIrrigEdit shows the Drip layout with South's stored lateral spacing.
        info.findViewById(R.id.bIrrigEdit).performClick();
        assertEquals(View.VISIBLE, info.findViewById(R.id.llDrip).getVisibility());
        assertEquals("90.0", text(info, R.id.etLat_SpaceDrip));

        edit = Robolectric.buildActivity(Farm_Edit.class).setup().get();
        idle();
        pick(edit, R.id.sp_saved_location, 1);
        edit.findViewById(R.id.bDeleteFarm).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(edit.getString(R.string.RecordDeleteS), toast());
        assertEquals(0, count(4, "South"));
        assertEquals(0, count(10, "South"));
        assertEquals(0, count(5, "South"));
        assertEquals(1, count(4, "North"));
        // After South is deleted, only North is left in the spinner.
        assertEquals(1, ((Spinner) edit.findViewById(R.id.sp_saved_location)).getCount());
    }

    @Test
    public void farmInfoShowsTheBaharRowForAnOrchardAndThePeriodRowForARowCrop() {
        twoFarms();
        ContentValues v = new ContentValues();
        // Only South becomes an orchard; North stays a row crop.
        v.put("cr_type", "Orchards");
        resolver().update(Constants.getContentUri(4), v, "location_name=?", new String[]{"South"});
        FarmInfo info = Robolectric.buildActivity(FarmInfo.class).setup().get();
        idle();
        // Position 0, North, is shown first, so the bahar row starts hidden.
        assertEquals(View.GONE, info.findViewById(R.id.ll_bahar).getVisibility());
        pick(info, R.id.sp_saved_location, 1);
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_bahar).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.ll_Per).getVisibility());
        pick(info, R.id.sp_saved_location, 0);
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_Per).getVisibility());
    }

    @Test
    public void farmInfoNamesTheDripCoverInTheDripScreensOrder() {
        twoFarms();
        // Index pos gives the name expected for Conservation_pos = pos, from 0 to 5.
        int[] names = {R.string.drip_nomulch, R.string.drip_mulch, R.string.drip_shade, R.string.drip_poly,
                R.string.drip_snm, R.string.drip_pnm};
        for (int pos = 0; pos < names.length; pos++) {
            ContentValues v = new ContentValues();
            v.put("Conservation_pos", pos);
            resolver().update(Constants.getContentUri(8), v, "location_name=?", new String[]{"South"});
            // A new FarmInfo is built after each update, so it shows the value stored for that
            // pass.
            FarmInfo info = Robolectric.buildActivity(FarmInfo.class).setup().get();
            idle();
            pick(info, R.id.sp_saved_location, 1);
            assertEquals(info.getString(names[pos]), text(info, R.id.etWater_cons));
        }
    }
}
