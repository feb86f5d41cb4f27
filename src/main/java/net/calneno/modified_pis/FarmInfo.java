/*
 * Shows one saved farm record as read-only text, chosen from a spinner whose rows are the rows of
 * the location table returned by the content provider. Picking an item re-queries that table,
 * moves to the same position and fills the location, soil and crop fields. It then calls
 * irrigType(), which opens the surface, drip or sprinkler panel and loads that panel's row by
 * matching location_name against the farm name kept in cr. The farm, soil, crop and irrigation
 * buttons toggle their panels open and shut. The last three first test one column of the selected
 * row for null and show an error dialog when it is null. The Kc button loads per-stage
 * coefficients matched on both farm name and crop name.
 */
package net.calneno.modified_pis;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import net.calneno.modified_pis.adapter.CustomizedCursorAdapter;
import net.calneno.modified_pis.adapter.spinnerAdapter;

public class FarmInfo extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Parsed from the location row's text columns, so a stored "18" is shown back as "18.0"
     * through String.valueOf.
     */
    double lat_Degree, lat_Minute, lat_Second;
    /**
     * cr_pos is the spinner position of the current farm; getIrrigFarmData and the chk_ methods
     * move a fresh location cursor to it. cnti, cnt and cntr are the open/closed toggles for the
     * irrigation, soil and crop panels. selected_crop_pos and selected_stage pick the Kc layout,
     * and er_pos picks the message error() shows.
     */
    int cnti = 0, selected_bahar, selected_bahar_type, cr_pos, er_pos, selected_crop_pos, cnt = 0, cntr = 0, nozzle_pos = 0, edited_pos, edited_lat, cr_position, selected_stage;
    /**
     * Values copied out of the cursors as text. cr holds the farm's location_name and is the key
     * for the irrigation and Kc queries. crType keeps the stored, untranslated crop type for
     * comparisons, because the text in etCropType may be swapped for a translated label.
     */
    String drain, crType, water_hold, crop_Name, lang_chk, rtr, ptp, month, year, pressure, disc_sprink, sprink_space, app_rate, uni_coff, elev, cr, cr_period, plantdate, len, wid, def_fact, dia_small, dia_big, lat_space, sur_def_factor, sur_eff, sur_area_fact, sur_pump, sur_loc, area_fact, emm_space, emm_disc, no_emm, w_consFact, emm_uni, frmName, spMethod, crop_Name_Marathi;

    TextView tvDia_Nozzle, tvRowSpacing, tvPlantSpacing, tvlat_Space, tvemm_Space;
    EditText etLatitudeDegree, etLatitudeMinute, etLatitudeSecond, etElevation, etlen_field, etwidth_field, etTotal_area, etDrain,
            etWhc, etCropType, etCropName, etCrop_Period, etAge_Year, etAge_Months, etPlant_Date,
            etDeficit_Surface_row, eteff_Surface, etPumpDis_Surface, etSurMethod, etArea_Drip,
            etWater_Factor, etLat_SpaceDrip, etemm_SpaceDrip, etEmm_Uniformity, etEmm_Discharge,
            etWater_cons, etLatGeo, etnum_emm, etDeficit_Sprink_row, etDiaS_Nozzle, etDiaL_Nozzle,
            etPressH_Sprink, etDisc_Sprink, etLat_Spacing_Sprink, etSprink_Space, etAppRate,
            etNozzle, etUni_coff, etIrrigType, etBahar, etPrunning, etRow_space, etSoil, etPlant_space,
            etBaharStress, etSpFrom, etSpTo, et_kc_d1, et_kc_d2, et_kc_d3,
            et_kc_d4, et_kc_d5, et_st_d1, et_st_d2, et_st_d3, et_st_d4, et_st_d5, et_ed_d1, et_ed_d2,
            et_ed_d3, et_ed_d4, et_ed_d5, et_st_orch_d1, et_st_orch_d2, et_st_orch_d3, et_st_orch_d4,
            et_st_orch_d5, et_kc_orch_d1, et_kc_orch_d2, et_kc_orch_d3, et_kc_orch_d4, et_kc_orch_d5;

    /**
     * Panels whose visibility the selection listener, the toggle buttons and the Kc code switch
     * between VISIBLE and GONE.
     */
    LinearLayout llSurface, llDrip, llSprink, llIrrig, llAge, llb_type, ll_bahar, ll_stress,
            ll_Pruning, ll_Per, ll_plantDate, ll_stageMain, ll_Stage_row, llcrop, llnum_emm,
            lleditKc1, lleditKc2, lleditKc3, lleditKc4, lleditKc5, lleditKc1_orch, lleditKc2_orch,
            lleditKc3_orch, lleditKc4_orch, lleditKc5_orch, ll_stageMain_orch, llsoilInfo, lllelevation;

    Button bFarmEdit, bSoilInfo, bCropEdit, bIrrigEdit, bt_EditKc;

    Spinner sp_saved_location;
    CustomizedCursorAdapter spLocationAdapter;
    spinnerAdapter spAdapter;

    /**
     * Toggle counter for the elevation panel; it alternates with isFirst between 0 and 1 as
     * described in onClick.
     */
    int count = 0;
    /**
     * Each flag is paired with one counter (count, cnt, cntr, cnti) and decides whether a click
     * advances that counter.
     */
    boolean isFirst = true, isFirstsl = true, isFirstCr = true, isFirstIr = true;

    String[] stage = {"1", "2", "3", "4", "5"};
    /**
     * Despite its name this is an EditText; EditKc_rowDB writes the number of stages into it as
     * text, "1" to "5".
     */
    EditText spStage;
    /**
     * stageKcN holds the coefficient of stage N+1 (stageKc0 comes from column stage_kc1), and
     * startDYN/endDYN hold the start and end day of stage N; getEditedKcData fills them and
     * EditKc_rowDB displays them.
     */
    String stageKc0, stageKc1, stageKc2, stageKc3, stageKc4, startDY1, startDY2, startDY3, startDY4, startDY5, endDY1, endDY2, endDY3, endDY4, endDY5;

    /**
     * Binds every view, registers this activity as the click handler, builds the spinner over the
     * location table, restores the stored position, attaches the selection listener and finally
     * blocks typing in the display fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_farm_details);

        // The value comes from a string resource, so it follows the resource set for the device
        // language; "2" makes the code read the Marathi columns and show translated labels.
        lang_chk = getResources().getString(R.string.lang_chk);

        tvDia_Nozzle = findViewById(R.id.tvDia_Nozzle);
        tvRowSpacing = findViewById(R.id.tvRowSpacing);
        tvPlantSpacing = findViewById(R.id.tvPlantSpacing);
        tvlat_Space = findViewById(R.id.tvlat_Space);

        etLatitudeDegree = findViewById(R.id.etLatitudeDegree);
        etLatitudeMinute = findViewById(R.id.etLatitudeMinute);
        etLatitudeSecond = findViewById(R.id.etLatitudeSecond);
        etElevation = findViewById(R.id.etElevation);
        etlen_field = findViewById(R.id.etlen_field);
        etwidth_field = findViewById(R.id.etwidth_field);
        etTotal_area = findViewById(R.id.etTotal_area);
        etSoil = findViewById(R.id.etSoil);
        etDrain = findViewById(R.id.etDrain);
        etWhc = findViewById(R.id.etWhc);

        tvemm_Space = findViewById(R.id.tvemm_Space);
        etCropType = findViewById(R.id.etCropType);
        etCropName = findViewById(R.id.etCropName);
        etCrop_Period = findViewById(R.id.etCrop_Period);
        etPlant_Date = findViewById(R.id.etPlant_Date);
        etRow_space = findViewById(R.id.etRow_space);
        etPlant_space = findViewById(R.id.etPlant_space);
        etAge_Year = findViewById(R.id.etAge_Year);
        etAge_Months = findViewById(R.id.etAge_Months);
        etBaharStress = findViewById(R.id.etBaharStress);
        etBahar = findViewById(R.id.etBahar);
        etPrunning = findViewById(R.id.etPrunning);
        etSpFrom = findViewById(R.id.etSpFrom);
        etSpTo = findViewById(R.id.etSpTo);

        etIrrigType = findViewById(R.id.etIrrigType);

        eteff_Surface = findViewById(R.id.eteff_Surface);
        etDeficit_Surface_row = findViewById(R.id.etDeficit_Surface_row);
        etPumpDis_Surface = findViewById(R.id.etPumpDis_Surface);
        etSurMethod = findViewById(R.id.etSurMethod);

        etArea_Drip = findViewById(R.id.etArea_Drip);
        etWater_Factor = findViewById(R.id.etWater_Factor);

        etLat_SpaceDrip = findViewById(R.id.etLat_SpaceDrip);
        etemm_SpaceDrip = findViewById(R.id.etemm_SpaceDrip);
        etEmm_Uniformity = findViewById(R.id.etEmm_Uniformity);
        etEmm_Discharge = findViewById(R.id.etEmm_Discharge);
        etWater_cons = findViewById(R.id.etWater_cons);
        etLatGeo = findViewById(R.id.etLatGeo);
        etnum_emm = findViewById(R.id.etnum_emm);

        etDeficit_Sprink_row = findViewById(R.id.etDeficit_Sprink_row);
        etDiaS_Nozzle = findViewById(R.id.etDiaS_Nozzle);
        etDiaL_Nozzle = findViewById(R.id.etDiaL_Nozzle);
        etPressH_Sprink = findViewById(R.id.etPressH_Sprink);
        etDisc_Sprink = findViewById(R.id.etDisc_Sprink);
        etLat_Spacing_Sprink = findViewById(R.id.etLat_Spacing_Sprink);
        etSprink_Space = findViewById(R.id.etSprink_Space);
        etAppRate = findViewById(R.id.etAppRate);
        etNozzle = findViewById(R.id.etNozzle);
        etUni_coff = findViewById(R.id.etUni_coff);

        spStage = findViewById(R.id.spStage);
        et_kc_d1 = findViewById(R.id.et_kc_d1);
        et_kc_d2 = findViewById(R.id.et_kc_d2);
        et_kc_d3 = findViewById(R.id.et_kc_d3);
        et_kc_d4 = findViewById(R.id.et_kc_d4);
        et_kc_d5 = findViewById(R.id.et_kc_d5);

        et_st_d1 = findViewById(R.id.et_st_d1);
        et_st_d2 = findViewById(R.id.et_st_d2);
        et_st_d3 = findViewById(R.id.et_st_d3);
        et_st_d4 = findViewById(R.id.et_st_d4);
        et_st_d5 = findViewById(R.id.et_st_d5);

        et_ed_d1 = findViewById(R.id.et_ed_d1);
        et_ed_d2 = findViewById(R.id.et_ed_d2);
        et_ed_d3 = findViewById(R.id.et_ed_d3);
        et_ed_d4 = findViewById(R.id.et_ed_d4);
        et_ed_d5 = findViewById(R.id.et_ed_d5);

        et_st_orch_d1 = findViewById(R.id.et_st_orch_d1);
        et_st_orch_d2 = findViewById(R.id.et_st_orch_d2);
        et_st_orch_d3 = findViewById(R.id.et_st_orch_d3);
        et_st_orch_d4 = findViewById(R.id.et_st_orch_d4);
        et_st_orch_d5 = findViewById(R.id.et_st_orch_d5);

        et_kc_orch_d1 = findViewById(R.id.et_kc_orch_d1);
        et_kc_orch_d2 = findViewById(R.id.et_kc_orch_d2);
        et_kc_orch_d3 = findViewById(R.id.et_kc_orch_d3);
        et_kc_orch_d4 = findViewById(R.id.et_kc_orch_d4);
        et_kc_orch_d5 = findViewById(R.id.et_kc_orch_d5);

        lllelevation = findViewById(R.id.lllelevation);
        llsoilInfo = findViewById(R.id.llsoilInfo);
        llcrop = findViewById(R.id.llcrop);
        llSurface = findViewById(R.id.llSurface);
        llIrrig = findViewById(R.id.llIrrig);
        llDrip = findViewById(R.id.llDrip);
        llnum_emm = findViewById(R.id.llnum_emm);
        llSprink = findViewById(R.id.llSprink);

        ll_plantDate = findViewById(R.id.ll_plantDate);
        llAge = findViewById(R.id.llAge);
        ll_Per = findViewById(R.id.ll_Per);
        ll_bahar = findViewById(R.id.ll_bahar);
        llb_type = findViewById(R.id.llb_type);
        ll_stress = findViewById(R.id.ll_stress);
        ll_Pruning = findViewById(R.id.ll_Pruning);

        ll_Stage_row = findViewById(R.id.ll_Stage_row);

        ll_stageMain = findViewById(R.id.ll_stageMain);
        lleditKc1 = findViewById(R.id.lleditKc1);
        lleditKc2 = findViewById(R.id.lleditKc2);
        lleditKc3 = findViewById(R.id.lleditKc3);
        lleditKc4 = findViewById(R.id.lleditKc4);
        lleditKc5 = findViewById(R.id.lleditKc5);

        ll_plantDate = findViewById(R.id.ll_plantDate);
        ll_Per = findViewById(R.id.ll_Per);

        ll_stageMain_orch = findViewById(R.id.ll_stageMain_orch);
        lleditKc1_orch = findViewById(R.id.lleditKc1_orch);
        lleditKc2_orch = findViewById(R.id.lleditKc2_orch);
        lleditKc3_orch = findViewById(R.id.lleditKc3_orch);
        lleditKc4_orch = findViewById(R.id.lleditKc4_orch);
        lleditKc5_orch = findViewById(R.id.lleditKc5_orch);

        bFarmEdit = findViewById(R.id.bFarmEdit);
        bSoilInfo = findViewById(R.id.bSoilInfo);
        bCropEdit = findViewById(R.id.bCropEdit);
        bIrrigEdit = findViewById(R.id.bIrrigEdit);
        bt_EditKc = findViewById(R.id.bt_EditKc);

        // All five buttons are handled by onClick, which tells them apart by view id.
        bFarmEdit.setOnClickListener(this);
        bSoilInfo.setOnClickListener(this);
        bCropEdit.setOnClickListener(this);
        bIrrigEdit.setOnClickListener(this);
        bt_EditKc.setOnClickListener(this);

        sp_saved_location = findViewById(R.id.sp_saved_location);

        // This cursor goes to the adapter and is not closed here. Spinner positions therefore line
        // up with positions in an unfiltered, unsorted query of the location table, and later code
        // relies on that when it re-runs the same query and calls moveToPosition.
        Cursor cFarm = getCursor(Constants.Section_Location);
        spLocationAdapter = new CustomizedCursorAdapter(FarmInfo.this, cFarm, Constants.Section_Location);
        sp_saved_location.setAdapter(spLocationAdapter);
        // The farm chosen in Farm_Edit, which stores its spinner position before starting this
        // screen.
        cr_position = PreferenceManager.getDefaultSharedPreferences(this).getInt(Constants.Selected_Crop_Pos, 0);
        // The selection is set before getSpFarmData attaches the listener; a Spinner reports its
        // current selection to the listener after layout, so the chosen farm is still filled in.
        sp_saved_location.setSelection(cr_position);

        getSpFarmData();

        // Runs last, after every field it changes has been bound.
        keyListner();
    }

    /**
     * Removing the KeyListener stops the soft keyboard and hardware keys from changing the text,
     * while setText from code still works. The fields therefore act as labels that keep EditText
     * styling.
     */
    @SuppressLint("DefaultLocale")
    private void keyListner()
    {
        etLatitudeDegree.setKeyListener(null);
        etLatitudeMinute.setKeyListener(null);
        etLatitudeSecond.setKeyListener(null);
        etElevation.setKeyListener(null);
        etlen_field.setKeyListener(null);
        etwidth_field.setKeyListener(null);
        etTotal_area.setKeyListener(null);

        etSoil.setKeyListener(null);
        etDrain.setKeyListener(null);
        etWhc.setKeyListener(null);

        etCropType.setKeyListener(null);
        etCropName.setKeyListener(null);
        etCrop_Period.setKeyListener(null);
        etRow_space.setKeyListener(null);
        etPlant_space.setKeyListener(null);
        etAge_Year.setKeyListener(null);
        etAge_Months.setKeyListener(null);

        eteff_Surface.setKeyListener(null);
        etDeficit_Surface_row.setKeyListener(null);
        etPumpDis_Surface.setKeyListener(null);
        etSurMethod.setKeyListener(null);

        etArea_Drip.setKeyListener(null);
        etWater_Factor.setKeyListener(null);
        etLat_SpaceDrip.setKeyListener(null);
        etemm_SpaceDrip.setKeyListener(null);
        etEmm_Uniformity.setKeyListener(null);
        etEmm_Discharge.setKeyListener(null);
        etWater_cons.setKeyListener(null);
        etLatGeo.setKeyListener(null);
        etnum_emm.setKeyListener(null);

        etDeficit_Sprink_row.setKeyListener(null);
        etDiaS_Nozzle.setKeyListener(null);
        etDiaL_Nozzle.setKeyListener(null);
        etPressH_Sprink.setKeyListener(null);
        etDisc_Sprink.setKeyListener(null);
        etLat_Spacing_Sprink.setKeyListener(null);
        etSprink_Space.setKeyListener(null);
        etAppRate.setKeyListener(null);
        etUni_coff.setKeyListener(null);
        etBaharStress.setKeyListener(null);
        etBahar.setKeyListener(null);
        etPrunning.setKeyListener(null);
        etSpFrom.setKeyListener(null);
        etSpTo.setKeyListener(null);

        et_kc_d1.setKeyListener(null);
        et_kc_d2.setKeyListener(null);
        et_kc_d3.setKeyListener(null);
        et_kc_d4.setKeyListener(null);
        et_kc_d5.setKeyListener(null);

        et_st_d1.setKeyListener(null);
        et_st_d2.setKeyListener(null);
        et_st_d3.setKeyListener(null);
        et_st_d4.setKeyListener(null);
        et_st_d5.setKeyListener(null);

        et_ed_d1.setKeyListener(null);
        et_ed_d2.setKeyListener(null);
        et_ed_d3.setKeyListener(null);
        et_ed_d4.setKeyListener(null);
        et_ed_d5.setKeyListener(null);

        et_st_orch_d1.setKeyListener(null);
        et_st_orch_d2.setKeyListener(null);
        et_st_orch_d3.setKeyListener(null);
        et_st_orch_d4.setKeyListener(null);
        et_st_orch_d5.setKeyListener(null);

        et_kc_orch_d1.setKeyListener(null);
        et_kc_orch_d2.setKeyListener(null);
        et_kc_orch_d3.setKeyListener(null);
        et_kc_orch_d4.setKeyListener(null);
        et_kc_orch_d5.setKeyListener(null);

        // The stage count field is read-only as well; only EditKc_rowDB writes to it.
        spStage.setKeyListener(null);
    }

    /**
     * Attaches the spinner listener that does the main loading. Each selection reads the whole
     * farm row, then hands over to irrigType() for the irrigation panel.
     */
    @SuppressLint({"DefaultLocale", "Recycle"})
    private void getSpFarmData()
    {
        sp_saved_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            // Runs on every selection, including the first one reported after layout.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long selectedId)
            {
                // Remembered so that button handlers can find the same row later without the
                // cursor used here, which is closed below.
                cr_pos = position;
                // Collapses all four detail panels, so a newly chosen farm starts with only its
                // summary showing.
                lllelevation.setVisibility(View.GONE);
                llsoilInfo.setVisibility(View.GONE);
                llIrrig.setVisibility(View.GONE);
                llcrop.setVisibility(View.GONE);

                // A fresh query each time, closed at the end of this method; the adapter's own
                // cursor is left alone.
                Cursor cFarm = getCursor(Constants.Section_Location);

                try
                {
                    // moveToPosition returns false for a position outside the cursor, and then no
                    // field is touched.
                    if(cFarm.moveToPosition(position))
                    {

                        cr = cFarm.getString(cFarm.getColumnIndex("location_name"));
                        // Double.parseDouble throws on a null or non-numeric column. The catch
                        // below then skips every later field, leaving values from the previously
                        // shown farm.
                        lat_Degree = Double.parseDouble(cFarm.getString(cFarm.getColumnIndex("latitude_Degree")));
                        lat_Minute = Double.parseDouble(cFarm.getString(cFarm.getColumnIndex("latitude_Minute")));
                        lat_Second = Double.parseDouble(cFarm.getString(cFarm.getColumnIndex("latitude_Second")));
                        len = cFarm.getString(cFarm.getColumnIndex("LengthDrip"));
                        wid = cFarm.getString(cFarm.getColumnIndex("WidthDrip"));
                        elev = cFarm.getString(cFarm.getColumnIndex("elevation_place"));

                        etLatitudeDegree.setText(String.valueOf(lat_Degree));
                        etLatitudeMinute.setText(String.valueOf(lat_Minute));
                        etLatitudeSecond.setText(String.valueOf(lat_Second));
                        etlen_field.setText(len);
                        etwidth_field.setText(wid);
                        etElevation.setText(elev);
                        // Area is length times width divided by 10000; for example 200 and 150
                        // give 30000 / 10000 = 3.0. A missing length or width throws here and
                        // skips the rest of the method.
                        double green_area = ((Double.parseDouble(len))*(Double.parseDouble(wid)))/10000;
                        etTotal_area.setText(String.valueOf(green_area));

                        // With lang_chk "2" the soil name comes from the SoilNameMarathi column
                        // instead of SoilName.
                        if (lang_chk.equals("2"))
                        {
                            etSoil.setText(cFarm.getString(cFarm.getColumnIndex("SoilNameMarathi")));
                        }
                        else
                        {
                            etSoil.setText(cFarm.getString(cFarm.getColumnIndex("SoilName")));
                        }
                        etDrain.setText(cFarm.getString(cFarm.getColumnIndex("drain")));
                        etWhc.setText(cFarm.getString(cFarm.getColumnIndex("water_holding")));

                        etCropType.setText(cFarm.getString(cFarm.getColumnIndex("cr_type")));
                        // Keeps the stored value because the next block may replace the displayed
                        // crop type with a translated label; later checks compare crType, not the
                        // field text.
                        crType = cFarm.getString(cFarm.getColumnIndex("cr_type"));

                        // crop_pos drives the Kc layout: 0 takes the row-crop path and 1 the
                        // orchard path in advancedKc, onClick and EditKc_rowDB.
                        selected_crop_pos = Integer.parseInt(cFarm.getString(cFarm.getColumnIndex("crop_pos")));

                        // Integer.parseInt throws on null or empty text, which ends loading
                        // through the catch below.
                        selected_bahar = Integer.parseInt(cFarm.getString(cFarm.getColumnIndex("bahar")));
                        selected_bahar_type = Integer.parseInt(cFarm.getString(cFarm.getColumnIndex("bahar_type")));

                        crop_Name = cFarm.getString(cFarm.getColumnIndex("cr_name"));

                        if (lang_chk.equals("2"))
                        {
                            etCropName.setText(cFarm.getString(cFarm.getColumnIndex("cr_name_Marathi")));

                            // Only the two stored English values are translated; any other crop
                            // type is shown as stored.
                            if (etCropType.getText().toString().equals("Orchards"))
                            {
                                etCropType.setText(getString(R.string.orchCrop));
                            }
                            else if (etCropType.getText().toString().equals("Row Crop"))
                            {
                                etCropType.setText(getString(R.string.rowCrop));
                            }
                        }
                        else
                        {
                            etCropName.setText(cFarm.getString(cFarm.getColumnIndex("cr_name")));
                        }

                        // Reads cr_type from the cursor again. A value that is neither "Orchards"
                        // nor "Row Crop" leaves the crop sub-rows at their previous visibility.
                        if ((cFarm.getString(cFarm.getColumnIndex("cr_type")).equals("Orchards")))
                        {
                            ll_plantDate.setVisibility(View.GONE);
                            ll_Per.setVisibility(View.GONE);
                            llAge.setVisibility(View.VISIBLE);
                            ll_bahar.setVisibility(View.VISIBLE);

                            // selected_bahar 1 shows the stress label and hides the type, stress
                            // and pruning rows; 0 shows the bahar label with the type and stress
                            // rows.
                            if (selected_bahar == 1)
                            {
                                etBaharStress.setText(getString(R.string.stress));
                                llb_type.setVisibility(View.GONE);
                                ll_stress.setVisibility(View.GONE);
                                ll_Pruning.setVisibility(View.GONE);
                            }
                            else if (selected_bahar == 0)
                            {
                                etBaharStress.setText(getString(R.string.bahar));
                                llb_type.setVisibility(View.VISIBLE);
                                ll_stress.setVisibility(View.VISIBLE);
                                ll_Pruning.setVisibility(View.GONE);
                            }

                            // Runs after the block above and overrides it for type 3. For example,
                            // bahar 0 with type 3 ends with llb_type visible but ll_stress GONE
                            // and the no_bahar label.
                            if (selected_bahar_type == 3)
                            {
                                etBahar.setText(getString(R.string.no_bahar));
                                ll_stress.setVisibility(View.GONE);
                            }
                            else if (selected_bahar_type == 0 || selected_bahar_type == 1 || selected_bahar_type == 2)
                            {
                                ll_stress.setVisibility(View.VISIBLE);
                            }

                            // Types 0, 1 and 2 each map to one label; type 3 already got its label
                            // above, and other values keep the old text.
                            if (selected_bahar_type == 0)
                            {
                                etBahar.setText(getString(R.string.mrug_bahar));
                            }
                            else if (selected_bahar_type == 1)
                            {
                                etBahar.setText(getString(R.string.ambe_bahar));
                            }
                            else if (selected_bahar_type == 2)
                            {
                                etBahar.setText(getString(R.string.hasth_bahar));
                            }
                        }
                        else if (cFarm.getString(cFarm.getColumnIndex("cr_type")).equals("Row Crop"))
                        {
                            llAge.setVisibility(View.GONE);
                            ll_plantDate.setVisibility(View.VISIBLE);
                            ll_Per.setVisibility(View.VISIBLE);
                            llb_type.setVisibility(View.GONE);
                            ll_stress.setVisibility(View.GONE);
                            ll_Pruning.setVisibility(View.GONE);
                            ll_bahar.setVisibility(View.GONE);
                        }
                        // Set again from cr_period further down with the same value.
                        etCrop_Period.setText(cFarm.getString(cFarm.getColumnIndex("cr_period")));
                        cr_period = cFarm.getString(cFarm.getColumnIndex("cr_period"));

                        plantdate = cFarm.getString(cFarm.getColumnIndex("cr_date"));

                        rtr = cFarm.getString(cFarm.getColumnIndex("rowspace"));
                        ptp = cFarm.getString(cFarm.getColumnIndex("plantspace"));
                        year = cFarm.getString(cFarm.getColumnIndex("age"));
                        month = cFarm.getString(cFarm.getColumnIndex("month"));

                        etCrop_Period.setText(cr_period);
                        etAge_Year.setText(year);
                        etAge_Months.setText(month);

                        etRow_space.setText(rtr);
                        etPlant_space.setText(ptp);

                        etPlant_Date.setText(plantdate);

                        // The spacing captions depend on the crop type; the values under them are
                        // shown either way.
                        if (crType.equals("Orchards"))
                        {
                            tvRowSpacing.setText(getResources().getText(R.string.rtr));
                            tvPlantSpacing.setText(getResources().getText(R.string.ptp));
                        }
                        else if (crType.equals("Row Crop"))
                        {
                            tvRowSpacing.setText(getResources().getText(R.string.rtr_space));
                            tvPlantSpacing.setText(getResources().getText(R.string.ptp_space));
                        }

                        // Written for every crop type; for row crops the rows holding them were
                        // hidden above.
                        etSpFrom.setText(cFarm.getString(cFarm.getColumnIndex("bahar_from")));
                        etSpTo.setText(cFarm.getString(cFarm.getColumnIndex("bahar_to")));
                        etPrunning.setText(cFarm.getString(cFarm.getColumnIndex("pruning_Date")));
                        // irrigType() compares this raw IrrigName text, so it has to be written
                        // before that call and before any translation.
                        etIrrigType.setText(cFarm.getString(cFarm.getColumnIndex("IrrigName")));

                        // Reads etIrrigType, opens the matching panel and loads its row, using cr
                        // set above as the key.
                        irrigType(); // Irrigation Function

                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Outside the try, so the cursor is closed even when parsing fails partway.
                cFarm.close();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

    }

    /**
     * Shows the row-crop or orchard Kc panel according to selected_crop_pos and fills it from the
     * stage fields already in memory. It does not call getEditedKcData, so it shows whatever was
     * loaded before. A crop position other than 0 or 1 changes nothing.
     */
    private void advancedKc()
    {
        getEditedKcCursor();
        if(selected_crop_pos == 0) //Row Crop
        {
            ll_stageMain.setVisibility(View.VISIBLE);
            ll_Stage_row.setVisibility(View.VISIBLE);
            ll_stageMain_orch.setVisibility(View.GONE);

            // Start-day fields are made read-only again when the row-crop panel opens.
            et_st_d1.setKeyListener(null);
            et_st_d2.setKeyListener(null);
            et_st_d3.setKeyListener(null);
            et_st_d4.setKeyListener(null);
            et_st_d5.setKeyListener(null);

            EditKc_rowDB();
        }
        else if(selected_crop_pos == 1) //Orchard
        {
            ll_stageMain_orch.setVisibility(View.VISIBLE);
            ll_stageMain.setVisibility(View.GONE);
            EditKc_rowDB();
        }
    }

    /**
     * Picks one irrigation panel by comparing the English text in etIrrigType, then loads that
     * panel's row. For lang_chk "2" the text is replaced with a translated label afterwards, so
     * callers must write the raw IrrigName back first, as getSpFarmData and the bIrrigEdit branch
     * do. Unknown text leaves all three panels unchanged.
     */
    private void irrigType()
    {
        try
        {
            // Trimmed, so surrounding spaces in the stored name still match.
            String irrig = etIrrigType.getText().toString().trim();

            if (irrig.equals("Surface"))
            {
                if (lang_chk.equals("2"))
                {
                    etIrrigType.setText(getString(R.string.irrig_Surface));
                }
                llSurface.setVisibility(View.VISIBLE);
                llDrip.setVisibility(View.GONE);
                llSprink.setVisibility(View.GONE);
                // Loads the surface row for this farm and writes it into the surface fields.
                getSurfaceData();
            }
            else if (irrig.equals("Drip"))
            {
                if (lang_chk.equals("2"))
                {
                    etIrrigType.setText(getString(R.string.irrig_Drip));
                }
                llSurface.setVisibility(View.GONE);
                llSprink.setVisibility(View.GONE);
                llDrip.setVisibility(View.VISIBLE);
                getDripData();
            }
            else if (irrig.equals("Sprinkler"))
            {
                if (lang_chk.equals("2"))
                {
                    etIrrigType.setText(getString(R.string.irrig_sprink));
                }
                llSurface.setVisibility(View.GONE);
                llDrip.setVisibility(View.GONE);
                llSprink.setVisibility(View.VISIBLE);
                getSprinkData();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Rewrites the location and crop fields from the cached field values instead of from a cursor.
     * A failed area parse stops it, so drain and the later crop fields keep their earlier text.
     */
    @SuppressLint("DefaultLocale")
    private void setData()
    {
        try
        {
            etLatitudeDegree.setText(String.valueOf(lat_Degree));
            etLatitudeMinute.setText(String.valueOf(lat_Minute));
            etLatitudeSecond.setText(String.valueOf(lat_Second));
            etlen_field.setText(len);
            etwidth_field.setText(wid);

            etElevation.setText(elev);
            double green_area = ((Double.parseDouble(len))*(Double.parseDouble(wid)))/10000;
            etTotal_area.setText(String.valueOf(green_area));

            etDrain.setText(drain);
            etWhc.setText(water_hold);
            etCrop_Period.setText(cr_period);
            etAge_Year.setText(year);
            etAge_Months.setText(month);
            etRow_space.setText(rtr);
            etPlant_space.setText(ptp);
            etPlant_Date.setText(plantdate);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns every row of the given table with no filter or sort order. The spinner positions and
     * every moveToPosition(cr_pos) call depend on repeated calls returning rows in the same order.
     */
    @SuppressLint("Recycle")
    private Cursor getCursor(int tableType)
    {
        return this.getContentResolver().query(Constants.getContentUri(tableType),null,null,null,null);
    }

    /**
     * Surface rows for the current farm only. String.valueOf turns a null cr into the text "null"
     * instead of passing null as the argument.
     */
    @SuppressLint("Recycle")
    private Cursor getSurfaceCursor()
    {
        return this.getContentResolver().query(Constants.getContentUri(Constants.Section_Surface),null,"location_name=?",new String[]{String.valueOf(cr)},null);
    }

    /**
     * Drip rows filtered on the farm name in cr, the same way as the surface query.
     */
    @SuppressLint("Recycle")
    private Cursor getDripCursor()
    {
        return this.getContentResolver().query(Constants.getContentUri(Constants.Section_Drip),null,"location_name=?",new String[]{String.valueOf(cr)},null);
    }

    /**
     * Sprinkler rows filtered on the farm name in cr, the same way as the surface query.
     */
    @SuppressLint("Recycle")
    private Cursor getSprinkCursor()
    {
        return this.getContentResolver().query(Constants.getContentUri(Constants.Section_Sprinkle),null,"location_name=?",new String[]{String.valueOf(cr)},null);
    }

    /**
     * Matches both farm and crop name, so the Kc values belong to the crop currently stored for
     * that farm.
     */
    @SuppressLint("Recycle")
    private Cursor getEditedKcCursor()
    {
        return this.getContentResolver().query(Constants.getContentUri(Constants.Section_Edited_Kc),null,"location_name=? and cr_name=?",new String[]{String.valueOf(cr), String.valueOf(crop_Name)},null);
    }

    /**
     * Uses only the first matching row; extra rows with the same location_name are ignored. With
     * no row, the surface fields keep the previous farm's values.
     */
    @SuppressLint("Recycle")
    private void getSurfaceData()
    {
        try
        {
            Cursor surface = getSurfaceCursor();
            if(surface.moveToFirst())
            {
                    sur_def_factor = surface.getString(surface.getColumnIndex("Deficite"));
                    sur_eff = surface.getString(surface.getColumnIndex("Efficiency"));
                    sur_area_fact = surface.getString(surface.getColumnIndex("AreaFactor"));
                    sur_pump = surface.getString(surface.getColumnIndex("Pump"));
                    sur_loc = surface.getString(surface.getColumnIndex("location_name"));
                    // Stored as text and parsed into a method index in setDataS.
                    spMethod = surface.getString(surface.getColumnIndex("Surface_pos_name"));
                setDataS();
            }
            surface.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @SuppressLint("DefaultLocale")
    private void setDataS()
    {
        try
        {
            etDeficit_Surface_row.setText(sur_def_factor);
            eteff_Surface.setText(sur_eff);
            etPumpDis_Surface.setText(sur_pump);

                // Positions 0 to 3 map to four surface method labels; any other number leaves the
                // previous text. Non-numeric text throws, and the catch keeps the fields already
                // set above.
                int surf_pos = Integer.parseInt(spMethod);
                switch (surf_pos)
                {
                    case 0:
                        etSurMethod.setText(getString(R.string.surf_flood));
                        break;
                    case 1:
                        etSurMethod.setText(getString(R.string.surf_border));
                        break;
                    case 2:
                        etSurMethod.setText(getString(R.string.surf_ridge));
                        break;
                    case 3:
                        etSurMethod.setText(getString(R.string.surf_basin));
                        break;
                    default:
                        break;
                }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the first drip row for the farm into fields, then hands over to setDataD for display.
     * A parse failure in either position column skips setDataD.
     */
    @SuppressLint("DefaultLocale")
    private void getDripData()
    {
        try
        {
            Cursor drip = getDripCursor();

            if(drip.moveToFirst())
            {
                    area_fact = drip.getString(drip.getColumnIndex("AreaFactor"));
                    w_consFact = drip.getString(drip.getColumnIndex("WaterFactor"));

                    lat_space = drip.getString(drip.getColumnIndex("LateralSpace"));
                    emm_space = drip.getString(drip.getColumnIndex("EmitterSpace"));
                    emm_uni = drip.getString(drip.getColumnIndex("Emission"));
                    emm_disc = drip.getString(drip.getColumnIndex("EmitterDischarge"));
                    no_emm = drip.getString(drip.getColumnIndex("Number_emm"));
                    // Both positions are stored as text; parseInt fails on null, which jumps to
                    // the catch before setDataD runs.
                    edited_pos = Integer.parseInt(drip.getString(drip.getColumnIndex("Conservation_pos")));
                    edited_lat = Integer.parseInt(drip.getString(drip.getColumnIndex("lat_geo")));
                setDataD();
            }
            drip.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows the drip values. Lateral geometry labels depend on the crop type, because the same
     * lat_geo number means different layouts for orchards (0 to 3) and row crops (0 to 2).
     */
    @SuppressLint("DefaultLocale")
    private void setDataD()
    {
        try
        {
            etArea_Drip.setText(area_fact);
            etWater_Factor.setText(w_consFact);
            etLat_SpaceDrip.setText(lat_space);
            etEmm_Uniformity.setText(emm_uni);
            etEmm_Discharge.setText(emm_disc);
                // Conservation positions 0 to 5 follow Row_Drip_method's spinner order. Other
                // values leave the previous text.
                switch (edited_pos)
                {
                    case 0:
                        etWater_cons.setText(getString(R.string.drip_nomulch));
                        break;
                    case 1:
                        etWater_cons.setText(getString(R.string.drip_mulch));
                        break;
                    case 2:
                        etWater_cons.setText(getString(R.string.drip_shade));
                        break;
                    case 3:
                        etWater_cons.setText(getString(R.string.drip_poly));
                        break;
                    case 4:
                        etWater_cons.setText(getString(R.string.drip_snm));
                        break;
                    case 5:
                        etWater_cons.setText(getString(R.string.drip_pnm));
                        break;
                    default:
                        break;
                }

            // Orchards show the number of emitters and orchard captions. Row crops instead show
            // emitter spacing and hide the emitter count. Any other crop type leaves these views
            // as they were.
            if (crType.equals("Orchards"))
            {
                tvlat_Space.setText(getResources().getText(R.string.lat_spaceOrch));
                etnum_emm.setText(no_emm);
                llnum_emm.setVisibility(View.VISIBLE);

                    switch (edited_lat)
                    {
                        case 0:
                            etLatGeo.setText(getString(R.string.drip_orchrwLat));
                            break;
                        case 1:
                            etLatGeo.setText(getString(R.string.drip_orchpaired));
                            break;
                        case 2:
                            etLatGeo.setText(getString(R.string.drip_ring));
                            break;
                        case 3:
                            etLatGeo.setText(getString(R.string.drip_spug));
                            break;
                        default:
                            break;
                    }
            }
            else if (crType.equals("Row Crop"))
            {
                etemm_SpaceDrip.setVisibility(View.VISIBLE);
                tvemm_Space.setVisibility(View.VISIBLE);

                tvlat_Space.setText(getResources().getText(R.string.lat_space));
                etemm_SpaceDrip.setText(emm_space);
                llnum_emm.setVisibility(View.GONE);

                    switch (edited_lat)
                    {
                        case 0:
                            etLatGeo.setText(getString(R.string.drip_rwLat));
                            break;
                        case 1:
                            etLatGeo.setText(getString(R.string.drip_paired));
                            break;
                        case 2:
                            etLatGeo.setText(getString(R.string.drip_four));
                            break;
                        default:
                            break;
                    }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the first sprinkler row for the farm, then calls setDataSprink.
     */
    @SuppressLint("DefaultLocale")
    private void getSprinkData()
    {
        try
        {
            Cursor sprink = getSprinkCursor();

            if(sprink.moveToFirst())
            {
                    def_fact = sprink.getString(sprink.getColumnIndex("Deficite"));
                    dia_small = sprink.getString(sprink.getColumnIndex("dia_nozz_s"));
                    dia_big = sprink.getString(sprink.getColumnIndex("dia_nozz_b"));
                    pressure = sprink.getString(sprink.getColumnIndex("press_head"));
                    disc_sprink = sprink.getString(sprink.getColumnIndex("disc_sprink"));

                    // These four columns carry the drip table's names. Each value is shown in the
                    // sprinkler field with the same variable name, for example lat_space from
                    // WaterFactor goes to the lateral spacing field.
                    lat_space = sprink.getString(sprink.getColumnIndex("WaterFactor"));
                    sprink_space = sprink.getString(sprink.getColumnIndex("LateralSpace"));
                    app_rate = sprink.getString(sprink.getColumnIndex("Emission"));
                    uni_coff = sprink.getString(sprink.getColumnIndex("EmitterDischarge"));
                    // A null or non-numeric nozz_pos throws here, so setDataSprink is skipped and
                    // the previous values stay.
                    nozzle_pos = Integer.parseInt(sprink.getString(sprink.getColumnIndex("nozz_pos")));
                setDataSprink();
            }
            sprink.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @SuppressLint("DefaultLocale")
    private void setDataSprink()
    {
        try
        {
            etDeficit_Sprink_row.setText(def_fact);
            etDiaS_Nozzle.setText(dia_small);
            etDiaL_Nozzle.setText(dia_big);
            etPressH_Sprink.setText(pressure);
            etDisc_Sprink.setText(disc_sprink);

            etLat_Spacing_Sprink.setText(lat_space);
            etSprink_Space.setText(sprink_space);
            etAppRate.setText(app_rate);
            etUni_coff.setText(uni_coff);

                // Positions 0 and 1 hide the small-nozzle diameter with INVISIBLE, which keeps its
                // space in the layout; 2 shows it. Other values keep the current label and
                // visibility.
                switch (nozzle_pos)
                {
                    case 0:
                        etNozzle.setText(getString(R.string.sprink_no));
                        etDiaS_Nozzle.setVisibility(View.INVISIBLE);
                        tvDia_Nozzle.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        etNozzle.setText(getString(R.string.sprink_singl));
                        etDiaS_Nozzle.setVisibility(View.INVISIBLE);
                        tvDia_Nozzle.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        etNozzle.setText(getString(R.string.sprink_twin));
                        etDiaS_Nozzle.setVisibility(View.VISIBLE);
                        tvDia_Nozzle.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;

                }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Routes the five button clicks by view id. Each panel button opens its panel on one click and
     * closes it on the next, and the soil, crop and irrigation buttons first check the selected
     * farm row for a null column.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // Toggle trace: count 0 shows the panel, sets isFirst and moves count to 1. The next
            // click sees count 1, hides the panel, resets count to 0 and clears isFirst, so no
            // increment happens. The third click shows it again.
            case R.id.bFarmEdit:
                if (count == 0)
                {
                    lllelevation.setVisibility(View.VISIBLE);
                    isFirst = true;
                }
                if (count == 1)
                {
                    lllelevation.setVisibility(View.GONE);
                    count = 0;
                    isFirst = false;
                }
                if (isFirst)
                {
                    count++;
                }
                break;

            case R.id.bSoilInfo:
                // chk_Soil_data also sets er_pos to 0 when it returns true, and error() reads that
                // value, so the check must run first.
                if (chk_Soil_data())
                {
                    error();
                    llsoilInfo.setVisibility(View.GONE);
                }
                else
                {
                    if (cnt == 0)
                    {
                        llsoilInfo.setVisibility(View.VISIBLE);
                        isFirstsl = true;
                    }
                    if (cnt == 1)
                    {
                        llsoilInfo.setVisibility(View.GONE);
                        cnt = 0;
                        isFirstsl = false;
                    }
                    if (isFirstsl)
                    {
                        cnt++;
                    }
                }
                break;

            case R.id.bCropEdit:
                // On missing crop data the Kc panels are hidden and error() also blanks the crop
                // fields; llcrop itself keeps its current visibility.
                if (chk_Crop_data())
                {
                    error();
                    ll_stageMain.setVisibility(View.GONE);
                    ll_Stage_row.setVisibility(View.GONE);
                    ll_stageMain_orch.setVisibility(View.GONE);
                }
                else
                {
                    if (cntr == 0)
                    {
                        llcrop.setVisibility(View.VISIBLE);
                        isFirstCr = true;
                    }
                    if (cntr == 1)
                    {
                        llcrop.setVisibility(View.GONE);
                        cntr = 0;
                        isFirstCr = false;
                    }
                    if (isFirstCr)
                    {
                        cntr++;
                    }
                }
                break;

            case R.id.bIrrigEdit:
                if (chk_Irrig_data())
                {
                    error();
                    llIrrig.setVisibility(View.GONE);
                }
                else
                {
                    // The IrrigName text is written back before irrigType() because an earlier
                    // call may have replaced it with a translated label. With lang_chk "2" the
                    // English comparison would then find no match.
                    getIrrigFarmData();
                    irrigType();
                    if (cnti == 0)
                    {
                        llIrrig.setVisibility(View.VISIBLE);
                        isFirstIr = true;
                    }
                    if (cnti == 1)
                    {
                        llIrrig.setVisibility(View.GONE);
                        cnti = 0;
                        isFirstIr = false;
                    }
                    if (isFirstIr)
                    {
                        cnti++;
                    }
                }
                break;

            case R.id.bt_EditKc:
                // Only counts rows, and closes this cursor before getEditedKcData opens its own.
                Cursor kcRows = getEditedKcCursor();
                int kcCount = kcRows.getCount();
                kcRows.close();
                if(kcCount > 0)
                {
                    // May overwrite selected_crop_pos with the Kc row's crop_pos before the layout
                    // choice below.
                    getEditedKcData();
                    if(selected_crop_pos == 0) //Row Crop
                    {
                        ll_stageMain.setVisibility(View.VISIBLE);
                        ll_Stage_row.setVisibility(View.VISIBLE);
                        ll_stageMain_orch.setVisibility(View.GONE);

                        et_st_d1.setKeyListener(null);
                        et_st_d2.setKeyListener(null);
                        et_st_d3.setKeyListener(null);
                        et_st_d4.setKeyListener(null);
                        et_st_d5.setKeyListener(null);

                        EditKc_rowDB();
                    }
                    else if(selected_crop_pos == 1) //Orchard
                    {
                        ll_stageMain_orch.setVisibility(View.VISIBLE);
                        ll_stageMain.setVisibility(View.GONE);
                        EditKc_rowDB();
                    }
                }
                else
                    {
                        // Shown when the farm and crop name pair has no Kc row.
                        Toast.makeText(this, "No Advanced Kc", Toast.LENGTH_LONG).show();
                    }
                break;
        }
    }

    /**
     * Moves a fresh location cursor to the current spinner position and copies its raw IrrigName
     * into etIrrigType. If the position is out of range, the field keeps its text.
     */
    @SuppressLint("Recycle")
    private void getIrrigFarmData()
    {
        Cursor farm = getCursor(Constants.Section_Location);
        try
        {
            if(farm.moveToPosition(cr_pos))
            {
                    etIrrigType.setText(farm.getString(farm.getColumnIndex("IrrigName")));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        farm.close();
    }

    // Soil details are missing when column 8 of the selected farm is null
    @SuppressLint("Recycle")
    private boolean chk_Soil_data()
    {
        // If cr_pos is beyond the cursor the method returns false, so a missing row counts as
        // complete.
        Cursor farm = getCursor(Constants.Section_Location);
        if(farm.moveToPosition(cr_pos))
        {
            boolean isNull = farm.isNull(8);
            if (isNull)
            {
                er_pos = 0;
                farm.close();
                return true;
            }
        }
        farm.close();
        return false;
    }

    // Crop details are missing when column 13 of the selected farm is null
    @SuppressLint("Recycle")
    private boolean chk_Crop_data()
    {
        // Same pattern as the soil check, but on column 13 and with er_pos 1.
        Cursor farm = getCursor(Constants.Section_Location);
        if(farm.moveToPosition(cr_pos))
        {
            boolean isNull = farm.isNull(13);
            if (isNull)
            {
                er_pos = 1;
                farm.close();
                return true;
            }
        }
        farm.close();
        return false;
    }

    // Irrigation details are missing when column 36 of the selected farm is null
    @SuppressLint("Recycle")
    private boolean chk_Irrig_data()
    {
        // Same pattern as the soil check, but on column 36 and with er_pos 2.
        Cursor farm = getCursor(Constants.Section_Location);
        if(farm.moveToPosition(cr_pos))
        {
            boolean isNull = farm.isNull(36);
            if (isNull)
            {
                er_pos = 2;
                farm.close();
                return true;
            }
        }
        farm.close();
        return false;
    }

    /**
     * Checks soil, crop and irrigation columns in that order and returns true at the first null
     * one, with er_pos set to match.
     */
    @SuppressLint("Recycle")
    private boolean chk_data()
    {
        boolean isNullS;
        boolean isNullC;
        boolean isNullI;
        Cursor farm = getCursor(Constants.Section_Location);
        if(farm.moveToPosition(cr_pos))
        {
            isNullS = farm.isNull(8);
            if (isNullS)
            {
                er_pos = 0;
                return true;
            }
            else
            {
                isNullC = farm.isNull(13);
                if (isNullC)
                {
                    er_pos = 1;
                    return true;
                }
                else
                {
                    isNullI = farm.isNull(36);
                    if (isNullI)
                    {
                        er_pos = 2;
                        return true;
                    }
                    else
                    {
                        if(isNullS && isNullC && isNullI)
                        {
                            er_pos = 3;
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shows a cancellable dialog whose message is chosen by er_pos, so it has to run after a chk_
     * method has set that value. Close dismisses it.
     */
    private void error()
    {
        View frmlayout = getLayoutInflater().inflate(R.layout.dialog_savefarm_error, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCancelable(true);
        // Zero spacing on all four sides so the inflated layout fills the dialog.
        alertDialog.setView(frmlayout, 0, 0, 0, 0);
        alertDialog.show();

        Button bClose = frmlayout.findViewById(R.id.bClose);
        bClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
            }
        });

        // The message is set after show(); the TextView updates in place in the dialog already on
        // screen.
        TextView error = frmlayout.findViewById(R.id.error);

        switch (er_pos)
        {
            case 0:
                error.setText("Incomplete Soil Information...");
                break;
            case 1:
                error.setText("Incomplete Crop Information...");
                // For missing crop data the crop values loaded by the selection listener are
                // cleared, so the view shows nothing for that crop.
                etCrop_Period.setText("");
                etAge_Year.setText("");
                etAge_Months.setText("");
                etRow_space.setText("");
                etPlant_space.setText("");
                etPlant_Date.setText("");
                break;
            case 2:
                error.setText("Incomplete Irrigation Information...");
                break;
            case 3:
                error.setText("Incomplete Farm Information (Soil, Crop, Irrigation)...");
                break;
            default:
                break;
        }
    }

    /**
     * Reads the first Kc row for this farm and crop into the stage fields. stage_pos is the number
     * of stages minus one: for a row crop, stage_pos n reads stages 1 to n+1, so stage_pos 2 reads
     * three coefficients with their start and end days. Orchards always read five coefficients and
     * start days, with no end days. Fields beyond the read stages keep their older values.
     */
    @SuppressLint("Recycle")
    private void getEditedKcData()
    {
        try
        {
            Cursor kc = getEditedKcCursor();
            if(kc.moveToFirst())
            {
                // Also replaces selected_crop_pos, which EditKc_rowDB then uses to choose the
                // layout.
                selected_stage = Integer.parseInt(kc.getString(kc.getColumnIndex("stage_pos")));
                selected_crop_pos = Integer.parseInt(kc.getString(kc.getColumnIndex("crop_pos")));


                if(selected_crop_pos == 0) //Row Crop
                {
                    switch (selected_stage)
                    {
                        case 0:
                            stageKc0 = kc.getString(kc.getColumnIndex("stage_kc1"));
                            // The column spelling "satrt_dy" is what this code queries; renaming
                            // the table column would break every read here.
                            startDY1 = kc.getString(kc.getColumnIndex("satrt_dy1"));
                            endDY1 = kc.getString(kc.getColumnIndex("end_dy1"));
                            break;
                        case 1:
                            stageKc0 = kc.getString(kc.getColumnIndex("stage_kc1"));
                            startDY1 = kc.getString(kc.getColumnIndex("satrt_dy1"));
                            endDY1 = kc.getString(kc.getColumnIndex("end_dy1"));

                            stageKc1 = kc.getString(kc.getColumnIndex("stage_kc2"));
                            startDY2 = kc.getString(kc.getColumnIndex("satrt_dy2"));
                            endDY2 = kc.getString(kc.getColumnIndex("end_dy2"));
                            break;
                        case 2:
                            stageKc0 = kc.getString(kc.getColumnIndex("stage_kc1"));
                            startDY1 = kc.getString(kc.getColumnIndex("satrt_dy1"));
                            endDY1 = kc.getString(kc.getColumnIndex("end_dy1"));

                            stageKc1 = kc.getString(kc.getColumnIndex("stage_kc2"));
                            startDY2 = kc.getString(kc.getColumnIndex("satrt_dy2"));
                            endDY2 = kc.getString(kc.getColumnIndex("end_dy2"));

                            stageKc2 = kc.getString(kc.getColumnIndex("stage_kc3"));
                            startDY3 = kc.getString(kc.getColumnIndex("satrt_dy3"));
                            endDY3 = kc.getString(kc.getColumnIndex("end_dy3"));
                            break;
                        case 3:
                            stageKc0 = kc.getString(kc.getColumnIndex("stage_kc1"));
                            startDY1 = kc.getString(kc.getColumnIndex("satrt_dy1"));
                            endDY1 = kc.getString(kc.getColumnIndex("end_dy1"));

                            stageKc1 = kc.getString(kc.getColumnIndex("stage_kc2"));
                            startDY2 = kc.getString(kc.getColumnIndex("satrt_dy2"));
                            endDY2 = kc.getString(kc.getColumnIndex("end_dy2"));

                            stageKc2 = kc.getString(kc.getColumnIndex("stage_kc3"));
                            startDY3 = kc.getString(kc.getColumnIndex("satrt_dy3"));
                            endDY3 = kc.getString(kc.getColumnIndex("end_dy3"));

                            stageKc3 = kc.getString(kc.getColumnIndex("stage_kc4"));
                            startDY4 = kc.getString(kc.getColumnIndex("satrt_dy4"));
                            endDY4 = kc.getString(kc.getColumnIndex("end_dy4"));
                            break;
                        case 4:
                            stageKc0 = kc.getString(kc.getColumnIndex("stage_kc1"));
                            startDY1 = kc.getString(kc.getColumnIndex("satrt_dy1"));
                            endDY1 = kc.getString(kc.getColumnIndex("end_dy1"));

                            stageKc1 = kc.getString(kc.getColumnIndex("stage_kc2"));
                            startDY2 = kc.getString(kc.getColumnIndex("satrt_dy2"));
                            endDY2 = kc.getString(kc.getColumnIndex("end_dy2"));

                            stageKc2 = kc.getString(kc.getColumnIndex("stage_kc3"));
                            startDY3 = kc.getString(kc.getColumnIndex("satrt_dy3"));
                            endDY3 = kc.getString(kc.getColumnIndex("end_dy3"));

                            stageKc3 = kc.getString(kc.getColumnIndex("stage_kc4"));
                            startDY4 = kc.getString(kc.getColumnIndex("satrt_dy4"));
                            endDY4 = kc.getString(kc.getColumnIndex("end_dy4"));

                            stageKc4 = kc.getString(kc.getColumnIndex("stage_kc5"));
                            startDY5 = kc.getString(kc.getColumnIndex("satrt_dy5"));
                            endDY5 = kc.getString(kc.getColumnIndex("end_dy5"));
                            break;
                        default:
                            break;
                    }
                }
                else if (selected_crop_pos == 1) //Orchard
                {
                    // Orchard rows always supply five stages, whatever stage_pos says.
                    stageKc0 = kc.getString(kc.getColumnIndex("stage_kc1"));
                    startDY1 = kc.getString(kc.getColumnIndex("satrt_dy1"));

                    stageKc1 = kc.getString(kc.getColumnIndex("stage_kc2"));
                    startDY2 = kc.getString(kc.getColumnIndex("satrt_dy2"));

                    stageKc2 = kc.getString(kc.getColumnIndex("stage_kc3"));
                    startDY3 = kc.getString(kc.getColumnIndex("satrt_dy3"));

                    stageKc3 = kc.getString(kc.getColumnIndex("stage_kc4"));
                    startDY4 = kc.getString(kc.getColumnIndex("satrt_dy4"));

                    stageKc4 = kc.getString(kc.getColumnIndex("stage_kc5"));
                    startDY5 = kc.getString(kc.getColumnIndex("satrt_dy5"));
                }
            }
            kc.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Displays the loaded stage fields. For a row crop it shows rows 1 to selected_stage+1 and
     * writes that count into spStage; for example selected_stage 3 shows four rows and "4".
     * Orchards fill all five coefficient and start-day fields without changing row visibility.
     */
    private void EditKc_rowDB()
    {
        if(selected_crop_pos == 0)
        {
            switch (selected_stage)
            {
                case 0:

                    spStage.setText("1");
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

                    spStage.setText("2");
                    lleditKc1.setVisibility(View.VISIBLE);
                    lleditKc2.setVisibility(View.VISIBLE);
                    lleditKc3.setVisibility(View.GONE);
                    lleditKc4.setVisibility(View.GONE);
                    lleditKc5.setVisibility(View.GONE);

                    et_kc_d1.setText(stageKc0);
                    et_kc_d2.setText(stageKc1);

                    et_st_d1.setText(startDY1);
                    et_ed_d1.setText(endDY1);
                    et_st_d2.setText(startDY2);
                    et_ed_d2.setText(endDY2);

                    break;

                case 2:

                    spStage.setText("3");
                    lleditKc1.setVisibility(View.VISIBLE);
                    lleditKc2.setVisibility(View.VISIBLE);
                    lleditKc3.setVisibility(View.VISIBLE);
                    lleditKc4.setVisibility(View.GONE);
                    lleditKc5.setVisibility(View.GONE);

                    et_kc_d1.setText(stageKc0);
                    et_kc_d2.setText(stageKc1);
                    et_kc_d3.setText(stageKc2);

                    et_st_d1.setText(startDY1);
                    et_ed_d1.setText(endDY1);
                    et_st_d2.setText(startDY2);
                    et_ed_d2.setText(endDY2);
                    et_st_d3.setText(startDY3);
                    et_ed_d3.setText(endDY3);

                    break;

                case 3:

                    spStage.setText("4");
                    lleditKc1.setVisibility(View.VISIBLE);
                    lleditKc2.setVisibility(View.VISIBLE);
                    lleditKc3.setVisibility(View.VISIBLE);
                    lleditKc4.setVisibility(View.VISIBLE);
                    lleditKc5.setVisibility(View.GONE);

                    et_kc_d1.setText(stageKc0);
                    et_kc_d2.setText(stageKc1);
                    et_kc_d3.setText(stageKc2);
                    et_kc_d4.setText(stageKc3);

                    et_st_d1.setText(startDY1);
                    et_ed_d1.setText(endDY1);
                    et_st_d2.setText(startDY2);
                    et_ed_d2.setText(endDY2);
                    et_st_d3.setText(startDY3);
                    et_ed_d3.setText(endDY3);
                    et_st_d4.setText(startDY4);
                    et_ed_d4.setText(endDY4);


                    break;

                case 4:

                    spStage.setText("5");
                    lleditKc1.setVisibility(View.VISIBLE);
                    lleditKc2.setVisibility(View.VISIBLE);
                    lleditKc3.setVisibility(View.VISIBLE);
                    lleditKc4.setVisibility(View.VISIBLE);
                    lleditKc5.setVisibility(View.VISIBLE);

                    et_kc_d1.setText(stageKc0);
                    et_kc_d2.setText(stageKc1);
                    et_kc_d3.setText(stageKc2);
                    et_kc_d4.setText(stageKc3);
                    et_kc_d5.setText(stageKc4);

                    et_st_d1.setText(startDY1);
                    et_ed_d1.setText(endDY1);
                    et_st_d2.setText(startDY2);
                    et_ed_d2.setText(endDY2);
                    et_st_d3.setText(startDY3);
                    et_ed_d3.setText(endDY3);
                    et_st_d4.setText(startDY4);
                    et_ed_d4.setText(endDY4);
                    et_st_d5.setText(startDY5);
                    et_ed_d5.setText(endDY5);

                    break;

                default:
                    break;
            }
        }
        else if(selected_crop_pos == 1)
        {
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
     * Starts MainActivity and finishes this screen, so Back always leads to the main screen rather
     * than the previous activity.
     */
    @Override
    public void onBackPressed()
    {
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
        super.onBackPressed();
    }
}
