/*
 * Shows saved ETr report rows for one stored location at a time. When the launching intent asks
 * for the report view, initView fills a spinner from the location table and a list from the
 * location-and-ETr table, filtered by the chosen location name. Choosing a spinner entry copies
 * that row's location_name into fr_name and rebuilds the list adapter from a fresh query. Tapping
 * a list row opens a details dialog keyed by the row id. Both Back and the Up button start
 * MainActivity and finish this screen.
 */
package net.calneno.modified_pis;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import net.calneno.modified_pis.adapter.CustomizedCursorAdapter;
import net.calneno.modified_pis.adapter.spinnerAdapter;
import net.calneno.modified_pis.fragment.details_etr;

public class ReportActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

    /**
     * cr_pos holds the last spinner position chosen. In this class sectionNo is read only by
     * getToolbarTitle and is never assigned.
     */
    int sectionNo,cr_pos;

    public static boolean isReportFragment=true;
    boolean isFromViewReport=false;
    Spinner sp_saved_location;
    boolean isMarathi=false;
    Menu menu;
    Toolbar toolbar;
    String[] names = {"Penman Monteith", "Modified Penman", "Hargreves Samani"};
    String []report_type_names={"Offline Reports","Saved Location Reports"};
    CustomizedCursorAdapter reportAdapter;
    spinnerAdapter spAdapter,spReportTypeAdapter;
    ListView lvETRReports;
    /**
     * Location name used as the list query filter. It stays null until the spinner reports a
     * selection, and String.valueOf turns that null into the text "null" for the first query.
     */
    String fr_name;
    /**
     * Static, so one value is shared by every instance. onCreate resets it to false after the view
     * is built.
     */
    public static boolean isSavedLocationReport=false;
    CustomizedCursorAdapter spLocationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            // If the stored language value is not a number, parseInt throws, the catch skips the
            // extra read, and isFromViewReport stays false.
            getSelectedlanguage();
            // Defaults to true when the extra is absent, so a plain launch shows the report list.
            isFromViewReport=getIntent().getBooleanExtra(Constants.isFromViewReport,true);
        }catch (Exception e){

        }
        initView();
        isSavedLocationReport=false;
    }


    private void getSelectedlanguage()
    {
        SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(ReportActivity.this);
        // The preference is stored as a string. "2" selects Marathi; the default "1" or any other
        // number leaves isMarathi false.
        int which_lang= Integer.parseInt(sp.getString("languages", "1"));
        if(which_lang==2){
            isMarathi=true;
        }
    }




    private void initView() {
        if (isFromViewReport){
            setContentView(R.layout.activity_view_report);
            sp_saved_location = findViewById(R.id.sp_saved_location);
            lvETRReports = findViewById(R.id.lvETRReports);



            Cursor cursor_Loc = getCursor_Loc(Constants.Section_Location);
            spLocationAdapter = new CustomizedCursorAdapter(ReportActivity.this, cursor_Loc, Constants.Section_Location);
            sp_saved_location.setAdapter(spLocationAdapter);

            sp_saved_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // The location table is queried again rather than read through the spinner
                    // adapter. The new cursor is only read at the chosen position and is then
                    // closed.
                    cr_pos = position;
                    Cursor cursor = getCursor_Loc(Constants.Section_Location);
                    // moveToPosition fails if the table now has fewer rows, and fr_name then keeps
                    // its previous value.
                    if (cursor.moveToPosition(position)) {
                        fr_name = cursor.getString(cursor.getColumnIndex("location_name"));

                    }
                    cursor.close();
                    // The previous list adapter is replaced below, so its cursor is closed first.
                    reportAdapter.changeCursor(null);
                    reportAdapter = new CustomizedCursorAdapter(getApplicationContext(), getSavedLocationCursor(), Constants.Section_LocationAndEtr);
                    lvETRReports.setAdapter(reportAdapter);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Built before any selection arrives, so this first list uses the null fr_name filter.
            reportAdapter = new CustomizedCursorAdapter(ReportActivity.this, getSavedLocationCursor(), Constants.Section_LocationAndEtr);
            lvETRReports.setAdapter(reportAdapter);
            lvETRReports.setOnItemClickListener(this);
        }

        // Looked up after any content view is set, then installed as the action bar.
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);


        TextView tvToolbarTitle = toolbar.findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(getResources().getText(R.string.etrRep));

        // A tap on the Up arrow arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A null title hides the default action bar title, so only tvToolbarTitle's text shows.
        getSupportActionBar().setTitle(null);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Fragment newFragment;
        Bundle bundle = new Bundle();
        // The id is the row id supplied by the cursor adapter, and the details fragment reads it
        // under the key "_id".
        bundle.putLong("_id", id);
        newFragment = new details_etr();
        newFragment.setArguments(bundle);

        // The casts rely on details_etr being a DialogFragment; any other type throws
        // ClassCastException.
        if(isTablet(this)){
            // The device is using a large layout, so show the fragment as a dialog
            ((DialogFragment)newFragment).show(getSupportFragmentManager(), "Details");
        }
        else {
            // The device is smaller, so show it untitled with the custom dialog style
            ((DialogFragment)newFragment).setStyle(DialogFragment.STYLE_NO_TITLE,R.style.customDialog);
            ((DialogFragment)newFragment).show(getSupportFragmentManager(), "Details");

        }
    }

    /**
     * Returns true if the current device has a large or extra-large screen.
     **/
    public boolean isTablet (Context context)
    {
        // Masking keeps only the size bits of screenLayout. A large screen gives large=true, while
        // a normal or small screen leaves both flags false.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);

        return (xlarge || large);
    }


    /**
     * The spinner uses the anonymous listener in initView, so this method and onNothingSelected
     * stay empty.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private Cursor getSavedLocationCursor() {
        // Returns the rows whose location_name equals fr_name, ordered by day_of_year.
        return getContentResolver().query(Constants.getContentUri(Constants.Section_LocationAndEtr), null, "location_name=?", new String[]{String.valueOf(fr_name)}, "day_of_year");
    }
    private Cursor getCursor_Loc(int section) {
        // Returns every row of the given section, with no filter or sort order.
        return getContentResolver().query(Constants.getContentUri(section), null,null, null, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        this.menu=menu;
        getMenuInflater().inflate(R.menu.menu_online, menu);
        // Only the refresh and constant items are hidden; the inflated menu is also kept in the
        // menu field.
        menu.findItem(R.id.menu_refresh).setVisible(false);
        menu.findItem(R.id.menu_constant).setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        int id = item.getItemId();
        // Replaces this screen with MainActivity and still falls through to the superclass
        // handler.
        if (id == android.R.id.home) {

            //setting destination is main activity
            Intent i=new Intent(ReportActivity.this,MainActivity.class);
            //calling activity
            startActivity(i);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    private String  getToolbarTitle(){
        String str="";
        // Section_Constant and any unmatched section give an empty string.
        switch (sectionNo) {
            case Constants.Section_Constant:
                str= "";
                break;
            case Constants.Section_Penmon:
                str="ETr By Penman Monteith";
                break;
            case Constants.Section_Hargreves:
                str="ETr By Hargreaves Samani";
                break;
        }
        return  str;
    }

    @Override
    public void onBackPressed() {
        // Starts MainActivity and finishes before the default back handling runs.
        Intent intent=new Intent(ReportActivity.this,MainActivity.class);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }
}
