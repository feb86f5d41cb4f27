/*
 * Collects a day of year, the maximum and minimum temperature and the rainfall. The day field is
 * pre-filled with today's day, and the rain coefficient is loaded from the Section_Constant table.
 * When the calculate button is pressed, val() must pass first. ETr_Calculation then computes ETr
 * as a string, which is kept in the static etr, toasted, shown in a read-only field and saved by
 * saveIntoDatabase. That row is keyed by the location name from preferences plus the selected date
 * from Constants, and it is updated if such a row exists or inserted otherwise.
 */
package net.calneno.modified_pis.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.calneno.modified_pis.Constants;
import net.calneno.modified_pis.ETr_Calculation;
import net.calneno.modified_pis.R;

/**
 * Dialog for Hargreaves-Samani input: day of year, max/min temperature and rainfall. It computes
 * ETr and inserts or updates a row in the Section_LocationAndEtr table.
 */
public class hargreavesFragment extends DialogFragment implements View.OnClickListener {

    EditText etNoOfDayHargreves, etMaxTempHargreves, etMinTempHargreves, etRianfall,etDate;
    Button bCalculateETRHargreves;
    double kcValue;
    String formatedDate;
    LinearLayout hrResult;
    EditText hrEtr;
    /**
     * Static, so one value is shared by every instance. It is set by calculate_ETR and read back
     * by onClick to fill hrEtr.
     */
    public static String etr;
    TextView tvnodays;
    public static int count = 1;
    /**
     * Static writer opened by create_file. If writetoFile runs before the writer is opened, the
     * resulting exception is caught and printed.
     */
    public static BufferedWriter out;
    boolean isFromReport=false;
    boolean isFromSavedLocation=false;
    Long id;
    boolean isMarathi=false;
    String selectedDate = null;
    /**
     * Used as-is when the Section_Constant table has no row; otherwise replaced by that row's
     * RainFall value.
     */
    double raincoff=0.75;
    /**
     * Holds the time at which the fragment was created. onCreateView reads the day of year from
     * it.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * The locale is pinned so the formatted date does not follow the device locale.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy",new Locale("en", "EN"));


    public hargreavesFragment() {
        // Required empty public constructor
    }



    private void getSelectedlanguage() {
        SharedPreferences pref  = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int language = Integer.parseInt(pref.getString("languages","1"));
        if(language==2) isMarathi=true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getSelectedlanguage();
        View root = inflater.inflate(R.layout.fragment_hargreaves, null);
        etNoOfDayHargreves = (EditText) root.findViewById(R.id.etNoOfDayHargreves);
        tvnodays = (TextView) root.findViewById(R.id.tvnodays);
        etMaxTempHargreves = (EditText) root.findViewById(R.id.etMaxTempHargreves);
        etRianfall = (EditText) root.findViewById(R.id.etRianfall);
        etMinTempHargreves = (EditText) root.findViewById(R.id.etMinTempHargreves);
        hrEtr = (EditText) root.findViewById(R.id.hrEtr);
        // Removing the key listener makes the result field read-only while it still shows text.
        hrEtr.setKeyListener(null);
        bCalculateETRHargreves = (Button) root.findViewById(R.id.bCalculateETRHargreves);
        hrResult = (LinearLayout) root.findViewById(R.id.hrResult);

        etMaxTempHargreves.setOnClickListener(this);
        bCalculateETRHargreves.setOnClickListener(this);
        etMinTempHargreves.setOnClickListener(this);

        etNoOfDayHargreves.setTag(Constants.Section_Hargreves);

        int day = myCalendar.get(Calendar.DAY_OF_YEAR);
        etNoOfDayHargreves.setText(String.valueOf(day));
        // The watcher is added after the initial setText, so pre-filling the day does not fire it.
        etNoOfDayHargreves.addTextChangedListener(watcher);
        myCalendar.set(Calendar.DAY_OF_YEAR, day);

        Date newDate = myCalendar.getTime();

        String date = sdf.format(newDate);

        // Shows today's date as dd-MM-yyyy beside the day field.
        tvnodays.setText(date);

        Constants.setSelectedDate(getActivity());


        Cursor c = getCursor(Constants.Section_Constant,null);
        // Only the first row's RainFall column is used. If that value is not numeric, parseDouble
        // throws.
        if(c.moveToFirst()) {
            raincoff =Double.parseDouble(c.getString(c.getColumnIndex("RainFall")));
        }
        c.close();
        setHasOptionsMenu(true);
        if (getActivity().getCurrentFocus() != null)
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        return root;
    }


    /**
     * Any edit to the day field refreshes the date label from the "selected_date" preference, or
     * sets it to empty if that is unset. The label is not computed from the typed day.
     */
    TextWatcher watcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {

            try {
                formatedDate = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("selected_date", "");
                tvnodays.setText(formatedDate);
            }catch (Exception e){
                e.printStackTrace();
            }


        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {


        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }

    };


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {

        super.onCreateOptionsMenu(menu, menuInflater);
       }


