/*
 * Offers two spinners, one listing saved locations from the Section_Location table and one listing
 * the two calculation methods. Picking a location reads its latitude parts and elevation and
 * stores its name in preferences as "location_name". It then replaces the content frame with
 * customFragment, passing the section number, the latitude parts and the elevation. Picking a
 * method sets that section number and reopens customFragment, but only after a location has been
 * read. The location adapter's cursor lives as long as the view.
 */
package net.calneno.modified_pis.fragment;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import net.calneno.modified_pis.Constants;
import net.calneno.modified_pis.R;
import net.calneno.modified_pis.adapter.CustomizedCursorAdapter;
import net.calneno.modified_pis.adapter.spinnerAdapter;

/**
 * Picks a saved location (the Section_Location table) and a method; either choice opens
 * customFragment with that location's latitude and elevation.
 */
public class offlineFragment extends Fragment {

    Spinner sp_method;
    Spinner sp_saved_location;
    spinnerAdapter spAdapter;
    /**
     * Section number passed to customFragment: 1 for the first method, 2 for the second.
     */
    int selectedPosition = 1;

    boolean isMarathi;
    String[] names = {"Penman Monteith","Hargreves Samani"};
    CustomizedCursorAdapter spLocationAdapter;
    String latitude;
    String lat_degree;
    String lat_min;
    String lat_sec;
    Double elevation;
    boolean isFromSetting;

    public offlineFragment() {
        // Required empty public constructor
    }




    /**
     * Missing arguments throw inside the try, so isFromSetting stays false. A failure to parse the
     * language preference also skips reading isFromSetting.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            getSelectedlanguage();
            isFromSetting=getArguments().getBoolean(Constants.isFromSetting,false);
        }catch (Exception e){

        }
    }

    private void getSelectedlanguage() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int language = Integer.parseInt(pref.getString("languages", "1"));
        if (language == 2) isMarathi = true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v=inflater.inflate(R.layout.fragment_offline, null);
        sp_method=(Spinner) v.findViewById(R.id.sp_method);

        sp_saved_location=(Spinner) v.findViewById(R.id.sp_saved_location);

        // The adapter keeps this cursor open until onDestroyView closes it.
        spLocationAdapter=new CustomizedCursorAdapter(getActivity(),getCursor(Constants.Section_Location),Constants.Section_Location);
        sp_saved_location.setAdapter(spLocationAdapter);

        List<String> list = new ArrayList<>();

        list.add(getString(R.string.penman));
        list.add(getString(R.string.hargrev));

        // The method labels come from string resources, so they follow the app's language
        // resources.
        sp_method.setAdapter(new spinnerAdapter(getActivity(),list.toArray(new String[list.size()])));
        setSpListener();
        // An empty spinner reports no selection, so its listener is run once to say that no
        // location is saved.
        if (spLocationAdapter.getCount() == 0)
            sp_saved_location.getOnItemSelectedListener().onItemSelected(sp_saved_location, null, 0, 0);
         return v;
    }

    @Override
    public void onDestroyView() {
        // The location list is built again with the view, so its cursor is closed with it.
        spLocationAdapter.getCursor().close();
        super.onDestroyView();
    }

    private Cursor getCursor(int uriType) {

        return getActivity().getContentResolver().query(Constants.getContentUri(uriType), null, null, null, null);
    }


    private void setSpListener() {
        sp_saved_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // A fresh query of the same table, with no sort order, is indexed by the spinner
                // position. This relies on the query returning rows in the same order as the
                // adapter's cursor.
                Cursor cursor = getCursor(Constants.Section_Location);
                if (cursor.moveToPosition(position)) {
                    latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                    String location_name = cursor.getString(cursor.getColumnIndex("location_name"));
                    lat_degree=cursor.getString(cursor.getColumnIndex("latitude_Degree"));
                    lat_min=cursor.getString(cursor.getColumnIndex("latitude_Minute"));
                    lat_sec=cursor.getString(cursor.getColumnIndex("latitude_Second"));
                    // A null or non-numeric elevation makes parseDouble throw.
                    elevation=Double.parseDouble(cursor.getString(cursor.getColumnIndex("elevation_place")));

                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    // commit writes the name synchronously before customFragment is opened.
                    pref.edit().putString("location_name",location_name).commit();

                    replaceFragment();

                } else {
                    // Reached from the forced call in onCreateView, which passes position 0 when
                    // the table is empty.
                    Toast.makeText(getActivity(), "There is no location saved !\n\n Please,save location in Online mode !", Toast.LENGTH_SHORT).show();
                }
                cursor.close();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_method.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A method choice is ignored until a location has been read, because latitude is
                // only set by the location listener.
                if(latitude!=null) {
                    // Spinner positions are 0-based, so position 0 (Penman) becomes section 1 and
                    // position 1 (Hargreaves) becomes section 2.
                    selectedPosition = position + 1;
                    replaceFragment();
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    /**
     * Each call builds a new customFragment from the current field values. The transaction is not
     * added to the back stack.
     */
    private void replaceFragment() {


        Fragment fragment = new customFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.Section, selectedPosition);
        bundle.putBoolean(Constants.isFromSavedLocation, true);
        bundle.putBoolean(Constants.isFromSetting,isFromSetting);
        bundle.putString("lat", latitude);
        bundle.putString("latitude_Degree", lat_degree);
        bundle.putString("latitude_Minute", lat_min);
        bundle.putString("latitude_Second", lat_sec);
        bundle.putDouble("elevation_place", elevation);
        fragment.setArguments(bundle);

        // commitAllowingStateLoss lets the replacement run even after the activity's state is
        // saved. The change can then be lost if the activity is later restored.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, fragment).commitAllowingStateLoss();

    }
}
