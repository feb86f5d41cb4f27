/*
 * Builds the home screen's list of nine titles and starts the screen behind a tapped row. onCreate
 * fills rvHome through customAdapter and gives each row view a click listener as RecyclerView
 * attaches it. That listener turns the row's adapter position into an index into titles and passes
 * it to openRow, whose switch maps each index to the activity it starts. Adapter position 0 opens
 * nothing, so position p opens titles[p - 1].
 */
package net.calneno.modified_pis;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.calneno.modified_pis.adapter.customAdapter;

/**
 * Home screen: the drawer list of customAdapter, one row per top-level screen.
 */
public class MainActivity extends AppCompatActivity {
    RecyclerView rvHome;
    String[] titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        ((TextView) toolbar.findViewById(R.id.tvToolbarTitle)).setText(R.string.app_name);

        // openRow's cases follow this order, so reordering or inserting a title here also means
        // renumbering those cases; for example, the daily ETR update is titles[4] and case 4.
        titles = new String[]{getString(R.string.register_farm), getString(R.string.saved_farms),
                getString(R.string.etr_saved_farms), getString(R.string.irrigation_scheduling),
                getString(R.string.daily_etr_update), getString(R.string.etr_reports),
                getString(R.string.irrigation_reports), getString(R.string.settings),
                getString(R.string.credits)};
        rvHome = (RecyclerView) findViewById(R.id.rvHome);
        rvHome.setLayoutManager(new LinearLayoutManager(this));
        rvHome.setAdapter(new customAdapter(this, titles));
        // customAdapter's rows register no click listener, so each row gets one when it is attached.
        rvHome.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // The listener is set on every attach, so a recycled row view gets a new one, and
                // it reads the row's position only at tap time rather than keeping the position it
                // had when it was bound.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getChildAdapterPosition gives RecyclerView.NO_POSITION (-1) for a view
                        // with no adapter position, and the p >= 1 test drops that case as well as
                        // position 0. For example, tapping the row at position 5 calls openRow(4),
                        // which starts DailYAccessFarmer.
                        int p = rvHome.getChildAdapterPosition(v);
                        if (p >= 1) {
                            openRow(p - 1);
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    /**
     * Starts the screen of titles[row].
     */
    void openRow(int row) {
        // row is an index into titles; a value outside 0..8 matches no case and starts nothing.
        switch (row) {
            case 0:
                // A new registration: the edit flags that Farm_Edit leaves set are cleared first.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(Constants.isFarmEdit, false)
                        .putBoolean(Constants.isFarmEditCrop, false).commit();
                startActivity(new Intent(this, Farm_Register.class));
                break;
            case 1:
                startActivity(new Intent(this, Farm_Edit.class));
                break;
            case 2:
                startActivity(new Intent(this, customActivity.class).putExtra(Constants.Section, Constants.Section_Location));
                break;
            case 3:
                startActivity(new Intent(this, Irrigation_Event.class));
                break;
            case 4:
                startActivity(new Intent(this, DailYAccessFarmer.class));
                break;
            case 5:
                startActivity(new Intent(this, ReportActivity.class));
                break;
            case 6:
                startActivity(new Intent(this, Report_Irrigation.class));
                break;
            case 7:
                startActivity(new Intent(this, SettingsActivity.class).putExtra("isOffline", true));
                break;
            case 8:
                startActivity(new Intent(this, Credits.class));
                break;
        }
    }
}