    @Override
    public void onClick(View v) {
        // Only the calculate button is handled. Clicks on the temperature fields reach this method
        // but match no case.
        switch (v.getId()) {

            case R.id.bCalculateETRHargreves:
                // Validation must come first, because calculate_ETR and saveIntoDatabase parse the
                // field texts as numbers.
                if(val()) {
                    calculate_ETR();
                    hargreavesFragment hargreavesFragment = new hargreavesFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(Constants.isFromReport,false);
                    hargreavesFragment.setArguments(bundle);

                    hrResult.setVisibility(View.VISIBLE);
                    // etr was just set by calculate_ETR.
                    hrEtr.setText(etr);
                    Constants.hideKeyboard(getActivity());
                }
                break;
        }

    }

    /**
     * A null whereClause returns every row. The caller owns the cursor and must close it.
     */
    private Cursor getCursor(int uriType, String whereClause) {

        return getActivity().getContentResolver().query(Constants.getContentUri(uriType),null,whereClause,null,null);

    }


    /**
     * Writes Log_file.txt at the external storage root, but only when that root is writable. The
     * append flag decides between adding to and truncating the file. The header holds only the
     * hour of day, so a call at 14:05 writes "Logged at :14". When the root is not writable, out
     * is left as it was.
     */
    private void create_file(Boolean append) throws IOException {


        File file = null;
        File root = Environment.getExternalStorageDirectory();
        if (root.canWrite()) {
            file = new File(root, "Log_file.txt");
            FileWriter fwriter = null;
            fwriter = new FileWriter(file, append);

            out = new BufferedWriter(fwriter);
            Date d = new Date();
            String time = String.valueOf(d.getHours() + "\n");
            out.write("Logged at :" + time);
        }
    }

