/*
 * Turns a day of year and weather readings into a daily reference evapotranspiration value, using
 * either the Hargreaves temperature formula or the Penman-Monteith energy balance. Both
 * constructors load shared coefficients from the first row of the Section_Constant content
 * provider table. One takes latitude and elevation from its arguments; the other reads them from
 * that same row. Latitude is kept as degree, minute and second fields, and each calculation
 * rebuilds radians from them before deriving declination, sunset hour angle and extraterrestrial
 * radiation. Fields are only written by the constructors, so the public methods can be called in
 * any order.
 */
package net.calneno.modified_pis;

import android.content.Context;
import android.database.Cursor;

/**
 * Computes daily reference evapotranspiration for one site, by Hargreaves or by Penman-Monteith.
 * Its constants come from the first row of the Section_Constant table, and
 * results come back as strings rounded to two decimals.
 */
public class ETr_Calculation
{
    /**
     * Fraction of shortwave radiation reflected; the Penman path keeps (1 - albedo) of solar
     * radiation as net shortwave gain.
     */
    double albedo=0;
    double elevation=0;
    /**
     * Latitude split into parts; every method recombines them as degree + min/60 + sec/3600 before
     * converting to radians.
     */
    double degree=0.0;
    double min=0.0;
    double sec=0.0;
    double panCoefficient=0.0;
    /**
     * Wind measurement height in metres, used by the Penman path to scale measured wind to its 2 m
     * equivalent.
     */
    double height=0.0;
    /**
     * Angstrom coefficients for solar radiation, Rs = (As + Bs·n/N)·Ra, where n is sunshine hours
     * and N is daylight hours.
     */
    double As=0.0;
    double Bs=0.0;

    // a, b: net longwave radiation constants; m, C: Hargreaves correction coefficients
    double a=0.0,b=0.0,m=0.0,C=0.0;
    Context mContext;
    /**
     * When true, the Penman path takes wind speed as already in m/s; otherwise it converts from
     * km/h.
     */
    boolean isFromOnline=false;
    /**
     * Takes latitude and elevation from the caller, fixes wind height at 2 m, and reads only
     * radiation and correction constants from the table. Latitude is split by truncation toward
     * zero, so 18.5 gives degree 18, min 30, sec 0, and -18.5 gives -18, -30, 0, which still sums
     * back to the input. Elevation is parsed only when a constants row exists; with an empty table
     * every constant, elevation included, stays 0.
     */
    public ETr_Calculation(Context context,String latitude,String strElevation,String longitude,boolean isFromOnline){

        this.isFromOnline=isFromOnline;
        double current_latitude=Double.parseDouble(latitude);
        current_latitude=(current_latitude*3.14)/180;
        current_latitude=(180*current_latitude)/3.14;

        degree=(long)(current_latitude);

        min=(current_latitude-(long)(current_latitude))*60;

        sec=(min-(long)(min))*60;
        mContext=context;
        height=Double.parseDouble("2");
        // Only the first row is read; a missing or non-numeric value makes parseDouble throw, so
        // construction fails.
        Cursor oCursor=getCursor(Constants.Section_Constant,null);
        if(oCursor.moveToNext()){
            As=Double.parseDouble(oCursor.getString(oCursor.getColumnIndex("fraction_AS")));
            Bs=Double.parseDouble(oCursor.getString(oCursor.getColumnIndex("fraction_BS")));
            albedo=Double.parseDouble(oCursor.getString(oCursor.getColumnIndex("albedo_constant")));
            a=Double.parseDouble(oCursor.getString(oCursor.getColumnIndex("const_Air_A")));
            b=Double.parseDouble(oCursor.getString(oCursor.getColumnIndex("const_Air_B")));
            m=Double.parseDouble(oCursor.getString(oCursor.getColumnIndex("CoffConstM")));
            elevation=Double.parseDouble(strElevation);
            C =Double.parseDouble(oCursor.getString(oCursor.getColumnIndex("CoffConstC")));

        }
        oCursor.close();
    }
    /**
     * Constructor which is used to get All Calculation variables from Database.
     */

