/*
 * Tracks the device's position through LocationManager for whoever constructs it. The constructor
 * runs getLocation at once. That call records whether GPS or the network provider is enabled,
 * registers this object for updates from each enabled provider and seeds the coordinates from
 * their last known fixes. Later fixes arrive through onLocationChanged, which is the only writer
 * of latitude and longitude. Callers check canGetLocation, read the two getters and can call
 * showSettingsAlert to send the user to the location settings.
 */
package net.calneno.modified_pis.network;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import net.calneno.modified_pis.R;

/**
 * The device's location from LocationManager (GPS, else the network provider): the last known fix,
 * kept up to date while the object lives; 0.0 until there is one.
 */
public class geoLocation implements LocationListener {

    /**
     * Updates come at most once a minute (60000 ms) and only after a move of at least 10 m.
     */
    private static final long MIN_TIME_MS = 60000;
    private static final float MIN_DISTANCE_M = 10;

    private final Context mContext;
    private boolean canGetLocation;
    private double latitude;
    private double longitude;

    public geoLocation(Context context) {
        mContext = context;
        getLocation();
    }

    private void getLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // This is true when either provider is on, even before any fix has come, so the
        // coordinates can still read 0.0 while it holds.
        canGetLocation = gpsEnabled || networkEnabled;
        try {
            // Network is handled before GPS, so when both have a last known fix, the GPS one is
            // applied last and is the one kept.
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (provider.equals(LocationManager.GPS_PROVIDER) ? gpsEnabled : networkEnabled) {
                    locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null) {
                        onLocationChanged(location);
                    }
                }
            }
        } catch (SecurityException e) {
            // Thrown when location permission is missing. The loop stops at the first provider
            // that throws, and the object then reports that it cannot get a location.
            canGetLocation = false;
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.location_settings_title)
                .setMessage(R.string.location_settings_message)
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system screen where location providers are switched on.
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Both coordinates are overwritten together from each fix, whether it comes from the
        // last-known seeding or from the registered updates.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
