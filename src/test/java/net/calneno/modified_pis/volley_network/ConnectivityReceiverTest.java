/*
 * Checks that NetworkSchedulerService, while created, passes each connectivity broadcast to the
 * listener registered on MyApplication and updates ConnectivityReceiver.isConnected. After the
 * service is destroyed, a further broadcast must reach the listener no more.
 */
package net.calneno.modified_pis.volley_network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityReceiverTest {

    @Test
    public void runningSchedulerServiceTellsTheRegisteredListenerOfEachChange() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<Boolean> told = new ArrayList<>();
        // told::add records each reported state in order, so the final list shows both the
        // sequence and the count.
        MyApplication.getInstance().setConnectivityListener(told::add);
        // Only create() is called; the broadcast receiver must already be registered at that point
        // for the changes below to arrive.
        ServiceController<NetworkSchedulerService> service = Robolectric.buildService(NetworkSchedulerService.class).create();

        android.net.NetworkInfo connected = cm.getActiveNetworkInfo();
        // The connected network info is kept so it can be restored; a null active network means
        // disconnected.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling runs the broadcast delivery posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, ConnectivityReceiver.isConnected());

        shadowOf(cm).setActiveNetworkInfo(connected);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Two broadcasts led to exactly two reports, false then true.
        assertEquals(List.of(false, true), told);

        // Destroying the service must unregister the receiver, so the third broadcast below adds
        // nothing.
        service.destroy();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("stopped service listens no more", 2, told.size());
    }
}