    public ETr_Calculation(Context context) {
        mContext=context;

        Cursor oCursor=getCursor(Constants.Section_Constant,null);
        if(oCursor.moveToNext())
        {
            degree=Double.parseDouble(oCursor.getString(oCursor.getColumnIndex("latitude_Degree")));
            min=Double.parseDouble(oCursor.getString(oCursor.getColumnIndex("latitude_Minute")));
            sec=Double.parseDouble(oCursor.getString(oCursor.getColumnIndex("latitude_Second")));
            // The pan coefficient is fixed at 0.7 rather than read from the row.
            panCoefficient=Double.parseDouble("0.7");
            height=Double.parseDouble(oCursor.getString(oCursor.getColumnIndex("Height_wind_speed")));
            As=Double.parseDouble(oCursor.getString(oCursor.getColumnIndex("fraction_AS")));
            Bs=Double.parseDouble(oCursor.getString(oCursor.getColumnIndex("fraction_BS")));
            a=Double.parseDouble(oCursor.getString(oCursor.getColumnIndex("const_Air_A")));
            b=Double.parseDouble(oCursor.getString(oCursor.getColumnIndex("const_Air_B")));
            m=Double.parseDouble(oCursor.getString(oCursor.getColumnIndex("CoffConstM")));
            C =Double.parseDouble(oCursor.getString(oCursor.getColumnIndex("CoffConstC")));
            albedo=Double.parseDouble(oCursor.getString(oCursor.getColumnIndex("albedo_constant")));
            // Unlike the argument-based constructor, elevation and wind height come from the
            // stored row, and isFromOnline stays false, so Penman wind input is treated as km/h.
            elevation=Double.parseDouble(oCursor.getString(oCursor.getColumnIndex("elevation_place")));
        }
        oCursor.close();
    }
    /**
     * Queries the section's provider URI for all columns with no sort order; callers must close
     * the returned cursor.
     */
    private Cursor getCursor(int section,String whereClause){
        return mContext.getContentResolver().query(Constants.getContentUri(section),null, whereClause, null, null);
    }
    /**
     * Parses all five inputs, so any non-numeric one throws. The returned value comes from the day
     * and the stored latitude: declination and the sunset hour angle wsr give 24·wsr/π daylight
     * hours, and one hour is subtracted. Where -tan(lat)·tan(declination) falls outside [-1, 1],
     * acos yields NaN.
     */
    public Double getNvalue(String str_day,String str_ETmax,String str_ETmin,String str_humi_min,String str_humi_max){

        double day = Double.parseDouble(str_day);
        double ET_max = Double.parseDouble(str_ETmax);
        double ET_min = Double.parseDouble(str_ETmin);
        double humi_min  = Double.parseDouble(str_humi_min);
        double humi_max = Double.parseDouble(str_humi_max);

        // 0.017453292519943295 is π/180, converting decimal degrees to radians.
        double lat_rad = (degree + min/60.0+ sec/3600.0)*0.017453292519943295;

		/* Saturation vapour pressure terms */
        double emin1 = Math.exp(ET_min*17.27/(ET_min+237.3));
        double emax1 = Math.exp(ET_max*17.27/(ET_max+237.3));
        double tmean = (ET_max+ET_min)/2.0;
        double emean = Math.exp(17.27*tmean/(tmean+237.3));

		/* Daylight hours from the sunset hour angle */
        double lambda = 2*Math.PI*day/365.0;
        double d1 = 1+0.033*(Math.cos(lambda));

        // Solar declination in radians: for day 172 the sine argument is about π/2, giving about
        // +0.409, and for day 355 it is about 3π/2, giving about -0.409.
        double gammar = Math.sin(lambda-1.39)*0.409;
        double wsr = Math.acos(-Math.tan(lat_rad)*Math.tan(gammar));
        return 24*wsr/Math.PI-1;

    }

    /**
     * Computes extraterrestrial radiation Ra in MJ/m²/day from day and latitude. It then applies
     * 0.0023·(Tmean + 17.8)·√(Tmax − Tmin)·Ra/2.45, where dividing by 2.45 expresses Ra as
     * millimetres of evaporation. The result is scaled by m and offset by C from the constants
     * row. If Tmax is below Tmin, the square root is NaN and the method returns "NaN".
     */
    public String calculate_etr_by_hargreves(String str_day,String str_ETmax,String str_ETmin)
    {
        double lat_rad = (degree + min/60.0+ sec/3600.0)*0.017453292519943295;
        double day = Double.parseDouble(str_day);
        double ET_max = Double.parseDouble(str_ETmax);
        double ET_min = Double.parseDouble(str_ETmin);
        /* Calculation of extraterrestrial radiation (RA) */
        double lambda = 2*Math.PI*day/365.0;
        double d1 = 1+0.033*(Math.cos(lambda));
        double gammar = Math.sin(lambda-1.39)*0.409;
        double wsr = Math.acos(-Math.tan(lat_rad)*Math.tan(gammar));
        // 0.0820 is the solar constant in MJ/m²/min and 24·60/π spreads it over a day; d1 is the
        // inverse relative Earth-Sun distance.
        double Ra= (24*60/Math.PI)*0.0820*d1*((wsr*Math.sin(lat_rad)*Math.sin(gammar)+Math.cos(lat_rad)*Math.cos(gammar)*Math.sin(wsr)));

        double ET_a1 = (((ET_min+ET_max)/2.0)+17.8)*0.0023*((Math.pow((ET_max - ET_min), 0.5)))*(Ra/2.45)*m +C;

        // Rounds half up to two decimals: 4.567 becomes round(456.7) = 457, then 4.57; the string
        // uses Java's double form, so 4.5 comes back as "4.5".
        ET_a1 = (Math.round(ET_a1*100.0))/100.0;
        return ET_a1+"";
    }

