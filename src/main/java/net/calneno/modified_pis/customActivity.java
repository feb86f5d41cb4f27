/*
 * Shows a two-tab screen, offline and online, and loads each tab's fragment into report_frame. The
 * settings menu item is hidden while the online tab is active. onCreate reads the Section extra,
 * and initView builds the layout only for Section_Location, starting on the offline tab. Any other
 * section leaves the activity without a content view. Back and the toolbar's up button both start
 * MainActivity and finish this activity.
 */
package net.calneno.modified_pis;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import net.calneno.modified_pis.fragment.offlineFragment;
import net.calneno.modified_pis.fragment.onlineFragment;

/**
 * Hosts the offline/online tabs shown after the constants are saved. A layout is built only for
 * Section_Location.
 */
public class customActivity extends AppCompatActivity implements View.OnClickListener
{
    Spinner sp_type, sp_method, sp_Date, sp_saved_location;
    Menu menu;
    /**
     * Chooses the layout in initView, where only Section_Location produces one.
     */
    int sectionNo = 0;
    String[] names = {"Offline", "Online"};
    boolean isMarathi = false;
    TextView tv_offline, tv_online;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            // A missing extra leaves sectionNo at 0.
            sectionNo = getIntent().getIntExtra(Constants.Section, 0);
        } catch (Exception e)
        {
        }
        initView();

    }

    private void getSelectedlanguage()
    {
        SharedPreferences sharedPreferencesLan = PreferenceManager.getDefaultSharedPreferences(this);
        int selectedLan = Integer.parseInt(sharedPreferencesLan.getString("languages", "1"));

        if (selectedLan == 2)
        {
            isMarathi = true;
        }

    }

    private void initView()
    {
        if (sectionNo == Constants.Section_Location)
        {
            setContentView(R.layout.activity_saved_location);
            setupToolbar();
            tv_offline = (TextView) findViewById(R.id.tv_offline);
            tv_online = (TextView) findViewById(R.id.tv_online);
            // The offline tab starts highlighted to match the fragment that replaceFragment(0,
            // false) loads below.
            tv_offline.setBackground(getResources().getDrawable(R.drawable.text_view_bg));
            tv_offline.setTextColor(Color.parseColor("#00BFFF"));


            tv_offline.setOnClickListener(this);
            tv_online.setOnClickListener(this);

            replaceFragment(0, false);

        }

    }

    private Cursor getCursor(int sectionNo)
    {
        // Queries all rows and columns of the table for the given section number.
        return getContentResolver().query(Constants.getContentUri(sectionNo), null, null, null, null);

    }

    /**
     * Index 0 (offline) shows the settings item and 1 (online) hides it, while other values change
     * nothing. It acts on the menu saved in onCreateOptionsMenu.
     */
    private void hideSettingMenu(int radioId)
    {
        MenuItem settingItem = menu.findItem(R.id.menu_setting);
        if (settingItem != null)
        {
            switch (radioId)
            {
                case 0:
                    settingItem.setVisible(true);
                    break;
                case 1:
                    settingItem.setVisible(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Position 0 passes isFromSetting to a new offlineFragment, position 1 creates an
     * onlineFragment with no arguments, and any other position does nothing.
     * commitAllowingStateLoss lets the swap go through even after state is saved, at the cost of
     * the swap not being restored.
     */
    private void replaceFragment(int position, boolean isFromSetting)
    {
        Fragment fragment;
        switch (position)
        {
            case 0:
                fragment = new offlineFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean(Constants.isFromSetting, isFromSetting);
                fragment.setArguments(bundle);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                transaction.replace(R.id.report_frame, fragment).commitAllowingStateLoss();
                break;
            case 1:
                FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
                transaction1.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                transaction1.replace(R.id.report_frame, new onlineFragment()).commitAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        // Kept so that hideSettingMenu can change item visibility after the menu is created.
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_setting:
                Intent intent = new Intent(this, SettingsActivity.class);
                // Opens SettingsActivity with the savedLocation extra set to true.
                intent.putExtra("savedLocation", true);
                startActivity(intent);
                break;
            case android.R.id.home:
                // Up navigation does not pop the back stack. It starts MainActivity and finishes
                // this activity.
                Intent i = new Intent(customActivity.this, MainActivity.class);
                startActivity(i);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed()
    {
        Intent i = new Intent(customActivity.this, MainActivity.class);
        startActivity(i);
        finish();
        // super.onBackPressed runs after finish, so this activity is already finishing when it
        // runs.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_offline:
                // The selected tab gets text_view_bg and the #00BFFF text color, and the other tab
                // gets text_view and white text.
                tv_offline.setBackground(getResources().getDrawable(R.drawable.text_view_bg));
                tv_online.setBackground(getResources().getDrawable(R.drawable.text_view));
                tv_offline.setTextColor(Color.parseColor("#00BFFF"));
                tv_online.setTextColor(Color.parseColor("#ffffff"));
                hideSettingMenu(0);
                replaceFragment(0, false);
                break;
            case R.id.tv_online:
                tv_online.setBackground(getResources().getDrawable(R.drawable.text_view_bg));
                tv_offline.setBackground(getResources().getDrawable(R.drawable.text_view));
                tv_online.setTextColor(Color.parseColor("#00BFFF"));
                tv_offline.setTextColor(Color.parseColor("#ffffff"));
                hideSettingMenu(1);
                replaceFragment(1, false);
                break;
        }
    }

    /**
     * Setup toolbar for this activity.
     */
    private void setupToolbar()
    {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setToolbarTitle();
        // The action bar title is cleared so that only the toolbar's own tvToolbarTitle text
        // shows, set from the dailyaccess string.
        getSupportActionBar().setTitle(null);
    }

    /**
     * Set toolbar title from the string resources.
     */
    private void setToolbarTitle()
    {
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        toolbarTitle.setText(getResources().getText(R.string.dailyaccess));
    }
}
