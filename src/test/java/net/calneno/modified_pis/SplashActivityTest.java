/*
 * Checks three things about the splash screen. It hands over to MainActivity after its delay and
 * finishes itself. The home list it leads to holds one item more than MainActivity's titles. A
 * stored Marathi choice is applied when the splash starts.
 */
package net.calneno.modified_pis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Starts the app as its launcher does and prints the home screen (the README's start command). */
    @Test
    public void startsMainActivityAfterItsDelay() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper by 2600 ms of virtual time so the splash's delayed start runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // back on the home screen leaves the app instead of returning to the splash
        assertTrue(splash.isFinishing());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        RecyclerView list = home.findViewById(R.id.rvHome);
        // Measuring and laying out at 1080 x 1920 makes the RecyclerView create the child views
        // printed below.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        System.out.println("Home screen: " + ((TextView) home.findViewById(R.id.tvToolbarTitle)).getText());
        // Starts at child 1 and skips the first child, since the adapter holds titles.length + 1
        // items.
        for (int i = 1; i < list.getChildCount(); i++) {
            System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.tvMethodName)).getText());
        }
        assertEquals(home.titles.length + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void appliesMarathiWhenChosen() {
        RuntimeEnvironment.getApplication().getSharedPreferences("Language", 0).edit()
                .putString("SelectedLang", "mr").commit();
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertEquals("2", c.get().getString(R.string.lang_chk));
    }
}
