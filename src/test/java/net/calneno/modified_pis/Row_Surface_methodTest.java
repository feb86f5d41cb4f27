/*
 * Checks the surface-method screen for a new location. The efficiency field follows the chosen
 * method, and saving is refused with a field error until pump discharge is entered. A successful
 * save writes a table-7 row and shows a dialog whose close button leads back to MainActivity.
 */
package net.calneno.modified_pis;

import static net.calneno.modified_pis.Farm_EditTest.count;
import static net.calneno.modified_pis.Farm_RegisterTest.col;
import static net.calneno.modified_pis.Farm_RegisterTest.idle;
import static net.calneno.modified_pis.Farm_RegisterTest.pick;
import static net.calneno.modified_pis.Farm_RegisterTest.row;
import static net.calneno.modified_pis.Farm_RegisterTest.text;
import static net.calneno.modified_pis.Farm_RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Row_Surface_methodTest {

    @Rule
    public final ExternalResource spinners = Farm_RegisterTest.realSpinners();

    @Test
    public void surfaceMethodSetsItsEfficiencyAndNeedsThePumpDischarge() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("location_name", "Plot").commit();
        Row_Surface_method screen = Robolectric.buildActivity(Row_Surface_method.class).setup().get();
        idle();
        // The default method gives 50, and spinner position 2 switches it to 70.
        assertEquals("50", text(screen, R.id.eteff_Surface));
        pick(screen, R.id.sp_meth_Surface, 2);
        assertEquals("70", text(screen, R.id.eteff_Surface));
        screen.findViewById(R.id.btOnline).performClick();
        // The error sits on the field and no table-7 row exists yet, so the check ran before any
        // write.
        assertEquals("Please Enter Pump Discharge", ((EditText) screen.findViewById(R.id.etPumpDis_Surface)).getError());
        assertEquals(0, count(7, "Plot"));

        type(screen, R.id.etPumpDis_Surface, "5");
        screen.findViewById(R.id.btOnline).performClick();
        Cursor c = row(7, "Plot");
        assertEquals("70", col(c, "Efficiency"));
        assertEquals("2", col(c, "Surface_pos_name"));
        // Deficite is never typed in this test, so 0.2 is set by the screen itself.
        assertEquals("0.2", col(c, "Deficite"));
        // MainActivity is checked only after the result dialog's close button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.bClose).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
