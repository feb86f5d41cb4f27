/*
 * Holds the string keys, section numbers and small helpers that the app's screens share. The keys
 * name preferences, flags and the content provider's columns. Section numbers 0 to 12 index
 * tableNames, so for one section getContentUri gives the table's URI, getNodes its column list and
 * getFileName its PDF report name. getNodeList with getInnerNodes, and getForecastNodeList with
 * getForecastInnerNodes, are matching pairs of outer and inner key lists for weather responses.
 * The other helpers store today's date in the default preferences, hide the soft keyboard and
 * switch the resource locale.
 */
package net.calneno.modified_pis;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Implementing BaseColumns makes the standard _ID and _COUNT column names available through this
 * class, next to the keys below.
 */
public class Constants implements BaseColumns {
	/**
	 * Same base as URL. Table URIs are built from URL by getContentUri, which is why URL ends with
	 * a slash and a table name can be appended directly.
	 */
	public static final Uri CONTENT_URI = Uri
			.parse("content://net.calneno.modified_pis/");
	public static final String PROVIDER_NAME = "net.calneno.modified_pis";
	public static final String URL = "content://" + PROVIDER_NAME + "/";

	public static String Constant_Action = "com.calneno.phulejal_Constant_update";
	public static String Language_Action = "com.calneno.phulejal_language_update";

