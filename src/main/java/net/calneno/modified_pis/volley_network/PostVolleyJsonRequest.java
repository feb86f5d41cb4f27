/*
 * Sends one HTTP request through Volley and reports the outcome to an IVolleyJsonResponce. The
 * full constructor builds a JsonRequest whose response is decoded to plain text instead of parsed
 * JSON, tags it and adds it to MyApplication's queue. The listener's onSuccessJson parses that
 * text itself, and any JSONException it throws is reported through onFailureJson with code 0
 * instead.
 */
package net.calneno.modified_pis.volley_network;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import net.calneno.modified_pis.interfaces.IVolleyJsonResponce;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Queues one request (with an optional JSON body) on the app's Volley queue as soon as it is made, and
 * gives the listener, on the main thread, the raw response body and the request tag, or the failure's
 * status code (0 when there was no response) and message.
 */
public class PostVolleyJsonRequest {

    private final IVolleyJsonResponce mListener;
    private final String mRequestTag;

    public PostVolleyJsonRequest(Context context, IVolleyJsonResponce listener, int requestTag, String url, int method) {
        this(context, listener, requestTag, url, method, null);
    }

    public PostVolleyJsonRequest(Context context, IVolleyJsonResponce listener, int requestTag, String url, int method, JSONObject body) {
        mListener = listener;
        // The int tag becomes a string, for example 52 becomes "52". The same string is passed
        // back to onSuccessJson and set as the Volley tag, so one listener can tell requests apart
        // and the queue can cancel them with cancelAll(tag).
        mRequestTag = String.valueOf(requestTag);
        // method is one of Volley's Request.Method values, and a null body sends no request body.
        JsonRequest<String> request = new JsonRequest<String>(method, url, body == null ? null : body.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            mListener.onSuccessJson(response, mRequestTag);
                        } catch (JSONException e) {
                            mListener.onFailureJson(0, e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // networkResponse is null when no HTTP response arrived, for example on a
                        // timeout or with no connection, which gives code 0.
                        int code = error.networkResponse == null ? 0 : error.networkResponse.statusCode;
                        // Some VolleyError subclasses carry no message, so the error's toString is
                        // used instead.
                        String message = error.getMessage() != null ? error.getMessage() : error.toString();
                        mListener.onFailureJson(code, message);
                    }
                }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The body is decoded with the charset named in the Content-Type header,
                    // falling back to UTF-8, and the cache entry is built from the response
                    // headers.
                    String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                    return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }
        };
        request.setTag(mRequestTag);
        // MyApplication.getInstance must already be set, as it is once the application's onCreate
        // has run.
        MyApplication.getInstance().getRequestQueue().add(request);
    }
}
