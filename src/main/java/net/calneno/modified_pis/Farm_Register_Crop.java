/*
 * Collects and stores the crop details of one farm location, and optionally per-stage Kc values,
 * on one Android screen. Choosing a crop type in CropType loads the row-crop or orchard catalog
 * from usProvider into the name spinner. Picking a name then fills in the period, planting date,
 * spacing for the soil type and the coefficients a0–a5. In edit mode getFarmData copies the stored
 * location row into the views instead, and isFarmEdit is cleared after the first name selection so
 * that later choices come from the catalog. Every button goes through onClick, which runs validate
 * and then saves the location row or the Kc stage row through the content resolver.
 */
package net.calneno.modified_pis;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.calneno.modified_pis.adapter.CustomizedCursorAdapter;
import net.calneno.modified_pis.adapter.spinnerAdapter;
import net.calneno.modified_pis.provider.usProvider;

/**
 * One onClick serves the save, save-and-next, edit-Kc and both Kc-save buttons registered in
 * onCreate. Most other behaviour lives in spinner and focus listeners that share the fields
 * declared below, so the order in which those listeners fire matters as much as the order of
 * calls.
 */
public class Farm_Register_Crop extends AppCompatActivity implements View.OnClickListener {

    Spinner spCrop_Type,spCrop_Name,spBp,spBahar,spStage,spStage_orch;
    Button bSaveEx, bSaveNx,bt_EditKc,bt_save_Kc_orch,bt_save_Kc;
    EditText etFarm_Name,etCrop_Period,etPlant_Date,etRow_space,etPlant_space,etAge_Year,etAge_Months,etSpFrom,etSpTo,etPrunning;
    EditText et_kc_d1,et_kc_d2,et_kc_d3,et_kc_d4,et_kc_d5;
    EditText et_st_d1,et_st_d2,et_st_d3,et_st_d4,et_st_d5;
    EditText et_ed_d1,et_ed_d2,et_ed_d3,et_ed_d4,et_ed_d5;
    EditText et_st_orch_d1,et_st_orch_d2,et_st_orch_d3,et_st_orch_d4,et_st_orch_d5;
    TextView tvRowSpacing,tvPlantSpacing,tvStress,tvLang;
    private Toolbar toolbar;
    LinearLayout llAge,ll_bahar,ll_stress,ll_Pruning;
    LinearLayout ll_Stage_row;
    LinearLayout ll_stageMain,ll_stageMain_orch,lleditKc1,lleditKc2,lleditKc3,lleditKc4,lleditKc5;
    LinearLayout lleditKc1_orch,lleditKc2_orch,lleditKc3_orch,lleditKc4_orch,lleditKc5_orch;
    EditText et_kc_orch_d1,et_kc_orch_d2,et_kc_orch_d3,et_kc_orch_d4,et_kc_orch_d5;
    LinearLayout llb_type, ll_plantDate, ll_Per;
    String frmName;
    String crop_Name;
    String year;
    String month;
    String bf, bt;
    String croptype;
    String plantdate;
    String rtr;
    String ptp;
    String crop_Name_Marathi;
    String cr_period;
    /**
     * Labels for the stage-count spinner. Position p means p+1 stages and selected_stage stores p,
     * so position 2 shows, checks and saves three stages.
     */
    String[] stage = {"1","2","3","4","5"};
    String[] crop_type = {"Row Crops","Orchards"};
    String[] bahar = {"Bahar","Stress"};
    String[] bahar_type = {"Mrug Bahar (Jun-Jul)", "Ambe Bahar (Feb-Mar)", "Hasth Bahar (Sep-Oct)", "No Bahar"};
    /**
     * Both are read in getValues. isFarmEditCrop only picks the screen that Save & Exit opens.
     * isFarmEdit makes the first name selection and setData restore stored values, and RowCrops or
     * Orchards reset it to false after that selection.
     */
    boolean isFarmEditCrop;
    boolean isFarmEdit;

    /**
     * Row index into the unfiltered location cursor that getFarmData moves to. It comes from the
     * Selected_Crop_Pos preference, so it must match the provider's row order for the right farm
     * to load.
     */
    int cr_position;
    /**
     * 0 for row crops and 1 for orchards. It is set by the type spinner and overwritten by
     * getFarmData and getEditedKcData, is saved as crop_pos, and picks nearly every branch below.
     */
    int selected_crop_pos;
    /**
     * Name positions are kept separately for the two catalogs, so switching type back restores the
     * earlier pick. Both are saved, as position and row_position, whatever the current type.
     */
    int selected_crop_Orch;
    int selected_crop_Row;
    /**
     * selected_bahar is 0 for bahar and 1 for stress. selected_bahar_type indexes the four bahar
     * types, where 3 clears and hides the stress-period row.
     */
    int selected_bahar,selected_bahar_type;
    /**
     * Soil type index from the cr_soil_typ preference. getSoilTypeColmnIndex turns it into the
     * catalog's spacing columns, and only 0–3 are mapped.
     */
    int soilPos;
    /**
     * Stage-count index 0–4, set from spStage or from the stored Kc row. The Kc fill, validation
     * and save code all read it to know how many stage rows to handle.
     */
    int selected_stage;
    spinnerAdapter spAdapter;

    String pruning_date;
    /**
     * Catalog coefficients, read from columns 18–23 by updateSpacing or from the stored row by
     * getFarmData. Save_data writes them back unchanged. They stay 0.0 until one of those runs.
     */
    double a0 = 0.0,a1 = 0.0,a2 = 0.0,a3 = 0.0,a4 = 0.0,a5 = 0.0;
    
    /**
     * If a preference read fails, the error is printed and both flags stay false and cr_position
     * stays 0. onCreate then treats the screen as a new registration.
     */
    private void getValues(){
        try{
            isFarmEditCrop = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Constants.isFarmEditCrop,false);
            isFarmEdit = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Constants.isFarmEdit,false);
            cr_position = PreferenceManager.getDefaultSharedPreferences(this).getInt(Constants.Selected_Crop_Pos,0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the views are bound because the end of onCreate and the spinner listeners
        // branch on isFarmEdit, and getFarmData uses cr_position.
        getValues();
        setContentView(R.layout.farm_register_crop_info);
        setupToolbar();


        // Binds every view once. The later methods call these fields without null checks, so every
        // id used here must exist in farm_register_crop_info.
        etPlant_Date = (EditText) findViewById(R.id.etPlant_Date);
        etFarm_Name = (EditText) findViewById(R.id.etFarm_Name);
        etCrop_Period = (EditText) findViewById(R.id.etCrop_Period);
        etRow_space = (EditText) findViewById(R.id.etRow_space);
        etPlant_space = (EditText) findViewById(R.id.etPlant_space);
        etAge_Year = (EditText) findViewById(R.id.etAge_Year);
        etAge_Months = (EditText) findViewById(R.id.etAge_Months);
        etSpFrom = (EditText) findViewById(R.id.etSpFrom);
        etSpTo = (EditText) findViewById(R.id.etSpTo);
        etPrunning = (EditText) findViewById(R.id.etPrunning);

        et_kc_d1 = (EditText) findViewById(R.id.et_kc_d1);
        et_kc_d2 = (EditText) findViewById(R.id.et_kc_d2);
        et_kc_d3 = (EditText) findViewById(R.id.et_kc_d3);
        et_kc_d4 = (EditText) findViewById(R.id.et_kc_d4);
        et_kc_d5 = (EditText) findViewById(R.id.et_kc_d5);

        et_st_d1 = (EditText) findViewById(R.id.et_st_d1);
        et_st_d2 = (EditText) findViewById(R.id.et_st_d2);
        et_st_d3 = (EditText) findViewById(R.id.et_st_d3);
        et_st_d4 = (EditText) findViewById(R.id.et_st_d4);
        et_st_d5 = (EditText) findViewById(R.id.et_st_d5);

        et_ed_d1 = (EditText) findViewById(R.id.et_ed_d1);
        et_ed_d2 = (EditText) findViewById(R.id.et_ed_d2);
        et_ed_d3 = (EditText) findViewById(R.id.et_ed_d3);
        et_ed_d4 = (EditText) findViewById(R.id.et_ed_d4);
        et_ed_d5 = (EditText) findViewById(R.id.et_ed_d5);

        et_st_orch_d1 = (EditText) findViewById(R.id.et_st_orch_d1);
        et_st_orch_d2 = (EditText) findViewById(R.id.et_st_orch_d2);
        et_st_orch_d3 = (EditText) findViewById(R.id.et_st_orch_d3);
        et_st_orch_d4 = (EditText) findViewById(R.id.et_st_orch_d4);
        et_st_orch_d5 = (EditText) findViewById(R.id.et_st_orch_d5);

        et_kc_orch_d1 = (EditText) findViewById(R.id.et_kc_orch_d1);
        et_kc_orch_d2 = (EditText) findViewById(R.id.et_kc_orch_d2);
        et_kc_orch_d3 = (EditText) findViewById(R.id.et_kc_orch_d3);
        et_kc_orch_d4 = (EditText) findViewById(R.id.et_kc_orch_d4);
        et_kc_orch_d5 = (EditText) findViewById(R.id.et_kc_orch_d5);

        tvRowSpacing = (TextView) findViewById(R.id.tvRowSpacing);
        tvPlantSpacing = (TextView) findViewById(R.id.tvPlantSpacing);
        tvStress = (TextView) findViewById(R.id.tvStress);
        llAge = (LinearLayout) findViewById(R.id.llAge);
        ll_bahar = (LinearLayout) findViewById(R.id.ll_bahar);
        llb_type = (LinearLayout) findViewById(R.id.llb_type);
        ll_stress = (LinearLayout) findViewById(R.id.ll_stress);
        ll_Pruning = (LinearLayout) findViewById(R.id.ll_Pruning);
        ll_Stage_row = (LinearLayout) findViewById(R.id.ll_Stage_row);
        ll_stageMain = (LinearLayout) findViewById(R.id.ll_stageMain);
        lleditKc1 = (LinearLayout) findViewById(R.id.lleditKc1);
        lleditKc2 = (LinearLayout) findViewById(R.id.lleditKc2);
        lleditKc3 = (LinearLayout) findViewById(R.id.lleditKc3);
        lleditKc4 = (LinearLayout) findViewById(R.id.lleditKc4);
        lleditKc5 = (LinearLayout) findViewById(R.id.lleditKc5);

        ll_plantDate = (LinearLayout) findViewById(R.id.ll_plantDate);
        ll_Per = (LinearLayout) findViewById(R.id.ll_Per);

        ll_stageMain_orch = (LinearLayout)findViewById(R.id.ll_stageMain_orch);
        lleditKc1_orch = (LinearLayout)findViewById(R.id.lleditKc1_orch);
        lleditKc2_orch = (LinearLayout)findViewById(R.id.lleditKc2_orch);
        lleditKc3_orch = (LinearLayout)findViewById(R.id.lleditKc3_orch);
        lleditKc4_orch = (LinearLayout)findViewById(R.id.lleditKc4_orch);
        lleditKc5_orch = (LinearLayout)findViewById(R.id.lleditKc5_orch);

        spCrop_Type = (Spinner) findViewById(R.id.spCrop_Type);
        spCrop_Name = (Spinner) findViewById(R.id.spCrop_Name);
        spBp = (Spinner) findViewById(R.id.spBp);
        spBahar = (Spinner) findViewById(R.id.spBahar);
        spStage = (Spinner) findViewById(R.id.spStage);

        bSaveEx = (Button) findViewById(R.id.bSaveEx);
        bSaveNx = (Button) findViewById(R.id.bSaveNx);

        // The save buttons and the three Kc buttons all use this activity as their listener, so
        // onClick tells them apart by view id.
        bSaveEx.setOnClickListener(this);
        bSaveNx.setOnClickListener(this);

        bt_EditKc = (Button)findViewById(R.id.bt_EditKc);
        bt_save_Kc_orch = (Button)findViewById(R.id.bt_save_Kc_orch);
        bt_save_Kc = (Button)findViewById(R.id.bt_save_Kc);

        bt_EditKc.setOnClickListener(this);
        bt_save_Kc_orch.setOnClickListener(this);
        bt_save_Kc.setOnClickListener(this);

        // For a new registration the farm name comes from location_name, and EditFarm later
        // replaces it with the farm preference. frmName is the where-argument of every update, so
        // it must equal the name shown in etFarm_Name for the existence checks and the updates to
        // reach the same row.
        frmName = PreferenceManager.getDefaultSharedPreferences(Farm_Register_Crop.this).getString("location_name","");

        soilPos = PreferenceManager.getDefaultSharedPreferences(this).getInt("cr_soil_typ",0);
        etFarm_Name.setText(frmName);
        // Removing the key listener keeps the name visible but not typable. This keeps the
        // location_name that gets saved equal to frmName.
        etFarm_Name.setKeyListener(null);

        // Only the values 1 and 2 are handled by the name-copying branches. Any other value leaves
        // crop_Name and crop_Name_Marathi unset, and Save_data then puts no name columns.
        lang_chk = getResources().getString(R.string.lang_chk);

        // Attaches the type listener. The spinner reports its starting position through that
        // listener, which calls RowCrops or Orchards and so fills the name spinner.
        CropType();

        // Row-crop edit: EditFarm loads the stored row, and setData then selects the type, the
        // name and the text fields.
        if(isFarmEdit && selected_crop_pos == 0){
            EditFarm();
        }
        // Orchard edit: setData calls setSelection on both bahar spinners, so they need adapters
        // first. That is why pop_bahar and pop_bahrDate run ahead of EditFarm here, while CropType
        // skips them as long as isFarmEdit is true.
        if(isFarmEdit && selected_crop_pos == 1){
            pop_bahar();
            pop_bahrDate();
            EditFarm();
        }
    }

