/*
 * Shows the records saved in the Section_LocationAndEtr table as a list, read through the content
 * resolver in selected_date order. The list is built only when
 * ReportActivity.isSavedLocationReport is set. onCreate first reads the language preference and
 * then the section number from the host activity's intent, and onCreateView then binds the list
 * and hides the soft keyboard. onBackPressed leaves the report by starting MainActivity and
 * finishing the host.
 */
package net.calneno.modified_pis.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import net.calneno.modified_pis.Constants;
import net.calneno.modified_pis.MainActivity;
import net.calneno.modified_pis.R;
import net.calneno.modified_pis.ReportActivity;
import net.calneno.modified_pis.adapter.CustomizedCursorAdapter;

public class etr_report extends Fragment implements AdapterView.OnItemClickListener ,View.OnClickListener{
    Toolbar toolbar;
    ListView lvETRReports;
    CustomizedCursorAdapter adapter;
    int sectionNo;
    boolean isMarathi;
    Button bContinue;
    boolean slidedown=true;
    LinearLayout llProgressbar;
    TextView tvKcValue;
    TextView tvDayOfYear;
    TextView tvDaysSincePlant;
    boolean isOnline,isOffline,isWaterReqReports;

    int selectedIrrigationType;

    public etr_report() {
        // Required empty public constructor
    }


    public static ArrayList<Integer> checkedItem=new ArrayList<>();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSelectedlanguage();
        try {
            // Reads the section from the hosting activity's intent, defaulting to Section_Penmon when
            // the extra is absent; any exception is swallowed and sectionNo keeps its previous value.
            sectionNo = getActivity().getIntent().getIntExtra(Constants.Section, Constants.Section_Penmon);

        } catch (Exception e) {

        }

    }
    /**
     * Parses the "languages" preference, which defaults to "1", as an int. Only the value 2 sets
     * isMarathi; any other number leaves it false. A non-numeric value throws, and onCreate calls
     * this outside its try block.
     */
    private void getSelectedlanguage() {
        SharedPreferences pref  = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int language = Integer.parseInt(pref.getString("languages","1"));
        if(language==2) isMarathi=true;
    }

    /**
     * All columns and all rows, with no filter, in selected_date order. The cursor is handed to
     * the adapter and stays open while the adapter uses it.
     */
    private Cursor getSavedLocationCursor() {

        return getActivity().getContentResolver().query(Constants.getContentUri(Constants.Section_LocationAndEtr),null,null,null,"selected_date");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null root the layout is inflated without parent layout params.
        View v = inflater.inflate(R.layout.fragment_etr_report, null);
        // The adapter is built only for a saved-location report. Otherwise the list gets whatever
        // the adapter field holds, which is null on a fresh instance.
        if (ReportActivity.isSavedLocationReport) {
            Cursor savedLocationCursor = null;

            savedLocationCursor = getSavedLocationCursor();

            adapter = new CustomizedCursorAdapter(getActivity(), savedLocationCursor,Constants.Section_LocationAndEtr);
        }

        // The toolbar belongs to the host activity's layout, so it is found there and not in this
        // fragment's view.
        toolbar = (Toolbar)getActivity().findViewById(R.id.tool_bar);
        lvETRReports = (ListView) v.findViewById(R.id.lvETRReports);
        llProgressbar = (LinearLayout) v.findViewById(R.id.llProgressbar);
        lvETRReports.setAdapter(adapter);
        lvETRReports.setOnItemClickListener(this);

        setHasOptionsMenu(true);
        // A window token is needed to hide the keyboard, so this runs only when some view has
        // focus.
        if (getActivity().getCurrentFocus() != null)
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        return v;
    }

    /**
     * Fragment has no such callback, so this runs only when other code calls it. It opens
     * MainActivity, finishes the host, and then also passes the back press on to the activity.
     */
    public void onBackPressed() {


        Intent intent=new Intent(getActivity(), MainActivity.class);
        startActivity(intent);

        getActivity().finish();
        super.getActivity().onBackPressed();
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    @Override
    public void onClick(View v) {

    }

}
