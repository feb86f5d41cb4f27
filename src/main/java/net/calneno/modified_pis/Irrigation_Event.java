/*
 * Lets the user pick a saved farm and two dates, then builds a day-by-day table of crop
 * coefficient (Kc) values in Section_KcAndEtr for the days from the previous irrigation up to the
 * new one. Choosing a farm in the spinner loads that farm's Section_Location row into fields. It
 * also looks for saved edited Kc rows and prefills the previous date from the latest saved result.
 * Each action button rebuilds the table with createList and then runs the checks in order. On
 * success it stores the choices in default shared preferences and opens the next screen, or, for
 * the online button, only shows the list. calculateKcValues, createList and the validators all
 * read the farm fields that the spinner listener fills in.
 */
package net.calneno.modified_pis;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import net.calneno.modified_pis.adapter.CustomizedCursorAdapter;
import net.calneno.modified_pis.adapter.spinnerAdapter;
import net.calneno.modified_pis.provider.usProvider;

/**
 * Serves as the click listener for all five buttons; onClick tells them apart by view id.
 */
public class Irrigation_Event extends AppCompatActivity implements View.OnClickListener {
    Spinner sp_saved_location;
    spinnerAdapter spAdapter, spDateAdapter, spTimeAdapter;
    CustomizedCursorAdapter kcAdapter, adKcAdapter, spLocationAdapter;
    EditText etdate_Irrigation, etPrevDate_Irrigation;
    Button bNext, btOnline,bt_proceed, bKc, bt_detailsD;
    LinearLayout ll_list_header, llProgressbar;
    RelativeLayout rl_list;
    ListView lvKcValues;
    TextView tvDaysSincePlant;
    /**
     * a0 to a5 are the polynomial coefficients loaded from the farm row. prevKc holds the Kc of
     * the day most recently written by createList.
     */
    double latitude = 0.0, longitude = 0.0, a0 = 0.0, a1 = 0.0, a2 = 0.0, a3 = 0.0, a4 = 0.0, a5 = 0.0, prevKc = 0.0;
    /**
     * cr_pos is the spinner position of the chosen farm. er_pos is the error code that chk_data
     * sets and error() reads. selected_stage is the stage_pos of the edited Kc row, and
     * calculateKcValues sets startD and endD.
     */
    int selected_stage, soilType, selected_irrig_pos,  crPeriod, age_of_crop, age_mnth, crop_position, crop_pos, cr_pos, er_pos, startD, endD, selected_bahar_type;
    /**
     * output is the end of the crop period as dd-MM-yyyy. validrow and validation set it, and
     * date_error puts it in its message.
     */
    String frm_name, crName, crPlantDate, rowSpace, plantSpace, crType, bahar_date_from, bahar_date_to, etrMethod, output;
    double len, wid;
    int daysSincePlanting;
    /**
     * myCalendar seeds the irrigation date picker and myCalendar1 seeds the previous-date picker.
     * Each holds the last date picked, or today before any pick.
     */
    Calendar myCalendar, myCalendar1;
    DatePickerDialog.OnDateSetListener date1, date2;
    public SimpleDateFormat sdfval;
    /**
     * Holds the dd-MM-yyyy format used to parse crPlantDate. The validators rely on it, so it must
     * keep that pattern.
     */
    public SimpleDateFormat sdf;
    /**
     * cr stays "" until the spinner reports a selection, and data_valid uses that to detect that
     * no farm is chosen.
     */
    String irrigMethod, cr = "", date_of_irrig, date_of_prev_irrig, valDate;
    /**
     * isKcPositive keeps its value between calls. When both stage values are equal it is not
     * updated, but then the slope is zero and either branch yields kc_1.
     */
    boolean kcfirstYN = false, isKcPositive = false;
    String lang_chk;
    boolean isMarathi = false, isOrch = false;
    /**
     * The validators fill these Date fields on each run. They are read right after parsing, in the
     * same call.
     */
    Date irrigdate, date, prevdate, ptdate, bahar_from, bahar_to;

