package net.calneno.modified_pis.network;

import android.os.AsyncTask;
import android.util.SparseArray;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;

import net.calneno.modified_pis.Constants;
import net.calneno.modified_pis.OnComplete;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Calculates sunshine hours from weather data, reducing them by the cloud cover
 * of the current day's forecast.
 */
public class getSunshineHours extends AsyncTask<Void, Void, String> {
    boolean isForecast = false;
    String link, res;
    private OnComplete listener;

    public getSunshineHours(OnComplete listener, String link, boolean isForecast) {
        this.link = link;
        this.listener = listener;
        this.isForecast = isForecast;
    }

    /**
     * Starting total in hours; getActualSunshineHours subtracts from it in place.
     */
    double totalSunshine;

    public getSunshineHours(OnComplete listener, String link, boolean isForecast, double totalSunshine) {
        this.link = link;
        this.listener = listener;
        this.isForecast = isForecast;
        this.totalSunshine = totalSunshine;
    }

    @Override
    protected String doInBackground(Void... params) {
        // No answer reaches onPostExecute as an empty string, and the listener as null.
        try {
            String response = JSONParser.getJson(link);
            res = isForecast ? getActualSunshineHours(response) : getSunshineHours(response);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res == null ? "" : res;
    }

    /**
     * It handles the current sunset and sunrise time and returns the whole hours
     * between them, later useful for calculating sunshine hours.
     *
     * @param responseString
     * @return String
     */
    public String getSunshineHours(String responseString) {
        SparseArray<String> map = new SparseArray<>();
        String time = null;
        try {
            if (!responseString.equals("")) {
                Constants.getNodeList();
                JSONObject json = new JSONObject(responseString).getJSONObject("sys");
                // Integer division truncates before the cast, e.g. 43199 seconds gives 11,
                // returned as "11.0".
                time = String.valueOf((double) ((Integer.parseInt(json.getString("sunset")) -
                        Integer.parseInt(json.getString("sunrise"))) / 3600));
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * For the forecast entries of the first day between 7 and 19 hours, the cloud fraction
     * multiplied by the duration of that entry is subtracted from the total sunshine hours.
     *
     * @param response The Forecast data in Json format
     * @return String
     */
    public String getActualSunshineHours(String response) {
        String sunshineHrs = null;
        try {
            if (!response.equals("")) {
                Constants.getNodeList();
                final JSONObject jsonObj = new JSONObject(response);
                JSONArray array = jsonObj.getJSONArray("list");
                double totalCloudSunshine = 0.0;
                String currentDate = "";
                SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat mnFormat = new SimpleDateFormat("yyyy-MM-dd");
                // The date of the first list entry defines which day is counted.
                currentDate = mnFormat.format(mFormat.parse(jsonObj.getJSONArray("list").getJSONObject(0).getString("dt_txt")));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.optJSONObject(i);
                    String nextDate = mnFormat.format(mFormat.parse(jsonObj.getJSONArray("list").getJSONObject(i).getString("dt_txt")));
                    int actualHrs = mFormat.parse(json.getString("dt_txt")).getHours();
                    // Entries of that day outside 07 to 19 are skipped; the loop stops at the
                    // first entry of another day.
                    if (currentDate.equals(nextDate) && (actualHrs >= 7 && actualHrs <= 19)) {
                        String cloud = json.getJSONObject("clouds").getString(
                                "all");
                        // Example: clouds 40 at 09, 12, 15 and 18 gives 0.4*3*3 + 0.4*1 = 4.0
                        // hours.
                        totalCloudSunshine += (Double.parseDouble(cloud) / 100) * getHourDuration(actualHrs);
                    } else if (!currentDate.equals(nextDate)) {
                        break;
                    }
                }
                // Repeated calls subtract again from the same field.
                this.totalSunshine -= totalCloudSunshine;
                // Two decimals, half-even: 7.125 becomes "7.12". Any exception above returns null
                // instead.
                sunshineHrs = String.valueOf(new BigDecimal(String.valueOf(this.totalSunshine)).setScale(2, BigDecimal.ROUND_HALF_EVEN));
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sunshineHrs;
    }

    /**
     * It returns the sunshine hours with respect to time provided in terms of hours.
     *
     * @param time
     * @return Integer
     */
    private Integer getHourDuration(int time) {
        // Hour 6 is outside the 07 to 19 range used by getActualSunshineHours; all hours except 6
        // and 18 count as 3.
        switch (time) {
            case 6:
                return 2;
            case 18:
                return 1;
            default:
                return 3;
        }
    }

    /**
     * Passes the result, or null when it is empty, to the listener.
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (isForecast) {
            // An empty string becomes null before reaching the listener.
            result = (result.equals("")) ? null : result;
            listener.getActualSunshineHrs(result);
        } else {
            result = (result.equals("")) ? null : result;
            listener.updateEdittext(result);
        }
    }
}
