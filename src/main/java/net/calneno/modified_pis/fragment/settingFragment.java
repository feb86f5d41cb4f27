/*
 * Shows the general settings and reacts to changes only while resumed, since the listener is
 * registered in onResume and removed in onPause. A language change applies the Marathi or English
 * locale, stores the code under "SelectedLang" in the "Language" preferences file and restarts
 * MainActivity. Toggling "enableConstant" finishes the host and opens a constants screen chosen
 * from the host intent's extras.
 */
package net.calneno.modified_pis.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import net.calneno.modified_pis.Constant_Update_OlCity;
import net.calneno.modified_pis.Constants;
import net.calneno.modified_pis.MainActivity;
import net.calneno.modified_pis.R;
import net.calneno.modified_pis.constantActivity;

public class settingFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    customFragment cf;
    boolean isMarathi=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_general);

        // "languages" must be a ListPreference or the cast throws; getEntry() is null when the
        // stored value matches no entry.
        Preference pref = findPreference("languages");
        ListPreference editList = (ListPreference) pref;
        if (editList.getEntry() == null)            // if sets to null.
            editList.setValueIndex(0);                // sets the first item
        pref.setSummary(editList.getEntry());


    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // pref can be null for keys that are not on this screen; it is used only in the languages
        // branch.
        Preference pref = findPreference(key);

        if(key.equals("languages")){

            try {
                // The check compares the displayed label, so any entry other than "Marathi"
                // selects English.
                if (((ListPreference) pref).getEntry().equals("Marathi")) {
                    Constants.setAppLocale("mr", getActivity());
                    getActivity().getSharedPreferences("Language", Context.MODE_PRIVATE).edit().putString("SelectedLang", "mr").apply();

                } else {
                    Constants.setAppLocale("en", getActivity());
                    getActivity().getSharedPreferences("Language", Context.MODE_PRIVATE).edit().putString("SelectedLang", "en").apply();
                }

                Intent i = new Intent();
                i.setClass(getActivity(), MainActivity.class);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.pop_enter, R.anim.pop_exit);
            }catch (Exception e){e.printStackTrace();}
        }else if(key.equals("enableConstant")){


            // finish() only schedules the close, so getActivity() and its intent stay usable for
            // the rest of this branch.
            getActivity().finish();
            // Offline hosts reopen constantActivity with the same Section (default 1) and
            // isFromSetting; every other host opens Constant_Update_OlCity with isOnline true.
            if (getActivity().getIntent().getBooleanExtra("isOffline", false)) {
                Intent intent = new Intent(getActivity(), constantActivity.class);
                int section = getActivity().getIntent().getIntExtra(Constants.Section, 1);
                intent.putExtra(Constants.Section, section);
                intent.putExtra(Constants.isFromSetting, true);
                startActivity(intent);
            }else if (getActivity().getIntent().getBooleanExtra("savedLocation", false)){
                Intent intent = new Intent(getActivity(),Constant_Update_OlCity.class);
                intent.putExtra("isOnline", true);
                startActivity(intent);
            }
            else{
                Intent intent = new Intent(getActivity(),Constant_Update_OlCity.class);
                intent.putExtra("isOnline", true);
                startActivity(intent);
            }



        }
    }

    @Override
    public void onResume() {
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }
}