    /**
     * The "languages" preference is stored as text with default "1", and only the value 2 sets
     * isMarathi. Non-numeric text makes parseInt throw NumberFormatException.
     */
    private void getSelectedlanguage() {
        String language = PreferenceManager.getDefaultSharedPreferences(Irrigation_Event.this).getString("languages", "1");
        int languageID = Integer.parseInt(language);
        if (languageID == 2) {
            isMarathi = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language is read before init, so it is known before any view is built.
        getSelectedlanguage();
        init();
    }

    /**
     * Inflates the layout, binds every view, wires the button listeners and creates both date
     * picker listeners. The clear-Kc dialog calls it again, which re-inflates the screen and
     * replaces all adapters and calendars.
     */
    private void init() {
        setContentView(R.layout.irrigation_event);
        tvDaysSincePlant = (TextView) findViewById(R.id.tvDaysSincePlant);
        etdate_Irrigation = (EditText) findViewById(R.id.etdate_Irrigation);
        etPrevDate_Irrigation = (EditText) findViewById(R.id.etPrevDate_Irrigation);
        lvKcValues = (ListView) findViewById(R.id.lvKcValues);
        bt_proceed = (Button) findViewById(R.id.bt_proceed);
        btOnline = (Button) findViewById(R.id.btOnline);
        bNext = (Button) findViewById(R.id.bNext);
        bKc = (Button) findViewById(R.id.bKc);
        bt_detailsD = (Button) findViewById(R.id.bt_detailsD);
        bt_proceed.setOnClickListener(this);
        btOnline.setOnClickListener(this);
        bNext.setOnClickListener(this);
        bKc.setOnClickListener(this);
        bt_detailsD.setOnClickListener(this);
        lang_chk = getResources().getString(R.string.lang_chk);
        rl_list = (RelativeLayout) findViewById(R.id.rl_list);
        llProgressbar = (LinearLayout) findViewById(R.id.llProgressbar);
        ll_list_header = (LinearLayout) findViewById(R.id.ll_list_header);
        sp_saved_location = (Spinner) findViewById(R.id.sp_saved_location);
        // The same Section_Location cursor backs the location spinner and, initially, adKcAdapter.
        // chk_kcData later swaps adKcAdapter to the Section_Edited_Kc table.
        Cursor cursor = getCursor(Constants.Section_Location);
        spLocationAdapter = new CustomizedCursorAdapter(this, cursor, Constants.Section_Location);
        adKcAdapter = new CustomizedCursorAdapter(this, cursor, Constants.Section_Edited_Kc);
        sp_saved_location.setAdapter(spLocationAdapter);

        sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        setSpFarmData();
        // The listener refers to date2 and myCalendar1, which are assigned a few lines below. This
        // works because they are read only when the field is tapped, after init has returned.
        etPrevDate_Irrigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(Irrigation_Event.this, date2, myCalendar1.get(Calendar.YEAR), myCalendar1.get(Calendar.MONTH),
                        myCalendar1.get(Calendar.DAY_OF_MONTH)).show();


            }
        });
        // Starts at the current date, so the picker opens on today until a date has been chosen.
        myCalendar1 = Calendar.getInstance();
        date2 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar1.set(Calendar.YEAR, year);
                myCalendar1.set(Calendar.MONTH, monthOfYear);
                myCalendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Only the text written here is read later, by getallDates. The calendar only
                // seeds the next picker.
                updateLabelprev();
            }

        };
        // Same pattern as the previous-date field: date1 and myCalendar are assigned below and
        // read only on tap.
        etdate_Irrigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(Irrigation_Event.this, date1, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        myCalendar = Calendar.getInstance();
        date1 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };
    }

    /**
     * Writes dd-MM-yyyy, the same pattern that createList and the validators parse. Changing it
     * here would make those parses fail.
     */
    private void updateLabelprev() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        etPrevDate_Irrigation.setText(sdf.format(myCalendar1.getTime()));
    }

    /**
     * If edited Kc rows exist for the current farm and crop, hides bNext and the list header and
     * offers two choices. Proceed only dismisses the dialog and leaves bNext hidden. Clear deletes
     * the rows and rebuilds the screen.
     */
    private void chk_kcData() {
        Cursor cursor = getEditedKcCursor();
        int count = cursor.getCount();
        if (count > 0) {
            bNext.setVisibility(View.GONE);
            ll_list_header.setVisibility(View.GONE);

            // Reuses the save-location dialog layout and relabels its two buttons for this
            // question.
            View shareview = getLayoutInflater().inflate(R.layout.dialog_save_location, null);
            final AlertDialog myQuittingDialogBox1 = new AlertDialog.Builder(this).create();
            myQuittingDialogBox1.setCancelable(true);
            myQuittingDialogBox1.setView(shareview, 0, 0, 0, 0);
            myQuittingDialogBox1.show();

            TextView dl_tv_error = (TextView) shareview.findViewById(R.id.tv_error);
            dl_tv_error.setText("Advanced Kc values already set for selected Farm. Do you want to proceed.");

            Button dialogButton = (Button) shareview.findViewById(R.id.bClose);
            dialogButton.setText("Proceed");
            dialogButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    myQuittingDialogBox1.dismiss();

                }
            });

            Button dialogButton1 = (Button) shareview.findViewById(R.id.bSaveLocation);
            dialogButton1.setText("Clear Advance Kc");
            dialogButton1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Deletes this farm's edited rows first, so the refreshed adapter and the
                    // rebuilt screen no longer see them. init then re-inflates the whole layout.
                    deleteKc();
                    adKcAdapter.updateCursor(getCursor(Constants.Section_Edited_Kc));
                    myQuittingDialogBox1.dismiss();
                    init();
                }
            });
        }
    }

    /**
     * Uses the same farm-and-crop filter as getEditedKcCursor, so it removes exactly the rows that
     * chk_kcData found.
     */
    private void deleteKc() {
        Uri uri = Constants.getContentUri(Constants.Section_Edited_Kc);
        getContentResolver().delete(uri, "location_name='" + frm_name + "' and cr_name='" + crName + "'", null);
    }

    private Cursor getKcCursor() {
        Uri uri = Constants.getContentUri(Constants.Section_Edited_Kc);
        return getContentResolver().query(uri, null, null, null, null);
    }

    /**
     * Returns the whole table for a section, with no filter or sort, so rows come back in the
     * provider's default order. Spinner positions rely on that order.
     */
    private Cursor getCursor(int section) {
        Uri uri = Constants.getContentUri(section);
        return getContentResolver().query(uri, null, null, null, null);
    }

    /**
     * Re-reads the chosen farm row at cr_pos and checks columns 8, 13 and 36 by index. The first
     * null one sets er_pos to 0, 1 or 2 and returns true. Returns false when the row is complete
     * or cr_pos has no row. The indexes depend on the table's column order.
     */
    private boolean chk_data() {
        Cursor cursor = getCursor(Constants.Section_Location);
        if (cursor.moveToPosition(cr_pos)) {
            if (cursor.isNull(8)) {
                er_pos = 0;
                return true;
            } else if (cursor.isNull(13)) {
                er_pos = 1;
                return true;
            } else if (cursor.isNull(36)) {
                er_pos = 2;
                return true;
            } else if (cursor.isNull(8) || cursor.isNull(13) || cursor.isNull(36)) {
                er_pos = 3;
                return true;
            } else
                return false;
        } else
            return false;
    }

    /**
     * Shows the message chosen by er_pos. Its close button does not just dismiss the dialog: it
     * calls change_action, which opens Farm_Edit and finishes this screen.
     */
    private void error() {
        View shareview = getLayoutInflater().inflate(R.layout.dialog_savefarm_error, null);
        final AlertDialog myQuittingDialogBox1 = new AlertDialog.Builder(this).create();
        myQuittingDialogBox1.setCancelable(true);
        myQuittingDialogBox1.setView(shareview, 0, 0, 0, 0);
        myQuittingDialogBox1.show();
        Button dialogButton = (Button) shareview.findViewById(R.id.bClose);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                change_action();
            }
        });
        TextView tv = (TextView) shareview.findViewById(R.id.error);
        switch (er_pos) {
            case 0:
                tv.setText("Incomplete Soil Information...");
                break;
            case 1:
                tv.setText("Incomplete Crop Information...");
                break;
            case 2:
                tv.setText("Incomplete Irrigation Information...");
                break;
            case 3:
                tv.setText("Incomplete Farm Information (Soil, Crop, Irrigation)...");
                break;
        }

    }

    /**
     * commit writes the flag synchronously, so it is stored before Farm_Edit is started.
     */
    private void change_action() {
        PreferenceManager.getDefaultSharedPreferences(Irrigation_Event.this).edit().putBoolean(Constants.isFarmEdit, true).commit();
        Intent in = new Intent(Irrigation_Event.this, Farm_Edit.class);
        startActivity(in);
        finish();
    }

    /**
     * Fills the farm fields whenever the spinner selection changes, then refreshes the edited-Kc
     * prompt and the prefilled previous date.
     */
    private void setSpFarmData() {
        sp_saved_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                // cr_pos is what chk_data reads and what the action buttons save as "crop_pos".
                cr_pos = pos;
                lvKcValues.setAdapter(null);
                // Kc bound or edited in the list just left belongs to that farm, not to this one.
                CustomizedCursorAdapter.hashMap.clear();
                // Once any item has been selected, cr is no longer empty, which lets data_valid
                // pass its first check.
                cr = String.valueOf(cr_pos);
                Cursor cursor = getCursor(Constants.Section_Location);
                // Spinner positions match positions in this unfiltered Section_Location query
                // because the spinner adapter is built on the same query.
                if (cursor.moveToPosition(pos)) {
                    // The farm fields are loaded only when chk_data finds all three column groups
                    // present. Otherwise the error dialog is shown.
                    if (chk_data()) {
                        error();
                    } else {
                        // The farm values are stored as text and parsed here. A null or
                        // non-numeric value throws out of this listener, since nothing here
                        // catches it.
                        latitude = Double.parseDouble(cursor.getString(cursor.getColumnIndex("latitude")));
                        frm_name = cursor.getString(cursor.getColumnIndex("location_name"));
                        longitude = Double.parseDouble(cursor.getString(cursor.getColumnIndex("longitude")));
                        crPeriod = Integer.parseInt(cursor.getString(cursor.getColumnIndex("cr_period")));
                        age_of_crop = Integer.parseInt(cursor.getString(cursor.getColumnIndex("age")));
                        // Caps the age at 5 years. For example, an age of 7 becomes 5, so the
                        // orchard month count starts at 60.
                        if (age_of_crop >= 5) {
                            age_of_crop = 5;
                        }
                        // Month part of the age, added to age_of_crop times 12 in
                        // calculateKcValues.
                        age_mnth = Integer.parseInt(cursor.getString(cursor.getColumnIndex("month")));
                        crop_position = Integer.parseInt(cursor.getString(cursor.getColumnIndex("crop_pos")));
                        // crop_pos, read from the position column, is the row used in the orchard
                        // Kc table when there are no edited Kc rows.
                        crop_pos = Integer.parseInt(cursor.getString(cursor.getColumnIndex("position")));
                        crName = String.valueOf(cursor.getString(cursor.getColumnIndex("cr_name")));
                        soilType = Integer.parseInt(cursor.getString(cursor.getColumnIndex("cr_soil_typ")));
                        selected_bahar_type = Integer.parseInt(cursor.getString(cursor.getColumnIndex("bahar_type")));
                        len = Double.parseDouble(cursor.getString(cursor.getColumnIndex("LengthDrip")));
                        wid = Double.parseDouble(cursor.getString(cursor.getColumnIndex("WidthDrip")));
                        selected_irrig_pos = Integer.parseInt(cursor.getString(cursor.getColumnIndex("irrig_Data_Pos")));
                        crPlantDate = String.valueOf(cursor.getString(cursor.getColumnIndex("cr_date")));
                        crType = String.valueOf(cursor.getString(cursor.getColumnIndex("cr_type")));
                        // crType chooses the paths elsewhere. "Orchards" selects the orchard Kc
                        // logic and validation, and "Row Crop" selects validrow. Any other value
                        // gets neither date check.
                        if (crType.equals("Orchards")) {
                            tvDaysSincePlant.setText(getResources().getText(R.string.listAge));
                        } else
                            tvDaysSincePlant.setText(getResources().getText(R.string.tDays));
                        rowSpace = String.valueOf(cursor.getString(cursor.getColumnIndex("rowspace")));
                        plantSpace = String.valueOf(cursor.getString(cursor.getColumnIndex("plantspace")));
                        bahar_date_from = String.valueOf(cursor.getString(cursor.getColumnIndex("bahar_from")));
                        bahar_date_to = String.valueOf(cursor.getString(cursor.getColumnIndex("bahar_to")));
                        // Coefficients of the Kc polynomial, used for non-orchard crops that have
                        // no edited Kc rows.
                        a0 = Double.parseDouble(cursor.getString(cursor.getColumnIndex("a0")));
                        a1 = Double.parseDouble(cursor.getString(cursor.getColumnIndex("a1")));
                        a2 = Double.parseDouble(cursor.getString(cursor.getColumnIndex("a2")));
                        a3 = Double.parseDouble(cursor.getString(cursor.getColumnIndex("a3")));
                        a4 = Double.parseDouble(cursor.getString(cursor.getColumnIndex("a4")));
                        a5 = Double.parseDouble(cursor.getString(cursor.getColumnIndex("a5")));

                    }
                }
                // Closed after the fields are read. The two calls below run their own queries.
                cursor.close();
                // Runs after every selection, including when chk_data reported missing data.
                chk_kcData();
                set_PrevIrrig_Date();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Copies the two date fields into strings for createList and for the preferences saved on
     * success.
     */
    private void getallDates() {
        date_of_prev_irrig = etPrevDate_Irrigation.getText().toString();
        date_of_irrig = etdate_Irrigation.getText().toString();
    }

    /**
     * Deletes every row in Section_KcAndEtr, with no filter, so the table only ever holds the
     * current range.
     */
    private void flushData() {
        Uri uri = Constants.getContentUri(Constants.Section_KcAndEtr);
        getContentResolver().delete(uri, null, null);
    }

    /**
     * Inserts one row per day, starting on the previous irrigation date and stopping before the
     * irrigation date. For example, dates 4 days apart give dayCount 4 and rows for the previous
     * date and the 3 days after it. Any parse or Kc error is caught and printed, which can leave
     * the table empty or partly filled.
     */
    private void createList() {
        flushData();
        getallDates();
        try {
            Uri uri = Constants.getContentUri(Constants.Section_KcAndEtr);
            sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            // All three dates must be dd-MM-yyyy. Empty text throws ParseException, which the
            // catch below handles.
            Date plantingDate = sdf.parse(crPlantDate);
            Date prevIrrigationDate = sdf.parse(date_of_prev_irrig);
            Date irrigationDate = sdf.parse(date_of_irrig);
            long plant_FirstDt = plantingDate.getTime();
            long between_dt = prevIrrigationDate.getTime();
            long end_dt = irrigationDate.getTime();
            long dif = end_dt - between_dt;
            // Whole days between the two dates, truncated by integer division. If the irrigation
            // date is before the previous one, the count is negative and the loop does not run.
            int dayCount = Integer.parseInt(String.valueOf(dif / (1000 * 60 * 60 * 24)));
            Calendar ca = Calendar.getInstance();
            ca.setTime(prevIrrigationDate);
            for (int j = 0; j < dayCount; j++) {
                ContentValues values = new ContentValues();
                values.put("selected_date", sdf.format(ca.getTime()));
                // Formatting and re-parsing keeps btw_date at midnight, so the difference from the
                // planting date is a whole number of days.
                Date btw_date = sdf.parse(sdf.format(ca.getTime()));
                long plant_betwen_Dt = btw_date.getTime();
                long difference = plant_betwen_Dt - plant_FirstDt;
                // Zero on the planting day. The stored value adds 1, so planting day is day 1; a
                // date 10 days after planting is stored as 11.
                daysSincePlanting = Integer.parseInt(String.valueOf(difference / (1000 * 60 * 60 * 24)));
                if (crType.equals("Orchards")) {
                    // Orchard rows store the capped age in years instead of a day count.
                    values.put("daySincePlanting", age_of_crop);
                } else
                    values.put("daySincePlanting", String.valueOf(daysSincePlanting + 1));
                // day_of_year orders the list and is the key that bt_proceed uses to update edited
                // Kc values.
                values.put("day_of_year", String.valueOf(ca.get(Calendar.DAY_OF_YEAR)));
                // Kc is computed for the same 1-based day number that non-orchard rows store.
                String kc_Values = calculateKcValues(daysSincePlanting + 1, crPeriod);
                prevKc = Double.parseDouble(kc_Values);
                values.put("kc_value", prevKc);
                getContentResolver().insert(uri, values);
                ca.add(Calendar.DAY_OF_MONTH, 1);
            }
            // Binds the list to the freshly built table, sorted by day_of_year.
            kcAdapter = new CustomizedCursorAdapter(this, getCursor(), Constants.Section_KcAndEtr);
            lvKcValues.setAdapter(kcAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The no-argument overload reads Section_KcAndEtr sorted by day_of_year. createList and
     * etr_valid both use it.
     */
    private Cursor getCursor() {
        Uri uri = Constants.getContentUri(Constants.Section_KcAndEtr);
        return getContentResolver().query(uri, null, null, null, "day_of_year");
    }

    private Cursor getIrrigationDtCursor() {
        Uri uri = Constants.getContentUri(Constants.Section_Result_Details);
        // Sorted by the stored dd-MM-yyyy date read as yyyyMMdd, so the last row is the latest date.
        return getContentResolver().query(uri, null, "location_name='" + frm_name + "'", null,
                "substr(date_of_irrigation,7,4)||substr(date_of_irrigation,4,2)||substr(date_of_irrigation,1,2)");
    }

    /**
     * Prefills the previous date with the latest saved irrigation date for this farm. It clears
     * the field when there is none, and data_valid then reports that.
     */
    private void set_PrevIrrig_Date() {
        Cursor cursor1 = getIrrigationDtCursor();
        if (cursor1.getCount() > 0) {
            cursor1.moveToLast();
            etPrevDate_Irrigation.setText(cursor1.getString(cursor1.getColumnIndex("date_of_irrigation")));
        } else {
            etPrevDate_Irrigation.setText("");
        }
    }


    /**
     * Upper month bound for the age: ages 0 and 1 give 1, and older ages give 1 + (age - 1) * 12.
     * For example, age 3 gives 25, and the capped age 5 gives 49.
     */
    private int getRange() {
        int upperLimitOfRange;
        if (age_of_crop == 0 || age_of_crop == 1) {
            upperLimitOfRange = 1;
        } else {
            upperLimitOfRange = 1 + (age_of_crop - 1) * 12;
        }
        return upperLimitOfRange;
    }

    /**
     * Returns Kc as text rounded to two decimals. Orchards use the edited stage row, or else the
     * monthly orchard table. Other crops use the edited stage row, or else the a0 to a5
     * polynomial. The edited row is queried again on each call, so createList runs one query per
     * day.
     */
    private String calculateKcValues(int dayNo, int period) {
        double Kc = 0.0;
        BigDecimal bigKc;
        if (crType.equals("Orchards")) {
            Cursor cursor = getEditedKcCursor();
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // Age in months. For example, age 2 and month 3 give 27, which falls in 25 to
                    // 36 and selects stage_kc3. Every age of 49 months or more uses stage_kc5.
                    int orchardAge = (age_of_crop * 12) + age_mnth;
                    if (orchardAge >= 0 && orchardAge <= 12) {
                        String kcValue = cursor.getString(cursor.getColumnIndex("stage_kc1"));
                        Kc = Double.parseDouble(kcValue);
                    } else if (orchardAge >= 13 && orchardAge <= 24) {
                        String kcValue = cursor.getString(cursor.getColumnIndex("stage_kc2"));
                        Kc = Double.parseDouble(kcValue);
                    } else if (orchardAge >= 25 && orchardAge <= 36) {
                        String kcValue = cursor.getString(cursor.getColumnIndex("stage_kc3"));
                        Kc = Double.parseDouble(kcValue);
                    } else if (orchardAge >= 37 && orchardAge <= 48) {
                        String kcValue = cursor.getString(cursor.getColumnIndex("stage_kc4"));
                        Kc = Double.parseDouble(kcValue);
                    } else if (orchardAge >= 49 && orchardAge <= 60) {
                        String kcValue = cursor.getString(cursor.getColumnIndex("stage_kc5"));
                        Kc = Double.parseDouble(kcValue);
                    } else if (orchardAge >= 60) {
                        String kcValue = cursor.getString(cursor.getColumnIndex("stage_kc5"));
                        Kc = Double.parseDouble(kcValue);
                    }
                }
            } else {
                // With no edited rows, the Kc is read from row crop_pos of the provider's orchard
                // table. If that row does not exist, Kc stays 0.0.
                usProvider provider = new usProvider(this);
                Cursor orchardCursor = provider.getOrchardCursor(null, null, null, null);
                if (orchardCursor.moveToPosition(crop_pos)) {
                    int orchardAge = (age_of_crop * 12) + age_mnth;
                    // Clamps the month count to 1 to 60 so it names an existing column. For
                    // example, the capped age 5 with month 4 gives 64, which becomes 60 and reads
                    // m60.
                    if (orchardAge >= 60) {
                        orchardAge = 60;
                    }
                    if (orchardAge == 0) {
                        orchardAge = 1;
                    }
                    // Monthly Kc columns are named m1..m60
                    String kcLevel = "m" + orchardAge;
                    int levelOfKc = orchardCursor.getColumnIndex(kcLevel);
                    String kcValue = orchardCursor.getString(levelOfKc);
                    Kc = Kc + Double.parseDouble(kcValue);
                }
            }
            // Building the BigDecimal from the text form rounds the decimal digits as they print.
            // With half-even rounding, 0.745 becomes 0.74 and 0.755 becomes 0.76.
            bigKc = new BigDecimal(String.valueOf(Kc));
            bigKc = bigKc.setScale(2, BigDecimal.ROUND_HALF_EVEN);
            return String.valueOf(bigKc);
        } else {
            // For non-orchard crops, stage_pos in the edited row sets the number of stages, 0 to
            // 4. Past the last stage's end day, Kc1 is left at 0.0.
            double Kc1 = 0.0;
            Cursor cursor = getEditedKcCursor();
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    String sn = cursor.getString(cursor.getColumnIndex("stage_pos"));
                    selected_stage = Integer.parseInt(sn);
                    // Single stage: stage_kc1 applies before end_dy1, and from end_dy1 on Kc1 is
                    // 0.0.
                    if (selected_stage == 0) {
                        int day1 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("end_dy1")));
                        int start = Integer.parseInt(cursor.getString(cursor.getColumnIndex("satrt_dy1")));
                        if (dayNo < day1) {
                            String kc = cursor.getString(cursor.getColumnIndex("stage_kc1"));
                            Kc1 = Double.parseDouble(kc);
                        } else {
                            Kc1 = 0.0;
                        }
                        startD = start;
                        endD = day1;
                    } else if (selected_stage == 1) {

                        // end_dy2 must exceed end_dy1. Equal values make the slope divisor zero,
                        // giving a non-numeric Kc that BigDecimal rejects. The exception is caught
                        // in createList.
                        int day1 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("end_dy1")));
                        int day2 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("end_dy2")));
                        int start = Integer.parseInt(cursor.getString(cursor.getColumnIndex("satrt_dy2")));
                        if (dayNo < day1) {
                            String kc = cursor.getString(cursor.getColumnIndex("stage_kc1"));
                            Kc1 = Double.parseDouble(kc);
                        } else if (dayNo <= day2) {
                            // Past end_dy2 Kc stays 0.0, as past the last stage of the other stage
                            // counts.
                            String kc1 = cursor.getString(cursor.getColumnIndex("stage_kc1"));
                            double kc_1 = Double.parseDouble(kc1);
                            String kc2 = cursor.getString(cursor.getColumnIndex("stage_kc2"));
                            double kc_2 = Double.parseDouble(kc2);
                            if (kc_1 > kc_2)
                                isKcPositive = false;
                            else if (kc_1 < kc_2)
                                isKcPositive = true;
                            if (isKcPositive) {
                                // Line from stage_kc1 at end_dy1 to stage_kc2 at end_dy2. For
                                // example, with kc1 0.4, kc2 1.0, end_dy1 20, end_dy2 50 and
                                // dayNo 35, the result is 0.4 + 0.6/30 * 15 = 0.70.
                                Kc1 = kc_1 + ((Math.abs(kc_1 - kc_2) / (day2 - day1)) * (dayNo - day1));

                            } else {
                                // The falling line mirrors the rising one. For example, with kc1
                                // 1.0, kc2 0.4, end_dy1 20, end_dy2 50 and dayNo 35, the result is
                                // 1.0 - 0.6/30 * 15 = 0.70.
                                Kc1 = kc_1 - ((Math.abs(kc_1 - kc_2) / (day2 - day1)) * (dayNo - day1));

                            }

                        }
                        startD = start;
                        endD = day2;
                    } else if (selected_stage == 2) {

                        // Three stages: stage_kc1 applies flat before end_dy1, then a line to
                        // stage_kc2 through end_dy2, then a line to stage_kc3 through end_dy3. The
                        // day ranges do not overlap, so at most one later block overwrites the
                        // flat value.
                        int day1 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("end_dy1")));
                        int day2 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("end_dy2")));
                        int day3 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("end_dy3")));
                        int start2 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("satrt_dy2")));
                        int start3 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("satrt_dy3")));
                        if (dayNo < day1) {
                            String kc = cursor.getString(cursor.getColumnIndex("stage_kc1"));
                            Kc1 = Double.parseDouble(kc);
                        } else {
                            Kc1 = 0.0;
                        }
                        if (dayNo >= day1 && dayNo <= day2) {
                            String kc1 = cursor.getString(cursor.getColumnIndex("stage_kc1"));
                            double kc_1 = Double.parseDouble(kc1);
                            String kc2 = cursor.getString(cursor.getColumnIndex("stage_kc2"));
                            double kc_2 = Double.parseDouble(kc2);
                            if (kc_1 > kc_2)
                                isKcPositive = false;
                            else if (kc_1 < kc_2)
                                isKcPositive = true;
                            if (isKcPositive) {
                                Kc1 = kc_1 + ((Math.abs(kc_1 - kc_2) / (day2 - (day1 + 0))) * (dayNo - day1));
                            } else {
                                Kc1 = kc_1 - ((Math.abs(kc_1 - kc_2) / (day2 - (day1 + 0))) * (dayNo - day1));

                            }
                        }
                        // Here the direction comes straight from comparing the two values. For
                        // example, with kc2 1.1, kc3 0.5, end_dy2 60, end_dy3 90 and dayNo 75, the
                        // result is 1.1 - 0.6/30 * 15 = 0.80.
                        if (dayNo > day2 && dayNo <= day3) {
                            String kc1 = cursor.getString(cursor.getColumnIndex("stage_kc2"));
                            double kc_1 = Double.parseDouble(kc1);
                            String kc2 = cursor.getString(cursor.getColumnIndex("stage_kc3"));
                            double kc_2 = Double.parseDouble(kc2);
                            if (kc_1 > kc_2) {

                                Kc1 = kc_1 - ((Math.abs(kc_1 - kc_2) / (day3 - (day2 + 0))) * (dayNo - day2));

                            } else {

                                Kc1 = kc_1 + ((Math.abs(kc_1 - kc_2) / (day3 - (day2 + 0))) * (dayNo - day2));
                            }

                        }
                        startD = start3;
                        endD = day3;
                    } else if (selected_stage == 3) {
                        // Four stages: the same flat first stage and linear segments as above,
                        // plus a segment from stage_kc3 to stage_kc4 through end_dy4.
                        int day1 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("end_dy1")));
                        int day2 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("end_dy2")));
                        int day3 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("end_dy3")));
                        int day4 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("end_dy4")));
                        int start1 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("satrt_dy1")));
                        int start2 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("satrt_dy2")));
                        int start3 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("satrt_dy3")));
                        int start4 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("satrt_dy4")));
                        if (dayNo < day1) {
                            String kc = cursor.getString(cursor.getColumnIndex("stage_kc1"));
                            Kc1 = Double.parseDouble(kc);
                        } else {
                            Kc1 = 0.0;
                        }
                        if (dayNo >= day1 && dayNo <= day2) {

                            String kc1 = cursor.getString(cursor.getColumnIndex("stage_kc1"));
                            double kc_1 = Double.parseDouble(kc1);
                            String kc2 = cursor.getString(cursor.getColumnIndex("stage_kc2"));
                            double kc_2 = Double.parseDouble(kc2);
                            if (kc_1 > kc_2)
                                isKcPositive = false;
                            else if (kc_1 < kc_2)
                                isKcPositive = true;
                            if (isKcPositive) {
                                Kc1 = kc_1 + ((Math.abs(kc_1 - kc_2) / (day2 - (day1 + 0))) * (dayNo - day1));

                            } else {
                                Kc1 = kc_1 - ((Math.abs(kc_1 - kc_2) / (day2 - (day1 + 0))) * (dayNo - day1));

                            }
                        }
                        if (dayNo > day2 && dayNo <= day3) {
                            String kc1 = cursor.getString(cursor.getColumnIndex("stage_kc2"));
                            double kc_1 = Double.parseDouble(kc1);
                            String kc2 = cursor.getString(cursor.getColumnIndex("stage_kc3"));
                            double kc_2 = Double.parseDouble(kc2);
                            if (kc_1 > kc_2) {

                                Kc1 = kc_1 - ((Math.abs(kc_1 - kc_2) / (day3 - (day2 + 0))) * (dayNo - day2));

                            } else {

                                Kc1 = kc_1 + ((Math.abs(kc_1 - kc_2) / (day3 - (day2 + 0))) * (dayNo - day2));
                            }
                        }
                        // Third segment. For example, with kc3 0.8, kc4 1.2, end_dy3 40, end_dy4
                        // 60 and dayNo 50, the result is 0.8 + 0.4/20 * 10 = 1.00.
                        if (dayNo > day3 && dayNo <= day4) {
                            String kc1 = cursor.getString(cursor.getColumnIndex("stage_kc3"));
                            double kc_1 = Double.parseDouble(kc1);
                            String kc2 = cursor.getString(cursor.getColumnIndex("stage_kc4"));
                            double kc_2 = Double.parseDouble(kc2);
                            if (kc_1 > kc_2) {

                                Kc1 = kc_1 - ((Math.abs(kc_1 - kc_2) / (day4 - (day3 + 0))) * (dayNo - day3));

                            } else {

                                Kc1 = kc_1 + ((Math.abs(kc_1 - kc_2) / (day4 - (day3 + 0))) * (dayNo - day3));
                            }
                        }
                        startD = start4;
                        endD = day4;
                    } else if (selected_stage == 4) {
                        // Five stages: a fourth linear segment runs from stage_kc4 toward
                        // stage_kc5.
                        int day1 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("end_dy1")));
                        int day2 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("end_dy2")));
                        int day3 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("end_dy3")));
                        int day4 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("end_dy4")));
                        int day5 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("end_dy5")));
                        int start1 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("satrt_dy1")));
                        int start2 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("satrt_dy2")));
                        int start3 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("satrt_dy3")));
                        int start4 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("satrt_dy4")));
                        int start5 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("satrt_dy5")));
                        if (dayNo < day1) {
                            String kc = cursor.getString(cursor.getColumnIndex("stage_kc1"));
                            Kc1 = Double.parseDouble(kc);
                        } else {
                            Kc1 = 0.0;
                        }
                        if (dayNo >= day1 && dayNo <= day2) {
                            String kc1 = cursor.getString(cursor.getColumnIndex("stage_kc1"));
                            double kc_1 = Double.parseDouble(kc1);
                            String kc2 = cursor.getString(cursor.getColumnIndex("stage_kc2"));
                            double kc_2 = Double.parseDouble(kc2);
                            if (kc_1 > kc_2)
                                isKcPositive = false;
                            else if (kc_1 < kc_2)
                                isKcPositive = true;
                            if (isKcPositive) {
                                Kc1 = kc_1 + ((Math.abs(kc_1 - kc_2) / (day2 - (day1 + 0))) * (dayNo - day1));

                            } else {
                                Kc1 = kc_1 - ((Math.abs(kc_1 - kc_2) / (day2 - (day1 + 0))) * (dayNo - day1));

                            }
                        }
                        if (dayNo > day2 && dayNo <= day3) {
                            String kc1 = cursor.getString(cursor.getColumnIndex("stage_kc2"));
                            double kc_1 = Double.parseDouble(kc1);
                            String kc2 = cursor.getString(cursor.getColumnIndex("stage_kc3"));
                            double kc_2 = Double.parseDouble(kc2);
                            if (kc_1 > kc_2) {

                                Kc1 = kc_1 - ((Math.abs(kc_1 - kc_2) / (day3 - (day2 + 0))) * (dayNo - day2));

                            } else {

                                Kc1 = kc_1 + ((Math.abs(kc_1 - kc_2) / (day3 - (day2 + 0))) * (dayNo - day2));
                            }
                        }
                        if (dayNo > day3 && dayNo <= day4) {
                            String kc1 = cursor.getString(cursor.getColumnIndex("stage_kc3"));
                            double kc_1 = Double.parseDouble(kc1);
                            String kc2 = cursor.getString(cursor.getColumnIndex("stage_kc4"));
                            double kc_2 = Double.parseDouble(kc2);
                            if (kc_1 > kc_2) {

                                Kc1 = kc_1 - ((Math.abs(kc_1 - kc_2) / (day4 - (day3 + 0))) * (dayNo - day3));

                            } else {

                                Kc1 = kc_1 + ((Math.abs(kc_1 - kc_2) / (day4 - (day3 + 0))) * (dayNo - day3));
                            }
                        }
                        // This segment covers only days below end_dy5, so from end_dy5 onward Kc1
                        // stays 0.0.
                        if (dayNo > day4 && dayNo < day5) {
                            String kc1 = cursor.getString(cursor.getColumnIndex("stage_kc4"));
                            double kc_1 = Double.parseDouble(kc1);
                            String kc2 = cursor.getString(cursor.getColumnIndex("stage_kc5"));
                            double kc_2 = Double.parseDouble(kc2);
                            if (kc_1 > kc_2) {

                                Kc1 = kc_1 - ((Math.abs(kc_1 - kc_2) / (day5 - (day4 + 0))) * (dayNo - day4));

                            } else {

                                Kc1 = kc_1 + ((Math.abs(kc_1 - kc_2) / (day5 - (day4 + 0))) * (dayNo - day4));
                            }
                        }
                        startD = start5;
                        endD = day5;
                    }
                }
            } else {
                // Polynomial in the fraction of the crop period that has elapsed
                Double[] constants = new Double[6];
                // Kc = a0 + a1*x + a2*x^2 + ... + a5*x^5, where x is dayNo divided by the crop
                // period. For example, with a0 0.3, a1 1.0, the rest 0, dayNo 30 and period 120, x
                // is 0.25 and Kc is 0.55.
                constants[0] = a0;
                constants[1] = a1;
                constants[2] = a2;
                constants[3] = a3;
                constants[4] = a4;
                constants[5] = a5;
                for (int i = 0; i <= 5; i++) {
                    double a = constants[i];
                    // The cast keeps the ratio fractional; integer division would turn 30/120 into
                    // 0. A crop period of 0 makes the ratio infinite.
                    double c = Math.pow((double) (dayNo) / period, i);
                    double b = a * c;
                    Kc1 = Kc1 + b;
                }
            }
            // Same two-decimal half-even rounding as the orchard path.
            bigKc = new BigDecimal(String.valueOf(Kc1));
            bigKc = bigKc.setScale(2, BigDecimal.ROUND_HALF_EVEN);
            return String.valueOf(bigKc);
        }
    }


    /**
     * Rows in Section_LocationAndEtr for this farm on one date. etr_valid uses only their count.
     */
    private Cursor getCountAsPerDate(String sdt) {
        Uri uri = Constants.getContentUri(Constants.Section_LocationAndEtr);
        return getContentResolver().query(uri, null, "location_name='" + frm_name + "' and selected_date='" + sdt + "'", null, "selected_date");
    }

    /**
     * Edited Kc rows for the current farm and crop. chk_kcData, calculateKcValues and deleteKc all
     * use this same pair of keys.
     */
    private Cursor getEditedKcCursor() {
        Uri uri = Constants.getContentUri(Constants.Section_Edited_Kc);
        return getContentResolver().query(uri, null, "location_name='" + frm_name + "' and cr_name='" + crName + "'", null, null);
    }

    /**
     * Shown when the first day of the range has no stored row for this farm. It hides the list,
     * and its second button leaves for customActivity.
     */
    public void checkCount() {
        rl_list.setVisibility(View.GONE);

        View shareview = getLayoutInflater().inflate(R.layout.dialog_save_location, null);
        final AlertDialog myQuittingDialogBox1 = new AlertDialog.Builder(this).create();
        myQuittingDialogBox1.setCancelable(true);
        myQuittingDialogBox1.setView(shareview, 0, 0, 0, 0);
        myQuittingDialogBox1.show();

        Button dialogButton = (Button) shareview.findViewById(R.id.bClose);
        dialogButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myQuittingDialogBox1.dismiss();

            }
        });

        Button dialogButton1 = (Button) shareview.findViewById(R.id.bSaveLocation);
        dialogButton1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeActivity();
            }
        });

    }

    /**
     * Finishes this screen after starting customActivity.
     */
    private void changeActivity() {
        Intent i = new Intent(this, customActivity.class);
        // Section_Location selects which part customActivity opens.
        i.putExtra(Constants.Section, Constants.Section_Location);
        startActivity(i);
        finish();
    }


    /**
     * Writes the picked irrigation date as dd-MM-yyyy, matching what createList parses.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        etdate_Irrigation.setText(sdf.format(myCalendar.getTime()));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bNext:
                // etr_valid reads the table, so createList must run before the checks. The second
                // createList inside the branch rebuilds the table before leaving.
                createList();
                // The && chain stops at the first failing check, so only that check's dialog
                // appears.
                if (data_valid() && validrow() && validation() && etr_valid()) {
                    ll_list_header.setVisibility(View.INVISIBLE);
                    llProgressbar.setVisibility(View.VISIBLE);
                    createList();
                    rl_list.setVisibility(View.INVISIBLE);
                    llProgressbar.setVisibility(View.GONE);

                    // Each value is committed before Direct_Result_Irrigation is started.
                    PreferenceManager.getDefaultSharedPreferences(Irrigation_Event.this).edit().putInt("crop_pos", cr_pos).commit();
                    PreferenceManager.getDefaultSharedPreferences(Irrigation_Event.this).edit().putBoolean(Constants.isOnline, true).commit();
                    PreferenceManager.getDefaultSharedPreferences(Irrigation_Event.this).edit().putInt("cr_iirig", selected_irrig_pos).commit();
                    PreferenceManager.getDefaultSharedPreferences(Irrigation_Event.this).edit().putString("date_prev_irrigation", date_of_prev_irrig).commit();
                    PreferenceManager.getDefaultSharedPreferences(Irrigation_Event.this).edit().putString("location_name", frm_name).commit();
                    PreferenceManager.getDefaultSharedPreferences(Irrigation_Event.this).edit().putString("date_of_irrigation", String.valueOf(date_of_irrig)).commit();
                    // isFullDetails is the only difference between bNext (false) and bt_detailsD
                    // (true).
                    PreferenceManager.getDefaultSharedPreferences(Irrigation_Event.this).edit().putBoolean(Constants.isFullDetails, false).commit();
                    Intent i = new Intent(Irrigation_Event.this, Direct_Result_Irrigation.class);
                    startActivity(i);
                    finish();
                }

                break;

            // Does not navigate. It shows the rebuilt list and its header so the day values can be
            // seen.
            case R.id.btOnline:
                createList();
                if (data_valid() && validrow() && validation() && etr_valid()) {
                    ll_list_header.setVisibility(View.VISIBLE);
                    llProgressbar.setVisibility(View.VISIBLE);
                    createList();
                    rl_list.setVisibility(View.VISIBLE);
                    llProgressbar.setVisibility(View.GONE);
                }

                break;
            case R.id.bt_detailsD:
                createList();
                if (data_valid() && validrow() && validation() && etr_valid()) {
                    ll_list_header.setVisibility(View.INVISIBLE);
                    llProgressbar.setVisibility(View.VISIBLE);
                    createList();
                    rl_list.setVisibility(View.INVISIBLE);
                    llProgressbar.setVisibility(View.GONE);

                    PreferenceManager.getDefaultSharedPreferences(Irrigation_Event.this).edit().putInt("crop_pos", cr_pos).commit();
                    PreferenceManager.getDefaultSharedPreferences(Irrigation_Event.this).edit().putBoolean(Constants.isOnline, true).commit();
                    PreferenceManager.getDefaultSharedPreferences(Irrigation_Event.this).edit().putInt("cr_iirig", selected_irrig_pos).commit();
                    PreferenceManager.getDefaultSharedPreferences(Irrigation_Event.this).edit().putString("date_prev_irrigation", date_of_prev_irrig).commit();
                    PreferenceManager.getDefaultSharedPreferences(Irrigation_Event.this).edit().putString("location_name", frm_name).commit();
                    PreferenceManager.getDefaultSharedPreferences(Irrigation_Event.this).edit().putString("date_of_irrigation", String.valueOf(date_of_irrig)).commit();
                    PreferenceManager.getDefaultSharedPreferences(Irrigation_Event.this).edit().putBoolean(Constants.isFullDetails, true).commit();
                    Intent i = new Intent(Irrigation_Event.this, Direct_Result_Irrigation.class);
                    startActivity(i);
                    finish();
                }

                break;
            case R.id.bt_proceed:
                // kcfirstYN is reset before the list is rebuilt.
                kcfirstYN = false;
                createList();
                if (data_valid() && validrow() && validation() && etr_valid()) {
                    rl_list.setVisibility(View.INVISIBLE);
                    ll_list_header.setVisibility(View.VISIBLE);
                    llProgressbar.setVisibility(View.GONE);
                        /*Advance Kc Values*/
                    for (Map.Entry mentry : CustomizedCursorAdapter.hashMap.entrySet()) {
                        Uri uri = Constants.getContentUri(Constants.Section_KcAndEtr);
                        ContentValues values = new ContentValues();
                        values.put("kc_value", mentry.getValue().toString());
                        getContentResolver().update(uri, values, "day_of_year=" + mentry.getKey(), null);
                    }


                    PreferenceManager.getDefaultSharedPreferences(Irrigation_Event.this).edit().putInt("crop_pos", cr_pos).commit();
                    PreferenceManager.getDefaultSharedPreferences(Irrigation_Event.this).edit().putBoolean(Constants.isOnline, true).commit();
                    PreferenceManager.getDefaultSharedPreferences(Irrigation_Event.this).edit().putInt("cr_iirig", selected_irrig_pos).commit();
                    PreferenceManager.getDefaultSharedPreferences(Irrigation_Event.this).edit().putString("date_prev_irrigation", date_of_prev_irrig).commit();
                    PreferenceManager.getDefaultSharedPreferences(Irrigation_Event.this).edit().putString("location_name", frm_name).commit();
                    PreferenceManager.getDefaultSharedPreferences(Irrigation_Event.this).edit().putString("date_of_irrigation", String.valueOf(date_of_irrig)).commit();
                    // Goes to HomeActivity and does not write isFullDetails.
                    Intent i = new Intent(Irrigation_Event.this, HomeActivity.class);
                    startActivity(i);
                    finish();
                }
                break;
        }

    }


    /**
     * Re-creates myCalendar and date1 in the same way init does.
     */
    private void irrDate() {
        myCalendar = Calendar.getInstance();
        date1 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                updateLabel();
            }

        };
    }

    /**
     * A new cursor sits before its first row, so isLast is false and moveToNext lands on the first
     * row, the lowest day_of_year. Only that one date is checked against stored rows for this
     * farm.
     */
    private boolean etr_valid() {
        String Sdt;
        Constants.getContentUri(Constants.Section_KcAndEtr);
        Cursor cur = getCursor();
        if (cur.isLast())
            cur.moveToFirst();
        else
            cur.moveToNext();
        Sdt = cur.getString(cur.getColumnIndex("selected_date"));
        int count = getCountAsPerDate(Sdt).getCount();
        // With no stored row for that date, the prompt is shown and the action stops.
        if (count == 0) {
            checkCount();
            return false;
        } else {
            cur.close();
            return true;
        }
    }


    /**
     * Checks, in order, that a farm was selected, that the irrigation date is set and that the
     * previous date is set. It stops at the first gap.
     */
    private boolean data_valid() {
        if (cr.equals("")) {
            spinner_error();
            return false;
        } else if (etdate_Irrigation.getText().toString().equals("")) {
            etdate_Irrigation.setError("Enter Date");
            return false;
        } else if (etPrevDate_Irrigation.getText().toString().equals("")) {
            etPrevDate_Irrigation.setError("Enter Date");
            return false;
        }
        return true;
    }


    /**
     * The close button only dismisses. The register button opens Farm_Register without finishing
     * this screen.
     */
    public void spinner_error() {
        View shareview = getLayoutInflater().inflate(R.layout.dialog_spinner_error, null);
        final AlertDialog myQuittingDialogBox1 = new AlertDialog.Builder(this).create();
        myQuittingDialogBox1.setCancelable(true);
        myQuittingDialogBox1.setView(shareview, 0, 0, 0, 0);
        myQuittingDialogBox1.show();

        Button dialogButton = (Button) shareview.findViewById(R.id.bClose);
        dialogButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myQuittingDialogBox1.dismiss();


            }
        });

        Button dialogButton1 = (Button) shareview.findViewById(R.id.bRegister);
        dialogButton1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chane_farm();
            }
        });

    }

    private void chane_farm() {
        Intent i = new Intent(this, Farm_Register.class);
        startActivity(i);
    }


    /**
     * Row crops only. Both dates must lie between planting and planting plus crPeriod days, bounds
     * included, and the irrigation date must be strictly after the previous one. Other crop types
     * pass.
     */
    private boolean validrow() {
        if (crType.equals("Row Crop")) {
            try {
                sdfval = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                // The planting date passes through yyyy-MM-dd and back, so the calendar starts at
                // planting midnight.
                valDate = sdfval.format(sdf.parse(crPlantDate));
                String ptDt = crPlantDate;
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c = Calendar.getInstance();
                try {
                    c.setTime(df.parse(valDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Calendar.add rolls over months and years. For example, crPeriod 120 moves the
                // end date 120 days past planting.
                c.add(Calendar.DATE, crPeriod);
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                // output is also what date_error shows as the end of the allowed range.
                output = dateFormat.format(c.getTime());
                String irrDt = etdate_Irrigation.getText().toString();
                String prevdt = etPrevDate_Irrigation.getText().toString();
                irrigdate = dateFormat.parse(irrDt);
                date = dateFormat.parse(output);
                prevdate = dateFormat.parse(prevdt);
                ptdate = dateFormat.parse(ptDt);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // First check: the irrigation date must lie between the planting date and the end
            // date.
            if (date.compareTo(irrigdate) < 0 || irrigdate.compareTo(ptdate) < 0) {
                date_error();
                return false;
            } else if (date.compareTo(prevdate) < 0 || prevdate.compareTo(ptdate) < 0) {
                date_error();
                return false;
            } else if (irrigdate.compareTo(prevdate) < 0) {
                date_error();
                return false;
            } else if (irrigdate.equals(prevdate)) {
                date_error();
                return false;
            }
        }
        return true;
    }

    /**
     * Orchards only. Neither date may fall inside the saved bahar window, bounds included, unless
     * the bahar type is 3. The irrigation date must also be after the previous one. The end date
     * is computed only for the error message.
     */
    private boolean validation() {
        if (crType.equals("Orchards")) {
            try {
                sdfval = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                valDate = sdfval.format(sdf.parse(crPlantDate));
                String ptDt = crPlantDate;
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c = Calendar.getInstance();
                try {
                    c.setTime(df.parse(valDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                c.add(Calendar.DATE, crPeriod);
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                output = dateFormat.format(c.getTime());
                String irrDt = etdate_Irrigation.getText().toString();
                String prevdt = etPrevDate_Irrigation.getText().toString();
                irrigdate = dateFormat.parse(irrDt);
                date = dateFormat.parse(output);
                prevdate = dateFormat.parse(prevdt);
                ptdate = dateFormat.parse(ptDt);
                // The bahar bounds come from the farm row and must be dd-MM-yyyy like the other
                // dates.
                bahar_from = dateFormat.parse(bahar_date_from);
                bahar_to = dateFormat.parse(bahar_date_to);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Bahar type 3 skips the window check entirely.
            if (selected_bahar_type != 3) {
                if (irrigdate.compareTo(bahar_from) >= 0 && irrigdate.compareTo(bahar_to) <= 0) {
                    date_error_bahar();
                    return false;
                } else if (prevdate.compareTo(bahar_from) >= 0 && prevdate.compareTo(bahar_to) <= 0) {
                    date_error_bahar();
                    return false;
                }
            }
            // Equal dates are rejected as well, so the irrigation date must be strictly later.
            if (irrigdate.compareTo(prevdate) <= 0) {
                date_error();
                return false;
            }
        }
        return true;
    }

    /**
     * Hides the list and shows the allowed range from crPlantDate to output. That is the end date
     * from the last validator run. A lang_chk resource value of "1" selects the first message, and
     * any other value selects the second.
     */
    public void date_error() {
        rl_list.setVisibility(View.GONE);
        View shareview = getLayoutInflater().inflate(R.layout.dialog_date_error, null);
        final AlertDialog myQuittingDialogBox1 = new AlertDialog.Builder(this).create();
        myQuittingDialogBox1.setCancelable(true);
        myQuittingDialogBox1.setView(shareview, 0, 0, 0, 0);
        myQuittingDialogBox1.show();

        TextView error = (TextView) shareview.findViewById(R.id.error);
        if (lang_chk.equals("1"))
            error.setText("Please select date of previous irrigation and date of irrigation between "
                    + crPlantDate + " and " + output);
        else
            error.setText("कृपया मागील सिंचनाची दिनांक आणि सिंचन देण्याचा दिनांक हे "
                    + crPlantDate + "  आणि " + output + " यामध्ये निवडा." );
        Button dialogButton = (Button) shareview.findViewById(R.id.bClose);
        dialogButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myQuittingDialogBox1.dismiss();

            }
        });


    }

    /**
     * Hides the list and shows a fixed message, in one language only.
     */
    public void date_error_bahar() {
        rl_list.setVisibility(View.GONE);
        View shareview = getLayoutInflater().inflate(R.layout.dialog_date_error, null);
        final AlertDialog myQuittingDialogBox1 = new AlertDialog.Builder(this).create();
        myQuittingDialogBox1.setCancelable(true);
        myQuittingDialogBox1.setView(shareview, 0, 0, 0, 0);
        myQuittingDialogBox1.show();

        TextView error = (TextView) shareview.findViewById(R.id.error);


        error.setText("As Selected Irrigation Dates falls under Bahar Stress period, hence Water Requirment is not feasible.....");

        Button dialogButton = (Button) shareview.findViewById(R.id.bClose);
        dialogButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myQuittingDialogBox1.dismiss();

            }
        });


    }


    /**
     * Back opens MainActivity and finishes this screen, rather than returning to whatever screen
     * opened it.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(Irrigation_Event.this, MainActivity.class);
        startActivity(i);
        finish();
    }
}
