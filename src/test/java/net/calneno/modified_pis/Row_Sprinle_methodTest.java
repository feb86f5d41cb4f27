/*
 * Checks the sprinkler-method screen. In edit mode it must show and keep Alpha's saved nozzle and
 * uniformity values. For a new location it must compute the twin-nozzle discharge and the
 * application rate from the chosen nozzle and the spacing, then save them to table 9.
 */
package net.calneno.modified_pis;

import static net.calneno.modified_pis.Farm_EditTest.farm;
import static net.calneno.modified_pis.Farm_RegisterTest.col;
import static net.calneno.modified_pis.Farm_RegisterTest.idle;
import static net.calneno.modified_pis.Farm_RegisterTest.pick;
import static net.calneno.modified_pis.Farm_RegisterTest.row;
import static net.calneno.modified_pis.Farm_RegisterTest.text;
import static net.calneno.modified_pis.Farm_RegisterTest.type;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Row_Sprinle_methodTest {

    @Rule
    public final ExternalResource spinners = Farm_RegisterTest.realSpinners();

    @Test
    public void editModeKeepsTheSavedSmallNozzleAndUniformity() {
        farm(4, "Alpha");
        // Small and large nozzle diameters are stored as 2.2 and 3.5, so a swap between the two
        // fields would fail the asserts below.
        farm(9, "Alpha", "Deficite", "0.3", "nozz_pos", "2", "dia_nozz_s", "2.2", "dia_nozz_b", "3.5",
                "press_head", "25", "disc_sprink", "0.25", "WaterFactor", "10", "LateralSpace", "8", "Emission", "11.1",
                "EmitterDischarge", "80", "AreaFactor", "1.0");
        Row_Sprinle_method screen = Row_Drip_methodTest.editAlpha(Row_Sprinle_method.class);
        assertEquals("Alpha", text(screen, R.id.etFarm_Name));
        assertEquals("3.5", text(screen, R.id.etDiaL_Nozzle));
        assertEquals("2.2", text(screen, R.id.etDiaS_Nozzle));
        // The uniformity field is filled from the EmitterDischarge column, which holds 80.
        assertEquals("80", text(screen, R.id.etUni_coff));
        // Leaving with back must leave the stored row unchanged.
        screen.onBackPressed();
        assertEquals("80", col(row(9, "Alpha"), "EmitterDischarge"));
        assertEquals("2.2", col(row(9, "Alpha"), "dia_nozz_s"));
    }

    @Test
    public void twinNozzleDischargeAndApplicationRateAreComputedAndSaved() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("location_name", "Plot").commit();
        Row_Sprinle_method screen = Robolectric.buildActivity(Row_Sprinle_method.class).setup().get();
        idle();
        // Nozzle position 2 is the twin-nozzle choice, which shows the small-nozzle field.
        pick(screen, R.id.spNozzle_Sprink, 2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.etDiaS_Nozzle).getVisibility());
        type(screen, R.id.etSprink_Space, "8");
        screen.findViewById(R.id.btOnline).performClick();
        Cursor c = row(9, "Plot");
        // 0.95 x pi/4 x (3^2 + 2.5^2) mm^2 x sqrt(2 g 30 m) = 0.276 L/s over 12 m x 8 m
        assertEquals(0.276, Double.parseDouble(col(c, "disc_sprink")), 1e-9);
        // 0.276 L/s is 993.6 L/h; spread over 12 m x 8 m = 96 m^2, that gives 10.35 mm/h.
        assertEquals(10.35, Double.parseDouble(col(c, "Emission")), 1e-9);
        assertEquals("2", col(c, "nozz_pos"));
    }
}
