package net.calneno.modified_pis.interfaces;

import org.json.JSONException;

/**
 * Interface used to callback success and failure json response
 */
public interface IVolleyJsonResponce {

    /**
     * Failures carry a numeric response code alongside the message text.
     */
    public void onFailureJson(int responseCode, String message);

    /**
     * The tag tells apart which request produced this response when one handler serves several.
     */
    public void onSuccessJson(String responseString, String requestTag) throws JSONException;
}
