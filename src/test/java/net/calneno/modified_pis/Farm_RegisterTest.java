/*
 * Robolectric tests of farm registration, walked through Farm_Register, Farm_Register_Soil,
 * Farm_Register_Crop, Farm_Register_Irrig and Row_Drip_method. Each step's save is checked against
 * the row it writes in table 4, or in table 8 for the drip step. Before each test, StandInServer
 * is started and a GPS fix is set up, so the first screen can fill in latitude and ask for
 * elevation. Other tests cover a duplicate or empty input, the soil defaults, elevation typed with
 * no network, and an elevation reply with no results. The static helpers for idling, typing,
 * picking, clicking, starting screens and reading rows are shared with Farm_EditTest.
 */
package net.calneno.modified_pis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.ConnectivityManager;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import net.calneno.modified_pis.volley_network.PostVolleyJsonRequestTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class Farm_RegisterTest {

    @Rule
    public final ExternalResource spinners = realSpinners();

    /**
     * Spinners that tell their listener of a selection on layout, as a device does, not at once
     * from setSelection (Robolectric's default, which restores edit-mode values twice).
     */
    static ExternalResource realSpinners() {
        return new ExternalResource() {
            @Override
            protected void before() {
                System.setProperty("robolectric.useRealSpinnerSelection", "true");
            }

            @Override
            protected void after() {
                System.clearProperty("robolectric.useRealSpinnerSelection");
            }
        };
    }

    @Before
    public void gpsFixAndStandIn() throws Exception {
        // StandInServer is started first. Then the fine location permission is granted and GPS is
        // enabled with a fresh last fix, timestamped now.
        StandInServer.start();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // 18.5204° gives 18°; 0.5204 × 60 = 31.224 min, which gives 31'; 0.224 × 60 = 13.44 s,
        // which gives 13". These are the 18, 31 and 13 the register test expects.
        fix.setLatitude(18.5204);
        fix.setLongitude(73.8567);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Runs what is due on the main looper, layout passes (and so spinner selections) included. */
    static void idle() {
        // Advancing the clock by 100 ms runs delayed tasks due in that time, not only those ready
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void pick(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // Idling after setSelection lets the layout pass deliver the selection to the listener.
        idle();
    }

    /** Clicks the button and returns the activity it started (started with that intent). */
    static Intent click(Activity a, int button) {
        // Returns null when the click starts nothing, which the tests use to show that a screen
        // stayed on its form.
        a.findViewById(button).performClick();
        idle();
        return shadowOf(a).getNextStartedActivity();
    }

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return ((TextView) t.getView().findViewById(R.id.text)).getText().toString();
    }

    static Cursor row(int table, String name) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Constants.getContentUri(table), null,
                "location_name=?", new String[]{name}, null);
        // Fails the test when there is no row for the name, and leaves the cursor on its first
        // row.
        assertTrue("no row for " + name + " in table " + table, c.moveToFirst());
        return c;
    }

    static String col(Cursor c, String column) {
        // getColumnIndexOrThrow throws if the column is absent, instead of returning -1.
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    static <T extends Activity> T start(Class<T> cls, Intent started) {
        assertNotNull(started);
        // Checks that the intent targets the expected class, then builds that activity with the
        // intent and lets it settle.
        assertEquals(cls.getName(), started.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, started).setup().get();
        idle();
        return a;
    }

    static Farm_Register openRegister() throws Exception {
        // Both flags are committed synchronously, so they are in place before MainActivity and
        // Farm_Register read them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Constants.isFarmEdit, true).putBoolean(Constants.isFarmEditCrop, true).commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Farm_Register reg = start(Farm_Register.class, MainActivityTest.tapRow(home, home.getString(R.string.register_farm)));
        final EditText elevation = reg.findViewById(R.id.etElevation);
        // The elevation field is filled only after an asynchronous reply, so this waits for it and
        // fails with "no elevation" otherwise.
        assertTrue("no elevation", PostVolleyJsonRequestTest.idleUntil(() -> elevation.length() > 0));
        return reg;
    }

    @Test
    public void registersARowCropFarmThroughEveryStep() throws Exception {
        Farm_Register reg = openRegister();
        assertEquals("18", text(reg, R.id.etLatitudeDegree));
        assertEquals("31", text(reg, R.id.etLatitudeMinute));
        assertEquals("13", text(reg, R.id.etLatitudeSecond));
        double elevation = Double.parseDouble(text(reg, R.id.etElevation));
        assertTrue(elevation > 0);
        assertEquals(View.VISIBLE, reg.findViewById(R.id.lllelevation).getVisibility());
        type(reg, R.id.etFarm_Name, "Green Acre");
        type(reg, R.id.etlen_field, "100");
        type(reg, R.id.etwidth_field, "50");
        // Area is length × width over 10000: 100 × 50 = 5000, shown as 0.5.
        assertEquals("0.5", text(reg, R.id.etTotal_area));
        // bSaveNx saves the first step and opens the soil screen; the table 4 row is checked
        // afterwards.
        Farm_Register_Soil soil = start(Farm_Register_Soil.class, click(reg, R.id.bSaveNx));
        Cursor c = row(4, "Green Acre");
        assertEquals("18", col(c, "latitude_Degree"));
        assertEquals(18.5204, c.getDouble(c.getColumnIndex("latitude")), 1e-9);
        // The stored elevation matches the double read from the field, turned back into a String.
        assertEquals(String.valueOf(elevation), col(c, "elevation_place"));
        assertEquals("100", col(c, "LengthDrip"));

        assertEquals("Green Acre", text(soil, R.id.etFarm_Name));
        // Position 1 stores soil type "1", Medium, with water holding 150, as in the soil defaults
        // test.
        pick(soil, R.id.spSoil_Type, 1);
        Farm_Register_Crop crop = start(Farm_Register_Crop.class, click(soil, R.id.bSaveNx));
        c = row(4, "Green Acre");
        assertEquals("1", col(c, "cr_soil_typ"));
        assertEquals("Medium", col(c, "SoilName"));
        assertEquals("150", col(c, "water_holding"));

        // Crop position 1 is Cotton, which fills a 180-day period and 90 row spacing.
        pick(crop, R.id.spCrop_Name, 1);
        assertEquals("180", text(crop, R.id.etCrop_Period));
        assertEquals("90", text(crop, R.id.etRow_space));
        Farm_Register_Irrig irrig = start(Farm_Register_Irrig.class, click(crop, R.id.bSaveNx));
        c = row(4, "Green Acre");
        assertEquals("Row Crop", col(c, "cr_type"));
        assertEquals("Cotton", col(c, "cr_name"));
        assertEquals("1", col(c, "row_position"));
        // Only the day and month of the crop date are checked, not its year.
        assertTrue(col(c, "cr_date").startsWith("15-06-"));

        // Method position 1 is Drip, stored as irrig_Data_Pos 8.
        pick(irrig, R.id.spIrri_Type, 1);
        Row_Drip_method drip = start(Row_Drip_method.class, click(irrig, R.id.bSaveNx));
        c = row(4, "Green Acre");
        assertEquals("Drip", col(c, "IrrigName"));
        assertEquals("8", col(c, "irrig_Data_Pos"));

        // The lateral spacing starts from the crop's row spacing of 90.
        assertEquals("90.0", text(drip, R.id.etLat_SpaceDrip));
        drip.findViewById(R.id.btSaveDrip).performClick();
        c = row(8, "Green Acre");
        assertEquals("60", col(c, "EmitterSpace"));
        assertEquals("4", col(c, "EmitterDischarge"));
        assertEquals("Row Crop", col(c, "PrevCropD_type"));
    }

    @Test
    public void refusesADuplicateNameAndAnEmptyField() throws Exception {
        Farm_Register reg = openRegister();
        type(reg, R.id.etFarm_Name, "Plot 9");
        type(reg, R.id.etlen_field, "");
        // With the length empty, save starts nothing and sets an error on that field.
        assertEquals(null, click(reg, R.id.bSaveEx));
        assertNotNull(((EditText) reg.findViewById(R.id.etlen_field)).getError());

        type(reg, R.id.etlen_field, "40");
        type(reg, R.id.etwidth_field, "25");
        assertEquals(MainActivity.class.getName(), click(reg, R.id.bSaveEx).getComponent().getClassName());
        assertEquals(reg.getString(R.string.LocationSaved), toast());

        // Reopening and typing the same name with spaces around it is refused as a duplicate, so
        // names are compared after trimming.
        reg = openRegister();
        type(reg, R.id.etFarm_Name, " Plot 9 ");
        type(reg, R.id.etlen_field, "10");
        type(reg, R.id.etwidth_field, "10");
        // refused: both buttons stay on the form, so nothing goes on to overwrite the other farm
        assertEquals(null, click(reg, R.id.bSaveEx));
        assertEquals(reg.getString(R.string.FarmNameExist), toast());
        assertEquals(null, click(reg, R.id.bSaveNx));
        assertFalse(reg.isFinishing());
        // The first farm remains as the only row, with its length of 40 kept.
        Cursor c = row(4, "Plot 9");
        assertEquals(1, c.getCount());
        assertEquals("40", col(c, "LengthDrip"));
    }

    @Test
    public void soilTypesFillTheirDrainAndWaterHoldingDefaults() {
        // A stored location_name lets the soil screen open without the first step.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("location_name", "F").commit();
        Farm_Register_Soil soil = Robolectric.buildActivity(Farm_Register_Soil.class).setup().get();
        idle();
        // Row i holds the drain and water holding defaults for soil position i.
        String[][] expected = {{"8", "180"}, {"6", "150"}, {"4", "120"}, {"2", "80"}};
        // Going from 3 down to 0 picks position 0 last, after other positions, so its defaults
        // also come from a change of selection.
        for (int i = 3; i >= 0; i--) {
            pick(soil, R.id.spSoil_Type, i);
            assertEquals(expected[i][0], text(soil, R.id.etDrain));
            assertEquals(expected[i][1], text(soil, R.id.etWhc));
        }
        // The drain row stays hidden until bAdvance is clicked.
        assertEquals(View.GONE, soil.findViewById(R.id.lldrain).getVisibility());
        soil.findViewById(R.id.bAdvance).performClick();
        assertEquals(View.VISIBLE, soil.findViewById(R.id.lldrain).getVisibility());
    }

    @Test
    public void withoutNetworkTheElevationIsTyped() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, no elevation is fetched and the field stays empty.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Farm_Register reg = Robolectric.buildActivity(Farm_Register.class).setup().get();
        idle();
        assertEquals("18", text(reg, R.id.etLatitudeDegree));
        assertEquals("", text(reg, R.id.etElevation));
        // Closing the dialog that appears offline leaves the elevation row visible for typing.
        ShadowDialog.getLatestDialog().findViewById(R.id.bClose).performClick();
        assertEquals(View.VISIBLE, reg.findViewById(R.id.lllelevation).getVisibility());
        type(reg, R.id.etFarm_Name, "Dry");
        type(reg, R.id.etElevation, "612");
        // A length of "." is refused with an error on its field.
        type(reg, R.id.etlen_field, ".");
        type(reg, R.id.etwidth_field, "20");
        assertEquals(null, click(reg, R.id.bSaveEx));
        assertNotNull(((EditText) reg.findViewById(R.id.etlen_field)).getError());
        type(reg, R.id.etlen_field, "20");
        type(reg, R.id.etwidth_field, "20");
        click(reg, R.id.bSaveEx);
        // The typed elevation is stored as typed.
        assertEquals("612", col(row(4, "Dry"), "elevation_place"));
    }

    @Test
    public void anElevationReplyWithoutResultsLeavesTheElevationToType() throws Exception {
        Farm_Register reg = Robolectric.buildActivity(Farm_Register.class).setup().get();
        // the request sent at start may already be answered; a new one shows the progress bar until
        // the main looper next runs
        reg.getElevation();
        assertEquals(View.VISIBLE, reg.findViewById(R.id.llProgressbar).getVisibility());
        // A reply whose results list is empty hides the progress bar and leaves the elevation row
        // visible for typing.
        reg.onSuccessJson("{\"results\":[],\"status\":\"INVALID_REQUEST\"}", "51");
        assertEquals(View.INVISIBLE, reg.findViewById(R.id.llProgressbar).getVisibility());
        assertEquals(View.VISIBLE, reg.findViewById(R.id.lllelevation).getVisibility());
    }
}
