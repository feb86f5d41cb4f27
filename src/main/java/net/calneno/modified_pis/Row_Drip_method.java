/*
 * Collects drip-irrigation settings for one farm location, prefills them from the latest location
 * row and from the orchard table, and saves them as a drip row keyed by location name. onCreate
 * reads the edit flag from preferences and loads the newest location row. It builds the
 * lateral-layout and mulch spinners for the crop type. In edit mode it reloads the farm's location
 * and drip rows and keeps the saved values only when the crop type and crop are unchanged.
 * Otherwise it fills defaults from soil type, plant spacing, crop age and row spacing. Saving by
 * button or back press writes preferences, then updates or inserts the drip row.
 */
package net.calneno.modified_pis;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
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

import java.util.ArrayList;
import java.util.List;

import net.calneno.modified_pis.adapter.spinnerAdapter;
import net.calneno.modified_pis.provider.usProvider;

public class Row_Drip_method extends AppCompatActivity implements View.OnClickListener {
    EditText etWater_Factor,etFarm_Name,etArea_Drip,etLat_SpaceDrip,etEmm_Uniformity,etEmm_Discharge,etemm_SpaceDrip,etnum_emm;
    Button btSaveDrip;
    String srow,frmName;
    int crop_pos,cr_position;
    Spinner spWater_eff,spLat_geo,sp_method;
    LinearLayout llnum_emm,lletr;
    TextView tvemm_Space,tvlat_Space;
    /**
     * isFarmEdit gates every default-filling path: while true, saved drip values win over computed
     * ones; the lateral spinner's first selection callback resets it to false.
     */
    Boolean isOnline,isOrchards,isRow,isFarmEdit;
    spinnerAdapter spMethodAdapter,spAdapter;
    String crType="";
    /**
     * Boxed so setLatSapce can turn the computed lateral spacing into field text with toString,
     * e.g. 90.0 becomes "90.0".
     */
    Double row;
    /**
     * Start at 1 so a location row whose spacing fails to parse still leaves a usable multiplier.
     */
    double rowSpace=1,plantSpace=1,edit_rowSpace=1;
    int age_of_crop,selected_crop_Orch,age_pos;
    /**
     * selected_lat and selected_pos hold the current spinner positions, saved as lat_geo and
     * Conservation_pos; edited_lat and edited_pos are those saved positions read back on edit.
     */
    int edited_lat, selected_lat = 0,soilPos,selected_pos;
    int orchPos,rowPos,prev_cr_pos;
    String[] method_names={"Penman Monteith","Hargreves Samani"};
    String[] eff={"Mulch","Shadenet","Polyhouse","Shadenet &Mulch","Polyhouse & Mulch","No Mulch"};
    String[] geo={"Single Row Lateral","Paired Row Lateral","Four Row Lateral"};
/**
 * Saved drip values as strings, filled by getFarmData; prev_cr stays "" when no drip row exists,
 * which onCreate treats as nothing to keep.
 */
String area_fact,w_consFact,lat_space,emm_space,emm_uni,emm_disc,no_emm,prev_cr="";
    int edited_pos;
    /**
     * Missing keys give false and position 0, so a fresh entry reads the first location row index
     * and is not in edit mode.
     */
    private void getValues() {

        try {

            isFarmEdit=PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Constants.isFarmEdit,false);
            cr_position=PreferenceManager.getDefaultSharedPreferences(this).getInt(Constants.Selected_Crop_Pos,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A missing rowspace key gives "", parseDouble throws, the exception is caught, and rowSpace
     * keeps its earlier value.
     */
    private void getValue() {

        try {

            crType=PreferenceManager.getDefaultSharedPreferences(this).getString("cr_type","");
            srow=PreferenceManager.getDefaultSharedPreferences(this).getString("rowspace","");
            rowSpace=Double.parseDouble(srow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries every row of the given section with no filter or ordering, so cursor positions
     * follow the provider's own order.
     */
    private Cursor getCursor(int i) {
        return getContentResolver().query(Constants.getContentUri(i), null, null, null,null);

    }
    /**
     * Needs frmName set first; it selects the drip rows saved under that location name.
     */
    private Cursor getDripCursor() {
        return getContentResolver().query(Constants.getContentUri(Constants.Section_Drip), null, "location_name=?", new String[]{frmName},null);
    }
    /**
     * Reads the crop type and crop position stored at the last save. With no row, prev_cr stays
     * "", and the crop-change check in onCreate drops edit mode.
     */
    private void getDripData(){
        try {

            Cursor cursor = getDripCursor();
            if (cursor.moveToFirst()){
                prev_cr = String.valueOf(cursor.getString(cursor.getColumnIndex("PrevCropD_type")));
                prev_cr_pos = Integer.parseInt(String.valueOf(cursor.getString(cursor.getColumnIndex("PrevCropD_Pos"))));
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Loads the location row at the stored Selected_Crop_Pos index, the row being edited. Any
     * parse failure is caught part-way, leaving the later fields at their earlier values.
     */
    private void data() {
        Cursor cursor = getCursor(Constants.Section_Location);
        try {
            if(cursor.moveToPosition(cr_position)) {
                crType = String.valueOf(cursor.getString(cursor.getColumnIndex("cr_type")));
                soilPos = Integer.parseInt(String.valueOf(cursor.getString(cursor.getColumnIndex("cr_soil_typ"))));
                // edit_rowSpace keeps this row's spacing apart from rowSpace, which setLatSapce
                // multiplies.
                rowSpace = edit_rowSpace = Double.parseDouble(cursor.getString(cursor.getColumnIndex("rowspace")));
                plantSpace = Double.parseDouble(cursor.getString(cursor.getColumnIndex("plantspace")));
                // Orchard crops are indexed by the position column and other crops by
                // row_position; crop_pos is compared with the saved PrevCropD_Pos to detect a crop
                // change.
                if (crType.equals("Orchards")) {
                    crop_pos = Integer.parseInt(cursor.getString(cursor.getColumnIndex("position")));
                    orchPos = crop_pos;
                } else {
                    crop_pos = Integer.parseInt(cursor.getString(cursor.getColumnIndex("row_position")));
                    rowPos = crop_pos;
                }
                age_of_crop=Integer.parseInt(cursor.getString(cursor.getColumnIndex("age")));
                // Same cap as dataReg: the orchard columns cover ages 0 to 5.
                if(age_of_crop>=5){
                    age_of_crop=5;
                }

                // Always read from position, so disch_numEm looks up the orchard table row even
                // when crop_pos came from row_position.
                selected_crop_Orch=Integer.parseInt(cursor.getString(cursor.getColumnIndex("position")));

            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();

        }
    }
    /**
     * Same fields as data, but from the last location row, the newest one registered, used for a
     * new drip entry.
     */
    private void dataReg() {
        Cursor cursor = getCursor(Constants.Section_Location);
        try {
            if(cursor.moveToLast()) {
                crType = String.valueOf(cursor.getString(cursor.getColumnIndex("cr_type")));
                soilPos=Integer.parseInt(String.valueOf(cursor.getString(cursor.getColumnIndex("cr_soil_typ"))));
                rowSpace = Double.parseDouble(cursor.getString(cursor.getColumnIndex("rowspace")));
                plantSpace=Double.parseDouble(cursor.getString(cursor.getColumnIndex("plantspace")));
                if(crType.equals("Orchards")){
                    crop_pos = Integer.parseInt(cursor.getString(cursor.getColumnIndex("position")));
                    orchPos=crop_pos;
                }else {
                    crop_pos =Integer.parseInt(cursor.getString(cursor.getColumnIndex("row_position")));
                    rowPos=crop_pos;
                }
                age_of_crop=Integer.parseInt(cursor.getString(cursor.getColumnIndex("age")));
                // Clamping to 5 keeps the age inside the cases of getAgeColmnIndex and
                // getEmColmnIndex; an age of 8 is handled as 5.
                if(age_of_crop>=5){
                    age_of_crop=5;
                }
                selected_crop_Orch=Integer.parseInt(cursor.getString(cursor.getColumnIndex("position")));


            }
            cursor.close();


        }catch (Exception e){
            e.printStackTrace();

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both reads must run before setContentView and the spinner setup, because crType decides
        // which lateral layouts are offered.
        getValues();
        dataReg();
        setContentView(R.layout.row_drip);
        etFarm_Name= findViewById(R.id.etFarm_Name);
        etFarm_Name.setKeyListener(null);
        etArea_Drip = findViewById(R.id.etArea_Drip);
        etWater_Factor = findViewById(R.id.etWater_Factor);
        etLat_SpaceDrip = findViewById(R.id.etLat_SpaceDrip);
        etemm_SpaceDrip=findViewById(R.id.etemm_SpaceDrip);
        etEmm_Uniformity = findViewById(R.id.etEmm_Uniformity);
        etEmm_Discharge = findViewById(R.id.etEmm_Discharge);
        spWater_eff = findViewById(R.id.spWater_eff);
        etnum_emm=findViewById(R.id.etnum_emm);
        tvemm_Space=findViewById(R.id.tvemm_Space);
        tvlat_Space=findViewById(R.id.tvlat_Space);
        llnum_emm=findViewById(R.id.llnum_emm);
        // For a new entry the name comes from location_name; edit mode replaces it with the farm
        // preference further down.
        frmName=PreferenceManager.getDefaultSharedPreferences(this).getString("location_name","");

        etFarm_Name.setText(frmName);
        etFarm_Name.setKeyListener(null);
        getCursor(Constants.Section_Location).close();

        spLat_geo=findViewById(R.id.spLat_geo);
        // Orchards get four lateral layouts and row crops three; any other crop type leaves the
        // spinner without an adapter.
        if(crType.equals("Orchards")){
            List<String> categories = new ArrayList<String>();
            categories.add(getString(R.string.drip_orchrwLat));
            categories.add(getString(R.string.drip_orchpaired));
            categories.add(getString(R.string.drip_ring));
            categories.add(getString(R.string.drip_spug));
            spLat_geo.setAdapter(new spinnerAdapter(this, categories.toArray(new String[categories.size()])));

        } else if(crType.equals("Row Crop")){
            tvemm_Space.setVisibility(View.VISIBLE);
            etemm_SpaceDrip.setVisibility(View.VISIBLE);

            List<String> categories = new ArrayList<String>();
           categories.add(getString(R.string.drip_rwLat));
        categories.add(getString(R.string.drip_paired));
        categories.add(getString(R.string.drip_four));
        spLat_geo.setAdapter(new spinnerAdapter(this, categories.toArray(new String[categories.size()])));
}
        btSaveDrip = findViewById(R.id.btSaveDrip);
        btSaveDrip.setOnClickListener(this);

        // Adapter order fixes the positions used by the mulch listener below and stored as
        // Conservation_pos, so reordering these entries changes the meaning of saved rows.
        List<String> categories = new ArrayList<String>();
        categories.add(getString(R.string.drip_nomulch));
        categories.add(getString(R.string.drip_mulch));
        categories.add(getString(R.string.drip_shade));
        categories.add(getString(R.string.drip_poly));
        categories.add(getString(R.string.drip_snm));
        categories.add(getString(R.string.drip_pnm));
        spWater_eff.setAdapter(new spinnerAdapter(this, categories.toArray(new String[categories.size()])));
        spWater_eff.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                selected_pos = i;
                if(!isFarmEdit) {
                    switch (selected_pos) {
                        case 0:
                            etWater_Factor.setText("0");
                            break;
                        case 1:
                            etWater_Factor.setText("0.2");
                            break;
                        case 2:
                            etWater_Factor.setText("0.15");
                            break;
                        case 3:
                            etWater_Factor.setText("0.25");
                            break;
                        case 4:
                            etWater_Factor.setText("0.25");
                            break;
                        case 5:
                            etWater_Factor.setText("0.30");
                            break;

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spLat_geo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                                                    selected_lat = i;
                                                   if(!isFarmEdit) {
                                                       setLatSapce(selected_lat);
                                                   }
                                                    isFarmEdit=false;
                                                }

                                                @Override
                                                public void onNothingSelected(AdapterView<?> parent) {
                                                }
                                            }
        );
        if(isFarmEdit){
            // The edited farm's name, as Surface and Sprinkler take it, before its drip row is
            // looked up and saved under it.
            frmName=PreferenceManager.getDefaultSharedPreferences(this).getString("farm","");
            etFarm_Name.setText(frmName);
            // getDripData needs the edit-mode frmName set above, and data() must load crop_pos
            // before the comparison below.
            getDripData();
            data();
            // keep the saved values only when the crop type and crop are unchanged
            if (!prev_cr.equals("") && !crType.equals("")) {
                if (prev_cr.equals(crType)) {
                    if (prev_cr_pos == crop_pos) {
                        isFarmEdit = true;

                    } else {
                        isFarmEdit = false;
                    }
                } else {
                    isFarmEdit = false;
                }
        // Runs only when a drip row and a crop type exist; it reloads the saved drip values into
        // the fields.
        EditFarm();
            } else {
                isFarmEdit = false;
            }
            // With isFarmEdit still true, areaFactor writes the saved strings back; if the crop
            // changed it fills defaults instead. area_factor replaces the orchard area factor with
            // the table value either way.
            areaFactor(soilPos);
            area_factor(crop_pos);

        }
        // Reached for new entries and for edits that fell back to defaults; the defaults come from
        // the location row loaded last.
        if(!isFarmEdit){
            areaFactor(soilPos);
            area_factor(crop_pos);
        }
        if(crType.equals("Orchards")){
            tvlat_Space.setText(getResources().getText(R.string.lat_spaceOrch));
            tvemm_Space.setText(getResources().getText(R.string.emm_space));
            llnum_emm.setVisibility(View.VISIBLE);

        }
        if(crType.equals("Row Crop")){

            llnum_emm.setVisibility(View.GONE);
            tvemm_Space.setText(getResources().getText(R.string.emm_space));
            tvlat_Space.setText(getResources().getText(R.string.lat_space));
        }

    }
    /**
     * The parameter shadows the field; for orchards the area factor comes from the orchard row at
     * crop_pos, in the column picked by crop age, e.g. age 3 reads "areafacty4".
     */
    private void area_factor(int crop_pos) {
        if(crType.equals("Orchards")) {
            llnum_emm.setVisibility(View.VISIBLE);
            usProvider provider = new usProvider(Row_Drip_method.this);
            Cursor cursor1 = provider.getOrchardCursor(null, null, null, null);
            if (cursor1.moveToPosition(crop_pos)) {
                Integer col = getAgeColmnIndex(age_of_crop);
                etArea_Drip.setText(cursor1.getString(cursor1.getColumnIndex("areafacty" +
                        col.toString())));
            }
        }
    }

    /**
     * Ages 0 and 1 share column suffix 2, and ages 4 and 5 share 5; any other age also gives 5.
     */
    private Integer getAgeColmnIndex(int age) {
        switch (age) {
            case 0:
                return 2;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 5;

        }
        return 5;
    }

    /**
     * Reads the farm name again so the drip lookup in getFarmData uses it, then fills the fields
     * from the saved row.
     */
    public void EditFarm() {

        frmName=PreferenceManager.getDefaultSharedPreferences(this).getString("farm","");
        etFarm_Name.setText(frmName);
        etFarm_Name.setKeyListener(null);
        getFarmData();

    }

    private Cursor getIrrigationCursor() {
        return getContentResolver().query(Constants.getContentUri(Constants.Section_Drip), null, "location_name=?", new String[]{frmName},null);
    }

    /**
     * Only the first matching row is used, and setData runs only when a row exists. A non-numeric
     * position throws, is caught, and leaves the fields untouched.
     */
    private void getFarmData(){
        try {

            Cursor cursor = getIrrigationCursor();
            if (cursor.moveToFirst()){
                area_fact=cursor.getString(cursor.getColumnIndex("AreaFactor"));
                w_consFact=cursor.getString(cursor.getColumnIndex("WaterFactor"));
                lat_space=cursor.getString(cursor.getColumnIndex("LateralSpace"));
                emm_space=cursor.getString(cursor.getColumnIndex("EmitterSpace"));
                emm_uni=cursor.getString(cursor.getColumnIndex("Emission"));
                emm_disc=cursor.getString(cursor.getColumnIndex("EmitterDischarge"));
                no_emm=cursor.getString(cursor.getColumnIndex("Number_emm"));
                edited_pos=Integer.parseInt(cursor.getString(cursor.getColumnIndex("Conservation_pos")));
                edited_lat=Integer.parseInt(cursor.getString(cursor.getColumnIndex("lat_geo")));
                setData();
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setData() {
        etArea_Drip .setText(area_fact);
        etemm_SpaceDrip.setText(emm_space);
        etWater_Factor.setText(w_consFact);
        etLat_SpaceDrip .setText(lat_space );
        etEmm_Uniformity.setText(emm_uni);
        etEmm_Discharge.setText(emm_disc);
        etnum_emm.setText(no_emm);
        // setSelection fires the spinner listeners, which keep these values only while isFarmEdit
        // is still true.
        spLat_geo.setSelection(edited_lat);
        spWater_eff.setSelection(edited_pos);

    }

    /**
     * The parameter shadows the field. Soil positions 0 to 3 give emitter spacings 75, 60, 45 and
     * 30; any other position leaves the spacing field as it is.
     */
    private void areaFactor(int soilPos) {
        if (!isFarmEdit) {
            if (crType.equals("Orchards")) {
                llnum_emm.setVisibility(View.VISIBLE);
                tvlat_Space.setText(getResources().getText(R.string.lat_spaceOrch));
                tvemm_Space.setText(getResources().getText(R.string.emm_space));

                // Called before the spacing switch; it fills the emitter count and discharge from
                // the orchard table.
                disch_numEm();
                switch (soilPos) {
                    case 0:
                        etemm_SpaceDrip.setText("75");
                        break;
                    case 1:
                        etemm_SpaceDrip.setText("60");
                        break;
                    case 2:
                        etemm_SpaceDrip.setText("45");
                        break;

                    case 3:
                        etemm_SpaceDrip.setText("30");
                        break;
                }
            }

            if(crType.equals("Row Crop")){
                llnum_emm.setVisibility(View.GONE);
                // A plant spacing of exactly 30 matches neither branch, so the area factor field
                // keeps its earlier text; 25 gives "1" and 40 gives "0.8".
                if(plantSpace<30){
                    etArea_Drip.setText("1");
                }else if (plantSpace>30){
                    etArea_Drip.setText("0.8");
                }
                tvemm_Space.setText(getResources().getText(R.string.emm_space));
                tvlat_Space.setText(getResources().getText(R.string.lat_space));
                // Row crops also set discharge by soil: "2" for soil position 0 and "4" for
                // positions 1 to 3.
                switch (soilPos) {
                    case 0:
                        etemm_SpaceDrip.setText("75");
                        etEmm_Discharge.setText("2");

                        break;
                    case 1:
                        etemm_SpaceDrip.setText("60");
                        etEmm_Discharge.setText("4");
                        break;
                    case 2:
                        etemm_SpaceDrip.setText("45");
                        etEmm_Discharge.setText("4");
                        break;

                    case 3:
                        etemm_SpaceDrip.setText("30");
                        etEmm_Discharge.setText("4");
                        break;
                }
            }
        }else {
            // Edit mode restores these four saved strings over whatever the setup wrote.
            etArea_Drip .setText(area_fact);
            etEmm_Discharge.setText(emm_disc);
            etemm_SpaceDrip.setText(emm_space);
            etnum_emm.setText(no_emm);
        }


    }
    /**
     * Reads the emitter count and discharge by raw column index from the orchard row at
     * selected_crop_Orch, e.g. soil 1 at age 2 gives columns 100 and 19.
     */
    private void disch_numEm() {
        usProvider provider = new usProvider(Row_Drip_method.this);
        Cursor cursor1 = provider.getOrchardCursor(null, null, null, null);
        if (cursor1.moveToPosition(selected_crop_Orch)) {
            Integer col[] = getEmColmnIndex(soilPos,age_of_crop);
            etnum_emm.setText(cursor1.getString(col[0]));
            etEmm_Discharge.setText(cursor1.getString(col[1]));
        }
    }

    // orchard table column indexes of the emitter count and the emitter discharge, by soil type and crop age
    private Integer[] getEmColmnIndex(int kadamPos, int age) {

        // Ages 0 and 1 share the same pair. A soil position outside 0 to 3, or an age outside 0 to
        // 5, breaks out and returns an empty array.
        switch (age) {
            case 0:
                switch (kadamPos) {
                    case 0:
                        return new Integer[]{95, 18};
                    case 1:
                        return new Integer[]{96 , 19};
                    case 2:
                        return new Integer[]{97 , 20};
                    case 3:
                        return new Integer[]{98 , 21};

                }
                break;
            case 1:
                switch (kadamPos) {
                    case 0:
                        return new Integer[]{95, 18};
                    case 1:
                        return new Integer[]{96 , 19};
                    case 2:
                        return new Integer[]{97 , 20};
                    case 3:
                        return new Integer[]{98 , 21};

                }
                break;
            case 2:
                switch (kadamPos) {
                    case 0:
                        return new Integer[]{99, 18};
                    case 1:
                        return new Integer[]{100 , 19};
                    case 2:
                        return new Integer[]{101 , 20};
                    case 3:
                        return new Integer[]{102 , 21};

                }
                break;
            case 3:
                switch (kadamPos) {
                    case 0:
                        return new Integer[]{103, 18};
                    case 1:
                        return new Integer[]{104 , 19};
                    case 2:
                        return new Integer[]{105 , 20};
                    case 3:
                        return new Integer[]{106 , 21};

                }
                break;
            case 4:
                switch (kadamPos) {
                    case 0:
                        return new Integer[]{107, 18};
                    case 1:
                        return new Integer[]{108, 19};
                    case 2:
                        return new Integer[]{109, 20};
                    case 3:
                        return new Integer[]{110, 21};

                }
                break;
            case 5:
                switch (kadamPos) {
                    case 0:
                        return new Integer[]{111, 18};
                    case 1:
                        return new Integer[]{112, 19};
                    case 2:
                        return new Integer[]{113, 20};
                    case 3:
                        return new Integer[]{114, 21};

                }
                break;

        }
        return new Integer[0];
    }


    // lateral spacing from the row spacing and the lateral layout; warns when it reaches 181
    private void setLatSapce(int geo) {
        // In edit mode the saved lateral spacing is written back instead of being computed.
        if (!isFarmEdit) {
            if (crType.equals("Orchards")) {
                // Every orchard layout uses the row spacing unchanged, e.g. 500 becomes "500.0";
                // any other position leaves the field alone.
                if (geo == 0 || geo == 1 || geo == 2 || geo == 3) {
                    row = rowSpace * 1;
                    etLat_SpaceDrip.setText(row.toString());
                }
            }
            if (crType.equals("Row Crop")) {
                switch (geo) {
                    case 0:
                        row = rowSpace * 1;
                        etLat_SpaceDrip.setText(row.toString());
                        break;
                    case 1:
                        // Paired rows double the spacing; with rowSpace 100 the result is 200.0,
                        // which reaches 181 and shows the warning dialog, and the value is still
                        // written to the field.
                        row = rowSpace * 2;
                        if(row>=181) {
                            View vw1 = getLayoutInflater().inflate(R.layout.dialog_drip, null);
                            final AlertDialog adlg2 = new AlertDialog.Builder(Row_Drip_method.this).create();
                            adlg2.setCancelable(true);
                            adlg2.setView(vw1, 0, 0, 0, 0);
                            adlg2.show();
                            Button bt1 = (Button) vw1.findViewById(R.id.bClose);
                            TextView tvEr=(TextView) vw1.findViewById(R.id.error);
                            tvEr.setText(getResources().getString(R.string.dripDilog_paired));
                            bt1.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    adlg2.dismiss();
                                }
                            });

                        }
                        etLat_SpaceDrip.setText(row.toString());
                        break;
                    case 2:
                        // Four-row laterals multiply by four: rowSpace 45 gives 180.0 with no
                        // dialog, while 46 gives 184.0 and shows the dialog_drip warning.
                        row = rowSpace * 4;
                        if(row>=181) {
                            View vw1 = getLayoutInflater().inflate(R.layout.dialog_drip, null);
                            final AlertDialog adlg2 = new AlertDialog.Builder(Row_Drip_method.this).create();
                            adlg2.setCancelable(true);
                            adlg2.setView(vw1, 0, 0, 0, 0);
                            adlg2.show();
                            Button bt1 = (Button) vw1.findViewById(R.id.bClose);
                            TextView tvEr=(TextView) vw1.findViewById(R.id.error);
                            tvEr.setText(getResources().getString(R.string.dripDilog));
                            bt1.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    adlg2.dismiss();
                                }
                            });

                        }
                        etLat_SpaceDrip.setText(row.toString());
                        break;
                }
            }
        }else {
            etLat_SpaceDrip.setText(lat_space);
        }

    }


    /**
     * Stores spinner positions as well as field text so an edit can restore the spinners, and
     * stores crType and crop_pos as PrevCropD fields so a later edit can tell whether the crop
     * changed.
     */
    private void PutValues() {
     Uri cr_uri = Constants.getContentUri(Constants.Section_Drip);

        ContentValues values = new ContentValues();
        values.put("AreaFactor",etArea_Drip.getText().toString());
        values.put("WaterFactor", etWater_Factor.getText().toString());
        values.put("LateralSpace",etLat_SpaceDrip.getText().toString());
        values.put("EmitterSpace", etemm_SpaceDrip.getText().toString());
        values.put("Conservation_pos", selected_pos);
        values.put("lat_geo" , selected_lat);
        values.put("Emission",etEmm_Uniformity.getText().toString());
        values.put("EmitterDischarge" , etEmm_Discharge.getText().toString());
        values.put("PrevCropD_type" , crType);
        values.put("PrevCropD_Pos", crop_pos);
        values.put("location_name",etFarm_Name.getText().toString());
        values.put("Number_emm",etnum_emm.getText().toString());

        // Updates the existing row for this location name and shows a custom toast; with no match
        // it inserts a new row with no message.
        if (
                checkAlreadyAvailable(cr_uri,etFarm_Name.getText().toString().trim())){
            getContentResolver().update(cr_uri, values, "location_name=?", new String[]{frmName});
            View view = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));

            TextView text = (TextView) view.findViewById(R.id.text);


            text.setText(R.string.IrrInfoUpdate);

            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.setView(view);
            toast.show();
         }else {
            getContentResolver().insert(cr_uri,values);
        }
    }
    /**
     * If the query throws, the method still returns false, so PutValues inserts.
     */
    private Boolean checkAlreadyAvailable(Uri cr_uri,String crName) {

        Boolean recordExist=false;
        try{

            Cursor cursor = getContentResolver().query(cr_uri, null, "location_name=?", new String[]{crName},null);
            int count = cursor.getCount();
            cursor.close();
            if (count > 0)
                recordExist = true;

        }catch (Exception e){
            e.printStackTrace();
        }
        return recordExist;
    }

    @Override
    public void onClick(View v) {

        // These preferences are written on every click, before the button id is checked and before
        // validation.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(Constants.isDrip,true).commit();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("num",etnum_emm.getText().toString()).commit();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("Selected_irrigation_type",8).commit();
        if (v.getId() == R.id.btSaveDrip) {
                // The emitter discharge is the only required field; when it is empty the error
                // shows on that field and nothing is saved.
                if (valid_data()==true) {

                    PutValues();
                    saveDilog();
                    }
        }

    }

    private boolean valid_data() {
        boolean b=true;
        if (etEmm_Discharge.getText().toString().equals("")){
            b=false;
            etEmm_Discharge.setError("Enter Emitter Dischrge ");
            etEmm_Discharge.requestFocus();
        }
        return b;
    }

    /**
     * The dialog's close button opens MainActivity; this activity is not finished here.
     */
    public void saveDilog() {
        View vw = getLayoutInflater().inflate(R.layout.dialog_final_save, null);
        final AlertDialog adlg = new AlertDialog.Builder(Row_Drip_method.this).create();
        adlg.setCancelable(true);
        adlg.setView(vw, 0, 0, 0, 0);
        adlg.show();
        Button bt = (Button) vw.findViewById(R.id.bClose);
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

             changeActivity();
            }
        });

    }
    private void changeActivity() {
        Intent intent= new Intent(this,MainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {

        // Back press writes the same preferences and saves without calling valid_data, then opens
        // Farm_Register_Irrig and finishes.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(Constants.isDrip,true).commit();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("num",etnum_emm.getText().toString()).commit();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("Selected_irrigation_type",8).commit();
        PutValues();
        Intent intent= new Intent(this,Farm_Register_Irrig.class);
        startActivity(intent);
        finish();

        super.onBackPressed();
    }
}
