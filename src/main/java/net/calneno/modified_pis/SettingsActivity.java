package net.calneno.modified_pis;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import net.calneno.modified_pis.fragment.settingFragment;

/**
 * Hosts settingFragment, a framework PreferenceFragment, so it goes through getFragmentManager().
 * settingFragment reads this activity's extras "isOffline", "section" and "savedLocation".
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new settingFragment()).commit();
        }
    }
}
