/*
 * Callback contract for a request's outcome: an error text, or success as a string or JSON object.
 */
package net.calneno.modified_pis.interfaces;

import org.json.JSONException;
import org.json.JSONObject;

public interface IVolleyCallback {

    void onSuccess(String result) throws Exception;

    void onError(String params) throws Exception;

    void onSuccess(JSONObject result) throws JSONException;

}
