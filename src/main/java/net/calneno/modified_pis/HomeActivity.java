package net.calneno.modified_pis;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import net.calneno.modified_pis.fragment.reportFragment;

/**
 * Host of the water-requirement report: Irrigation_Event's Proceed starts it, and it places
 * reportFragment in contentFrame, where the fragment later replaces itself.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        ((TextView) toolbar.findViewById(R.id.tvToolbarTitle)).setText(R.string.water_requirement);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.contentFrame, new reportFragment()).commit();
        }
    }
}