	public static String Selected_Crop_Pos = "selectedCropPosition";
	public static String Section = "section";
	/**
	 * Section numbers 0 to 12 are both indexes into tableNames and cases in getNodes.
	 * Section_Online and Section_WaterReq have no table entry, so getNodes gives an empty list for
	 * them.
	 */
	public static final int Section_Constant = 0;
	public static final int Section_Penmon = 1;
	public static final int Section_Hargreves = 2;
	public static final int Section_ETr_By_All = 3;
	public static final int Section_Location = 4;
	public static final int Section_LocationAndEtr = 5;
	public static final int Section_KcAndEtr = 6;
	public static final int Section_Surface = 7;
	public static final int Section_Drip = 8;
	public static final int Section_Sprinkle = 9;
	public static final int Section_Result_Details = 10;
	public static final int Section_Edited_Kc = 11;
	public static final int Section_ChkDaily = 12;
	public static final int Section_Online = 13;
	public static final int Section_WaterReq = 14;
	/**
	 * Has the same value 9 as Section_Sprinkle, so a switch cannot hold both as cases and an
	 * equality test cannot tell them apart.
	 */
	public static final int Section_KcAndEtrReport = 9;
	public static final int Section_OrchardsName = 80;
	public static final int Section_City = 91;
	public static final int Section_SubCity = 92;
	/**
	 * Section_State to Section_CropDate reuse the values 4, 1, 2 and 3 of the calculation
	 * sections, so only the context they are used in separates them.
	 */
	public static final int Section_State = 4;
	public static final int Section_CropName = 1;
	public static final int Section_CropPeriod = 2;
	public static final int Section_CropDate = 3;
	public static final int col_cropNameRowMr = 24;
	public static final int col_cropName = 1;
	public static final int col_orchardNameMr = 94;
	public static final int col_orchardName = 1;
	public static final int CONSTANT_ELEVATION = 51;
	public static final int CONSTANT_DAILY_FORECAST = 52;
	public static final int CONSTANT_CALC_SUNSHINE = 53;
	public static final int Toast_Duration = 1000;
	public static final String Key_Crop_Pos = "crop_pos";
	public static final String KEY_Crop_Name = "Crop_Name";
	public static final String KEY_CROP_Name = "cr_name";
	public static final String KEY_CROP_NameMarathi = "cr_name_Marathi";
	public static final String KEY_CROP_Period = "cr_period";
	public static final String KEY_CROP_Date = "cr_date";
	public static final String KEY_CROP_Type = "cr_type";
	public static final String KEY_Daily = "DailyTF";
	public static final String KEY_IRRIG_Type = "cr_iirig";
	public static final String KEY_Irrig_Name = "IrrigName";
	public static final String KEY_ETr_Method = "ETrName";
	public static final String KEY_IRRIG_DATA_POS = "irrig_Data_Pos";
	public static final String KEY_Irrig_NameMarathi = "IrrigNameMarathi";
	public static final String KEY_ETR_Type = "cr_etr_type";
	public static final String KEY_LOC_NAME = "location_name";
	public static final String KEY_LOC_LATITUDE = "latitude";
	public static final String KEY_LOC_LONGITUDE = "longitude";
	public static final String KEY_LAT_GEOMETRY_POS = "lat_geo";
	public static final String KEY_WATER_CONS_POS = "Conservation_pos";
	/**
	 * Same string as KEY_WATER_FACTOR, so both constants name one column or preference.
	 */
	public static final String KEY_LAT_SPACING = "WaterFactor";
	public static final String KEY_AREA_FACTOR = "AreaFactor";
	/**
	 * Same string as KEY_EMITTER_DISCHARGE, and KEY_EMISSION_UNIFORMITY below is the same string
	 * as KEY_APPLICATION_RATE. Writing through either name of a pair changes the same stored
	 * value.
	 */
	public static final String KEY_UNIFORMITY_COFF = "EmitterDischarge";
	public static final String KEY_EMISSION_UNIFORMITY = "Emission";
	public static final String KEY_Date = "selected_date";
	public static final String KEY_ELEVATION_PLACE = "elevation_place";
	public static final String KEY_KC_VALUE = "kc_value";
	public static final String KEY_METHOD_POS = "method_Pos";
	public static final String KEY_METHOD_Name = "method_Name";
	public static final String KEY_AGE_OF_CROP = "ageOfCrop";
	public static final String KEY_SOIL_Type = "cr_soil_typ";
	public static final String KEY_DAY_OF_YEAR = "day_of_year";
	public static final String KEY_WIND_SPEED = "wind_speed";
	public static final String KEY_MIN_TEMP = "min_temperature";
	public static final String KEY_MAX_TEMP = "max_temperature";
	public static final String KEY_MAX_RELATIVE_HUMIDITY = "max_relative_humidity";
	public static final String KEY_MIN_RELATIVE_HUMIDITY = "min_relative_humidity";
	public static final String KEY_SUNSHINE = "Sunshine";
	public static final String KEY_EVAPORATION = "Evaporation";
	public static final String KEY_WATER_APPLIED = "water_applied";
	public static final String KEY_SYSTEM_DISCHARGE = "system_discharge";
	public static final String KEY_NOTES = "notes";
	public static final String KEY_TIME = "time_required";
	public static final String KEY_Date_Of_Planting = "date_of_planting";
	public static final String KEY_Date_Of_prev_Irrigation = "date_prev_irrigation";
	public static final String KEY_Date_Of_irrigation = "date_of_irrigation";
	public static final String KEY_TOTAL_AREA = "TotalArea";
	public static final String KEY_NOZZLE_POS = "nozz_pos";
	public static final String KEY_DIAMETER_SMALL = "dia_nozz_s";
	public static final String KEY_DIAMETER_LARGE = "dia_nozz_b";
	public static final String KEY_PRESSURE_HEAD = "press_head";
	public static final String KEY_DISC_SPRINK = "disc_sprink";
	public static final String KEY_WATER_REQUIREMENT = "Water_Requirement";
	public static final String KEY_IRRIGATION_REQUIREMENT = "Irrigation_Requirement";
	public static final String KEY_SURFACE_POS = "Surface_pos";
	public static final String KEY_SURFACE_POS_NAME = "Surface_pos_name";
	public static final String KEY_PREVIOUS_CROP_TYPE = "PrevCropD_type";
	public static final String KEY_PREVIOUS_CROP_POS = "PrevCropD_Pos";
	public static final String KEY_EFFECTIVE_RAIN = "EffectiveRain";
	/**
	 * Same string as KEY_LATERAL_SPACE, so both resolve to one column.
	 */
	public static final String KEY_SPRINKLE_SPACE = "LateralSpace";
	public static final String KEY_EMITTER_SPACING = "EmitterSpace";
	public static final String KEY_APPLICATION_RATE = "Emission";
	public static final String KEY_EMITTER_DISCHARGE = "EmitterDischarge";
	public static final String KEY_NUM_EMITTER = "Number_emm";
	public static final String KEY_ROWtoROW = "RtoRSpace";
	public static final String KEY_PlantoPlant = "PtoPSpace";
	public static final String KEY_LENGTH_SUR = "Length";
	public static final String KEY_WIDTH_SUR = "Width";
	public static final String KEY_WIDTH_SPRINK = "WidthSprink";
	public static final String KEY_LENGTH_SPRINK = "LengthSprink";
	public static final String KEY_WIDTH_DRIP = "WidthDrip";
	public static final String KEY_LENGTH_DRIP = "LengthDrip";
	public static final String KEY_ORCH_Position = "position";
	public static final String KEY_ROW_Position = "row_position";
	public static final String KEY_ROW_Space = "rowspace";
	public static final String KEY_PLANT_Space = "plantspace";
	public static final String KEY_AGE_Orch = "age";
	public static final String KEY_AGE_Orch_Mnth = "month";
	public static final String KEY_BAHAR_FROM = "bahar_from";
	public static final String KEY_BAHAR_TO = "bahar_to";
	public static final String KEY_BAHAR_TYPE = "bahar_type";
	public static final String KEY_BAHAR = "bahar";
	public static final String KEY_PRUNING_DATE = "pruning_Date";
	public static final String KEY_a0 = "a0";
	public static final String KEY_a1 = "a1";
	public static final String KEY_a2 = "a2";
	public static final String KEY_a3 = "a3";
	public static final String KEY_a4 = "a4";
	public static final String KEY_a5 = "a5";
	public static final String KEY_KC1 = "stage_kc1";
	public static final String KEY_KC2 = "stage_kc2";
	public static final String KEY_KC3 = "stage_kc3";
	public static final String KEY_KC4 = "stage_kc4";
	public static final String KEY_KC5 = "stage_kc5";
	/**
	 * The values are the literal column names with this exact spelling. Changing a string changes
	 * which column is read and written.
	 */
	public static final String KEY_START1 = "satrt_dy1";
	public static final String KEY_START2 = "satrt_dy2";
	public static final String KEY_START3 = "satrt_dy3";
	public static final String KEY_START4 = "satrt_dy4";
	public static final String KEY_START5 = "satrt_dy5";
	public static final String KEY_END1 = "end_dy1";
	public static final String KEY_END2 = "end_dy2";
	public static final String KEY_END3 = "end_dy3";
	public static final String KEY_END4 = "end_dy4";
	public static final String KEY_END5 = "end_dy5";
	public static final String KEY_LATITUDE_DEGREE = "latitude_Degree";
	public static final String KEY_LATITUDE_MINUTE = "latitude_Minute";
	public static final String KEY_LATITUDE_SECOND = "latitude_Second";
	public static final String KEY_HEIGHT_WIND_SPEED = "Height_wind_speed";
	public static final String KEY_DAY_SINCE_PLANTING = "daySincePlanting";
	public static final String KEY_STAGE_POS = "stage_pos";
	/**
	 * CPeriod and CropPeriod differ only by the trailing s, so they are two separate keys.
	 */
	public static final String CPeriod = "CropPeriods";
	public static final String CropPeriod = "CropPeriod";
	public static final String CDate = "CropPDate";
	public static final String CName = "CropName";
	public static final String LAT = "lat";
	public static final String Country = "Country";
	public static final String State = "State";
	public static final String City = "City";
	public static final String SubCity = "SubDistrict";