    private void writetoFile(String msg) {
        try {
            out.write(msg + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private Cursor getSavedLocationCursor() {

        // Matches rows saved with method position 1, which is what calculate_ETR passes, and with
        // the _id held in id.
        return getActivity().getContentResolver().query(Constants.getContentUri(Constants.Section_LocationAndEtr),null,"method_Pos='1' and _id="+id,null,"selected_date");
    }

    /**
     * The trimmed field texts go to ETr_Calculation. The resulting string is saved with method
     * position 1.
     */
    private void calculate_ETR() {

        ETr_Calculation etr_calculation = new ETr_Calculation(getActivity());

        etr = etr_calculation.calculate_etr_by_hargreves(etNoOfDayHargreves.getText().toString().trim(), etMaxTempHargreves.getText().toString().trim(), etMinTempHargreves.getText().toString().trim());
        Toast.makeText(getActivity()," ETr :"+etr,Toast.LENGTH_SHORT).show();
        saveIntoDatabase(etr,1);

    }



    /**
     * Returns an empty string when no location name was stored. offlineFragment writes this key
     * when a saved location is picked.
     */
    private String getSelectedLocationName() {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        return sp.getString("location_name", "");
    }

    /**
     * Builds one Section_LocationAndEtr row from the current inputs, marked "off" in off_ol, and
     * writes it under the selected date.
     */
    private void saveIntoDatabase(String etrResult, int pos) {

        final ContentValues cv = new ContentValues();

        final String date = Constants.getSelectedDate(getActivity());

        boolean isAvailable = false;
        cv.put("location_name", getSelectedLocationName());
        cv.put("selected_date", date);
        cv.put("method_Pos", pos);
        cv.put("method_Name", "Hargreves Samani");
        cv.put("etr", etrResult);
        cv.put("day_of_year", etNoOfDayHargreves.getText().toString());
        cv.put("max_temperature", etMaxTempHargreves.getText().toString());
        cv.put("min_temperature", etMinTempHargreves.getText().toString());

        cv.put("off_ol", "off");
        // Effective rain is rainfall times raincoff, rounded to 3 decimals, e.g. 12.5 × 0.75 =
        // 9.375. val() has checked that rainfall is not empty.
        cv.put("EffectiveRain",String.valueOf(Math.round(Double.parseDouble(etRianfall.getText().toString())*raincoff * 1000.0) / 1000.0));
        cv.put("etr", etrResult);
        Math.round(Double.parseDouble(etrResult) * kcValue * 1000.0);

        final Uri uri = Constants.getContentUri(Constants.Section_LocationAndEtr);
       try
        {
            // The lookup and the update match on location name and date only. A row for that pair
            // is therefore overwritten whatever its method_Pos, and pos does not affect the match.
            isAvailable=checkAlreadyAvailable(uri,getSelectedLocationName(),date,pos);
            if(isAvailable)
            {
                getActivity().getContentResolver().update(uri,cv,"selected_date=? and location_name=?",new String[]{date, getSelectedLocationName()});

            }
            else {

                getActivity().getContentResolver().insert(uri,cv);
            }
        }
        catch(Exception e)
        {
            // A provider failure is only printed: nothing is saved and no message is shown.
            e.printStackTrace();
        }

    }
    /**
     * Counts the rows for the location and date, and closes the cursor before returning.
     */
    private Boolean checkAlreadyAvailable(Uri uri, String locationName, String date, int pos)
    {

        Cursor cursor=getActivity().getContentResolver().query(uri,null,"location_name=? and selected_date=?",new String[]{locationName, date},null);
        int count=cursor.getCount();
        cursor.close();
        if(count>0)
        {
            return true;
        }
        else
            return false;
    }


    /**
     * Checks max, then min, then day, then rainfall, so only the first empty field gets an error.
     * Only the upper limit 55 is enforced, and max must be strictly above min, so 30 and 30 is
     * rejected.
     */
    public boolean val() {

        boolean valid = false;
        if (etMaxTempHargreves.getText().toString().equals("")) {

            // Only this branch also moves focus to the field in error.
            etMaxTempHargreves.requestFocus();
            etMaxTempHargreves.setError("Enter Maximum Temperature");
        }
        else if (etMinTempHargreves.getText().toString().equals("")) {

            etMinTempHargreves.setError("Enter Minimum Temperature");
        }
        else if (etNoOfDayHargreves.getText().toString().equals("")) {

            etNoOfDayHargreves.setError("Enter Date");
        }
        else if (etRianfall.getText().toString().equals("")) {

            etRianfall.setError("Enter Rainfall");
        }else {
            String max = etMaxTempHargreves.getText().toString().trim();
            String min = etMinTempHargreves.getText().toString().trim();
            // Text that is not a number, such as "-", makes parseDouble throw.
            double mx = Double.parseDouble(max);
            double mn = Double.parseDouble(min);

            // 55 passes and 56 fails. Negative values are not rejected here.
            if (mx > 55){
                etMaxTempHargreves.setError("Please enter temperature range between 0 to 55");
            }
            else if (mx <= mn) {

                etMinTempHargreves.setError("Maximum temperature should be greater than Minimum temperature");
            }else valid = true;
        }
        return valid;
    }

}
