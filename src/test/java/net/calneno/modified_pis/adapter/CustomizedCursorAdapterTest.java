/*
 * Checks which text CustomizedCursorAdapter puts in its spinner row. For the location section it
 * shows farm names. For crop and orchard cursors it shows a column picked by the language
 * argument.
 */
package net.calneno.modified_pis.adapter;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.calneno.modified_pis.Constants;
import net.calneno.modified_pis.R;
import net.calneno.modified_pis.provider.usProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomizedCursorAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private String shown(CustomizedCursorAdapter adapter, int position) {
        // A new FrameLayout is passed as parent and convertView is null, so each call inflates a
        // fresh row.
        return ((TextView) adapter.getView(position, null, new FrameLayout(context))
                .findViewById(R.id.tvSpinnerMethod)).getText().toString();
    }

    @Test
    public void locationSpinnerShowsFarmNames() {
        for (String name : new String[]{"Farm A", "Farm B"}) {
            ContentValues v = new ContentValues();
            v.put(Constants.KEY_LOC_NAME, name);
            // These table-4 rows hold only a location name, which is all the location section
            // shows.
            context.getContentResolver().insert(Constants.getContentUri(4), v);
        }
        Cursor c = context.getContentResolver().query(Constants.getContentUri(4), null, null, null, null);
        CustomizedCursorAdapter adapter = new CustomizedCursorAdapter(context, c, Constants.Section_Location);
        assertEquals(2, adapter.getCount());
        assertEquals("Farm A", shown(adapter, 0));
        assertEquals("Farm B", shown(adapter, 1));
    }

    @Test
    public void cropSpinnersShowNameOfTheLanguage() {
        usProvider us = new usProvider(context);
        Cursor crops = us.getCursor(null, null, null, null);
        crops.moveToFirst();
        // Language 1 shows column 1 of the crop row and language 2 shows column 24; the orchard
        // cursor with section 80 and language 2 shows column 94.
        assertEquals(crops.getString(1), shown(new CustomizedCursorAdapter(context, crops, 1, "1"), 0));
        assertEquals(crops.getString(24), shown(new CustomizedCursorAdapter(context, crops, 1, "2"), 0));
        Cursor orchards = us.getOrchardCursor(null, null, null, null);
        orchards.moveToFirst();
        assertEquals(orchards.getString(94), shown(new CustomizedCursorAdapter(context, orchards, 80, "2"), 0));
    }
}