	public static final String KEY_WATER_FACTOR = "WaterFactor";
	public static final String KEY_Type = "Type";
	public static final String GRND_LEVEL = "grnd_level";
	public static final String HUMIDITY = "humidity";
	public static final String SUNRISE = "sunrise";
	public static final String SUNSET = "sunset";
	
	public static final String NV = "";
	public static final String TEMP_MAX = "temp_max";
	public static final String TEMP_MIN = "temp_min";
	public static final String SPEED = "speed";
	public static final String PRESSURE = "pressure";
	public static final String ALL = "all";
	public static final String PP = "3h";
	public static final String WEB_URL = "url";
	public static final String WEATHER_APP_ID = "YOUR_WEATHER_APP_ID";
	
	public static String isFromSetting = "is From Setting";
	public static String showSplashScreen = "showSplashScreen";
	public static String isOffline = "isOffline";
	public static String isOnline = "isOnline";
	public static String isOrchrds = "isOrchrds";
	public static String isDrip = "isDrip";
	public static String isWaterReqReports = "isWaterReqReports";
	public static String isFromReport = "isFromReport";
	public static String isFromViewReport = "isFromViewReport";
	public static String isFromSavedLocation = "is From Saved Location";
	public static String enableConstant = "enableConstant";
	public static String isEffRain = "isEffRain";

