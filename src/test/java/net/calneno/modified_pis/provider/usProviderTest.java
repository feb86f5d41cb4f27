/*
 * Tests usProvider through the ContentResolver and directly. It covers farm rows in table 4 read
 * by column position and updated or deleted by name, day_of_year in table 6 sorting and matching
 * as a number, and the column layout of the bundled crop and orchard cursors that other code reads
 * by index.
 */
package net.calneno.modified_pis.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import net.calneno.modified_pis.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class usProviderTest {

    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Arguments alternate column name and value; an odd count throws
     * ArrayIndexOutOfBoundsException on the missing value.
     */
    private Uri insert(int table, String... pairs) {
        ContentValues v = new ContentValues();
        // Every value is put as a String, so numbers arrive as text.
        for (int i = 0; i < pairs.length; i += 2) {
            v.put(pairs[i], pairs[i + 1]);
        }
        // A null return means the provider rejected the insert, which the tests assert against.
        return cr.insert(Constants.getContentUri(table), v);
    }

    @Test
    public void farmIsReadBackByPositionAndUpdatedByName() {
        assertNotNull(insert(4, "location_name", "Farm A", "latitude_Degree", "18"));
        assertNotNull(insert(4, "location_name", "Farm B"));

        Cursor c = cr.query(Constants.getContentUri(4), null, null, null, null);
        // One more column than getNodes(4) reports, so the node list starts at index 1 with
        // location_name, as the reads below show.
        assertEquals(Constants.getNodes(4).size() + 1, c.getColumnCount());
        assertTrue(c.moveToPosition(0));
        assertEquals("Farm A", c.getString(1));
        assertEquals("18", c.getString(2));
        // Columns 8, 13 and 36 stay null until the update writes cr_soil_typ, cr_type and
        // cr_iirig.
        assertTrue(c.isNull(8));
        assertTrue(c.isNull(13));
        assertTrue(c.isNull(36));
        assertTrue(c.moveToPosition(1));
        assertEquals("Farm B", c.getString(1));

        ContentValues v = new ContentValues();
        // An Integer is written here and read back as a string, then parsed, so either storage
        // form passes.
        v.put("cr_soil_typ", 2);
        v.put("cr_type", "Orchards");
        v.put("cr_iirig", "8");
        assertEquals(1, cr.update(Constants.getContentUri(4), v, "location_name=?", new String[]{"Farm A"}));
        c = cr.query(Constants.getContentUri(4), null, "location_name=?", new String[]{"Farm A"}, null);
        assertTrue(c.moveToFirst());
        assertEquals(2, Integer.parseInt(c.getString(8)));
        assertEquals("Orchards", c.getString(13));
        assertEquals(8, Integer.parseInt(c.getString(36)));

        assertEquals(1, cr.delete(Constants.getContentUri(4), "location_name=?", new String[]{"Farm A"}));
        c = cr.query(Constants.getContentUri(4), null, null, null, null);
        assertEquals(1, c.getCount());
    }

    @Test
    public void dayOfYearSortsAndMatchesAsNumber() {
        Uri uri = Constants.getContentUri(6);
        // Inserted out of order so that text sorting (100, 45, 9) and numeric sorting (9, 45, 100)
        // give different results.
        insert(6, "day_of_year", "100", "selected_date", "10-04-2024");
        insert(6, "day_of_year", "9", "selected_date", "09-01-2024");
        insert(6, "day_of_year", "45", "selected_date", "14-02-2024");

        // Sorting by day_of_year must be numeric; the asserts below read 9, 45 then 100.
        Cursor c = cr.query(uri, null, null, null, "day_of_year");
        int col = c.getColumnIndex("day_of_year");
        c.moveToFirst();
        assertEquals("9", c.getString(col));
        c.moveToNext();
        assertEquals("45", c.getString(col));
        c.moveToNext();
        assertEquals("100", c.getString(col));

        // Irrigation_Event writes edited Kc back with an unquoted day; reportFragment by date with a Double day
        ContentValues v = new ContentValues();
        v.put("kc_value", "0.85");
        // The unquoted where clause day_of_year=45 must match a value inserted as the text "45".
        assertEquals(1, cr.update(uri, v, "day_of_year=" + 45, null));
        v = new ContentValues();
        // A Double 9.0 must come back as "9" and keep its place first in the numeric sort.
        v.put("day_of_year", 9.0);
        v.put("etc", 4.2);
        assertEquals(1, cr.update(uri, v, "selected_date=?", new String[]{"09-01-2024"}));
        c = cr.query(uri, null, null, null, "day_of_year");
        c.moveToFirst();
        // The row is still first after the update, so the stored 9.0 reads back as "9".
        assertEquals("9", c.getString(col));
        assertEquals("4.2", c.getString(c.getColumnIndex("etc")));
        c.moveToNext();
        assertEquals("0.85", c.getString(c.getColumnIndex("kc_value")));

        // Irrigation_Event empties the table before rebuilding it
        assertEquals(3, cr.delete(uri, null, null));
        assertEquals(0, cr.query(uri, null, null, null, null).getCount());
    }

    @Test
    public void masterCursorsKeepTheirColumnLayout() {
        usProvider us = new usProvider(RuntimeEnvironment.getApplication());

        Cursor crops = us.getCursor(null, null, null, null);
        // The crop cursor ships with data, so at least three rows exist with no inserts.
        assertTrue(crops.getCount() >= 3);
        assertTrue(crops.moveToFirst());
        assertEquals(Constants._ID, crops.getColumnName(0));
        // The English and Marathi name columns must both be filled and must differ.
        assertFalse(crops.getString(Constants.col_cropName).isEmpty());
        assertNotEquals(crops.getString(1), crops.getString(Constants.col_cropNameRowMr));
        // Columns 2 to 9 all hold positive numbers.
        for (int i = 2; i <= 9; i++) {
            assertTrue(Double.parseDouble(crops.getString(i)) > 0);
        }
        // Column 11 is the season length in days and column 12 a dd/MM/yyyy date.
        int period = Integer.parseInt(crops.getString(11));
        assertTrue(period > 0);
        assertTrue(crops.getString(12).matches("\\d\\d/\\d\\d/\\d{4}"));
        // Kc = sum a_i (day/period)^i stays in the FAO-56 range over the season
        for (int day = 0; day <= period; day += 5) {
            // Columns 18 to 23 are coefficients a0 to a5, evaluated at day / period; for example
            // at day 0 only a0 counts.
            double kc = 0;
            for (int i = 0; i <= 5; i++) {
                // A cast to double keeps day / period fractional; integer division would give 0
                // for every day before the last.
                kc += Double.parseDouble(crops.getString(18 + i)) * Math.pow((double) day / period, i);
            }
            assertTrue("Kc " + kc + " on day " + day, kc > 0.1 && kc < 1.4);
        }

        Cursor orchards = us.getOrchardCursor(null, null, null, null);
        assertTrue(orchards.getCount() >= 3);
        assertTrue(orchards.moveToFirst());
        // The orchard cursor must keep all 115 columns because callers read it by fixed index.
        assertEquals(115, orchards.getColumnCount());
        assertNotEquals(orchards.getString(1), orchards.getString(Constants.col_orchardNameMr));
        assertTrue(orchards.getString(12).matches("\\d\\d/\\d\\d/\\d{4}"));
        // Monthly Kc columns m1 to m60 each stay between 0.1 and 1.4.
        for (int m = 1; m <= 60; m++) {
            double kc = Double.parseDouble(orchards.getString(orchards.getColumnIndex("m" + m)));
            assertTrue(kc > 0.1 && kc < 1.4);
        }
        // Area factors for years 2 to 5 lie in (0, 1].
        for (int y = 2; y <= 5; y++) {
            double factor = Double.parseDouble(orchards.getString(orchards.getColumnIndex("areafacty" + y)));
            assertTrue(factor > 0 && factor <= 1);
        }
        // Columns 18 to 21 hold positive decimals, and columns 95 to 114 positive integers.
        for (int col = 18; col <= 21; col++) {
            assertTrue(Double.parseDouble(orchards.getString(col)) > 0);
        }
        for (int col = 95; col <= 114; col++) {
            assertTrue(Integer.parseInt(orchards.getString(col)) > 0);
        }
    }
}
