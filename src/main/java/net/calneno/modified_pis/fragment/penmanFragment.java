/*
 * Collects a day's weather readings (day of year, wind speed, temperatures, relative humidities,
 * sunshine hours and rainfall) in a dialog, checks them, and computes reference evapotranspiration
 * with ETr_Calculation's Penman routine. onCreateView binds the fields, fills in today's day of
 * year and loads a rainfall coefficient from the content provider. A click on the calculate button
 * runs validate(), then calculate_ETR() for the matching section, which saves a row through
 * saveIntoDatabase(), and finally shows the static etr value. Saved rows are matched on location
 * name and selected date, so a later save for the same pair updates the row instead of adding one.
 */
package net.calneno.modified_pis.fragment;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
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

import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.calneno.modified_pis.Constants;
import net.calneno.modified_pis.ETr_Calculation;
import net.calneno.modified_pis.R;

public class penmanFragment extends DialogFragment implements View.OnClickListener{

    boolean isMarathi = false;
    /**
     * The stored "languages" value must be a numeric string, because parseInt throws on anything
     * else; the default "1" leaves isMarathi false, and only the value 2 sets it true.
     */
    private void getSelectedlanguage(){
        String selected_language = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString("languages","1");

        if(Integer.parseInt(selected_language)==2)
            isMarathi=true;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Holds the stored Constants.Section preference plus one, so a stored 0 or a missing
     * preference gives 1; onClick compares it with Constants.Section_Penmon, and
     * getSavedLocationCursor subtracts the one again.
     */
    int SectionNo;
    EditText etNoOfDayPenman,etWindSpeedPenman,etMaxTempPenman,etMinTempPenman,etMaxReHumidityPenman,
            etMinReHumidityPenman,etSunshinePenman,etRianfall,panEtr;
    Button penbutton;
    String formatedDate;
    LinearLayout hrResult;
    TextView tvnodays;

    String selectedDate = null;
    public static int count = 1;
    /**
     * Static, so it holds the last calculated value across instances; when onClick skips the
     * calculation, the result box shows whatever an earlier calculation left here, or null if none
     * ran.
     */
    public static String etr = null;
    double kcValue;
    Long id;
    /**
     * Scales the entered rainfall into effective rain in saveIntoDatabase; stays 0.75 unless the
     * provider query in onCreateView finds a row.
     */
    double raincoff =0.75;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getSelectedlanguage();
        SectionNo = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(Constants.Section,0)+1;
        // Field initialisers run before this method, so myCalendar and sdf below are ready when
        // the date is filled in.
        View view =  inflater.inflate(R.layout.fragment_penman,null);
        etNoOfDayPenman = view.findViewById(R.id.etNoOfDayPenman);
        tvnodays = view.findViewById(R.id.tvnodays);
        etWindSpeedPenman = view.findViewById(R.id.etWindSpeedPenman);

        panEtr = view.findViewById(R.id.panEtr);

        etRianfall = view.findViewById(R.id.etRianfall);
        etMaxTempPenman = view.findViewById(R.id.etMaxTempPenman);
        etMinTempPenman = view.findViewById(R.id.etMinTempPenman);
        etMaxReHumidityPenman = view.findViewById(R.id.etMaxReHumidityPenman);
        etMinReHumidityPenman = view.findViewById(R.id.etMinReHumidityPenman);
        etSunshinePenman = view.findViewById(R.id.etSunshinePenman);
        // With no key listener the result field cannot be typed into and only shows what onClick
        // puts there.
        panEtr.setKeyListener(null);

        penbutton = view.findViewById(R.id.bCalculateETRPenman);
        hrResult= view.findViewById(R.id.hrResult);
        penbutton.setOnClickListener(this);

        etNoOfDayPenman.setTag(SectionNo);
        // myCalendar was created at the current time, so this is today's day of year, counting
        // from 1 on the first of January.
        int day = myCalendar .get(Calendar.DAY_OF_YEAR);
        etNoOfDayPenman.setText(String.valueOf(day));
        // The watcher is attached only after setText, so filling in today's day does not trigger
        // afterTextChanged.
        etNoOfDayPenman.addTextChangedListener(watcher);


        myCalendar.set(myCalendar.DAY_OF_YEAR, day);

        Date date = myCalendar.getTime();


        // Formats as day, month and four-digit year separated by dashes, using the fixed locale
        // given to sdf.
        String strdate = sdf.format(date);
        tvnodays.setText(strdate);


        Constants.setSelectedDate(getActivity());
        // Only the first returned row's RainFall column is read; the text must parse as a double
        // or parseDouble throws, and with no rows the default coefficient remains.
        Cursor cursor = getCursor(Constants.Section_Constant,null);
        if (cursor.moveToFirst()){
            String rainfall = cursor.getString(cursor.getColumnIndex("RainFall"));
             raincoff =Double.parseDouble(rainfall);
        }
        cursor.close();



        setHasOptionsMenu(true);

        // The keyboard is hidden only when some view in the activity holds focus, since the window
        // token comes from that view.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }


        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bCalculateETRPenman:
                // Every field is checked before any parsing in calculate_ETR and saveIntoDatabase,
                // which rely on non-empty numeric text.
                if(validate()) {
                    // Only the first section calculates and stores the ETr
                    if (SectionNo == Constants.Section_Penmon)
                        calculate_ETR();
                    penmanFragment fragment = new penmanFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt(Constants.Section, SectionNo);
                    bundle.putBoolean(Constants.isFromReport, false);
                    fragment.setArguments(bundle);

                    // The result row is revealed on each valid click, even when this section did
                    // not recalculate.
                    hrResult.setVisibility(View.VISIBLE);
                    panEtr.setText(etr);
                    Constants.hideKeyboard(getActivity());
                }
                break;
        }
    }

    private Cursor getCursor(int section,String filter){
        return getActivity().getContentResolver().query(Constants.getContentUri(section),null,filter,
                null,null);
    }
    /**
     * Selects saved rows whose method_Pos is this section's zero-based index and whose _id equals
     * the id field, ordered by selected_date.
     */
    private Cursor getSavedLocationCursor(){
        return getActivity().getContentResolver().query(Constants.getContentUri(Constants.Section_LocationAndEtr),null,
                "method_Pos='"+(SectionNo-1)+"' and _id="+id,null,"selected_date");
    }
    /**
     * Passes the trimmed readings in the order day, wind, max temperature, min temperature, max
     * humidity, min humidity, sunshine; the returned text goes into the static etr and is saved
     * with position 0.
     */
    private void calculate_ETR() {

        ETr_Calculation etr_calculation = new ETr_Calculation(getActivity());
        etr = etr_calculation.calculate_etr_by_penman(etNoOfDayPenman.getText().toString().trim(), etWindSpeedPenman.getText().toString().trim(),
                etMaxTempPenman.getText().toString().trim(), etMinTempPenman.getText().toString().trim(),
                etMaxReHumidityPenman.getText().toString().trim(), etMinReHumidityPenman.getText().toString().trim(),
                etSunshinePenman.getText().toString().trim());

        saveIntoDatabase(etr,0);

    }
    private String getSelectedLocationName() {
        return PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("location_name","");
    }
    /**
     * Builds one row of inputs and results and either updates the existing row for the current
     * location and date or inserts a new one.
     */
    private void saveIntoDatabase(String etr_calculated,int pos) {

        ContentValues values = new ContentValues();
        // The date and location come from shared state rather than from the day-of-year field, so
        // the row key does not change when only the day is edited.
        String selected_date = Constants.getSelectedDate(getActivity());
        String location_name = getSelectedLocationName();

        values.put("location_name", location_name);
        values.put("selected_date", selected_date);
        values.put("method_Pos",pos);
        values.put("method_Name","Penman Monteith");
        values.put("etr",etr_calculated);
        values.put("day_of_year",etNoOfDayPenman.getText().toString());
        values.put("max_temperature",etMaxTempPenman.getText().toString());
        values.put("min_temperature",etMinTempPenman.getText().toString());
        values.put("max_relative_humidity",etMaxReHumidityPenman.getText().toString());
        values.put("min_relative_humidity",etMinReHumidityPenman.getText().toString());
        values.put("Sunshine",etSunshinePenman.getText().toString());
        values.put("off_ol","off");
        values.put("wind_speed",etWindSpeedPenman.getText().toString());
        // validate() has checked that rainfall is not empty.
        double raincal = Double.parseDouble(etRianfall.getText().toString());
        // Effective rain is rainfall times the coefficient, rounded to two decimals: 12.5 × 0.75 =
        // 9.375, times 100 gives 937.5, Math.round gives 938, divided by 100 gives 9.38.
        String raincoffNew = String.valueOf(Math.round(raincal*raincoff*100.0)/100.0);
        values.put("EffectiveRain",raincoffNew);

        double ETCROP =(Math.round((Double.parseDouble(etr_calculated) * kcValue) * 100.0) / 100.0);

        Uri URI = Constants.getContentUri(Constants.Section_LocationAndEtr);

        try {
            // The existence check and the update use the same location and date keys, so an update
            // touches exactly the rows the check counted; any provider exception is printed and
            // swallowed, leaving the screen to show the result even if nothing was stored.
            if(checkAlreadyAvailable(URI,getSelectedLocationName(),selected_date,pos))
                getActivity().getContentResolver().update(URI,values,"selected_date=? and location_name=?",
                        new String[]{selected_date, getSelectedLocationName()});
            else
                getActivity().getContentResolver().insert(URI,values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns true when at least one row already has this location name and date; the cursor is
     * closed before returning.
     */
    private Boolean checkAlreadyAvailable(Uri URI,String location_name,String selected_date,int pos){
        Cursor cursor = getActivity().getContentResolver().query(URI,null,
                "location_name=? and selected_date=?",new String[]{location_name, selected_date},null);
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }


    Calendar myCalendar = Calendar .getInstance();

    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", new Locale("en", "EN"));

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                formatedDate = prefs.getString("selected_date","");
                tvnodays.setText(formatedDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Empty checks run in a fixed order and stop at the first empty field, which gets an error
     * message and focus; only when all are filled are the numbers parsed and range-checked.
     */
    public boolean validate(){

        boolean result=false;
        if(etNoOfDayPenman.getText().toString().equals("")){
            etNoOfDayPenman.setError("Enter No. Day");
            etNoOfDayPenman.requestFocus();
            return false;
        }


        else if (etWindSpeedPenman.getText().toString().equals("")){
            etWindSpeedPenman.setError("Enter Wind Speed");
            etWindSpeedPenman.requestFocus();
            return false;
        }

        else if(etSunshinePenman.getText().toString().equals("")){
            etSunshinePenman.requestFocus();
            etSunshinePenman.setError("Enter Sunshine Value");
            return false;
        }
        else if(etMinTempPenman.getText().toString().equals("")){
            etMinTempPenman.requestFocus();
            etMinTempPenman.setError("Enter Minimum Temperature");
            return false;
        }
        else if(etMaxTempPenman.getText().toString().equals("")){
            etMaxTempPenman.requestFocus();
            etMaxTempPenman.setError("Enter Maximum Temperature");
            return false;
        }
        else if(etMaxReHumidityPenman.getText().toString().equals("")){
            etMaxReHumidityPenman.requestFocus();
            etMaxReHumidityPenman.setError("Enter Maximum Relative Humidity");
            return false;
        }
        else if(etMinReHumidityPenman.getText().toString().equals("")){
            etMinReHumidityPenman.requestFocus();
            etMinReHumidityPenman.setError("Enter Minimum Relative Humidity");
            return false;
        }
        else if(etRianfall.getText().toString().equals("")){
            etRianfall.requestFocus();
            etRianfall.setError("Enter Rainfall");
            return false;
        }

        else {
            // Range failures set an error but do not move focus, unlike the empty checks above.
            if(Double.parseDouble(etWindSpeedPenman.getText().toString().trim())>400) {
                etWindSpeedPenman.setError("Please enter Wind Speed range between 0 to 400");
                return false;
            }
            if(Double.parseDouble(etSunshinePenman.getText().toString().trim())>24) {
                etSunshinePenman.setError("Please enter Sunshine Hours range between 0 to 24 hours");
                return false;
            }
            String strmaxtemp = etMaxTempPenman.getText().toString().trim();
            String strmintemp= etMinTempPenman.getText().toString().trim();
            double maxtemp = Double.parseDouble(strmaxtemp);
            double mintemp = Double.parseDouble(strmintemp);

            String strmaxhumidity = etMaxReHumidityPenman.getText().toString().trim();
            String strminhumidity= etMinReHumidityPenman.getText().toString().trim();
            double maxhumidity = Double.parseDouble(strmaxhumidity);
            double minhumidity = Double.parseDouble(strminhumidity);

            // Each check is tested in turn and the first failure wins: with max 30 and min 32, the
            // max passes the 55 limit, then 30 < 32 puts the error on the minimum field.
            if(maxtemp>55)
            {
                etMaxTempPenman.setError("Please enter temperature range between 0 to 55");
                return false;
            }
            else if(maxtemp<mintemp){
                etMinTempPenman.setError("Maximum temperature should be greater than Minimum temperature");
                return false;
            }
            else if(maxhumidity>=101) {
                etMaxReHumidityPenman.setError("Please enter humidity range between 0 to 100");
                return false;
            }
            else if(maxhumidity<minhumidity){
                etMinReHumidityPenman.setError("Minimum humidity should be less than Maximum humidity");
                return false;
            }

            else {
                result = true;
            }
        }

        return result;
    }



}
