/*
 * Sends PostVolleyJsonRequest GET and POST calls to StandInServer and records what its
 * IVolleyJsonResponce listener receives. Replies must come back on the main looper with the
 * request tag as text; a rejected POST reports the HTTP status, and a stopped server fails quickly
 * with code 0.
 */
package net.calneno.modified_pis.volley_network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;

import net.calneno.modified_pis.interfaces.IVolleyJsonResponce;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PostVolleyJsonRequestTest {

    /**
     * Tag 52 is used with this forecast URL and 51 with the other two.
     */
    static final String FORECAST = "http://api.openweathermap.org/data/2.5/forecast?lat=18.52&lon=73.85&APPID=YOUR_OPENWEATHERMAP_API_KEY";
    static final String ELEVATION = "https://maps.googleapis.com/maps/api/elevation/json?locations=18.52,73.85&key=KEY";
    static final String BULK = "https://api.thingspeak.com/channels/YOUR_CHANNEL_ID/bulk_update.json";

    /** What the listener was told. */
    static class Answer implements IVolleyJsonResponce {
        /**
         * body is set only by onSuccessJson, and code and message only by onFailureJson.
         */
        String body, tag, message;
        /**
         * -1 means no failure has been reported yet; a real failure here can carry code 0.
         */
        int code = -1;

        @Override
        public void onSuccessJson(String responseString, String requestTag) {
            // Both callbacks assert they run on the main thread, so a delivery from a worker
            // thread fails the test.
            assertTrue(Looper.getMainLooper().isCurrentThread());
            body = responseString;
            tag = requestTag;
        }

        @Override
        public void onFailureJson(int responseCode, String message) {
            assertTrue(Looper.getMainLooper().isCurrentThread());
            code = responseCode;
            this.message = message;
        }

        boolean arrived() {
            // Either callback ends the wait, even a failure reported with code 0.
            return body != null || code != -1;
        }
    }

    /** Idles the main looper (where Volley delivers) until done, at most 20 s; returns done. */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // Returns false on timeout instead of failing, so the caller decides the message.
        long deadline = System.currentTimeMillis() + 20000;
        // A full idle() runs everything posted so far; the sleep gives Volley's network thread
        // real time.
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more after the loop so a reply that lands at the deadline still counts.
        return done.getAsBoolean();
    }

    @Before
    public void startStandIn() throws Exception {
        StandInServer.start();
    }

    /**
     * Constructing the request sends it, so nothing else is called to start it.
     */
    private Answer send(int tag, String url, int method, JSONObject body) throws InterruptedException {
        Answer answer = new Answer();
        // The overload is picked by whether a JSON body is given; the GET tests pass null.
        if (body == null) {
            new PostVolleyJsonRequest(RuntimeEnvironment.getApplication(), answer, tag, url, method);
        } else {
            new PostVolleyJsonRequest(RuntimeEnvironment.getApplication(), answer, tag, url, method, body);
        }
        // Waits up to 20 s for either callback.
        assertTrue("no callback", idleUntil(answer::arrived));
        return answer;
    }

    @Test
    public void forecastGetDeliversItsBodyAndTag() throws Exception {
        // Method 0 is Volley's GET, the same as Request.Method.GET in the next test.
        Answer answer = send(52, FORECAST, 0, null);
        assertEquals("52", answer.tag);
        JSONObject forecast = new JSONObject(answer.body);
        assertEquals(18.52, forecast.getJSONObject("city").getJSONObject("coord").getDouble("lat"), 1e-9);
        assertTrue(forecast.getJSONArray("list").length() > 0);
    }

    @Test
    public void elevationGetDeliversItsBodyAndTag() throws Exception {
        Answer answer = send(51, ELEVATION, Request.Method.GET, null);
        assertEquals("51", answer.tag);
        JSONObject result = new JSONObject(answer.body).getJSONArray("results").getJSONObject(0);
        assertEquals(73.85, result.getJSONObject("location").getDouble("lng"), 1e-9);
    }

    @Test
    public void bulkUpdatePostCarriesItsJsonBody() throws Exception {
        JSONObject body = new JSONObject().put("write_api_key", "YOUR_WRITE_API_KEY")
                .put("updates", new JSONArray().put(new JSONObject().put("delta_t", 0).put("field1", "1")));
        Answer answer = send(51, BULK, Request.Method.POST, body);
        // A successful bulk update replies with the body "true".
        assertEquals("true", answer.body);
        assertEquals("51", answer.tag);

        // A body with only the key and no updates array is refused.
        Answer refused = send(51, BULK, Request.Method.POST, new JSONObject().put("write_api_key", "K"));
        assertNull(refused.body);
        // The refusal arrives through onFailureJson with the HTTP status 400, and body stays null.
        assertEquals(400, refused.code);
    }

    @Test
    public void standInStoppedGivesFailureAtOnce() throws Exception {
        // With the server stopped, the connection fails instead of waiting for Volley's timeout.
        StandInServer.stop();
        long started = System.currentTimeMillis();
        Answer answer = send(52, FORECAST, 0, null);
        assertNull(answer.body);
        // Code 0 is reported when no HTTP response exists.
        assertEquals(0, answer.code);
        // Five seconds is the limit for the failure, which shows no retry wait.
        assertTrue(System.currentTimeMillis() - started < 5000);
    }
}
