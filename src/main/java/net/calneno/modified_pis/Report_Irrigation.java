/*
 * Lists result-detail rows for one saved location and turns them into a PDF that can be saved or
 * shared. A spinner backed by the location table sets fr_name, and each selection replaces the
 * list adapter with a new query of the result-details table filtered by that name. Tapping a row
 * opens details_report_fragment as a dialog keyed by the row id. The save and share menu items
 * first store fr_name in default preferences. They then run ETr_Reports.createPDFReport on a
 * background thread while llProgressbar is shown, and share afterwards sends the written file
 * through a chooser.
 */
package net.calneno.modified_pis;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.io.File;

import net.calneno.modified_pis.adapter.CustomizedCursorAdapter;
import net.calneno.modified_pis.fragment.details_report_fragment;

public class Report_Irrigation extends AppCompatActivity implements AdapterView.OnItemClickListener
{
    ListView lvIrrigReport;
    /**
     * Holds the inflated options menu.
     */
    Menu mnu_MShare;
    Long id;
    /**
     * Read from a string resource in onCreate and passed to every CustomizedCursorAdapter built
     * here.
     */
    String lang_chk;
    CustomizedCursorAdapter reportAdapter;
    private Toolbar toolbar;
    LinearLayout llProgressbar;
    String fr_name;
    CustomizedCursorAdapter spLocationAdapter;
    Spinner sp_saved_location;
    int cr_pos;

    private Cursor getCursor_Loc(int section) {
        return getContentResolver().query(Constants.getContentUri(section), null, null, null, null);
    }

    private Cursor getCursor() {
        // Until the spinner reports a selection, fr_name is null and String.valueOf filters on the
        // text "null".
        return getContentResolver().query(Constants.getContentUri(Constants.Section_Result_Details), null, "location_name=?", new String[]{String.valueOf(fr_name)}, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_details);

        // Must run after setContentView, because it looks up tool_bar in the inflated layout.
        setupToolbar();

        lvIrrigReport = (ListView)findViewById(R.id.lvIrrigReport);
        llProgressbar=(LinearLayout)findViewById(R.id.llProgressbar);
        sp_saved_location=(Spinner)findViewById(R.id.sp_saved_location);

        lang_chk=getResources().getString(R.string.lang_chk);

        Cursor cursor_Loc = getCursor_Loc(Constants.Section_Location);
        spLocationAdapter = new CustomizedCursorAdapter(Report_Irrigation.this, cursor_Loc, Constants.Section_Location, lang_chk);
        sp_saved_location.setAdapter(spLocationAdapter);

        /*Asking request Permissions*/
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());


        sp_saved_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The location table is queried again and read at the selected position, then
                // closed; if the position no longer exists, fr_name keeps its old value.
                cr_pos=position;
                Cursor cursor= getCursor_Loc(Constants.Section_Location);
                if (cursor.moveToPosition(position))
                {
                    fr_name=cursor.getString(cursor.getColumnIndex("location_name"));
                }
                cursor.close();

                // Closes the current list cursor before its adapter is replaced; onDestroy closes
                // whichever cursor is last.
                reportAdapter.getCursor().close();
                reportAdapter = new CustomizedCursorAdapter(getApplicationContext(),getCursor(),Constants.Section_Result_Details, lang_chk);
                lvIrrigReport.setAdapter(reportAdapter);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Assigned before any spinner selection can arrive, so the listener above always finds an
        // adapter to close.
        reportAdapter = new CustomizedCursorAdapter(this,getCursor(), Constants.Section_Result_Details, lang_chk);
        lvIrrigReport.setAdapter(reportAdapter);

        lvIrrigReport.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Fragment frag;
        Bundle bundle = new Bundle();
        // The row id from the cursor adapter, which the fragment reads under "_id".
        bundle.putLong("_id", id);


        frag = new details_report_fragment();
        frag.setArguments(bundle);