	public static String Key_Soil = "Soil_Pos";
	public static final String Irrigation_Type = "Selected_irrigation_type";
	public static final String KEY_MODE = "off_ol";
	public static final String KEY_DRAIN_PERIOD = "drain";
	public static final String KEY_WATER_HOLDING = "water_holding";
	public static final String KEY_SOIL_Name = "SoilName";
	public static final String KEY_SOIL_NameMarathi = "SoilNameMarathi";

	public static final String KEY_AS = "fraction_AS";
	public static final String KEY_BS = "fraction_BS";
	public static final String KEY_A = "const_Air_A";
	public static final String KEY_B = "const_Air_B";
	public static final String KEY_ALBEDO_CONSTANT = "albedo_constant";
	public static final String KEY_PAN_COEFFICIENT = "Pan_Coefficient";
	public static final String KEY_CCM = "CoffConstM";
	public static final String KEY_CCC = "CoffConstC";

	public static String isFullDetails = "isFullDetails";
	public static String isFarmEdit = "isFarmEdit";
	public static String isFarmEditCrop = "isFarmEditCrop";
	public static final String FarmName = "farm";

	public static final String KEY_ETR = "etr";
	public static final String KEY_ETC = "etc";
	public static final String KEY_RAIN = "Rain";
	public static final String KEY_RAINFALL = "RainFall";
	public static final String KEY_DEFICITE = "Deficite";
	public static final String KEY_EFFICIENCY = "Efficiency";
	public static final String KEY_PUMP_DISCHARGE = "Pump";
	public static final String KEY_LATERAL_SPACE = "LateralSpace";

	/**
	 * Order matters: index i is the table for section number i, from Section_Constant (0) to
	 * Section_ChkDaily (12). A new table needs its section number to match its index here and a
	 * matching case in getNodes.
	 */
	public static String[] tableNames = { "constantInfo", "Penman",
			"Hargreves", "allMethodInfo", "locationInfo", "locAndEtrInfo",
			"kcvalueAndEtrInfo", "Surface", "Drip", "Sprinkle",
			"ResultDetails", "EditKc", "ChkDailyAccess" };

	/**
	 * Chooses the report's PDF name by section. Any section not tested here, for example
	 * Section_KcAndEtr (6), falls through to ETr_Reports.pdf.
	 */
	public static String getFileName(int section) {


		if (section == Section_LocationAndEtr) {
			return "Saved_Location_ETr_Reports.pdf";

		}else if (section == Section_Online) {
			return "Online_ETr_Reports.pdf";

		} else if (section == Section_Penmon) {
			return "Penman_ETr_Reports.pdf";
		}
		else if (section == Section_Hargreves) {
			return "Hargreves_ETr_Reports.pdf";
		}else if (section == Section_Result_Details) {
			return "Irrigation Result.pdf";
		}else
			return "ETr_Reports.pdf";
	}



	public static Uri getContentUri(int index) {
		return Uri.parse(URL + tableNames[index]);
	}

