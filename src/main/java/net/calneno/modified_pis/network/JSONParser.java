/*
 * Fetches a URL body over HttpURLConnection and flattens its JSON into a SparseArray<String> whose
 * keys count up from 1 in the order the values are read. getJsonArray is the entry point: it calls
 * getJson, then picks the forecast, elevation or plain parser by its flags, and turns a failed
 * fetch into null. Each parser returns null for an empty body. When a JSON lookup fails, it logs
 * the error and returns the entries gathered so far. The forecast parser also writes the city
 * latitude to the default shared preferences, which is what the stored context is used for.
 */
package net.calneno.modified_pis.network;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.calneno.modified_pis.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONParser {

    /**
     * Static, so it holds the stream of the latest getJson call made through any instance.
     */
    static InputStream iStream = null;
    static JSONArray jarray = null;
    /**
     * Static copy of the last body read by getJson, shared by every instance and overwritten on
     * each call.
     */
    static String json = "";
    StringBuilder builder = new StringBuilder();
    Context mContext;
    JSONObject jObject;

    public JSONParser(Context context) {
        mContext = context;
    }

    /**
     * Current data in Json format is handled as per json structure and meaningful data are retrieved
     * and returns in the form of SparseArray<String>
     *
     * @param responseString
     * @return SparseArray<String>
     */
    private SparseArray<String> parseResponse(String responseString) {
        // Keys run on across all nodes: with two top-level nodes having three and two inner names,
        // the values land at keys 1 to 5.
        SparseArray<String> map = new SparseArray<>();
        int count = 1;
        try {
            if (!responseString.equals("")) {
                List<String> nodes = Constants.getNodeList();
                for (int i = 0; i < nodes.size(); i++) {
                    // Each outer node must be an object in the root; a missing one throws and ends
                    // the parse with only the keys filled so far.
                    JSONObject json = new JSONObject(responseString)
                            .getJSONObject(nodes.get(i));
                    List<String> innernodes = Constants.getInnerNodes(i);
                    for (String iNode : innernodes) {
                        map.put(count,
                                new JSONObject(json.toString()).getString(iNode));
                        count++;
                    }
                }
            } else {
                // An empty body gives null rather than an empty map, so null here means nothing
                // was received, while an empty or partial map means parsing stopped early.
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Elevation data in Json format is handled as per JSON structure, the elevation of the first
     * result is retrieved and returned in the form of SparseArray<String>
     *
     * @param responseString
     */
    private SparseArray<String> parseElevationResponse(String responseString) {
        SparseArray<String> map = new SparseArray<>();
        try {
            if (!responseString.equals("")) {
                JSONObject json = new JSONObject(responseString);
                JSONArray resultArray = json.getJSONArray("results");
                // Only the first result is read; an empty results array throws here and the method
                // returns an empty map.
                JSONObject obj = resultArray.getJSONObject(0);
                // getString also accepts a numeric elevation and returns its text form.
                map.put(1, obj.getString("elevation"));

            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /***
     * Forecast data in Json format is handled as per api structure and meaningful data are retrieved
     * and returns in the form of SparseArray<String>
     *
     * @param responseString
     */
    private SparseArray<String> parseForecastResponse(String responseString) {
        SparseArray<String> map = new SparseArray<>();
        int count = 1;
        try {
            if (!responseString.equals("")) {
                JSONArray jsonArray = new JSONObject(responseString).getJSONArray("list");
                String latitude = new JSONObject(responseString).getJSONObject("city")
                        .getJSONObject("coord").getString("lat");
                // commit writes synchronously on the calling thread, and the value replaces any
                // earlier one under the "lat" key.
                PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("lat", latitude).commit();
                for (int i = 0; i < jsonArray.length(); i++) {
                    List<String> nodes = Constants.getForecastNodeList();
                    for (int j = 0; j < nodes.size(); j++) {
                        // Node index 3 is the rain slot. With a rain object it takes one key per
                        // inner name of that node, each "0" when there is no "3h" member. Without
                        // rain it takes a single "0" key.
                        if (jsonArray.getJSONObject(i).has("rain") && j == 3) {
                            JSONObject json = jsonArray.getJSONObject(i).getJSONObject(nodes.get(j));
                            List<String> innernodes = Constants.getForecastInnerNodes(j);
                            for (String iNode : innernodes) {
                                if (json.has("3h")) {
                                    map.put(count, json.getString(iNode));
                                } else {
                                    map.put(count, "0");
                                }
                                count++;
                            }
                        } else {
                            /***
                             * if rain is not present in feed then put it 0
                             */
                            if (j == 3) {
                                map.put(count, "0");
                                count++;
                            } else {
                                /***
                                 * Any other node; if it is missing, 0 is put instead.
                                 */
                                try {
                                    // If the node or one of its inner names is missing, one "0" is
                                    // added after any values already put for that node, and
                                    // parsing goes on with the next node.
                                    JSONObject json = jsonArray.getJSONObject(i).getJSONObject(nodes.get(j));
                                    List<String> innernodes = Constants.getForecastInnerNodes(j);
                                    for (String iNode : innernodes) {
                                        map.put(count, json.getString(iNode));
                                        count++;
                                    }
                                } catch (Exception e) {
                                    map.put(count, "0");
                                    count++;
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Each list entry closes with its "dt_txt" timestamp; for example, an entry
                    // whose nodes give six values occupies six keys followed by the timestamp as
                    // the seventh.
                    map.put(count, jsonArray.getJSONObject(i).getString("dt_txt"));
                    count++;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Fetches the body of the url; an answer other than 2xx throws.
     */
    static String getJson(String url) throws IOException {
        // Each line is appended with a trailing newline, so a non-empty body ends in a newline and
        // an empty response gives "", which the parsers treat as no data.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            iStream = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(iStream, StandardCharsets.UTF_8));
            StringBuilder body = new StringBuilder();
            for (String line; (line = reader.readLine()) != null; ) {
                body.append(line).append('\n');
            }
            json = body.toString();
            return json;
        } finally {
            // disconnect runs both on success and when reading throws, so the connection is
            // released either way.
            connection.disconnect();
        }
    }

    /**
     * Used for current and forecast data; an IOException from the fetch is logged and returned as
     * null, the same value an empty body gives.
     */
    public SparseArray<String> getJsonArray(String url, boolean isForecast) {
        try {
            String response = getJson(url);
            return isForecast ? parseForecastResponse(response) : parseResponse(response);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public SparseArray<String> getJsonArray(String url, boolean isForecast,
                                            boolean isElevation) {
        // isForecast only matters when isElevation is false; for elevation it is ignored.
        if (!isElevation) {
            return getJsonArray(url, isForecast);
        }
        try {
            return parseElevationResponse(getJson(url));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Always returns null; the URL is not fetched.
     */
    public SparseArray<String> getStates(String url) {
        return null;
    }
}