    /**
     * Parses day, wind speed, minimum and maximum temperature, minimum and maximum relative
     * humidity in percent, and sunshine hours. From these it builds pressure, wind at 2 m, vapour
     * pressure slope and deficit, and net radiation as shortwave gain minus longwave loss. The
     * result is (0.408·s·Rn + γ·900/(T+273)·u2·(es − ea)) over the wind-weighted denominator,
     * rounded to two decimals like the Hargreaves method.
     */
    public String calculate_etr_by_penman(String strD,String strWind_sp,String strET_min,String strET_max,String strRel_hu_min,String strRel_hu_max,String strSun_sh)
    {
        // The 4.903e-9 value is in MJ per K⁴ per m² per day, matching the daily radiation units
        // below.
        double lamda = 4.903/Math.pow(10, 9) ;     // Stefan-Boltzmann constant
        double day=Double.parseDouble(strD);
        double wind_speed=Double.parseDouble(strWind_sp);
        double ET_min=Double.parseDouble(strET_min);
        double ET_max=Double.parseDouble(strET_max);
        double Rel_hu_min=Double.parseDouble(strRel_hu_min);
        double Rel_hu_max=Double.parseDouble(strRel_hu_max);
        double Sun_sh=Double.parseDouble(strSun_sh);

        double P; // P = atmospheric pressure (kPa)
        // Both branches give the same pressure, 101.3 kPa at elevation 0; only the offline branch
        // converts wind, so 18 km/h becomes 5 m/s. At the 2 m height set by the online
        // constructor, the factor 4.87/ln(67.8·2 − 5.42) is about 1.0.
        if(isFromOnline){   // from Online
            P = Math.pow((293.0 - (0.0065*elevation))/293.0, 5.26)*101.3;
        }else{
            wind_speed=(wind_speed*1000)/3600;  // Km/hr to m/s
            P = Math.pow((293.0 - (0.0065*elevation))/293.0, 5.26)*101.3;
        }

	    /* Calculating uas - wind speed at 2 meter height */

        double uas = wind_speed * (4.87/(Math.log(67.8 * height - 5.42)));

        double tmean = (ET_min+ET_max)/2.0;


        /* Calculation of s - slope of the vapour pressure curve at tmean */

        double s = 4098.0 *( 0.6108*Math.exp(17.27*tmean/(tmean+237.3)))/Math.pow((tmean+237.3), 2.0);

        /* Calculation of gamma - psychometric constant */

        double gamma = 0.665/Math.pow(10, 3.0)*P;


        /* Calculation of vapour pressure ea  */

        double emin = 0.6108*Math.exp(ET_min*17.27/(ET_min+237.3));
        double emax = 0.6108*Math.exp(17.27*ET_max/(ET_max+237.3));
        double es = (emin+emax)/2.0;
        // Pairs saturation pressure at Tmin with maximum humidity and at Tmax with minimum
        // humidity, then averages; es − ea is the deficit driving the aerodynamic term.
        double ea = ( emin*(Rel_hu_max/100.0) + emax*(Rel_hu_min/100.0) )/2.0;

        /* Calculation of extraterrestrial radiation (RA) */
        double lambda = 2*Math.PI*day/365.0;
        double d = 1+0.033*(Math.cos(lambda));
        double current_latitude = (degree + min/60.0+ sec/3600.0)*0.017453292519943295;
        double gamma1 = Math.sin(2*Math.PI/365*day-1.39)*0.409;
        // wsr is the sunset hour angle; 24·wsr/π, used below as N in the sunshine ratio n/N, is
        // the day length in hours.
        double wsr = Math.acos(-Math.tan(current_latitude)*Math.tan(gamma1));
        double RA = (24*60/Math.PI)*0.0820*d*((wsr*Math.sin(current_latitude)*Math.sin(gamma1)+Math.cos(current_latitude)*Math.cos(gamma1)*Math.sin(wsr)));

        /* Calculation of solar radiation (RS) */

        double RS = (As + Bs*(Sun_sh/( (24/Math.PI)*wsr )))*RA;

        /* Calculation of net shortwave radiation  (Rns) */


        double RNS = (1-albedo)*RS;

        /* Calculation of clear-sky solar radiation (RSO) */

        double RSO = (0.75+2*Math.pow(10, -5)*elevation)*RA;


        /* Calculation of net longwave radiation  (RNL)*/

        double RNL = (lamda)*( (Math.pow((ET_min+273.16), 4)+Math.pow((ET_max+273.16), 4)) /2)*(a-b*Math.sqrt(ea))*((1.35*(RS/RSO)) - 0.35);

        /* Calculation of net radiation (RN) */

        double RN = RNS -RNL;

            /* Calculation of ETo - reference evapotranspiration in mm/day */

        double a1 = 0.408*s*(RN);
        // a1 is the radiation term, where 0.408 converts MJ/m²/day to mm/day; a2 is the
        // aerodynamic term from wind and vapour pressure deficit.
        double a2 = gamma*(900/(tmean+273))*uas*(es-ea);
        double a3 = (s+ gamma*( 1 + a*uas ));

        double ET_o = (a1+a2)/a3;
        ET_o = (Math.round(ET_o*100.0))/100.0;
        return ET_o+"";

    }
}