	/**
	 * Builds a new list of a section's column keys, in the order this switch adds them, on every
	 * call. An index with no case, such as Section_Online, gives an empty list.
	 */
	public static List<String> getNodes(int index) {
		List<String> list = new ArrayList<>();
		switch (index) {
		case Section_Constant:
			// Constant Info
			list.add(KEY_LATITUDE_DEGREE);
			list.add(KEY_LATITUDE_MINUTE);
			list.add(KEY_LATITUDE_SECOND);
			list.add(KEY_ELEVATION_PLACE);
			list.add(KEY_HEIGHT_WIND_SPEED);
			list.add(KEY_AS);
			list.add(KEY_BS);
			list.add(KEY_ALBEDO_CONSTANT);
			list.add(KEY_PAN_COEFFICIENT);
			list.add(KEY_A);
			list.add(KEY_B);
			list.add(KEY_CCM);
			list.add(KEY_CCC);
			list.add(KEY_RAINFALL);
			list.add(KEY_Date);
			break;
		case Section_Penmon:
			// Penman
			list.add(KEY_DAY_OF_YEAR);
			list.add(KEY_WIND_SPEED);
			list.add(KEY_MAX_TEMP);
			list.add(KEY_MIN_TEMP);
			list.add(KEY_MAX_RELATIVE_HUMIDITY);
			list.add(KEY_MIN_RELATIVE_HUMIDITY);
			list.add(KEY_SUNSHINE);
			list.add(KEY_ETR);
			list.add(KEY_Date);
			break;
		case Section_Hargreves:
			// Hargreves
			list.add(KEY_DAY_OF_YEAR);
			list.add(KEY_MAX_TEMP);
			list.add(KEY_MIN_TEMP);
			list.add(KEY_ETR);
			list.add(KEY_Date);
			break;
		case Section_ETr_By_All:
			// All Method
			list.add(KEY_DAY_OF_YEAR);
			list.add(KEY_WIND_SPEED);
			list.add(KEY_MAX_TEMP);
			list.add(KEY_MIN_TEMP);
			list.add(KEY_MAX_RELATIVE_HUMIDITY);
			list.add(KEY_MIN_RELATIVE_HUMIDITY);
			list.add(KEY_SUNSHINE);
			list.add(KEY_EVAPORATION);
			list.add(KEY_Date);

			break;
		case Section_Location:
			// Location
			list.add(KEY_LOC_NAME);
			// Latitude is kept twice: as degree, minute and second columns here, and as the
			// KEY_LOC_LATITUDE and KEY_LOC_LONGITUDE columns at the end.
			list.add(KEY_LATITUDE_DEGREE);
			list.add(KEY_LATITUDE_MINUTE);
			list.add(KEY_LATITUDE_SECOND);
			list.add(KEY_WIDTH_DRIP);
			list.add(KEY_LENGTH_DRIP);
			list.add(KEY_ELEVATION_PLACE);
			list.add(KEY_SOIL_Type);
			list.add(KEY_SOIL_Name);
			list.add(KEY_SOIL_NameMarathi);
			list.add(KEY_DRAIN_PERIOD);
			list.add(KEY_WATER_HOLDING);
			list.add(KEY_CROP_Type);
			list.add(Key_Crop_Pos);
			list.add(KEY_CROP_Name);
			list.add(KEY_CROP_NameMarathi);
			list.add(KEY_ORCH_Position);
			list.add(KEY_ROW_Position);
			list.add(KEY_CROP_Period);
			list.add(KEY_CROP_Date);
			list.add(KEY_ROW_Space);
			list.add(KEY_PLANT_Space);
			list.add(KEY_AGE_Orch);
			list.add(KEY_AGE_Orch_Mnth);
			list.add(KEY_BAHAR_FROM);
			list.add(KEY_BAHAR_TO);
			list.add(KEY_BAHAR);
			list.add(KEY_BAHAR_TYPE);
			list.add(KEY_PRUNING_DATE);
			list.add(KEY_a0);
			list.add(KEY_a1);
			list.add(KEY_a2);
			list.add(KEY_a3);
			list.add(KEY_a4);
			list.add(KEY_a5);
			list.add(KEY_IRRIG_Type);
			list.add(KEY_Irrig_Name);
			list.add(KEY_Irrig_NameMarathi);
			list.add(KEY_IRRIG_DATA_POS);
			list.add(KEY_ETR_Type);
			list.add(KEY_LOC_LATITUDE);
			list.add(Constants.KEY_LOC_LONGITUDE);
			break;
		case Section_LocationAndEtr:
			// Location And ETr
			list.add(KEY_LOC_NAME);
			list.add(KEY_DAY_OF_YEAR);
			list.add(KEY_WIND_SPEED);
			list.add(KEY_MAX_TEMP);
			list.add(KEY_MIN_TEMP);
			list.add(KEY_MAX_RELATIVE_HUMIDITY);
			list.add(KEY_MIN_RELATIVE_HUMIDITY);
			list.add(KEY_SUNSHINE);
			list.add(KEY_ETR);
			list.add(KEY_EFFECTIVE_RAIN);
			list.add(KEY_METHOD_POS);
			list.add(KEY_METHOD_Name);
			list.add(KEY_MODE);
			list.add(KEY_Date);
			break;
		case Section_KcAndEtr:
			// Kc value and ETr
			list.add(KEY_METHOD_POS);
			list.add(KEY_DAY_SINCE_PLANTING);
			list.add(KEY_KC_VALUE);
			list.add(KEY_DAY_OF_YEAR);
			list.add(KEY_WIND_SPEED);
			list.add(KEY_MAX_TEMP);
			list.add(KEY_MIN_TEMP);
			list.add(KEY_MAX_RELATIVE_HUMIDITY);
			list.add(KEY_MIN_RELATIVE_HUMIDITY);
			list.add(KEY_SUNSHINE);
			list.add(KEY_EVAPORATION);
			list.add(KEY_ETR);
			list.add(KEY_RAIN);
			list.add(KEY_EFFECTIVE_RAIN);
			list.add(KEY_WATER_REQUIREMENT);
			list.add(KEY_IRRIGATION_REQUIREMENT);
			list.add(KEY_ETC);
			list.add(KEY_Date);
			break;

		case Section_Surface:
			// Surface
			list.add(KEY_DEFICITE);
			list.add(KEY_EFFICIENCY);
			list.add(KEY_PUMP_DISCHARGE);
			list.add(KEY_SURFACE_POS);
			list.add(KEY_SURFACE_POS_NAME);
			list.add(KEY_AREA_FACTOR);
			list.add(KEY_LOC_NAME);
			list.add(KEY_Date);
			break;
		case Section_Drip:
			// Drip
			list.add(KEY_AREA_FACTOR);
			// KEY_LAT_SPACING resolves to "WaterFactor", while KEY_APPLICATION_RATE and
			// KEY_UNIFORMITY_COFF resolve to "Emission" and "EmitterDischarge". Those strings are
			// the stored column names.
			list.add(KEY_LAT_SPACING);
			list.add(KEY_WATER_CONS_POS);
			list.add(KEY_LAT_GEOMETRY_POS);
			list.add(KEY_LATERAL_SPACE);
			list.add(KEY_EMITTER_SPACING);
			list.add(KEY_APPLICATION_RATE);
			list.add(KEY_UNIFORMITY_COFF);
			list.add(KEY_PREVIOUS_CROP_TYPE);
			list.add(KEY_PREVIOUS_CROP_POS);
			list.add(KEY_LOC_NAME);
			list.add(KEY_NUM_EMITTER);
			list.add(KEY_Date);
			break;
		case Section_Sprinkle:
			// Sprinkling
			list.add(KEY_DEFICITE);
			list.add(KEY_NOZZLE_POS);
			list.add(KEY_DIAMETER_SMALL);
			list.add(KEY_DIAMETER_LARGE);
			list.add(KEY_PRESSURE_HEAD);
			list.add(KEY_DISC_SPRINK);
			list.add(KEY_LATERAL_SPACE);
			// KEY_LATERAL_SPACE is "LateralSpace" and KEY_LAT_SPACING is "WaterFactor", so these
			// two are distinct columns despite their similar names.
			list.add(KEY_LAT_SPACING);
			list.add(KEY_APPLICATION_RATE);
			list.add(KEY_UNIFORMITY_COFF);
			list.add(KEY_LOC_NAME);
			list.add(KEY_AREA_FACTOR);
			list.add(KEY_Date);
			break;
		case Section_Result_Details:
			// Result Details
			list.add(KEY_Date_Of_irrigation);
			list.add(KEY_Date_Of_prev_Irrigation);
			list.add(KEY_ETR);
			list.add(KEY_ETC);
			list.add(KEY_EFFECTIVE_RAIN);
			list.add(KEY_WATER_REQUIREMENT);
			list.add(KEY_IRRIGATION_REQUIREMENT);
			list.add(KEY_LOC_NAME);
			list.add(KEY_WATER_APPLIED);
			list.add(KEY_SYSTEM_DISCHARGE);
			list.add(KEY_Irrig_Name);
			list.add(KEY_Irrig_NameMarathi);
			list.add(KEY_IRRIG_Type);
			list.add(KEY_TIME);
			list.add(KEY_NOTES);

			break;
		case Section_Edited_Kc:
			// Edited Kc
			list.add(KEY_LOC_NAME);
			list.add(Key_Crop_Pos);
			list.add(KEY_CROP_Name);
			list.add(KEY_STAGE_POS);
			list.add(KEY_KC1);
			list.add(KEY_KC2);
			list.add(KEY_KC3);
			list.add(KEY_KC4);
			list.add(KEY_KC5);
			list.add(KEY_START1);
			list.add(KEY_START2);
			list.add(KEY_START3);
			list.add(KEY_START4);
			list.add(KEY_START5);
			list.add(KEY_END1);
			list.add(KEY_END2);
			list.add(KEY_END3);
			list.add(KEY_END4);
			list.add(KEY_END5);
			break;
		case Section_ChkDaily:
			// Daily Access
			list.add(KEY_Date);
			list.add(KEY_Type);
			list.add(KEY_Daily);
			break;

		}
		return list;
	}

