/*
 * Lists per-day crop rows (Kc, ETr, ETc) from the content provider and, on Continue, writes daily
 * water and irrigation requirements back into those same rows. onCreate reads the location name,
 * crop position, language, online mode and irrigation type from default shared preferences, plus
 * the isWaterReqReports argument. onCreateView, when online, first copies ETr and effective rain
 * into the rows by date, then binds the rows to a CustomizedCursorAdapter. Continue in list mode
 * swaps in a second instance in water-requirement mode; in that mode it opens
 * Direct_Result_Irrigation.
 */
package net.calneno.modified_pis.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import net.calneno.modified_pis.Constants;
import net.calneno.modified_pis.Direct_Result_Irrigation;
import net.calneno.modified_pis.R;
import net.calneno.modified_pis.adapter.CustomizedCursorAdapter;

public class reportFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener{
    public static ArrayList<Integer> checkedItem = new ArrayList<Integer>();
    CustomizedCursorAdapter adapter ;
    TextView tvDaysSincePlant,tvDayOfYear,tvKcValue;
    Button  bContinue,bt_Details;
    boolean isMarathi,isOnline;
    ListView lvETRReports;
    LinearLayout llProgressbar;
    /**
     * cr_position picks the location row whose drain value is read; selectedIrrigationType is both
     * the content section for the irrigation query and the value matched against the Surface, Drip
     * and Sprinkle cases.
     */
    int cr_position,drain,selectedIrrigationType;
    String frm_name;
    Toolbar toolbar;
    int sectionNo;

    boolean slidedown=true;

    boolean isWaterReqReports,isOffline;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        frm_name = prefs.getString("location_name", "");
        cr_position = prefs.getInt("crop_pos", 0);

        getSelectedlanguage();
        getMode();
        getIrrigationType();

