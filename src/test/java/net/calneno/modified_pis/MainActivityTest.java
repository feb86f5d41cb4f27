/*
 * Tests for the home screen, MainActivity. tapRow is also used by other test classes to reach
 * their screens the way a user does: it finds the RecyclerView row with a given title, clicks it,
 * and returns the intent that click started. The test here follows the credits row into Credits,
 * opens its disclaimer, and checks that back returns to MainActivity.
 */
package net.calneno.modified_pis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Taps the row titled title on the home screen and returns the intent it started. */
    public static Intent tapRow(MainActivity home, String title) {
        RecyclerView list = home.findViewById(R.id.rvHome);
        // A RecyclerView has no child views until it is measured and laid out. The 5000-pixel
        // height lets the rows that are searched below be bound as children.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvMethodName);
            // contentEquals compares the title with the row's CharSequence text, whatever its
            // concrete type.
            if (name != null && title.contentEquals(name.getText())) {
                list.getChildAt(i).performClick();
                return shadowOf(home).getNextStartedActivity();
            }
        }
        // Fails the calling test when no bound row has that title.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void creditsRowOpensCreditsAndItsDisclaimer() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = tapRow(home, home.getString(R.string.credits));
        assertEquals(Credits.class.getName(), started.getComponent().getClassName());

        Credits credits = Robolectric.buildActivity(Credits.class, started).setup().get();
        // Tapping tv_Disc must put the disclaimer_text string into tvDisclaimer.
        credits.findViewById(R.id.tv_Disc).performClick();
        TextView shown = credits.findViewById(R.id.tvDisclaimer);
        assertEquals(credits.getString(R.string.disclaimer_text), shown.getText().toString());

        // Back from Credits starts MainActivity and finishes Credits.
        credits.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(credits).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, credits.isFinishing());
    }
}