	/**
	 * Only Section_LocationAndEtr has a report subset (name, date, ETr); every other index
	 * gives an empty list.
	 */
	public static List<String> getLocationReportNodes(int index) {
		List<String> list = new ArrayList<>();
		if (index == Section_LocationAndEtr) {
			// Location And ETr
			list.add(KEY_LOC_NAME);
			list.add(KEY_Date);
			list.add(KEY_ETR);
		}
		return list;
	}

	/**
	 * Reads the date last stored by setSelectedDate. Before anything has been stored it returns an
	 * empty string.
	 */
	public static String getSelectedDate(Context con) {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(con);
		return prefs.getString(KEY_Date, "");
	}

	/**
	 * Stores today's date, not one the user picked, under KEY_Date. The format is a two-digit day,
	 * a two-digit month and a four-digit year, separated by dashes.
	 */
	public static void setSelectedDate(Context con) {

		Calendar calendar = Calendar.getInstance();
		// A fixed English locale keeps the digits and format independent of the device or app
		// language.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", new Locale(
				"en", "EN"));

		String strDate = sdf.format(calendar.getTime());

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(con);
		// commit() writes synchronously on the calling thread before returning; its boolean result
		// is ignored.
		prefs.edit().putString(KEY_Date, strDate).commit();
	}

	/**
	 * Outer node names of a current-weather response. Their order lines up with the cases of
	 * getInnerNodes: 0 coord, 1 main, 2 wind, 3 sys.
	 */
	public static List<String> getNodeList() {
		List<String> list = new ArrayList<>();
		list.add("coord");
		list.add("main");
		list.add("wind");
		list.add("sys");
		return list;

	}

	/**
	 * Outer node names of a forecast entry. Index i lines up with case i of getForecastInnerNodes,
	 * so index 3 "rain" pairs with "3h" (PP).
	 */
	public static List<String> getForecastNodeList() {
		List<String> list = new ArrayList<>();
		list.add("main");
		list.add("clouds");
		list.add("wind");
		list.add("rain");
		return list;

	}

	/**
	 * Returns the keys read inside each forecast node. A section outside 0 to 3 gives an empty
	 * list.
	 */
	public static List<String> getForecastInnerNodes(int section) {
		List<String> list = new ArrayList<>();
		switch (section) {
		case 0:
			list.add(TEMP_MIN);
			list.add(TEMP_MAX);
			list.add(GRND_LEVEL);
			list.add(HUMIDITY);
			break;
		case 1:
			list.add(ALL);

			break;
		case 2:
			list.add(SPEED);
			break;
		case 3:
			list.add(PP);
			break;

		}
		return list;

	}

	/**
	 * Returns the inner keys for each outer node from getNodeList. Case 0 (coord) asks only for
	 * lat, and case 3 (sys) for sunrise and sunset. A section outside 0 to 3 gives an empty list.
	 */
	public static List<String> getInnerNodes(int section) {
		List<String> list = new ArrayList<>();
		switch (section) {
		case 0:
			list.add(LAT);
			break;
		case 1:
			list.add(HUMIDITY);
			list.add(TEMP_MAX);
			list.add(TEMP_MIN);
			list.add(PRESSURE);
			break;
		case 2:
			list.add(SPEED);
			break;
		case 3:
			list.add(SUNRISE);
			list.add(SUNSET);
			break;

		}
		return list;

	}

	/**
	 * con must be an AppCompatActivity, because the cast throws ClassCastException for any other
	 * Context.
	 */
	public static void hideKeyboard(Context con) {
		InputMethodManager imm = (InputMethodManager) con
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = ((AppCompatActivity) con).getCurrentFocus();
		// With no focused view there is no window token to pass, so nothing is hidden.
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static void setAppLocale(String strLocale, Context con) {
		// Change locale settings in the app.
		Resources res = con.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		android.content.res.Configuration conf = res.getConfiguration();
		// API 17 and up use setLocale; older releases set the public locale field instead. The tag
		// is lowercased first, so "MR" becomes "mr".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			conf.setLocale(new Locale(strLocale.toLowerCase()));
		else
			conf.locale = new Locale(strLocale.toLowerCase());

		// Applies the changed configuration to this Resources object. Views that already exist
		// keep their text until they are recreated or set again.
		res.updateConfiguration(conf, dm);
	}

}
