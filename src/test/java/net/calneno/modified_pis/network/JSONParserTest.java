/*
 * Tests JSONParser.getJsonArray against StandInServer: with the forecast flag it flattens each
 * list entry into eight string values, stores the latitude in default preferences, and with the
 * elevation flags returns a single value. An unknown path gives null.
 */
package net.calneno.modified_pis.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class JSONParserTest {

    @Test
    public void fetchesItsUrlAndParsesForecastOrElevationAsItsFlagsSay() throws Exception {
        StandInServer.start();
        JSONParser parser = new JSONParser(RuntimeEnvironment.getApplication());

        // The keys are one-based: key 1 is the first temp_min and key 8 is the first dt_txt.
        SparseArray<String> forecast = parser.getJsonArray(
                "http://api.openweathermap.org/data/2.5/forecast?lat=19.1&lon=74.7&APPID=KEY", true);
        // per entry: temp_min, temp_max, grnd_level, humidity, clouds, wind, rain, dt_txt
        assertEquals(40 * 8, forecast.size());
        // A kelvin reading is above 200, while a Celsius one would not be.
        assertTrue("kelvin", Double.parseDouble(forecast.get(1)) > 200);
        // A dt_txt in yyyy-MM-dd HH:mm:ss form is 19 characters long.
        assertEquals(19, forecast.get(8).length());
        assertEquals("19.1", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("lat", null));

        // The trailing true selects elevation parsing, which yields one value under key 1.
        SparseArray<String> elevation = parser.getJsonArray(
                "https://maps.googleapis.com/maps/api/elevation/json?locations=19.1,74.7&key=KEY", false, true);
        assertEquals(1, elevation.size());
        Double.parseDouble(elevation.get(1));

        // A reply the parser cannot read gives null, not an empty array.
        assertNull(parser.getJsonArray("https://maps.googleapis.com/no/such/path", false, true));
    }
}
