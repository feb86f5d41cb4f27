package net.calneno.modified_pis;

/**
 * Callback of network/getSunshineHours and getSunshineHoursWithoutPressure.
 */
public interface OnComplete {
    void getActualSunshineHrs(String result);

    void updateEdittext(String result);
}
