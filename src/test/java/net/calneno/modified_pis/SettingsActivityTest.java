/*
 * Walks the settings screen and the two constants screens it leads to. From the home row, the
 * enableConstant switch opens constantActivity, whose latitude fields come from a simulated GPS
 * fix. From the saved-farms ETr screen, the same switch opens Constant_Update_OlCity. Both
 * constants screens write one row to table 0 and then start customActivity. The tests call gpsAt
 * before building the constants screen, and rows and cell from offlineFragmentTest read the stored
 * row. The last test checks that picking a language stores it, switches the resources and restarts
 * home.
 */
package net.calneno.modified_pis;

import static net.calneno.modified_pis.fragment.offlineFragmentTest.cell;
import static net.calneno.modified_pis.fragment.offlineFragmentTest.idle;
import static net.calneno.modified_pis.fragment.offlineFragmentTest.openEtrForSavedFarms;
import static net.calneno.modified_pis.fragment.offlineFragmentTest.rows;
import static net.calneno.modified_pis.fragment.offlineFragmentTest.saveFarm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    static PreferenceFragment settingsOf(Intent intent) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        // The preference fragment lives in the activity's content view, so it is looked up by
        // android.R.id.content.
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Settings from the home row, switch on "enableConstant": the constants screen it opens. */
    static constantActivity constantsFromHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = MainActivityTest.tapRow(home, home.getString(R.string.settings));
        // The home row marks settings with isOffline, while the saved-farms path below sets
        // savedLocation instead.
        assertTrue(intent.getBooleanExtra("isOffline", false));
        PreferenceFragment settings = settingsOf(intent);
        ((CheckBoxPreference) settings.findPreference("enableConstant")).setChecked(true);
        assertTrue(settings.getActivity().isFinishing());
        Intent next = shadowOf(settings.getActivity()).getNextStartedActivity();
        assertEquals(constantActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(constantActivity.class, next).setup().get();
    }

    static void gpsAt(double lat, double lon) {
        Application app = RuntimeEnvironment.getApplication();
        // Permission, an enabled GPS provider and a simulated fix are all set on shadows, so a
        // location request on this manager gets this fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        shadowOf(lm).simulateLocation(fix);
    }

    @Test
    public void constantsFromSettingsTakeTheGpsLatitudeAndAreSaved() {
        gpsAt(18.5204, 73.8567);
        constantActivity constants = constantsFromHome();
        // 18.5204 degrees splits into 18 degrees, 0.5204 x 60 = 31.224 minutes and 0.224 x 60 =
        // 13.44 seconds, each shown as a whole number.
        assertEquals("18", ((TextView) constants.findViewById(R.id.etLatitudeDegree)).getText().toString());
        assertEquals("31", ((TextView) constants.findViewById(R.id.etLatitudeMinute)).getText().toString());
        assertEquals("13", ((TextView) constants.findViewById(R.id.etLatitudeSecond)).getText().toString());
        ((EditText) constants.findViewById(R.id.etElavation)).setText("560");
        ((EditText) constants.findViewById(R.id.etAlbedoConstant)).setText("0.25");
        constants.findViewById(R.id.bContinue).performClick();

        Cursor c = rows(0);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("18", cell(c, "latitude_Degree"));
        assertEquals("560", cell(c, "elevation_place"));
        assertEquals("0.25", cell(c, "albedo_constant"));
        // Height_wind_speed is not typed here, so 2 is the value the screen fills in.
        assertEquals("2", cell(c, "Height_wind_speed"));
        // Saving turns enableConstant back off and then opens customActivity at section 4.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(constants).getBoolean("enableConstant", true));
        Intent next = shadowOf(constants).getNextStartedActivity();
        assertEquals(customActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("section", 0));
    }

    @Test
    public void emptyLatitudeDegreeIsAskedFor() {
        gpsAt(18.5204, 73.8567);
        constantActivity constants = constantsFromHome();
        ((EditText) constants.findViewById(R.id.etLatitudeDegree)).setText("");
        constants.findViewById(R.id.bContinue).performClick();
        idle();
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please Enter Latitude Degree", shadowOf(box).getMessage().toString());
        // The alert comes before any write, so table 0 stays empty.
        assertEquals(0, rows(0).getCount());
    }

    @Test
    public void constantsFromTheSavedFarmsScreenAreSaved() {
        saveFarm("Farm A", 18.5204, 73.8567, 560);
        customActivity host = openEtrForSavedFarms();
        ((Toolbar) host.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.menu_setting, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // This path carries savedLocation, and the switch then leads to Constant_Update_OlCity
        // rather than constantActivity.
        assertTrue(intent.getBooleanExtra("savedLocation", false));
        PreferenceFragment settings = settingsOf(intent);
        ((CheckBoxPreference) settings.findPreference("enableConstant")).setChecked(true);
        Intent next = shadowOf(settings.getActivity()).getNextStartedActivity();
        assertEquals(Constant_Update_OlCity.class.getName(), next.getComponent().getClassName());

        Constant_Update_OlCity constants = Robolectric.buildActivity(Constant_Update_OlCity.class, next).setup().get();
        ((EditText) constants.findViewById(R.id.etRainfall)).setText("0.8");
        constants.findViewById(R.id.bContinue).performClick();
        Cursor c = rows(0);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("0.8", cell(c, "RainFall"));
        // fraction_AS is not typed here, so 0.25 comes from the screen.
        assertEquals("0.25", cell(c, "fraction_AS"));
        assertEquals(customActivity.class.getName(),
                shadowOf(constants).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void choosingMarathiStoresItAppliesItAndRestartsHome() {
        PreferenceFragment settings = settingsOf(new Intent());
        ListPreference languages = (ListPreference) settings.findPreference("languages");
        assertEquals("English", languages.getSummary().toString());
        // Value 2 selects Marathi, which is stored as the code mr in the Language preferences
        // file.
        languages.setValue("2");

        Context app = RuntimeEnvironment.getApplication();
        assertEquals("mr", app.getSharedPreferences("Language", 0).getString("SelectedLang", ""));
        // lang_chk reading 2 shows that the Marathi resources are now in force for the activity.
        assertEquals("2", settings.getActivity().getString(R.string.lang_chk));
        assertEquals(MainActivity.class.getName(),
                shadowOf(settings.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }
}
