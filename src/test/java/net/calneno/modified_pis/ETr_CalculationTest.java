package net.calneno.modified_pis;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ETr_CalculationTest {

    /** Site 18°31'13" N at 560 m with the default constants, calibration m and c as given. */
    static ETr_Calculation site(String m, String c) {
        ContentValues v = new ContentValues();
        v.put("latitude_Degree", "18");
        v.put("latitude_Minute", "31");
        v.put("latitude_Second", "13");
        v.put("elevation_place", "560");
        v.put("Height_wind_speed", "2");
        v.put("fraction_AS", "0.25");
        v.put("fraction_BS", "0.50");
        v.put("albedo_constant", "0.23");
        v.put("Pan_Coefficient", "0.7");
        v.put("const_Air_A", "0.34");
        v.put("const_Air_B", "0.14");
        v.put("CoffConstM", m);
        v.put("CoffConstC", c);
        v.put("RainFall", "0.75");
        Context app = RuntimeEnvironment.getApplication();
        app.getContentResolver().delete(Constants.getContentUri(0), null, null);
        app.getContentResolver().insert(Constants.getContentUri(0), v);
        return new ETr_Calculation(app);
    }

    @Test
    public void penmanMonteithMatchesTheHandWorkedDay() {
        // Day 150: dr 0.9720, declination 0.3800 rad, ws 1.7050 rad, Ra 39.22 MJ/m2/day, N 13.03 h;
        // Rs (0.25 + 0.5 * 9 / 13.03) Ra = 23.36, Rnl 3.88, Rn 14.10; P 94.85 kPa, gamma 0.0631;
        // 7.2 km/h = 2.0 m/s at 2 m; es 3.98, ea 2.12 kPa; s 0.220 at 28 °C -> 6.035 mm/day
        assertEquals("6.04", site("1.0", "0.0").calculate_etr_by_penman("150", "7.2", "34", "22", "80", "40", "9"));
    }

    @Test
    public void hargreavesSamaniMatchesTheHandWorkedDayAndItsCalibration() {
        // 0.0023 * (28 + 17.8) * sqrt(34 - 22) * 39.22 / 2.45 = 5.842 mm/day
        assertEquals("5.84", site("1.0", "0.0").calculate_etr_by_hargreves("150", "34", "22"));
        // calibrated: 5.842 * 1.1 + 0.2 = 6.626
        assertEquals("6.63", site("1.1", "0.2").calculate_etr_by_hargreves("150", "34", "22"));
    }

    @Test
    public void daylightHoursLessOneFollowLatitudeAndDay() {
        // ws 1.7050 rad on day 150 at 18.52° N: 24 ws / pi - 1 = 12.03 h; day 355: ws 1.4251, 9.89 h
        ETr_Calculation site = site("1.0", "0.0");
        assertEquals(12.025, site.getNvalue("150", "34", "22", "80", "40"), 0.005);
        assertEquals(9.887, site.getNvalue("355", "34", "22", "80", "40"), 0.005);
    }
}