        // getArguments() is null when no arguments were set, which throws here and leaves
        // isWaterReqReports false; sectionNo is assigned before that point, so it keeps its value.
        try {
            sectionNo = getActivity().getIntent().getIntExtra(Constants.Section, Constants.Section_Penmon);
            isWaterReqReports = getArguments().getBoolean(Constants.isWaterReqReports);

        } catch (Exception e) {

        }
    }

    private void getMode() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        isOnline = prefs.getBoolean(Constants.isOnline, false);
    }

    private void getSelectedlanguage() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The list preference stores its value as a string, so it is parsed here; 2 sets isMarathi
        // and any other number leaves it false, while a non-numeric value throws
        // NumberFormatException.
        int language = Integer.parseInt(prefs.getString("languages", "1"));
        if (language == 2) {
            isMarathi = true;
        }
    }

    private void getIrrigationType() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        selectedIrrigationType = prefs.getInt("cr_iirig", 0);


    }

    /**
     * Both branches run the same query, returning every Kc/ETr row sorted by day_of_year
     * ascending; later loops depend on this order.
     */
    private Cursor getCursor() {

        if (isOnline) {
            return getActivity().getContentResolver().query(Constants.getContentUri(Constants.Section_KcAndEtr), null,null, null, "day_of_year");
        }else {
            return getActivity().getContentResolver().query(Constants.getContentUri(Constants.Section_KcAndEtr),null,null, null, "day_of_year");
        }
    }

    private Cursor getSavedLocationCursor() {
        return getActivity().getContentResolver().query(Constants.getContentUri(Constants.Section_LocationAndEtr), null, null, null, "selected_date");
    }

    /**
     * Returns the ETr rows for the current location on one date; callers read only the first row.
     */
    private Cursor getCountAsPerDate(String selectedDate){
        return getActivity().getContentResolver().query(Constants.getContentUri(Constants.Section_LocationAndEtr), null, "location_name=? and selected_date=?", new String[]{frm_name, selectedDate}, "selected_date");
    }

    private Cursor getCursorLoc(int section) {
        return getActivity().getContentResolver().query(Constants.getContentUri(section), null, null, null, null);
    }

    /**
     * Gives each Kc/ETr row the ETr and effective rain from its dated location row and sets etc to
     * kc × etr rounded to two places. For example, kc 0.75 and etr "6.2" give 4.65.
     */
    public void saveEtrIntoDatabase() {
        Uri uri = Constants.getContentUri(Constants.Section_KcAndEtr);
        String etr="",savedEtr="",EfRainSaved="";
        Cursor cursor = getCursor();

        // i counts writes, not rows. The cursor wraps from the last row back to the first, so days
        // before the first matched date are skipped at first and written on a later pass once etr
        // is known. The loop ends after as many writes as there are rows, or after a first pass
        // with no dated match, which writes nothing.
        int i=0;
        while (i<cursor.getCount() && (i>0 || !cursor.isLast())) {
            // A fresh cursor sits before the first row, so the first step uses moveToNext to reach
            // row 0; an empty cursor has a count of 0 and the loop never runs.
            if (cursor.isLast()) {
                cursor.moveToFirst();
            } else {
                cursor.moveToNext();
            }

            String Selected_date = cursor.getString(cursor.getColumnIndex("selected_date"));
            // kc_value and day_of_year are stored as strings; a null or non-numeric value throws
            // here and aborts the whole refresh.
            double kc = Double.parseDouble(cursor.getString(cursor.getColumnIndex("kc_value")));
            double doy = Double.parseDouble(cursor.getString(cursor.getColumnIndex("day_of_year")));
            Cursor cursor2 = getCountAsPerDate(Selected_date);
            if (cursor2.getCount()!=0) {

                cursor2.moveToFirst();
                etr = cursor2.getString(cursor2.getColumnIndex("etr"));
                double EffectiveRain = Double.parseDouble(cursor2.getString(cursor2.getColumnIndex("EffectiveRain")));
                EfRainSaved=cursor2.getString(cursor2.getColumnIndex("EffectiveRain"));
                double etc = Math.round((kc * Double.parseDouble(etr)) * 100.00) / 100.00;

                ContentValues cv = new ContentValues();
                cv.put("etr", etr);
                cv.put("EffectiveRain", EffectiveRain);
                cv.put("day_of_year", doy);
                cv.put("etc", etc);

                // The update matches on selected_date alone, so every Kc/ETr row with that date
                // receives the same values.
                getActivity().getContentResolver().update(uri, cv, "selected_date=?", new String[]{Selected_date});
                i++;
                savedEtr=etr;
            }else {
                // A day with no location row copies the latest matched etr, with effective rain 0.
                // Until a match has been seen, etr is still empty, so the day is left for a later
                // pass.
                if (!etr.equals("") && !EfRainSaved.equals("")) {
                    double etc = Math.round((kc * Double.parseDouble(savedEtr)) * 100.00) / 100.00;
                    ContentValues cv = new ContentValues();
                    cv.put("etr", etr);
                    cv.put("EffectiveRain", 0);
                    cv.put("etc", etc);
                    getActivity().getContentResolver().update(uri, cv, "selected_date=?", new String[]{Selected_date});
                    i++;
                }

            }
            cursor2.close();
        }         cursor.close();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View header = inflater.inflate(R.layout.fragment_report, null);
        // The refresh must run before getCursor below, or the list would show the old values.
        if (isOnline) {
            saveEtrIntoDatabase();
        }

        Cursor cursor = getCursor();

        tvDaysSincePlant = (TextView) header.findViewById(R.id.tvDaysSincePlant);
        tvDayOfYear = (TextView) header.findViewById(R.id.tvDayOfYear);
        tvKcValue = (TextView) header.findViewById(R.id.tvKcValue);
        bContinue = (Button) header.findViewById(R.id.bContinue);
        bt_Details = (Button) header.findViewById(R.id.bt_Details);
        // Water-requirement mode relabels the three column headers, hides Details and has the
        // adapter render Section_WaterReq columns.
        if (isWaterReqReports) {
            bt_Details.setVisibility(View.GONE);
            bContinue.setText(getResources().getText(R.string.continue_bt));
            tvDaysSincePlant.setText(getResources().getText(R.string.listEfr));
            tvDayOfYear.setText(getResources().getText(R.string.wr));
            tvKcValue.setText(getResources().getText(R.string.ir));
            adapter = new CustomizedCursorAdapter(getActivity(), cursor, Constants.Section_WaterReq);
        } else if (isOnline) {
            adapter = new CustomizedCursorAdapter(getActivity(), cursor, Constants.Section_KcAndEtrReport);
        } else {

            adapter = new CustomizedCursorAdapter(getActivity(), cursor, Constants.Section_KcAndEtrReport);
        }
        toolbar = (Toolbar) getActivity().findViewById(R.id.tool_bar);

        lvETRReports = (ListView) header.findViewById(R.id.lvETRReports);
        lvETRReports.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        llProgressbar = (LinearLayout) header.findViewById(R.id.llProgressbar);
        lvETRReports.setAdapter(adapter);
        lvETRReports.setOnItemClickListener(this);
        bContinue.setOnClickListener(this);
        bt_Details.setOnClickListener(this);

        setHasOptionsMenu(true);
        // Hides the soft keyboard only when some view in the activity holds focus, since the
        // window token is taken from that view.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                            .getWindowToken(),
                    0);
        }
        return header;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Fragment newFragment;
        // The row id from the adapter is passed as "_id" so detailsFragment can load that row. The
        // cast means detailsFragment must be a DialogFragment.
        newFragment = new detailsFragment();
        Bundle args = new Bundle();
        args.putLong("_id", id);
        newFragment.setArguments(args);

        // Phones get the frameless customDialog style; large and xlarge screens keep the default
        // dialog style.
        if (!isTablet(getActivity())) {
            ((DialogFragment) newFragment).setStyle(DialogFragment.STYLE_NO_FRAME, R.style.customDialog);
        }
        ((DialogFragment) newFragment).show(getActivity().getSupportFragmentManager(), "Details");

    }

    /**
     * Large and xlarge screens count as tablets.
     */
    public boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bContinue:
                // In water-requirement mode the requirements are already computed, so Continue
                // only opens the results screen.
                if (isWaterReqReports) {
                    bt_Details.setVisibility(View.GONE);
                    startActivity(new Intent(getActivity(),Direct_Result_Irrigation.class));
                } else {
                    bt_Details.setVisibility(View.VISIBLE);
                    // Requirements are written before the replacement fragment is created, so its
                    // cursor sees the new Water_Requirement and Irrigation_Requirement values.
                    calculateWaterRequirement();
                    Fragment fragment = new reportFragment();
                    Bundle args = new Bundle();
                    args.putBoolean(Constants.isWaterReqReports, true);
                    fragment.setArguments(args);
                    // commitAllowingStateLoss lets the swap run even after the activity state was
                    // saved, but then the swap is not restored with that state.
                    getFragmentManager().beginTransaction().replace(R.id.contentFrame, fragment).commitAllowingStateLoss();
                }
                break;
            case R.id.bt_Details:

                SharedPreferences  prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // commit() writes the flag synchronously, so it is stored before
                // Direct_Result_Irrigation starts.
                prefs.edit().putBoolean(Constants.isFullDetails, true).commit();
                startActivity(new Intent(getActivity(), Direct_Result_Irrigation.class));
                break;
        }
    }

    private Cursor getIrrigationCursor() {
        // The irrigation type number doubles as the content section, so each type reads its own
        // table, filtered to the current location.
        return getActivity().getContentResolver().query(Constants.getContentUri(selectedIrrigationType), null, "location_name=?", new String[]{frm_name}, null);

    }

    /**
     * Walks the days in order and carries surplus water (Waterd) from one day to the next. wd is
     * effective rain plus that surplus; if wd exceeds etc, the excess carries forward and both
     * requirements are 0. Otherwise waterReq = (etc − wd) × AreaFactor × (1 − factor), irrigation
     * = waterReq ÷ (efficiency/100), and the surplus resets. Example: etc 5, rain 1, no surplus,
     * AreaFactor 10, factor 0.2, efficiency 80 give waterReq 32 and irrigation 40.
     */
    private void calculateWaterRequirement() {
        try {
            Cursor results = getCursorLoc(Constants.Section_Location);
            // If the position has no row, drain keeps its previous value, which is 0 on first use;
            // a parse failure is caught and printed the same way.
            if (results.moveToPosition(cr_position)) {
                drain = Integer.parseInt(results.getString(results.getColumnIndex("drain")));

            }
            results.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        double Waterd = 0, wd = 0;
        int col = 0;
        double efrain, etc, irrigation = 0, waterReq = 0;
        String date;
        Cursor cursor = getCursor();
        Cursor itc = getIrrigationCursor();
        // Nothing is written unless the location has an irrigation row, and only the first such
        // row supplies the parameters for every day.
        if (itc.moveToFirst()) {
            while (cursor.moveToNext()) {
                efrain = Double.parseDouble(cursor.getString(cursor.getColumnIndex("EffectiveRain")));

                etc = Double.parseDouble(cursor.getString(cursor.getColumnIndex("etc")));

                // A day whose rain alone exceeds etc restarts the surplus count, so such a day can
                // never reach the clearing branch below.
                if (efrain > etc) {
                    col = 0;

                }

                wd = efrain + Waterd;

                // count consecutive surplus days; after drain + 1 of them the stored surplus is cleared
                if (wd > etc) {
                    // With drain 2, three surplus days take col to 3; on the next surplus day wd
                    // becomes 0, so that day is priced as if nothing were stored.
                    if (col == drain + 1) {
                        wd = 0;
                        waterReq = 0;
                        col = 0;
                    } else {
                        col++;
                    }

                } else if (wd < etc) {
                    col = 0;
                }


                date = cursor.getString(cursor.getColumnIndex("selected_date"));
                // input parameter
                double areaFactor = Double.parseDouble(itc.getString(itc.getColumnIndex("AreaFactor")));
                switch (selectedIrrigationType) {
                    default:
                        break;
                    case Constants.Section_Surface: {
                        double deficiency = Double.parseDouble(itc.getString(itc.getColumnIndex("Deficite")));
                        double efficiency = Double.parseDouble(itc.getString(itc.getColumnIndex("Efficiency")));
                        // Surface uses the Deficite column as the reduction factor and Efficiency
                        // as the percentage divisor.
                        if (wd > etc) {

                            Waterd = wd - etc;

                            waterReq = 0;
                            irrigation = 0;
                        } else {
                            waterReq = (etc - wd) * areaFactor * (1 - deficiency);
                            irrigation = waterReq / (efficiency / 100);
                            if (wd > etc) {
                                Waterd = wd - etc;
                            } else {
                                Waterd = 0;
                            }

                        }
                    }
                    break;
                    case Constants.Section_Drip: {
                        // Drip takes its reduction factor from WaterFactor and its efficiency
                        // percentage from the Emission column.
                        double wateringFactor = Double.parseDouble(itc.getString(itc.getColumnIndex("WaterFactor")));
                        double efficiency = Double.parseDouble(itc.getString(itc.getColumnIndex("Emission")));
                        if (wd > etc) {

                            Waterd = wd - etc;

                            waterReq = 0;
                            irrigation = 0;
                        } else {
                            waterReq = (etc - wd) * areaFactor * (1 - wateringFactor);
                            irrigation = waterReq / (efficiency / 100);
                            if (wd > etc) {
                                Waterd = wd - etc;
                            } else {
                                Waterd = 0;
                            }

                        }
                    }
                    break;
                    case Constants.Section_Sprinkle: {
                        double deficiency = Double.parseDouble(itc.getString(itc.getColumnIndex("Deficite")));

                        // Sprinkle reuses Deficite as the factor and reads its efficiency
                        // percentage from EmitterDischarge.
                        double efficiency = Double.parseDouble(itc.getString(itc.getColumnIndex("EmitterDischarge")));
                        if (wd > etc) {

                            Waterd = wd - etc;

                            waterReq = 0;
                            irrigation = 0;
                        } else {
                            waterReq = (etc - wd) * areaFactor * (1 - deficiency);
                            irrigation = waterReq / (efficiency / 100);
                            if (wd > etc) {
                                Waterd = wd - etc;
                            } else {
                                Waterd = 0;
                            }

                        }
                    }
                    break;
                }
                ContentValues cv = new ContentValues();
                // Values are rounded to two places and stored as strings, keyed by the day's date,
                // in the same table the list reads.
                waterReq = Math.round(waterReq * 100.00) / 100.00;
                irrigation = Math.round(irrigation * 100.00) / 100.00;
                cv.put("Water_Requirement", String.valueOf(waterReq));
                cv.put("Irrigation_Requirement", String.valueOf(irrigation));
                // A failed update is printed and the walk goes on to the next day, keeping the
                // carried surplus.
                try {
                    Uri uri = Constants.getContentUri(Constants.Section_KcAndEtr);
                    getActivity().getContentResolver().update(uri, cv, "selected_date=?", new String[]{date});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
        cursor.close();
        itc.close();
    }


}
