/*
 * Turns connectivity broadcasts into a call on a single static listener, and offers a static check
 * of the current network state that needs no receiver instance.
 */
package net.calneno.modified_pis.volley_network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receives connectivity changes and tells the listener registered through
 * MyApplication.setConnectivityListener whether a network is now connected.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Static, so every receiver instance shares it. MyApplication.setConnectivityListener replaces
     * it, and while it is null onReceive does nothing.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected(context));
        }
    }

    public static boolean isConnected() {
        // Depends on the application instance, so this works only after MyApplication.onCreate has
        // set it.
        return isConnected(MyApplication.getInstance());
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected here.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