        // The casts require details_report_fragment to be a DialogFragment.
        if(isTablet(this)){
            // The device is using a large layout, so show the fragment as a dialog
            ((DialogFragment)frag).show(getSupportFragmentManager(), "Details");
        }
        else {
            // The device is smaller, so show it untitled with the custom dialog style
            ((DialogFragment)frag).setStyle(DialogFragment.STYLE_NO_TITLE,R.style.customDialog);
            ((DialogFragment)frag).show(getSupportFragmentManager(), "Details");

        }

    }

    /**
     * Returns true if the current device has a large or extra-large screen.
     **/
    public boolean isTablet (Context context)
    {
        // Masking keeps only the size bits of screenLayout, so only the large and extra-large
        // buckets return true.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);

        return (xlarge || large);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_share_save, menu);
        mnu_MShare=menu;
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Opened on every menu click only for the row-count checks, and closed before this method
        // returns. The background tasks never read it, so closing it early does not affect them.
        final Cursor ir_details = getCursor();

        // Saves the selected location name for use as the default PDF location name
        SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(this);
        // Runs before the switch, so every menu item, Home included, stores the current name.
        sp1.edit().putString("location_name", fr_name).apply();
        int id = item.getItemId();

        switch (id)
        {
            case android.R.id.home:
                Intent i = new Intent(Report_Irrigation.this,MainActivity.class);
                startActivity(i);
                finish();
                break;

            case R.id.menu_save_report:
                // With zero matching rows no PDF is generated and only a toast appears.
                if(ir_details.getCount()==0){
                    Toast.makeText(this, "No Records Found ! ", Toast.LENGTH_LONG).show();
                }
                else{
                    // onPreExecute and onPostExecute run on the UI thread, and PDF generation runs
                    // on a worker thread.
                    new AsyncTask<Void,Void,Boolean>(){
                        @Override
                        protected void onPreExecute() {
                            llProgressbar.setVisibility(View.VISIBLE);
                            super.onPreExecute();
                        }

                        @Override
                        protected Boolean doInBackground(Void... params) {

                            ETr_Reports et_report = new ETr_Reports(getApplicationContext(),Constants.Section_Result_Details);
                            return et_report.createPDFReport();
                        }

                        @Override
                        protected void onPostExecute(Boolean aBoolean) {

                            // This path is used only in the success message and does not include
                            // the file name.
                            String reportsPath=Environment.getExternalStorageDirectory()+File.separator+"Phule_Irrigation"+File.separator+"Reports"+File.separator;
                            if (aBoolean)
                            {
                                Toast.makeText(getApplicationContext(), "File Saved at "+reportsPath, Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), "Error Occurred !", Toast.LENGTH_SHORT).show();
                            }
                            llProgressbar.setVisibility(View.INVISIBLE);
                            super.onPostExecute(aBoolean);
                        }
                    }.execute();
                }
                break;

            case R.id.menu_share_report:
                if(ir_details.getCount()==0){
                    Toast.makeText(this, "No Records Found ! ", Toast.LENGTH_LONG).show();
                }
                else{
                    // The target File is resolved before generation, from
                    // Constants.getFileName(Constants.Section_Result_Details).
                    String fileName=Constants.getFileName(Constants.Section_Result_Details);
                    // Built from the same folder as the save message, with the name that
                    // getFileName returns.
                    String path=Environment.getExternalStorageDirectory()+ File.separator+"Phule_Irrigation"+File.separator+"Reports"+File.separator+fileName;
                    // Final so the anonymous task can read it in onPostExecute.
                    final File file=new File(path);

                    new AsyncTask<Void,Void,Boolean>(){
                        @Override
                        protected void onPreExecute() {
                            llProgressbar.setVisibility(View.VISIBLE);
                            super.onPreExecute();
                        }

                        @Override
                        protected Boolean doInBackground(Void... params) {

                            ETr_Reports et_report = new ETr_Reports(getApplicationContext(),Constants.Section_Result_Details);
                            return et_report.createPDFReport();
                        }

                        @Override
                        protected void onPostExecute(Boolean aBoolean) {

                            // The chooser opens only when createPDFReport returned true.
                            llProgressbar.setVisibility(View.INVISIBLE);
                            // The progress bar is hidden before this check, so it disappears on
                            // both success and failure.
                            if (!aBoolean)
                            {
                                Toast.makeText(getApplicationContext(), "Error Occurred !", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("application/pdf");
                            i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            i.putExtra(Intent.EXTRA_TEXT,"Irrigation Reports.....");
                            startActivity(Intent.createChooser(i, "Share using"));
                            super.onPostExecute(aBoolean);
                        }
                    }.execute();

                }

                break;

        }

        ir_details.close();
        return super.onOptionsItemSelected(item);
    }

    /**
     * initialize toolbar
     */
    private void setupToolbar() {

        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // Needs toolbar to be assigned first, because it searches inside it.
        setToolbarTitle();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A null title leaves only tvToolbarTitle's text visible.
        getSupportActionBar().setTitle(null);
    }
    /**
     * set top text of the toolbar
     */
    private void setToolbarTitle() {

        TextView tvToolbarTitle = toolbar.findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(getResources().getText(R.string.irrRep));
    }

    @Override
    protected void onDestroy() {
        // Closes the cursor of the latest list adapter; earlier cursors were closed as each
        // spinner selection replaced its adapter.
        reportAdapter.getCursor().close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Starts MainActivity and finishes before the default back handling runs.
        Intent intent =new Intent(Report_Irrigation.this,MainActivity.class);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }
}