    // Bahar type spinner
    public void pop_bahrDate(){
        // The entry order fixes the indices. Entries 0–2 are the seasons that bahar_date turns
        // into stress dates, and 3 is the no-bahar entry that clears and hides them, matching the
        // checks in setData and Orchards.
        List<String> baharType_List = new ArrayList<>();
        baharType_List.add(getString(R.string.mrug_bahar));
        baharType_List.add(getString(R.string.ambe_bahar));
        baharType_List.add(getString(R.string.hasth_bahar));
        baharType_List.add(getString(R.string.no_bahar));
        spinnerAdapter spAdapterBaharType = new spinnerAdapter(Farm_Register_Crop.this,baharType_List.toArray(new String[baharType_List.size()]));

        spBahar.setAdapter(spAdapterBaharType);
        spBahar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Every reported selection, including the spinner's initial one, rewrites etSpFrom
                // and etSpTo through bahar_date. This replaces any dates copied from a stored row.
                selected_bahar_type = position;
                bahar_date(selected_bahar_type);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    // Bahar / stress spinner
    public void pop_bahar(){
        List<String> baharStatus_List = new ArrayList<>();
        // Position 0 is bahar and 1 is stress. The listener below, setData and Orchards all test
        // these two values.
        baharStatus_List.add(getString(R.string.bahar));
        baharStatus_List.add(getString(R.string.stress));
        spinnerAdapter spAdapterBaharStatus = new spinnerAdapter(Farm_Register_Crop.this,baharStatus_List.toArray(new String[baharStatus_List.size()]));
        spBp.setAdapter(spAdapterBaharStatus);
        spBp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                selected_bahar = position;

                // Stress hides the bahar-type row, relabels the stress row with the stress-period
                // text and puts a date into etPrunning.
                if (selected_bahar == 1) {
                    llb_type.setVisibility(View.GONE);
                    ll_stress.setVisibility(View.VISIBLE);
                    ll_Pruning.setVisibility(View.GONE);

                    tvStress.setText(getResources().getText(R.string.strss_prd));
                    // Reading DAY_OF_YEAR and setting it back leaves myCalendar unchanged.
                    // etPrunning therefore gets the moment myCalendar was created, formatted
                    // dd-MM-yyyy by sdfd.
                    int getDay = myCalendar.get(Calendar.DAY_OF_YEAR);
                    myCalendar.set(Calendar.DAY_OF_YEAR, getDay);
                    Date getDt = myCalendar.getTime();
                    etPrunning.setText(sdfd.format(getDt));
                } else if (selected_bahar == 0) {
                    llb_type.setVisibility(View.VISIBLE);
                    ll_stress.setVisibility(View.VISIBLE);
                    ll_Pruning.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void EditFarm() {

        // Editing switches the farm name source to the farm preference. From here on frmName
        // drives the update where-clauses and the Kc lookup.
        frmName = PreferenceManager.getDefaultSharedPreferences(this).getString("farm", "");

        // Only the button labels change; onClick handles the two save buttons the same way in both
        // modes.
        bSaveEx.setText(getString(R.string.btUp_Ex));
        bSaveNx.setText(getString(R.string.btUp_Nx));
        etFarm_Name.setText(frmName);
        etFarm_Name.setKeyListener(null);
        getFarmData();
    }

    /**
     * Queries the whole table for the section with no selection and no sort order, so any
     * position-based access depends on the provider's default order.
     */
    private Cursor getCursor(int index) {
        return getContentResolver().query(Constants.getContentUri(index),null,null,null,null);
    }
    //get Farm Information
    private void getFarmData() {

        try{
        Cursor cursorFarmData = getCursor(Constants.Section_Location);
        // moveToPosition returns false when cr_position is past the last row. In that case no view
        // changes and the form keeps the values the catalog gave it.
        if(cursorFarmData.moveToPosition(cr_position)){

            // Integers are stored as text and parsed back. A null or non-numeric column throws;
            // the catch prints it and setData never runs, so the fields assigned so far keep their
            // values but nothing reaches the views.
            selected_crop_pos = Integer.parseInt(cursorFarmData.getString(cursorFarmData.getColumnIndex("crop_pos")));
            selected_crop_Orch = Integer.parseInt(cursorFarmData.getString(cursorFarmData.getColumnIndex("position")));
            selected_crop_Row = Integer.parseInt(cursorFarmData.getString(cursorFarmData.getColumnIndex("row_position")));

            selected_bahar = Integer.parseInt(cursorFarmData.getString(cursorFarmData.getColumnIndex("bahar")));
            selected_bahar_type = Integer.parseInt(cursorFarmData.getString(cursorFarmData.getColumnIndex("bahar_type")));

            cr_period = cursorFarmData.getString(cursorFarmData.getColumnIndex("cr_period"));
            plantdate = cursorFarmData.getString(cursorFarmData.getColumnIndex("cr_date"));
            rtr = cursorFarmData.getString(cursorFarmData.getColumnIndex("rowspace"));
            ptp = cursorFarmData.getString(cursorFarmData.getColumnIndex("plantspace"));
            year = cursorFarmData.getString(cursorFarmData.getColumnIndex("age"));
            month = cursorFarmData.getString(cursorFarmData.getColumnIndex("month"));
            bf = cursorFarmData.getString(cursorFarmData.getColumnIndex("bahar_from"));
            bt = cursorFarmData.getString(cursorFarmData.getColumnIndex("bahar_to"));
            crop_Name = cursorFarmData.getString(cursorFarmData.getColumnIndex("cr_name"));
            crop_Name_Marathi = cursorFarmData.getString(cursorFarmData.getColumnIndex("cr_name_Marathi"));
            pruning_date = cursorFarmData.getString(cursorFarmData.getColumnIndex("pruning_Date"));

            // The coefficients are parsed as doubles. An empty stored value throws
            // NumberFormatException, which ends the load at that column.
            a0 = Double.parseDouble(cursorFarmData.getString(cursorFarmData.getColumnIndex("a0")));
            a1 = Double.parseDouble(cursorFarmData.getString(cursorFarmData.getColumnIndex("a1")));
            a2 = Double.parseDouble(cursorFarmData.getString(cursorFarmData.getColumnIndex("a2")));
            a3 = Double.parseDouble(cursorFarmData.getString(cursorFarmData.getColumnIndex("a3")));
            a4 = Double.parseDouble(cursorFarmData.getString(cursorFarmData.getColumnIndex("a4")));
            a5 = Double.parseDouble(cursorFarmData.getString(cursorFarmData.getColumnIndex("a5")));

            // Reached only after every column has parsed, so the views get either the whole stored
            // row or none of it.
            setData();
        }
        cursorFarmData.close();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void setData() {

        // Selecting the type makes its listener load the matching catalog. The
        // spCrop_Name.setSelection calls below apply to whichever adapter the name spinner holds
        // at that moment.
        spCrop_Type.setSelection(selected_crop_pos);

        // Row crops restore only the period, planting date and spacing. The age, bahar and pruning
        // fields keep their current text because their rows are hidden.
        if(selected_crop_pos == 0){
            spCrop_Name.setSelection(selected_crop_Row);
            etCrop_Period.setText(cr_period);
            etPlant_Date.setText(plantdate);
            etRow_space.setText(rtr);
            etPlant_space.setText(ptp);
        }else if(selected_crop_pos == 1){
            spCrop_Name.setSelection(selected_crop_Orch);
            etCrop_Period.setText(cr_period);
            etPlant_Date.setText(plantdate);
            etAge_Year.setText(year);
            etAge_Months.setText(month);
            etRow_space.setText(rtr);
            etPlant_space.setText(ptp);
            etSpFrom.setText(bf);
            etSpTo.setText(bt);
            etPrunning.setText(pruning_date);

            // Both spinners must already have adapters for these selections to take effect.
            spBahar.setSelection(selected_bahar_type);
            spBp.setSelection(selected_bahar);

            // Stress hides all three bahar rows here, whereas the pop_bahar listener shows the
            // stress row for the same value.
            if (selected_bahar == 1) {
                llb_type.setVisibility(View.GONE);
                ll_stress.setVisibility(View.GONE);
                ll_Pruning.setVisibility(View.GONE);
            } else if (selected_bahar == 0) {
                llb_type.setVisibility(View.VISIBLE);
                ll_stress.setVisibility(View.VISIBLE);
                ll_Pruning.setVisibility(View.GONE);

            }

            // This check runs after the bahar check and decides ll_stress last. With bahar 1 and
            // type 0, the row is hidden above and shown again here. With bahar 0 and type 3, it is
            // shown above and hidden here.
            if (selected_bahar_type == 3) {
                ll_stress.setVisibility(View.GONE);
            } else if (selected_bahar_type == 0 || selected_bahar_type == 1 || selected_bahar_type == 2) {
                ll_stress.setVisibility(View.VISIBLE);
            }

        }

    }


    //set the stress period dates for the selected bahar type
    private void bahar_date(int selected_type) {
        // Uses the year of myCalendar. Types 0 and 2 set a start and an end in that year, type 1
        // runs from December into the next year, and type 3 clears both and hides the row. Values outside 0–3 change nothing.
        String year = String.valueOf(myCalendar.get(Calendar.YEAR));
        // Example with myCalendar in year Y: type 2 gives 01-07-Y to 01-09-Y. The dd-MM-yyyy
        // layout matches sdf and sdfd.
        switch (selected_type){
            case 0: ll_stress.setVisibility(View.VISIBLE);
                etSpFrom.setText("01-04-"+year);
                etSpTo.setText("01-06-"+year);
                break;
            case 1: ll_stress.setVisibility(View.VISIBLE);
                etSpFrom.setText("01-12-"+year);
                // The parentheses make the year arithmetic happen before string concatenation.
                // Without them, the digit 1 would be appended to the year's text instead of one
                // being added to the year.
                etSpTo.setText("01-02-"+(myCalendar.get(Calendar.YEAR)+1));
                break;
            case 2: ll_stress.setVisibility(View.VISIBLE);
                etSpFrom.setText("01-07-"+year);
                etSpTo.setText("01-09-"+year);
                break;
            case 3: ll_stress.setVisibility(View.GONE);
                etSpFrom.setText("");
                etSpTo.setText("");
                break;
        }
    }

    private void CropType() {
        // Index 0 is row crops and 1 is orchards. The croptype label in Save_data and every
        // selected_crop_pos test depend on this order.
        List<String> cropType_List = new ArrayList<>();
        cropType_List.add(getString(R.string.rowCrop));
        cropType_List.add(getString(R.string.orchCrop));
        spinnerAdapter spAdapterCropType = new spinnerAdapter(Farm_Register_Crop.this,cropType_List.toArray(new String[cropType_List.size()]));

        spCrop_Type.setAdapter(spAdapterCropType);
        spCrop_Type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Stored before the branches so that Save_data, validate and the Kc code always
                // see the type the user sees.
                selected_crop_pos = position;

                // Row crops hide every orchard-only row and both Kc sections, show the period and
                // planting date, and rebuild the name spinner from the row-crop catalog.
                if (selected_crop_pos == 0) {
                    tvRowSpacing.setText(getResources().getText(R.string.rtr_space));
                    tvPlantSpacing.setText(getResources().getText(R.string.ptp_space));
                    llAge.setVisibility(View.GONE);
                    ll_bahar.setVisibility(View.GONE);
                    llb_type.setVisibility(View.GONE);
                    ll_stress.setVisibility(View.GONE);
                    ll_Pruning.setVisibility(View.GONE);
                    ll_stageMain.setVisibility(View.GONE);
                    ll_stageMain_orch.setVisibility(View.GONE);
                    ll_Per.setVisibility(View.VISIBLE);

                    ll_plantDate.setVisibility(View.VISIBLE);
                    RowCrops();
                } else if (selected_crop_pos == 1) {

                    // Orchards swaps the name adapter first. Here the bahar spinners get fresh
                    // adapters only outside edit mode; in edit mode the only code that gives them
                    // adapters is the orchard branch of onCreate.
                    Orchards();

                    if (!isFarmEdit) {
                        pop_bahar();
                        pop_bahrDate();
                    }

                    // Orchards use different spacing labels and show the age, bahar and stress
                    // rows. The period row and planting date are hidden, although Orchards still
                    // writes text into those fields.
                    tvRowSpacing.setText(getResources().getText(R.string.rtr));
                    tvPlantSpacing.setText(getResources().getText(R.string.ptp));
                    llAge.setVisibility(View.VISIBLE);
                    ll_bahar.setVisibility(View.VISIBLE);
                    llb_type.setVisibility(View.VISIBLE);
                    ll_stress.setVisibility(View.VISIBLE);
                    ll_stageMain.setVisibility(View.GONE);
                    ll_Per.setVisibility(View.GONE);

                    ll_plantDate.setVisibility(View.GONE);
                    ll_stageMain_orch.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Formatters set by RowCrops and Orchards. sdf writes dd-MM-yyyy for display and sdfval writes
     * yyyy-MM-dd for valDate. Orchards declares its own local sdf instead of using this field.
     */
    public SimpleDateFormat sdf,sdfval;
    private void RowCrops() {

        // The cursor stays open for as long as the adapter uses it, and the listener below also
        // reads rows from it by position. Its row order is therefore both the spinner order and
        // the selection index.
        final usProvider us = new usProvider(this);
        final Cursor c = us.getCursor(null, null, null, null);

        spNameAdapter = new CustomizedCursorAdapter(this, c, Constants.Section_CropName,lang_chk);
        spCrop_Name.setAdapter(spNameAdapter);
        // Catalog dates are read with the MM/dd/yyyy pattern. A value in any other shape makes
        // parse throw.
        final SimpleDateFormat sdfDisplay = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        sdfval = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Restores the remembered row-crop position, which is 0 on the first load, before the
        // listener is attached.
        spCrop_Name.setSelection(selected_crop_Row);

        spCrop_Name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int positions, long id) {

                // Stored even when the cursor cannot move to this position, because updateSpacing
                // later reads the same index from this field.
                selected_crop_Row = positions;

                // A position beyond the cursor's rows changes nothing, not even isFarmEdit.
                if (c.moveToPosition(positions)) {

                    ll_stageMain.setVisibility(View.GONE);
                    ll_stageMain_orch.setVisibility(View.GONE);
                    try{
                        // Outside edit mode the catalog row supplies the names, period and
                        // planting date.
                        if(!isFarmEdit){
                            // Both languages fill crop_Name from col_cropName and
                            // crop_Name_Marathi from col_cropNameRowMr; language 2 also keeps
                            // crop_Name_En. crop_Name is the key for the Kc table lookups.
                            if(lang_chk.equals("1")) {
                                crop_Name = c.getString(Constants.col_cropName);
                                crop_Name_Marathi = c.getString(Constants.col_cropNameRowMr);
                            }else if(lang_chk.equals("2")){
                                crop_Name_Marathi = c.getString(Constants.col_cropNameRowMr);
                                crop_Name_En = c.getString(Constants.col_cropName);
                                crop_Name = c.getString(Constants.col_cropName);
                            }

                            // Column 11 holds the period in days and column 12 the planting date.
                            // The orchard catalog uses the same two indices.
                            String period_days = c.getString(11);
                            etCrop_Period.setText(period_days);
                            // Passing the date through sdfDisplay and then sdf turns
                            // month/day/year text into day-month-year with hyphens. This is the
                            // layout that the year swap below expects.
                            plantdate = sdf.format(sdfDisplay.parse(c.getString(12)));

                            // keep day and month, replace the year with the current one
                            String mnth = plantdate.substring(0,plantdate.lastIndexOf("-"));
                            String year = String.valueOf(myCalendar.get(Calendar.YEAR));
                            // The day and month come from the catalog and the year from
                            // myCalendar. The planting date therefore always falls in the current
                            // year, even if that day has already passed.
                            plantdate = mnth+"-"+year;

                            etPlant_Date.setText(plantdate);

                            // valDate keeps the catalog's own year and is written as yyyy-MM-dd.
                            valDate = sdfval.format(sdfDisplay.parse(c.getString(12)));
                        }else {
                            spCrop_Type.setSelection(selected_crop_pos);
                            spCrop_Name.setSelection(selected_crop_Row);
                            etCrop_Period.setText(cr_period);
                            etPlant_Date.setText(plantdate);
                            etRow_space.setText(rtr);
                            etPlant_space.setText(ptp);
                        }
                    }catch (Exception e){

                    }
                    // Spacing and coefficients come from the catalog only outside edit mode, so
                    // stored spacing survives the first selection.
                    if(!isFarmEdit){
                        updateSpacing(c);
                    }
                    // Cleared after the first handled selection, so the restore happens once.
                    // Every later pick, including one after a type switch, loads catalog values.
                    isFarmEdit = false;

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void updateSpacing(Cursor c) {
        // Uses selected_crop_Row, which the listener has just set to the same position it moved
        // the cursor to.
        if(c.moveToPosition(selected_crop_Row)){
            // Each soil type has its own pair of row and plant spacing columns. soilPos must be
            // 0–3, because any other value gives an empty array and indexing it throws.
            Integer[] colmindex = getSoilTypeColmnIndex(soilPos);
            // Null or empty spacing becomes "0". Example: soilPos 1 reads columns 4 and 5, and if
            // column 5 is empty, plant spacing shows 0.
            if(c.getString(colmindex[0])!=null && !c.getString(colmindex[0]).toString().isEmpty())
            etRow_space.setText(c.getString(colmindex[0]));
            else  etRow_space.setText("0");

            if(c.getString(colmindex[1])!=null && !c.getString(colmindex[1]).toString().isEmpty())
            etPlant_space.setText(c.getString(colmindex[1]));
            else etPlant_space.setText("0");

            // Columns 18–23 map in order to a0–a5, and null or empty gives 0. Text that is not a
            // number throws out of the listener.
            if(c.getString(18)!=null && !c.getString(18).toString().isEmpty())
            a0 = Double.parseDouble(c.getString(18));
            else a0 = 0;

            if(c.getString(19)!=null && !c.getString(19).toString().isEmpty())
                a1 = Double.parseDouble(c.getString(19));
            else a1 = 0;

            if(c.getString(20)!=null && !c.getString(20).toString().isEmpty())
                a2 = Double.parseDouble(c.getString(20));
            else a2 = 0;

            if(c.getString(21)!=null && !c.getString(21).toString().isEmpty())
                a3 = Double.parseDouble(c.getString(21));
            else a3 = 0;

            if(c.getString(22)!=null && !c.getString(22).toString().isEmpty())
                a4 = Double.parseDouble(c.getString(22));
            else a4 = 0;

            if(c.getString(23)!=null && !c.getString(23).toString().isEmpty())
                a5 = Double.parseDouble(c.getString(23));
            else a5 = 0;

        }
    }

    //ORCHARDS
    private void Orchards() {

        // Same layout as RowCrops but over the orchard catalog. The cursor stays open for the
        // adapter and is also read by the listener.
        final usProvider us = new usProvider(this);
        final Cursor c = us.getOrchardCursor(null, null, null, null);
        try {
            // If building the adapter throws, the exception is printed and spNameAdapterOrch keeps
            // its earlier value, which setAdapter then receives.
            spNameAdapterOrch = new CustomizedCursorAdapter(this, c, Constants.Section_OrchardsName,lang_chk);
        }catch (Exception e){
            e.printStackTrace();
        }
        spCrop_Name.setAdapter(spNameAdapterOrch);

        final SimpleDateFormat sdfDisplay = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        // This local sdf hides the field of the same name, so the field keeps whatever RowCrops
        // assigned.
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        sdfval = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Restores the remembered orchard position, separately from selected_crop_Row.
        spCrop_Name.setSelection(selected_crop_Orch);
        spCrop_Name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                selected_crop_Orch = position;

                if (c.moveToPosition(position)) {
                    ll_stageMain.setVisibility(View.GONE);
                    ll_stageMain_orch.setVisibility(View.GONE);
                    try{
                    if(!isFarmEdit){
                        if(lang_chk.equals("1")) {
                            crop_Name = c.getString(Constants.col_orchardName);
                            crop_Name_Marathi = c.getString(Constants.col_orchardNameMr);
                        }else if(lang_chk.equals("2")){
                            crop_Name_Marathi = c.getString(Constants.col_orchardNameMr);
                            crop_Name_En = c.getString(Constants.col_orchardName);
                            crop_Name = c.getString(Constants.col_orchardName);
                        }

                        // Orchard rows use the same columns, 11 and 12, as row crops for the
                        // period and planting date.
                        String period_days = c.getString(11);
                        etCrop_Period.setText(period_days);
                        plantdate = sdf.format(sdfDisplay.parse(c.getString(12)));

                        // keep day and month, replace the year with the current one
                        String mnth = plantdate.substring(0,plantdate.lastIndexOf("-"));
                        String year = String.valueOf(myCalendar.get(Calendar.YEAR));
                        plantdate = mnth+"-"+year;

                        etPlant_Date.setText(plantdate);

                        valDate = sdfval.format(sdfDisplay.parse(c.getString(12)));
                    }else {
                        spCrop_Name.setSelection(selected_crop_Orch);
                        etCrop_Period.setText(cr_period);
                        etPlant_Date.setText(plantdate);
                        etAge_Year.setText(year);
                        etAge_Months.setText(month);
                        etRow_space.setText(rtr);
                        etPlant_space.setText(ptp);
                        etSpFrom.setText(bf);
                        etSpTo.setText(bt);
                        etPrunning.setText(pruning_date);

                        spBahar.setSelection(selected_bahar_type);
                        spBp.setSelection(selected_bahar);

                        // Stress hides every bahar row here; the type check that follows decides
                        // ll_stress last.
                        if (selected_bahar == 1) {
                            llb_type.setVisibility(View.GONE);
                            ll_stress.setVisibility(View.GONE);
                            ll_Pruning.setVisibility(View.GONE);
                        } else if (selected_bahar == 0) {
                            llb_type.setVisibility(View.VISIBLE);
                            ll_stress.setVisibility(View.VISIBLE);
                            ll_Pruning.setVisibility(View.GONE);

                        }

                        if (selected_bahar_type == 3) {
                            ll_stress.setVisibility(View.GONE);
                        } else if (selected_bahar_type == 0 || selected_bahar_type == 1 || selected_bahar_type == 2) {
                            ll_stress.setVisibility(View.VISIBLE);
                        }
                    }
                    }catch (Exception e){}
                    // Orchard spacing comes from the catalog only outside edit mode.
                    if(!isFarmEdit) {
                        updateSpacingOrch(c);
                    }
                    isFarmEdit = false;
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    private void updateSpacingOrch(Cursor c) {
        // Copies the two spacing columns for the soil type exactly as stored, with no "0" fallback
        // for null or empty. It leaves a0–a5 untouched, so an orchard keeps whatever coefficients
        // were set before.
        if(c.moveToPosition(selected_crop_Orch)){
            Integer[] colmindex = getSoilTypeColmnIndex(soilPos);
            etRow_space.setText(c.getString(colmindex[0]));
            etPlant_space.setText(c.getString(colmindex[1]));
        }
    }


    // row and plant spacing columns for the selected soil type
    private Integer[] getSoilTypeColmnIndex(int soilPos) {
        // The pairs step by two from column 2: soilPos n gives columns 2+2n and 3+2n. So 0 gives
        // {2,3} and 3 gives {8,9}.
        switch (soilPos){
            case 0:return new Integer[]{2,3};
            case 1:return new Integer[]{4,5};
            case 2:return new Integer[]{6,7};
            case 3:return new Integer[]{8,9};
        }
        // Any other soil position gets an empty array. Both callers index [0] and [1], so they
        // need a value in 0–3.
        return new Integer[]{};
    }

    /**
     * valDate holds the catalog planting date as yyyy-MM-dd, crop_Name_En is filled only for
     * language 2, and lang_chk is read from resources in onCreate.
     */
    String valDate;
    String crop_Name_En;
    String lang_chk;
    CustomizedCursorAdapter spNameAdapter,spNameAdapterOrch;

    /**
     * Writes the form into the location row named by frmName. Hidden fields are saved with
     * whatever text they hold, so a row crop stores the age and bahar fields as earlier choices
     * left them, or empty.
     */
    private void Save_data() {

        Uri uri = Constants.getContentUri(Constants.Section_Location);
        ContentValues values = new ContentValues();
        values.put("crop_pos",selected_crop_pos);
        // croptype is the label saved in cr_type, and the save-and-next button also puts it into
        // preferences. A type other than 0 or 1 keeps its previous value.
        if(selected_crop_pos == 0){
            croptype = "Row Crop";
        }else if(selected_crop_pos == 1){
            croptype = "Orchards";
        }
        values.put("cr_type",croptype);
        // Both language branches put the same two columns. For any other lang_chk value, neither
        // name column is put.
        if(lang_chk.equals("1")) {
            values.put("cr_name",crop_Name);
            values.put("cr_name_Marathi",crop_Name_Marathi);
        }else if(lang_chk.equals("2")){
            values.put("cr_name",crop_Name);
            values.put("cr_name_Marathi",crop_Name_Marathi);
        }
        // Both catalog positions are saved whatever the type, matching the two separate position
        // fields.
        values.put("position",selected_crop_Orch);
        values.put("row_position",selected_crop_Row);
        values.put("cr_period",etCrop_Period.getText().toString().trim());
        values.put("cr_date",etPlant_Date.getText().toString().trim());

        values.put("rowspace",etRow_space.getText().toString().trim());
        values.put("plantspace",etPlant_space.getText().toString().trim());
        values.put("age",etAge_Year.getText().toString().trim());
        values.put("month",etAge_Months.getText().toString().trim());
        values.put("bahar_from",etSpFrom.getText().toString().trim());
        values.put("bahar_to",etSpTo.getText().toString().trim());
        values.put("pruning_Date",etPrunning.getText().toString().trim());
        values.put("bahar",selected_bahar);
        values.put("bahar_type",selected_bahar_type);

        values.put("a0",a0);
        values.put("a1",a1);
        values.put("a2",a2);
        values.put("a3",a3);
        values.put("a4",a4);
        values.put("a5",a5);

        values.put("location_name",etFarm_Name.getText().toString().trim());

        // Existence is checked using the name in the field, while the update matches frmName.
        // onCreate and EditFarm put frmName into that field, so both refer to the same row.
        boolean chk = checkAlreadyAvailable(uri,etFarm_Name.getText().toString().trim());
        // Only an existing row is updated. With no match, the method ends without writing and
        // without a toast.
        if(chk){
            getContentResolver().update(uri, values, "location_name=?", new String[]{String.valueOf(frmName)});

            // The toast uses a custom layout inflated against custom_toast_container and shows the
            // crop update text.
            LayoutInflater inflaterForToast = getLayoutInflater();
            View layout = inflaterForToast.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));
            TextView textView = (TextView) layout.findViewById(R.id.text);
            textView.setText(R.string.CropNameUpdate);

            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.setView(layout);
            toast.show();
            }
        }



    /**
     * Counts rows whose location_name equals the given text. A null cursor or any query failure is
     * caught and reported as false.
     */
    private Boolean checkAlreadyAvailable(Uri contentUri,String data) {
        try {
            Cursor c = getContentResolver().query(contentUri,null,"location_name=?",new String[]{String.valueOf(data)},null);
            if(c.getCount() > 0) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Runs before every button in onClick, the Kc buttons included. Only orchards show and check
     * the age: both fields must be filled, an age of 0 years and 0 months is rejected, and so is
     * any month above 11, which leaves 0–11 accepted.
     */
    private boolean validate() {

        if (selected_crop_pos != 1) {
            return true;
        }
        if (etAge_Year.getText().toString().trim().isEmpty()) {
            etAge_Year.setError("Please enter age of crop");
            etAge_Year.requestFocus();
            return false;
        }
        if (etAge_Months.getText().toString().trim().isEmpty()) {
            etAge_Months.setError("Please enter age of crop");
            etAge_Months.requestFocus();
            return false;
        }
        // Both values are parsed as integers; the empty checks above guarantee that text exists.
        // Example: 0 years and 0 months fail, while 0 years and 5 months pass.
        int age_year =Integer.parseInt(etAge_Year.getText().toString());
        int age_month = Integer.parseInt(etAge_Months.getText().toString());

        if (age_year==0 && age_month==0) {
            etAge_Months.setError("Please enter age of crop");
            etAge_Months.requestFocus();
            return false;

        }
        // Months are compared as a double against 11, so 11 passes and 12 fails. Example: 2 years
        // and 12 months is rejected with the month error.
        if (Double.parseDouble(etAge_Months.getText().toString().trim())>11) {
            etAge_Months.setError("Please enter Month Less than 11");
            etAge_Months.requestFocus();
            return false;

        }

        return true;
    }


    @Override
    public void onClick(View v) {

        boolean chk = validate();
        if(chk)
        {
            switch (v.getId())
            {
                case R.id.bSaveEx:
                    // Save_data runs first in both branches. isFarmEditCrop only chooses whether
                    // to return to Farm_Edit or MainActivity, and finish then closes this screen.
                    if(isFarmEditCrop) {
                        Save_data();
                        startActivity(new Intent(Farm_Register_Crop.this,Farm_Edit.class));
                        finish();
                    } else {
                        Save_data();
                        startActivity(new Intent(Farm_Register_Crop.this,MainActivity.class));
                        finish();
                    }
                    break;


                case R.id.bSaveNx:
                    // Saves the location, then writes cr_type and rowspace to the default
                    // preferences with commit. commit writes synchronously, so both values are
                    // stored before Farm_Register_Irrig starts.
                    Save_data();

                    PreferenceManager.getDefaultSharedPreferences(this).edit().putString("cr_type", croptype).commit();
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putString("rowspace", etRow_space.getText().toString().trim()).commit();

                    startActivity(new Intent(Farm_Register_Crop.this, Farm_Register_Irrig.class));
                    finish();
                    break;
                case R.id.bt_EditKc:

                    // Looks for a stored Kc row for this farm name and crop name. Its count
                    // decides between loading that row and starting from defaults.
                    Cursor cursor = getEditedKcCursor();
                    if (cursor.getCount() > 0 ) {

                        // Must run before EditKc_rowDB, which reads the stage values and
                        // selected_stage that this loads. It can also replace selected_crop_pos
                        // with the type stored in the row.
                        getEditedKcData();

                        if(selected_crop_pos == 0){
                            ll_stageMain.setVisibility(View.VISIBLE);
                            ll_Stage_row.setVisibility(View.VISIBLE);
                            ll_stageMain_orch.setVisibility(View.GONE);

                            // Start days are made read-only because the focus listeners derive
                            // each one from the previous end day plus one.
                            et_st_d1.setKeyListener(null);
                            et_st_d2.setKeyListener(null);
                            et_st_d3.setKeyListener(null);
                            et_st_d4.setKeyListener(null);
                            et_st_d5.setKeyListener(null);

                            EditKc_rowDB();

                        }else if(selected_crop_pos == 1){

                            ll_stageMain_orch.setVisibility(View.VISIBLE);
                            ll_stageMain.setVisibility(View.GONE);

                            EditKc_rowDB();

                        }
                    }
                    else if (cursor.getCount() <= 0) {

                        if(selected_crop_pos == 0){

                            ll_stageMain.setVisibility(View.VISIBLE);
                            ll_Stage_row.setVisibility(View.VISIBLE);
                            ll_stageMain_orch.setVisibility(View.GONE);

                            // A crop with no stored row starts with Kc 1.0 for all five row
                            // stages, which lies inside the above-0-to-1.5 range that validKC
                            // accepts.
                            et_kc_d1.setText("1.0");
                            et_kc_d2.setText("1.0");
                            et_kc_d3.setText("1.0");
                            et_kc_d4.setText("1.0");
                            et_kc_d5.setText("1.0");

                            et_st_d1.setKeyListener(null);
                            et_st_d2.setKeyListener(null);
                            et_st_d3.setKeyListener(null);
                            et_st_d4.setKeyListener(null);
                            et_st_d5.setKeyListener(null);

                            // Installs the stage listener that shows the stage rows and chains the
                            // start days. There are no stored values to fill in.
                            EditKc_row();

                        }else if(selected_crop_pos == 1){

                            // An orchard with no stored row only shows its Kc section; the fields
                            // keep whatever text they already hold.
                            ll_stageMain_orch.setVisibility(View.VISIBLE);
                            ll_stageMain.setVisibility(View.GONE);
                        }
                    }

                break;




                case R.id.bt_save_Kc:
                    // The && chain stops at the first failure. valid_dataEmpty marks empty end-day
                    // and Kc fields before valid_data and validKC parse them as numbers.
                    if(valid_dataEmpty() && valid_data() && validKC()){
                        Save_StageKC_Row();
                    }

                    break;


                case R.id.bt_save_Kc_orch:

                    // All five orchard Kc fields must be non-empty before validKC parses them.
                    if(valid_orchKcData() && validKC()){
                        Save_StageKC_Row();
                    }
                    break;
            }



        }
    }

    /**
     * Filled by getEditedKcData and copied into the views by EditKc_rowDB. stageKc0 holds column
     * stage_kc1, so each suffix is one lower than its column number.
     */
    String stageKc0,stageKc1,stageKc2,stageKc3,stageKc4;
    String startDY1,startDY2,startDY3,startDY4,startDY5;
    String endDY1,endDY2,endDY3,endDY4,endDY5;

    private void EditKc_rowDB() {

        // A new adapter replaces the spinner's items. setSelection then picks the stored stage
        // count, and the listener attached in EditKc reacts to it just as it does to a user
        // choice.
        spAdapter = new spinnerAdapter(Farm_Register_Crop.this,stage);
        spStage.setAdapter(spAdapter);
        spStage.setSelection(selected_stage);

        if(selected_crop_pos ==0){


            // Index n shows the first n+1 stage rows and fills their Kc, start and end fields.
            // Example: stage 2 shows rows 1–3 and hides rows 4 and 5.
            switch (selected_stage){

                case 0:
                    lleditKc1.setVisibility(View.VISIBLE);
                    lleditKc2.setVisibility(View.GONE);
                    lleditKc3.setVisibility(View.GONE);
                    lleditKc4.setVisibility(View.GONE);
                    lleditKc5.setVisibility(View.GONE);

                    et_kc_d1.setText(stageKc0);
                    et_st_d1.setText(startDY1);
                    et_ed_d1.setText(endDY1);

                break;

            case 1:
                lleditKc1.setVisibility(View.VISIBLE);
                lleditKc2.setVisibility(View.VISIBLE);
                lleditKc3.setVisibility(View.GONE);
                lleditKc4.setVisibility(View.GONE);
                lleditKc5.setVisibility(View.GONE);

                et_kc_d1.setText(stageKc0);
                et_st_d1.setText(startDY1);
                et_ed_d1.setText(endDY1);
                et_kc_d2.setText(stageKc1);
                et_st_d2.setText(startDY2);
                et_ed_d2.setText(endDY2);

                break;

            case 2:
                lleditKc1.setVisibility(View.VISIBLE);
                lleditKc2.setVisibility(View.VISIBLE);
                lleditKc3.setVisibility(View.VISIBLE);
                lleditKc4.setVisibility(View.GONE);
                lleditKc5.setVisibility(View.GONE);


                et_kc_d1.setText(stageKc0);
                et_st_d1.setText(startDY1);
                et_ed_d1.setText(endDY1);
                et_kc_d2.setText(stageKc1);
                et_st_d2.setText(startDY2);
                et_ed_d2.setText(endDY2);
                et_kc_d3.setText(stageKc2);
                et_st_d3.setText(startDY3);
                et_ed_d3.setText(endDY3);

                break;

            case 3:
                lleditKc1.setVisibility(View.VISIBLE);
                lleditKc2.setVisibility(View.VISIBLE);
                lleditKc3.setVisibility(View.VISIBLE);
                lleditKc4.setVisibility(View.VISIBLE);
                lleditKc5.setVisibility(View.GONE);

                et_kc_d1.setText(stageKc0);
                et_st_d1.setText(startDY1);
                et_ed_d1.setText(endDY1);
                et_kc_d2.setText(stageKc1);
                et_st_d2.setText(startDY2);
                et_ed_d2.setText(endDY2);
                et_kc_d3.setText(stageKc2);
                et_st_d3.setText(startDY3);
                et_ed_d3.setText(endDY3);
                et_kc_d4.setText(stageKc3);
                et_st_d4.setText(startDY4);
                et_ed_d4.setText(endDY4);

                break;

            case 4:

                lleditKc1.setVisibility(View.VISIBLE);
                lleditKc2.setVisibility(View.VISIBLE);
                lleditKc3.setVisibility(View.VISIBLE);
                lleditKc4.setVisibility(View.VISIBLE);
                lleditKc5.setVisibility(View.VISIBLE);

                et_kc_d1.setText(stageKc0);
                et_st_d1.setText(startDY1);
                et_ed_d1.setText(endDY1);
                et_kc_d2.setText(stageKc1);
                et_st_d2.setText(startDY2);
                et_ed_d2.setText(endDY2);
                et_kc_d3.setText(stageKc2);
                et_st_d3.setText(startDY3);
                et_ed_d3.setText(endDY3);
                et_kc_d4.setText(stageKc3);
                et_st_d4.setText(startDY4);
                et_ed_d4.setText(endDY4);
                et_kc_d5.setText(stageKc4);
                et_st_d5.setText(startDY5);
                et_ed_d5.setText(endDY5);

                break;


         }

        }
        else if(selected_crop_pos == 1){

            // Orchards always fill all five Kc and start fields and have no end fields.
            // selected_stage plays no part here.
            et_kc_orch_d1.setText(stageKc0);
            et_kc_orch_d2.setText(stageKc1);
            et_kc_orch_d3.setText(stageKc2);
            et_kc_orch_d4.setText(stageKc3);
            et_kc_orch_d5.setText(stageKc4);

            et_st_orch_d1.setText(startDY1);
            et_st_orch_d2.setText(startDY2);
            et_st_orch_d3.setText(startDY3);
            et_st_orch_d4.setText(startDY4);
            et_st_orch_d5.setText(startDY5);

        }
    }

    /**
     * Matches on frmName and crop_Name. String.valueOf turns a null name into the text null, which
     * then has to match literally.
     */
    private Cursor getEditedKcCursor() {
        return getContentResolver().query(Constants.getContentUri(Constants.Section_Edited_Kc),null,"location_name=? and cr_name=?",new String[]{String.valueOf(frmName),String.valueOf(crop_Name)},null);
    }
    //get stored Kc stage data of this farm and crop
    private void getEditedKcData() {
        try{
        Cursor cursor = getEditedKcCursor();
        // Only the first matching row is read. If there is none, nothing changes and EditKc is not
        // called.
        if(cursor.moveToFirst()){

            // Both positions are stored as text. The stored crop_pos replaces the current type, so
            // the fill and any later Kc save use the stored type.
            selected_stage = Integer.parseInt(cursor.getString(cursor.getColumnIndex("stage_pos")));
            selected_crop_pos = Integer.parseInt(cursor.getString(cursor.getColumnIndex("crop_pos")));

            if(selected_crop_pos ==0){

            // Only the stages up to the stored count are read. Values for later stages keep
            // whatever earlier loads left in them.
            switch (selected_stage){


                    case 0:

                        stageKc0 = cursor.getString(cursor.getColumnIndex("stage_kc1"));
                        startDY1 = cursor.getString(cursor.getColumnIndex("satrt_dy1"));
                        endDY1 = cursor.getString(cursor.getColumnIndex("end_dy1"));

                        break;

                    case 1:
                        stageKc0 = cursor.getString(cursor.getColumnIndex("stage_kc1"));
                        startDY1 = cursor.getString(cursor.getColumnIndex("satrt_dy1"));
                        endDY1 = cursor.getString(cursor.getColumnIndex("end_dy1"));

                        stageKc1 = cursor.getString(cursor.getColumnIndex("stage_kc2"));
                        startDY2 = cursor.getString(cursor.getColumnIndex("satrt_dy2"));
                        endDY2 = cursor.getString(cursor.getColumnIndex("end_dy2"));

                        break;

                    case 2:
                        stageKc0 = cursor.getString(cursor.getColumnIndex("stage_kc1"));
                        startDY1 = cursor.getString(cursor.getColumnIndex("satrt_dy1"));
                        endDY1 = cursor.getString(cursor.getColumnIndex("end_dy1"));

                        stageKc1 = cursor.getString(cursor.getColumnIndex("stage_kc2"));
                        startDY2 = cursor.getString(cursor.getColumnIndex("satrt_dy2"));
                        endDY2 = cursor.getString(cursor.getColumnIndex("end_dy2"));

                        stageKc2 = cursor.getString(cursor.getColumnIndex("stage_kc3"));
                        startDY3 = cursor.getString(cursor.getColumnIndex("satrt_dy3"));
                        endDY3 = cursor.getString(cursor.getColumnIndex("end_dy3"));

                        break;

                    case 3:
                        stageKc0 = cursor.getString(cursor.getColumnIndex("stage_kc1"));
                        startDY1 = cursor.getString(cursor.getColumnIndex("satrt_dy1"));
                        endDY1 = cursor.getString(cursor.getColumnIndex("end_dy1"));

                        stageKc1 = cursor.getString(cursor.getColumnIndex("stage_kc2"));
                        startDY2 = cursor.getString(cursor.getColumnIndex("satrt_dy2"));
                        endDY2 = cursor.getString(cursor.getColumnIndex("end_dy2"));

                        stageKc2 = cursor.getString(cursor.getColumnIndex("stage_kc3"));
                        startDY3 = cursor.getString(cursor.getColumnIndex("satrt_dy3"));
                        endDY3 = cursor.getString(cursor.getColumnIndex("end_dy3"));

                        stageKc3 = cursor.getString(cursor.getColumnIndex("stage_kc4"));
                        startDY4 = cursor.getString(cursor.getColumnIndex("satrt_dy4"));
                        endDY4 = cursor.getString(cursor.getColumnIndex("end_dy4"));

                    break;

                case 4:
                        stageKc0 = cursor.getString(cursor.getColumnIndex("stage_kc1"));
                        startDY1 = cursor.getString(cursor.getColumnIndex("satrt_dy1"));
                        endDY1 = cursor.getString(cursor.getColumnIndex("end_dy1"));

                        stageKc1 = cursor.getString(cursor.getColumnIndex("stage_kc2"));
                        startDY2 = cursor.getString(cursor.getColumnIndex("satrt_dy2"));
                        endDY2 = cursor.getString(cursor.getColumnIndex("end_dy2"));

                        stageKc2 = cursor.getString(cursor.getColumnIndex("stage_kc3"));
                        startDY3 = cursor.getString(cursor.getColumnIndex("satrt_dy3"));
                        endDY3 = cursor.getString(cursor.getColumnIndex("end_dy3"));

                        stageKc3 = cursor.getString(cursor.getColumnIndex("stage_kc4"));
                        startDY4 = cursor.getString(cursor.getColumnIndex("satrt_dy4"));
                        endDY4 = cursor.getString(cursor.getColumnIndex("end_dy4"));

                        stageKc4 = cursor.getString(cursor.getColumnIndex("stage_kc5"));
                        startDY5 = cursor.getString(cursor.getColumnIndex("satrt_dy5"));
                        endDY5 = cursor.getString(cursor.getColumnIndex("end_dy5"));

                    break;

            }
            }else if(selected_crop_pos == 1){

                // Orchard rows supply five Kc values and five start values, and no end days.
                stageKc0 = cursor.getString(cursor.getColumnIndex("stage_kc1"));
                startDY1 = cursor.getString(cursor.getColumnIndex("satrt_dy1"));

                stageKc1 = cursor.getString(cursor.getColumnIndex("stage_kc2"));
                startDY2 = cursor.getString(cursor.getColumnIndex("satrt_dy2"));

                stageKc2 = cursor.getString(cursor.getColumnIndex("stage_kc3"));
                startDY3 = cursor.getString(cursor.getColumnIndex("satrt_dy3"));

                stageKc3 = cursor.getString(cursor.getColumnIndex("stage_kc4"));
                startDY4 = cursor.getString(cursor.getColumnIndex("satrt_dy4"));

                stageKc4 = cursor.getString(cursor.getColumnIndex("stage_kc5"));
                startDY5 = cursor.getString(cursor.getColumnIndex("satrt_dy5"));

            }



            // Attaches the stage listener used while editing stored values. Any exception above is
            // printed instead, and then no listener is attached.
            EditKc();

        }
        }catch (Exception e){

            e.printStackTrace();
        }
    }

    /**
     * Stage listener for a crop with no stored Kc. Each index shows that many stage rows plus one,
     * clears the earlier end days and sets the last end day to the crop period. It also attaches
     * focus listeners that copy each end day plus one into the next start day.
     */
    private void EditKc_row() {

        spAdapter = new spinnerAdapter(Farm_Register_Crop.this,stage);
        spStage.setAdapter(spAdapter);

        // setOnFocusChangeListener keeps one listener per view, so choosing another stage count
        // replaces the earlier handlers on the same end-day fields.
        spStage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selected_stage = position;

                switch (selected_stage){
                    case 0:
                        lleditKc1.setVisibility(View.VISIBLE);

                        lleditKc2.setVisibility(View.GONE);
                        lleditKc3.setVisibility(View.GONE);
                        lleditKc4.setVisibility(View.GONE);
                        lleditKc5.setVisibility(View.GONE);
                        // With a single stage, that stage runs to the end of the crop period.
                        et_ed_d1.setText(etCrop_Period.getText().toString().trim());
                        break;

                    case 1:
                        lleditKc1.setVisibility(View.VISIBLE);
                        lleditKc2.setVisibility(View.VISIBLE);
                        lleditKc3.setVisibility(View.GONE);
                        lleditKc4.setVisibility(View.GONE);
                        lleditKc5.setVisibility(View.GONE);

                        et_ed_d1.setText("");
                        et_ed_d2.setText(etCrop_Period.getText().toString().trim());

                        //EDIT DAY LOGIC
                        et_ed_d1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                // Fires when end day 1 loses focus. Example with a period of 120:
                                // entering 40 sets start day 2 to 41, while 120 gives 121, which
                                // is above the period, so start day 2 gets an error and keeps its
                                // text.
                                if (!hasFocus) {
                                    if (!et_ed_d1.getText().toString().equals("")) {
                                        int day1 = Integer.parseInt(et_ed_d1.getText().toString());
                                        day1++;
                                        if (day1 > Integer.parseInt(etCrop_Period.getText().toString())) {
                                            et_st_d2.setError("End day should be less than start-day.");
                                        } else {
                                            et_st_d2.setText(String.valueOf(day1));
                                        }
                                    }
                                }
                            }
                        });

                        break;
                    case 2:
                        lleditKc1.setVisibility(View.VISIBLE);
                        lleditKc2.setVisibility(View.VISIBLE);
                        lleditKc3.setVisibility(View.VISIBLE);

                        et_ed_d1.setText("");
                        et_ed_d2.setText("");
                        et_ed_d3.setText(etCrop_Period.getText().toString().trim());

                        //EDIT DAY LOGIC
                        et_ed_d1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (!hasFocus) {
                                    if (!et_ed_d1.getText().toString().equals("")) {
                                        int day1 = Integer.parseInt(et_ed_d1.getText().toString());
                                        day1++;
                                        // For three or more stages, end day 1 is not compared with
                                        // the period here; valid_data checks it at save time.
                                        et_st_d2.setText(String.valueOf(day1));
                                    }
                                }
                            }
                        });
                        et_ed_d2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (!hasFocus) {
                                    if (!et_ed_d2.getText().toString().equals("")) {
                                        int day2 = Integer.parseInt(et_ed_d2.getText().toString());
                                        int day2st = Integer.parseInt(et_st_d2.getText().toString());

                                        // The next start day is set only when this stage's start
                                        // day is not after its end day. Example: start 41 and end
                                        // 80 set start day 3 to 81, while start 41 and end 30 mark
                                        // end day 2 with an error.
                                        if(day2st > day2){
                                            et_ed_d2.setError("End day should be less than start day.");
                                        }
                                        else {
                                            day2++;
                                            et_st_d3.setText(String.valueOf(day2));
                                        }
                                    }
                                }
                            }
                        });
                        lleditKc4.setVisibility(View.GONE);
                        lleditKc5.setVisibility(View.GONE);

                        break;
                    case 3:
                        lleditKc1.setVisibility(View.VISIBLE);
                        lleditKc2.setVisibility(View.VISIBLE);
                        lleditKc3.setVisibility(View.VISIBLE);
                        lleditKc4.setVisibility(View.VISIBLE);
                        lleditKc5.setVisibility(View.GONE);

                        et_ed_d1.setText("");
                        et_ed_d2.setText("");
                        et_ed_d3.setText("");
                        et_ed_d4.setText(etCrop_Period.getText().toString().trim());

                        //EDIT DAY LOGIC
                        et_ed_d1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (!hasFocus) {
                                    if (!et_ed_d1.getText().toString().equals("")) {
                                        int day1 = Integer.parseInt(et_ed_d1.getText().toString());
                                        day1++;
                                        et_st_d2.setText(String.valueOf(day1));
                                    }
                                }
                            }
                        });
                        et_ed_d2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (!hasFocus) {
                                    if (!et_ed_d2.getText().toString().equals("")) {
                                        int day2 = Integer.parseInt(et_ed_d2.getText().toString());
                                        int day2st = Integer.parseInt(et_st_d2.getText().toString());

                                        if(day2st > day2){
                                            et_ed_d2.setError("End day should be less than start day.");
                                        }
                                        else {
                                            day2++;
                                            et_st_d3.setText(String.valueOf(day2));
                                        }
                                    }
                                }
                            }
                        });
                        et_ed_d3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (!hasFocus) {
                                    if (!et_ed_d3.getText().toString().equals("")) {
                                        int day3 = Integer.parseInt(et_ed_d3.getText().toString());
                                        int day3st = Integer.parseInt(et_st_d3.getText().toString());

                                        if(day3st > day3){
                                            et_ed_d3.setError("End day should be less than start day.");
                                        }
                                        else {
                                            day3++;
                                            et_st_d4.setText(String.valueOf(day3));
                                        }
                                    }
                                }
                            }
                        });

                        break;

                    case 4:
                        lleditKc1.setVisibility(View.VISIBLE);
                        lleditKc2.setVisibility(View.VISIBLE);
                        lleditKc3.setVisibility(View.VISIBLE);
                        lleditKc4.setVisibility(View.VISIBLE);
                        lleditKc5.setVisibility(View.VISIBLE);

                        et_ed_d1.setText("");
                        et_ed_d2.setText("");
                        et_ed_d3.setText("");
                        et_ed_d4.setText("");
                        // The last stage always ends on the crop period, which is why valid_data
                        // lets the last end day equal the period.
                        et_ed_d5.setText(etCrop_Period.getText().toString().trim());

                        //EDIT DAY LOGIC
                        et_ed_d1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (!hasFocus) {
                                    if (!et_ed_d1.getText().toString().equals("")) {
                                        int day1 = Integer.parseInt(et_ed_d1.getText().toString());
                                        day1++;
                                        et_st_d2.setText(String.valueOf(day1));
                                    }
                                }
                            }
                        });
                        et_ed_d2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (!hasFocus) {
                                    if (!et_ed_d2.getText().toString().equals("")) {
                                        int day2 = Integer.parseInt(et_ed_d2.getText().toString());
                                        int day2st = Integer.parseInt(et_st_d2.getText().toString());

                                        if(day2st > day2){
                                            et_ed_d2.setError("End day should be less than start day.");
                                        }
                                        else {
                                            day2++;
                                            et_st_d3.setText(String.valueOf(day2));
                                        }
                                    }
                                }
                            }
                        });
                        et_ed_d3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (!hasFocus) {
                                    if (!et_ed_d3.getText().toString().equals("")) {
                                        int day3 = Integer.parseInt(et_ed_d3.getText().toString());
                                        int day3st = Integer.parseInt(et_st_d3.getText().toString());

                                        if(day3st > day3){
                                            et_ed_d3.setError("End day should be less than start day.");
                                        }
                                        else {
                                            day3++;
                                            et_st_d4.setText(String.valueOf(day3));
                                        }
                                    }
                                }
                            }
                        });
                        // End day 4 feeds start day 5 after the same start-versus-end check.
                        et_ed_d4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (!hasFocus) {
                                    if (!et_ed_d4.getText().toString().equals("")) {
                                        int day4 = Integer.parseInt(et_ed_d4.getText().toString());
                                        int day4st = Integer.parseInt(et_st_d4.getText().toString());

                                        if(day4st > day4){
                                            et_ed_d4.setError("End day should be less than start day.");
                                        }
                                        else {
                                            day4++;
                                            et_st_d5.setText(String.valueOf(day4));
                                        }
                                    }
                                }
                            }
                        });

                        break;

                    default:
                        break;

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void EditKc_orch() {

    }

    /**
     * Stage listener installed after stored values are loaded. Unlike EditKc_row it leaves the
     * earlier end days in place and only sets the last end day to the crop period. Its focus
     * listeners copy end plus one into the next start day without comparing any days.
     */
    private void EditKc() {

        spAdapter = new spinnerAdapter(Farm_Register_Crop.this,stage);
        spStage.setAdapter(spAdapter);

        spStage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selected_stage = position;

                switch (selected_stage){
                    case 0:
                        lleditKc1.setVisibility(View.VISIBLE);

                        lleditKc2.setVisibility(View.GONE);
                        lleditKc3.setVisibility(View.GONE);
                        lleditKc4.setVisibility(View.GONE);
                        lleditKc5.setVisibility(View.GONE);
                        // With one stage, the only end day becomes the crop period, replacing any
                        // stored value.
                        et_ed_d1.setText(etCrop_Period.getText().toString().trim());
                        break;

                    case 1:
                        lleditKc1.setVisibility(View.VISIBLE);
                        lleditKc2.setVisibility(View.VISIBLE);
                        lleditKc3.setVisibility(View.GONE);
                        lleditKc4.setVisibility(View.GONE);
                        lleditKc5.setVisibility(View.GONE);
                        et_ed_d2.setText(etCrop_Period.getText().toString().trim());

                        // The try covers only the registration of the listener. An exception
                        // thrown later inside onFocusChange, for example by parseInt on
                        // non-numeric text, is not caught here.
                        try{

                            //EDIT DAY LOGIC
                            et_ed_d1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (!hasFocus && !et_ed_d1.getText().toString().equals("")) {


                                            int day1 = Integer.parseInt(et_ed_d1.getText().toString());
                                            day1++;
                                            et_st_d2.setText(String.valueOf(day1));

                                    }
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        break;
                    case 2:
                        lleditKc1.setVisibility(View.VISIBLE);
                        lleditKc2.setVisibility(View.VISIBLE);
                        lleditKc3.setVisibility(View.VISIBLE);
                        et_ed_d3.setText(etCrop_Period.getText().toString().trim());

                        //EDIT DAY LOGIC
                        try{
                            et_ed_d1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    // Example: an end day 1 of 40 sets start day 2 to 41 as soon
                                    // as the field loses focus.
                                    if (!hasFocus && !et_ed_d1.getText().toString().equals("")) {
                                            int day1 = Integer.parseInt(et_ed_d1.getText().toString());
                                            day1++;
                                            et_st_d2.setText(String.valueOf(day1));
                                    }
                                }
                            });
                            et_ed_d2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (!hasFocus && !et_ed_d2.getText().toString().equals("")) {
                                            int day2 = Integer.parseInt(et_ed_d2.getText().toString());
                                            day2++;
                                            et_st_d3.setText(String.valueOf(day2));
                                    }
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        lleditKc4.setVisibility(View.GONE);
                        lleditKc5.setVisibility(View.GONE);

                        break;
                    case 3:
                        lleditKc1.setVisibility(View.VISIBLE);
                        lleditKc2.setVisibility(View.VISIBLE);
                        lleditKc3.setVisibility(View.VISIBLE);
                        lleditKc4.setVisibility(View.VISIBLE);
                        lleditKc5.setVisibility(View.GONE);

                        et_ed_d4.setText(etCrop_Period.getText().toString().trim());

                        //EDIT DAY LOGIC
                        try{
                            et_ed_d1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (!hasFocus && !et_ed_d1.getText().toString().equals("")) {
                                        int day1 = Integer.parseInt(et_ed_d1.getText().toString());
                                        day1++;
                                        et_st_d2.setText(String.valueOf(day1));
                                    }
                                }
                            });
                            et_ed_d2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (!hasFocus && !et_ed_d2.getText().toString().equals("")) {
                                        int day2 = Integer.parseInt(et_ed_d2.getText().toString());
                                        day2++;
                                        et_st_d3.setText(String.valueOf(day2));
                                    }
                                }
                            });
                            et_ed_d3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (!hasFocus && !et_ed_d3.getText().toString().equals("")) {
                                        int day3 = Integer.parseInt(et_ed_d3.getText().toString());
                                        day3++;
                                        et_st_d4.setText(String.valueOf(day3));
                                    }
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        break;

                    case 4:
                        lleditKc1.setVisibility(View.VISIBLE);
                        lleditKc2.setVisibility(View.VISIBLE);
                        lleditKc3.setVisibility(View.VISIBLE);
                        lleditKc4.setVisibility(View.VISIBLE);
                        lleditKc5.setVisibility(View.VISIBLE);

                        // The fifth stage ends on the crop period, overwriting its stored end day.
                        et_ed_d5.setText(etCrop_Period.getText().toString().trim());
                        //EDIT DAY LOGIC
                        try{
                            et_ed_d1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (!hasFocus && !et_ed_d1.getText().toString().equals("")) {
                                        int day1 = Integer.parseInt(et_ed_d1.getText().toString());
                                        day1++;
                                        et_st_d2.setText(String.valueOf(day1));
                                    }
                                }
                            });
                            et_ed_d2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (!hasFocus && !et_ed_d2.getText().toString().equals("")) {
                                        int day2 = Integer.parseInt(et_ed_d2.getText().toString());
                                        day2++;
                                        et_st_d3.setText(String.valueOf(day2));
                                    }
                                }
                            });
                            et_ed_d3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (!hasFocus && !et_ed_d3.getText().toString().equals("")) {
                                        int day3 = Integer.parseInt(et_ed_d3.getText().toString());
                                        day3++;
                                        et_st_d4.setText(String.valueOf(day3));
                                    }
                                }
                            });
                            et_ed_d4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (!hasFocus && !et_ed_d4.getText().toString().equals("")) {
                                        int day4 = Integer.parseInt(et_ed_d4.getText().toString());
                                        day4++;
                                        et_st_d5.setText(String.valueOf(day4));
                                    }
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        break;

                    default:
                        break;

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    //-----------------Save Kc stage values ---------
    private void Save_StageKC_Row() {

        try{

        Uri uri = Constants.getContentUri(Constants.Section_Edited_Kc);
        ContentValues values = new ContentValues();
            values.put("location_name",etFarm_Name.getText().toString().trim());
            // crop_pos and stage_pos are stored so that getEditedKcData can restore the type and
            // the stage count.
            values.put("crop_pos",selected_crop_pos);
            if(lang_chk.equals("1")) {
                values.put("cr_name",crop_Name);
            }else if(lang_chk.equals("2")){
                values.put("cr_name",crop_Name);
            }

            values.put("stage_pos",selected_stage);
        // Row crops put only the stages up to selected_stage. Columns for later stages are left
        // out of the values entirely.
        if(selected_crop_pos ==0){
            switch (selected_stage){

                case 0:
                    values.put("stage_kc1",et_kc_d1.getText().toString().trim());
                    values.put("satrt_dy1",et_st_d1.getText().toString().trim());
                    values.put("end_dy1",et_ed_d1.getText().toString().trim());

                    break;

                case 1:

                    values.put("stage_kc1",et_kc_d1.getText().toString().trim());
                    values.put("stage_kc2",et_kc_d2.getText().toString().trim());

                    values.put("satrt_dy1",et_st_d1.getText().toString().trim());
                    values.put("satrt_dy2",et_st_d2.getText().toString().trim());

                    values.put("end_dy1",et_ed_d1.getText().toString().trim());
                    values.put("end_dy2",et_ed_d2.getText().toString().trim());

                    break;

                case 2:

                    values.put("stage_kc1",et_kc_d1.getText().toString().trim());
                    values.put("stage_kc2",et_kc_d2.getText().toString().trim());
                    values.put("stage_kc3",et_kc_d3.getText().toString().trim());

                    values.put("satrt_dy1",et_st_d1.getText().toString().trim());
                    values.put("satrt_dy2",et_st_d2.getText().toString().trim());
                    values.put("satrt_dy3",et_st_d3.getText().toString().trim());

                    values.put("end_dy1",et_ed_d1.getText().toString().trim());
                    values.put("end_dy2",et_ed_d2.getText().toString().trim());
                    values.put("end_dy3",et_ed_d3.getText().toString().trim());

                    break;

                case 3:

                    values.put("stage_kc1",et_kc_d1.getText().toString().trim());
                    values.put("stage_kc2",et_kc_d2.getText().toString().trim());
                    values.put("stage_kc3",et_kc_d3.getText().toString().trim());
                    values.put("stage_kc4",et_kc_d4.getText().toString().trim());


                    values.put("satrt_dy1",et_st_d1.getText().toString().trim());
                    values.put("satrt_dy2",et_st_d2.getText().toString().trim());
                    values.put("satrt_dy3",et_st_d3.getText().toString().trim());
                    values.put("satrt_dy4",et_st_d4.getText().toString().trim());


                    values.put("end_dy1",et_ed_d1.getText().toString().trim());
                    values.put("end_dy2",et_ed_d2.getText().toString().trim());
                    values.put("end_dy3",et_ed_d3.getText().toString().trim());
                    values.put("end_dy4",et_ed_d4.getText().toString().trim());

                   break;

                case 4:
                    values.put("stage_kc1",et_kc_d1.getText().toString().trim());
                    values.put("stage_kc2",et_kc_d2.getText().toString().trim());
                    values.put("stage_kc3",et_kc_d3.getText().toString().trim());
                    values.put("stage_kc4",et_kc_d4.getText().toString().trim());
                    values.put("stage_kc5",et_kc_d5.getText().toString().trim());


                    values.put("satrt_dy1",et_st_d1.getText().toString().trim());
                    values.put("satrt_dy2",et_st_d2.getText().toString().trim());
                    values.put("satrt_dy3",et_st_d3.getText().toString().trim());
                    values.put("satrt_dy4",et_st_d4.getText().toString().trim());
                    values.put("satrt_dy5",et_st_d5.getText().toString().trim());


                    values.put("end_dy1",et_ed_d1.getText().toString().trim());
                    values.put("end_dy2",et_ed_d2.getText().toString().trim());
                    values.put("end_dy3",et_ed_d3.getText().toString().trim());
                    values.put("end_dy4",et_ed_d4.getText().toString().trim());
                    values.put("end_dy5",et_ed_d5.getText().toString().trim());

                    break;

            }
        }else if(selected_crop_pos == 1){


                    // Orchards put all five Kc and start fields and no end days.
                    values.put("stage_kc1",et_kc_orch_d1.getText().toString().trim());
                    values.put("stage_kc2",et_kc_orch_d2.getText().toString().trim());
                    values.put("stage_kc3",et_kc_orch_d3.getText().toString().trim());
                    values.put("stage_kc4",et_kc_orch_d4.getText().toString().trim());
                    values.put("stage_kc5",et_kc_orch_d5.getText().toString().trim());


                    values.put("satrt_dy1",et_st_orch_d1.getText().toString().trim());
                    values.put("satrt_dy2",et_st_orch_d2.getText().toString().trim());
                    values.put("satrt_dy3",et_st_orch_d3.getText().toString().trim());
                    values.put("satrt_dy4",et_st_orch_d4.getText().toString().trim());
                    values.put("satrt_dy5",et_st_orch_d5.getText().toString().trim());

        }

        // Existence is checked with the field text while the update uses frmName; onCreate and
        // EditFarm keep the two equal.
        boolean chk = checkAlreadyAvailableKc(uri,etFarm_Name.getText().toString().trim(),crop_Name);
        if(chk){

            getContentResolver().update(uri, values, "location_name=? and cr_name=?", new String[]{String.valueOf(frmName), String.valueOf(crop_Name)});

            LayoutInflater inflaterForToast = getLayoutInflater();
            View layout = inflaterForToast.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));
            TextView textView = (TextView) layout.findViewById(R.id.text);
            textView.setText(R.string.KCUpdate);

            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.setView(layout);
            toast.show();

        }else {

            // No row exists yet for this farm and crop, so a new one is inserted and the insert
            // message is shown.
            getContentResolver().insert(uri, values);

            LayoutInflater inflaterForToast = getLayoutInflater();
            View layout = inflaterForToast.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));
            TextView textView = (TextView) layout.findViewById(R.id.text);
            textView.setText(R.string.KCInsert);

            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.setView(layout);
            toast.show();

        }}catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same check as checkAlreadyAvailable with the crop name added. A failed query counts as
     * absent, which sends Save_StageKC_Row down the insert path.
     */
    private Boolean checkAlreadyAvailableKc(Uri contentUri, String data, String crop_Name) {
        try {
            Cursor c = getContentResolver().query(contentUri,null,"location_name=? and cr_name=?",new String[]{String.valueOf(data),String.valueOf(crop_Name)},null);
            if(c.getCount() > 0) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }


    //---------------validation KC-------------
    private boolean validKC() {

        // Every Kc must be above 0 and at most 1.5: 1.5 passes, while 1.51 and 0 fail. For row
        // crops only the stages of the chosen count are checked, as only they are saved.
        if(selected_crop_pos ==0) {

            if(et_kc_d1.getText().toString().trim()!=null){
                double kc = Double.parseDouble(et_kc_d1.getText().toString().trim());
                if(kc<=0 || kc>1.5){
                    date_error();
                    et_kc_d1.requestFocus();
                    return false;
                }
            }

            // Each threshold adds one field to the check, so selected_stage 2 checks Kc 1–3.
            // Example: 1.5 passes, while 1.6 shows the dialog and moves focus to that field.
            if(selected_stage>=1){
                double kc = Double.parseDouble(et_kc_d2.getText().toString().trim());
                if(kc<=0 || kc>1.5){
                    date_error();
                    et_kc_d2.requestFocus();
                    return false;
                }
            }

            if(selected_stage>=2) {
                double kc = Double.parseDouble(et_kc_d3.getText().toString().trim());
                if (kc <= 0 || kc > 1.5) {
                    date_error();
                    et_kc_d3.requestFocus();
                    return false;
                }
            }

            if(selected_stage>=3) {
                double kc = Double.parseDouble(et_kc_d4.getText().toString().trim());
                if (kc <= 0 || kc > 1.5) {
                    date_error();
                    et_kc_d4.requestFocus();
                    return false;
                }
            }
            if(selected_stage>=4) {
                double kc = Double.parseDouble(et_kc_d5.getText().toString().trim());
                if (kc <= 0 || kc > 1.5) {
                    date_error();
                    et_kc_d5.requestFocus();
                    return false;
                }
            }

    }else if(selected_crop_pos ==1){

            // Orchards always check all five Kc fields in order and stop at the first value out of
            // range.
            if(et_kc_orch_d1.getText().toString().trim()!=null) {
                double kc = Double.parseDouble(et_kc_orch_d1.getText().toString().trim());
                if (kc <= 0 || kc > 1.5) {
                    date_error();
                    et_kc_orch_d1.requestFocus();
                    return false;
                }
            }
        if(et_kc_orch_d2.getText().toString().trim()!=null) {
            double kc = Double.parseDouble(et_kc_orch_d2.getText().toString().trim());
            if (kc <= 0 || kc > 1.5) {
                date_error();
                et_kc_orch_d2.requestFocus();
                return false;
            }
        }
        if(et_kc_orch_d3.getText().toString().trim()!=null) {
            double kc = Double.parseDouble(et_kc_orch_d3.getText().toString().trim());
            if (kc <= 0 || kc > 1.5) {
                date_error();
                et_kc_orch_d3.requestFocus();
                return false;
            }
        }

        if(et_kc_orch_d4.getText().toString().trim()!=null) {
            double kc = Double.parseDouble(et_kc_orch_d4.getText().toString().trim());
            if (kc <= 0 || kc > 1.5) {
                date_error();
                et_kc_orch_d4.requestFocus();
                return false;
            }
        }
        if(et_kc_orch_d5.getText().toString().trim()!=null) {
            double kc = Double.parseDouble(et_kc_orch_d5.getText().toString().trim());
            if (kc <= 0 || kc > 1.5) {
                date_error();
                et_kc_orch_d5.requestFocus();
                return false;
            }
        }

    }
        // Also reached when selected_crop_pos is neither 0 nor 1, in which case nothing is
        // checked.
        return true;
    }



    private boolean valid_orchKcData() {

       // Counts empty fields instead of returning early, so every empty Kc is marked at once and
       // focus ends on the last empty one. Example: fields 2 and 4 empty give i = 2 and focus on
       // field 4.
       int i = 0;

            if (et_kc_orch_d1.getText().toString().equals("")) {
                et_kc_orch_d1.setError("Please enter Kc for Year 1");
                et_kc_orch_d1.requestFocus();
                i = i + 1;
            }
            if (et_kc_orch_d2.getText().toString().equals("")) {
                et_kc_orch_d2.setError("Please enter Kc for Year 2");
                et_kc_orch_d2.requestFocus();
                i = i + 1;
            }
            if (et_kc_orch_d3.getText().toString().equals("")) {
                et_kc_orch_d3.setError("Please enter Kc for Year 3");
                et_kc_orch_d3.requestFocus();
                i = i + 1;
            }
            if (et_kc_orch_d4.getText().toString().equals("")) {
                et_kc_orch_d4.setError("Please enter Kc for Year 4");
                et_kc_orch_d4.requestFocus();
                i = i + 1;
            }
            if (et_kc_orch_d5.getText().toString().equals("")) {
                et_kc_orch_d5.setError("Please enter Kc for Year 5");
                et_kc_orch_d5.requestFocus();
                i = i + 1;
            }

        if (i > 0) return false;
        else return true;
    }

    // marks every empty end day and Kc field of the selected stage
    private boolean valid_dataEmpty() {

        // The period is parsed before any check, so an empty or non-numeric period throws here.
        // Its value is not used further down.
        int davalidation = Integer.parseInt(etCrop_Period.getText().toString());
        boolean valid = true;
        // Each stage count checks its end-day and Kc fields; start days are not checked. Every
        // empty field is marked, and focus ends on the last one that requests it, so an empty Kc
        // field takes focus over an empty end day.
        switch (selected_stage){
            case 0:

                if(et_ed_d1.getText().toString().equals("")){
                    et_ed_d1.setError("Please Enter End Day-1");
                    et_ed_d1.requestFocus();
                    valid = false;
                }

                if(et_kc_d1.getText().toString().equals("")){
                    et_kc_d1.setError("Please Enter Day-1 Kc");
                    et_kc_d1.requestFocus();
                    valid = false;
                }

                break;

            case 1:

                if(et_ed_d1.getText().toString().equals("")){
                    et_ed_d1.setError("Please Enter End Day-1");
                    et_ed_d1.requestFocus();
                    valid = false;
                }

                if(et_ed_d2.getText().toString().equals("")){
                    et_ed_d2.setError("Please Enter End Day-2");
                    valid = false;
                }

                if(et_kc_d1.getText().toString().equals("")){
                    et_kc_d1.setError("Please Enter Day-1 Kc");
                    et_kc_d1.requestFocus();
                    valid = false;
                }

                if(et_kc_d2.getText().toString().equals("")){
                    et_kc_d2.setError("Please Enter Day-2 Kc");
                    et_kc_d2.requestFocus();
                    valid = false;
                }

                break;
            case 2:
                try {


                    if (et_ed_d1.getText().toString().equals("")) {
                        et_ed_d1.setError("Please Enter End Day-1");
                        et_ed_d1.requestFocus();
                        valid = false;
                    }

                    if (et_ed_d2.getText().toString().equals("")) {
                        et_ed_d2.setError("Please Enter End Day-2");
                        valid = false;
                    }

                    if (et_ed_d3.getText().toString().equals("")) {
                        et_ed_d3.setError("Please Enter End Day-3");
                        valid = false;
                    }

                    if (et_kc_d1.getText().toString().equals("")) {
                        et_kc_d1.setError("Please Enter Day-1 Kc");
                        et_kc_d1.requestFocus();
                        valid = false;
                    }

                    if (et_kc_d2.getText().toString().equals("")) {
                        et_kc_d2.setError("Please Enter Day-2 Kc");
                        et_kc_d2.requestFocus();
                        valid = false;
                    }

                    if (et_kc_d3.getText().toString().equals("")) {
                        et_kc_d3.setError("Please Enter Day-3 Kc");
                        et_kc_d3.requestFocus();
                        valid = false;
                    }
                }catch (Exception e){e.printStackTrace();}


                break;

            case 3:

                if(et_ed_d1.getText().toString().equals("")){
                    et_ed_d1.setError("Please Enter End Day-1");
                    et_ed_d1.requestFocus();
                    valid = false;
                }

                if(et_ed_d2.getText().toString().equals("")){
                    et_ed_d2.setError("Please Enter End Day-2");
                    et_ed_d2.requestFocus();
                    valid = false;
                }

                if(et_ed_d3.getText().toString().equals("")){
                    et_ed_d3.setError("Please Enter End Day-3");
                    et_ed_d3.requestFocus();
                    valid = false;
                }

                if(et_ed_d4.getText().toString().equals("")){
                    et_ed_d4.setError("Please Enter End Day-4");
                    et_ed_d4.requestFocus();
                    valid = false;
                }


                if(et_kc_d1.getText().toString().equals("")){
                    et_kc_d1.setError("Please Enter Day-1 Kc");
                    et_kc_d1.requestFocus();
                    valid = false;
                }

                if(et_kc_d2.getText().toString().equals("")){
                    et_kc_d2.setError("Please Enter Day-2 Kc");
                    et_kc_d2.requestFocus();
                    valid = false;
                }

                if(et_kc_d3.getText().toString().equals("")){
                    et_kc_d3.setError("Please Enter Day-3 Kc");
                    et_kc_d3.requestFocus();
                    valid = false;
                }

                if(et_kc_d4.getText().toString().equals("")){
                    et_kc_d4.setError("Please Enter Day-4 Kc");
                    et_kc_d4.requestFocus();
                    valid = false;
                }

                break;

            case 4:

                if(et_ed_d1.getText().toString().equals("")){
                    et_ed_d1.setError("Please Enter End Day-1");
                    et_ed_d1.requestFocus();
                    valid = false;
                }

                if(et_ed_d2.getText().toString().equals("")){
                    et_ed_d2.setError("Please Enter End Day-2");
                    et_ed_d2.requestFocus();
                    valid = false;
                }

                if(et_ed_d3.getText().toString().equals("")){
                    et_ed_d3.setError("Please Enter End Day-3");
                    et_ed_d3.requestFocus();
                    valid = false;
                }

                if(et_ed_d4.getText().toString().equals("")){
                    et_ed_d4.setError("Please Enter End Day-4");
                    et_ed_d4.requestFocus();
                    valid = false;
                }

                if(et_ed_d5.getText().toString().equals("")){
                    et_ed_d5.setError("Please Enter End Day-5");
                    et_ed_d5.requestFocus();
                    valid = false;
                }

                if(et_kc_d1.getText().toString().equals("")){
                    et_kc_d1.setError("Please Enter Day-1 Kc");
                    et_kc_d1.requestFocus();
                    valid = false;
                }

                if(et_kc_d2.getText().toString().equals("")){
                    et_kc_d2.setError("Please Enter Day-2 Kc");
                    et_kc_d2.requestFocus();
                    valid = false;
                }

                if(et_kc_d3.getText().toString().equals("")){
                    et_kc_d3.setError("Please Enter Day-3 Kc");
                    et_kc_d3.requestFocus();
                    valid = false;
                }

                if(et_kc_d4.getText().toString().equals("")){
                    et_kc_d4.setError("Please Enter Day-4 Kc");
                    et_kc_d4.requestFocus();
                    valid = false;
                }

                if(et_kc_d5.getText().toString().equals("")){
                    et_kc_d5.setError("Please Enter Day-5 Kc");
                    et_kc_d5.requestFocus();
                    valid = false;
                }

                break;

        }
        return valid;
    }


    /**
     * Range checks on the stage days, returning at the first failure. Inner end days must be below
     * the crop period, while the last may equal it. For a period of 120, an inner end of 119
     * passes and 120 fails, while a last end of 120 passes and 121 fails.
     */
    private boolean valid_data() {

        // The period is parsed first, then each case parses its own stage fields; valid_dataEmpty
        // has already made sure the end days are not empty.
        int davalidation = Integer.parseInt(etCrop_Period.getText().toString());

        switch (selected_stage){
            case 0:

                int ed_d1 = Integer.parseInt(et_ed_d1.getText().toString());

                // A single stage may end on the period itself. With a period of 120, an end of 120
                // passes and 121 fails.
                if(ed_d1>davalidation){
                    et_ed_d1.setError("Duration-1 exceed Crop Period");
                    return false;
                }

                return true;

            case 1:

                int ed_d1_1 = Integer.parseInt(et_ed_d1.getText().toString());
                int ed_d2_1 = Integer.parseInt(et_ed_d2.getText().toString());

                // End day 1 must be below the period, and end day 2 may at most equal it.
                if(ed_d1_1>=davalidation){
                    et_ed_d1.setError("Duration-1 exceed Crop Period");
                    return false;
                } else if(ed_d2_1>davalidation){
                    et_ed_d2.setError("Duration-2 exceed Crop Period");
                    return false;
                }

                return true;

            case 2:
                try {

                    int ed_d1_2 = Integer.parseInt(et_ed_d1.getText().toString());
                    int ed_d2_2 = Integer.parseInt(et_ed_d2.getText().toString());
                    int ed_d3_2 = Integer.parseInt(et_ed_d3.getText().toString());

                    int st_d2_2 = Integer.parseInt(et_st_d2.getText().toString());

                    // Start day 2 must come strictly before end day 2, so a start of 41 with an
                    // end of 41 fails.
                    if (st_d2_2 >= ed_d2_2) {
                        et_st_d2.setError("End day should be less than start day");
                        return false;
                    }

                    if (ed_d1_2 >= davalidation) {
                        et_ed_d1.setError("Duration-1 exceed Crop Period");
                        return false;
                    } else if (ed_d2_2 >= davalidation) {
                        et_ed_d2.setError("Duration-2 exceed Crop Period");
                        return false;
                    }   else if (ed_d3_2 > davalidation) {
                        et_ed_d3.setError("Duration-3 exceed Crop Period");
                        return false;
                    }
                }catch (Exception e){e.printStackTrace();}
                return true;

            case 3:

                int ed_d1_3 = Integer.parseInt(et_ed_d1.getText().toString());
                int ed_d2_3 = Integer.parseInt(et_ed_d2.getText().toString());
                int ed_d3_3 = Integer.parseInt(et_ed_d3.getText().toString());
                int ed_d4_3 = Integer.parseInt(et_ed_d4.getText().toString());

                int st_d2_3 = Integer.parseInt(et_st_d2.getText().toString());
                int st_d3_3 = Integer.parseInt(et_st_d3.getText().toString());

                // Only start days 2 and 3 are compared with their end days, for four and five
                // stages alike. Start day 1 and the later start days are not tested here.
                if(st_d2_3>=ed_d2_3){
                    et_st_d2.setError("End day should be less than start day");
                    return false;
                } else if(st_d3_3>=ed_d3_3){
                    et_st_d3.setError("End day should be less than start day");
                    return false;
                }

                if(ed_d1_3>=davalidation){
                    et_ed_d1.setError("Duration-1 exceed Crop Period");
                    return false;
                } else if(ed_d2_3>=davalidation){
                    et_ed_d2.setError("Duration-2 exceed Crop Period");
                    return false;
                }  else if(ed_d3_3>=davalidation) {
                    et_ed_d3.setError("Duration-3 exceed Crop Period");
                    return false;
                } else if (ed_d4_3>davalidation){
                    et_ed_d4.setError("Duration-4 exceed Crop Period");
                    return false;
                }

                return true;

            case 4:

                int ed_d1_4 = Integer.parseInt(et_ed_d1.getText().toString());
                int ed_d2_4 = Integer.parseInt(et_ed_d2.getText().toString());
                int ed_d3_4 = Integer.parseInt(et_ed_d3.getText().toString());
                int ed_d4_4 = Integer.parseInt(et_ed_d4.getText().toString());
                int ed_d5_4 = Integer.parseInt(et_ed_d5.getText().toString());

                int st_d2_4 = Integer.parseInt(et_st_d2.getText().toString());
                int st_d3_4 = Integer.parseInt(et_st_d3.getText().toString());

                if(st_d2_4>=ed_d2_4){
                    et_st_d2.setError("End day should be less than start day");
                    return false;
                } else if(st_d3_4>=ed_d3_4){
                    et_st_d3.setError("End day should be less than start day");
                    return false;
                }

                if(ed_d1_4>=davalidation){
                    et_ed_d1.setError("Duration-1 exceed Crop Period");
                    return false;
                } else if(ed_d2_4>=davalidation){
                    et_ed_d2.setError("Duration-2 exceed Crop Period");
                    return false;
                } else if(ed_d3_4>=davalidation){
                    et_ed_d3.setError("Duration-3 exceed Crop Period");
                    return false;
                }  else if(ed_d4_4>=davalidation) {
                    et_ed_d4.setError("Duration-4 exceed Crop Period");
                    return false;
                } else if (ed_d5_4>davalidation){
                    et_ed_d5.setError("Duration-5 exceed Crop Period");
                    return false;
                }

                return true;

        }
        // Any stage index outside 0–4 passes.
        return true;

    }


    /**
     * The custom title TextView shows the screen name. The action bar's own title is cleared so
     * that a second title does not appear.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        setToolbarTitle();
        getSupportActionBar().setTitle(null);
    }

    private void setToolbarTitle() {
        // The title text is a fixed English string set here in code.
        TextView tvToolbarTitle = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText("Crop Information");
    }

    /**
     * Created once along with the activity, so the current year and the date that pop_bahar writes
     * both refer to the moment this screen was created. sdfd uses the device's default locale,
     * unlike the English-locale formatters above.
     */
    Calendar myCalendar = Calendar.getInstance();
    SimpleDateFormat sdfd = new SimpleDateFormat("dd-MM-yyyy");


    @Override
    public void onBackPressed() {
        startActivity(new Intent(this,MainActivity.class));
        finish();
        super.onBackPressed();
    }



    public void date_error(){
        // The dialog view is inflated without a parent and handed to the dialog with no spacing.
        // The message is set after show, which still takes effect because the dialog holds this
        // same view object.
        View view = getLayoutInflater().inflate(R.layout.dialog_date_error, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog alertDialog = builder.create();
        // Cancelable, so the back key also closes the dialog, not only the close button.
        alertDialog.setCancelable(true);
        alertDialog.setView(view, 0, 0, 0, 0);
        alertDialog.show();
        TextView textView = (TextView) view.findViewById(R.id.error);
        textView.setText("Please Enter KC value between 0.1 to 1.5 only...... ");

        Button button = (Button) view.findViewById(R.id.bClose);
        // The close button only dismisses the dialog. The out-of-range Kc field keeps the focus
        // that validKC gave it.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

}
