/*
 * Loads weather, forecast or elevation data in the background through JSONParser and hands the
 * resulting SparseArray to the listener on the main thread. The constructor chosen sets the two
 * flags, both false by default, and they decide which parser runs.
 */
package net.calneno.modified_pis.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import net.calneno.modified_pis.OnTaskComplete;

public class weatherDataJsonLoader extends AsyncTask<Void, Void, SparseArray<String>> {
    boolean isForecast = false, isElevation = false;
    String link, res;
    SparseArray<String> map;
    private OnTaskComplete listener;
    Context mContext;

    public weatherDataJsonLoader(Context context, OnTaskComplete listener,
                                 String url) {
        this.link = url;
        this.listener = listener;
        mContext = context;
    }

    public weatherDataJsonLoader(Context context, OnTaskComplete listener,
                                 String url, boolean isForecast) {
        this.link = url;
        this.listener = listener;
        this.isForecast = isForecast;
        mContext = context;
    }

    public weatherDataJsonLoader(Context context, OnTaskComplete listener,
                                 String url, boolean isForecast, boolean isElevation) {
        this.link = url;
        this.listener = listener;
        this.isForecast = isForecast;
        this.isElevation = isElevation;
        mContext = context;

    }

    @Override
    protected SparseArray<String> doInBackground(Void... params) {
        try {
            // Elevation goes through the three-argument getJsonArray, where isForecast has no
            // effect; otherwise isForecast picks the forecast or plain parser.
            if (isElevation) {
                map = new JSONParser(this.mContext).getJsonArray(link, isForecast, isElevation);
            } else {
                map = new JSONParser(this.mContext).getJsonArray(link, isForecast);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // map stays null if the parser returned null or an exception escaped, and that null is
        // passed on as is.
        return map;
    }

    @Override
    protected void onPostExecute(SparseArray<String> result) {
        super.onPostExecute(result);
        // updateList runs on the main thread and receives null when nothing was loaded.
        listener.updateList(result);
    }

}
