package th.co.dorteno.jiffy.Helpers;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import th.co.dorteno.jiffy.Constants;

/**
 * Follows the device position from the GPS and network providers. Only fixes accurate to
 * ACCURACY_THRESHOLD metres are kept; before the first one the position reads 0.0, 0.0.
 */
public class GPSFusionTracker implements LocationListener {

    private LocationManager locationManager;
    private Location location;
    private boolean started = false;

    public GPSFusionTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Asks both providers for updates and takes their last known fixes. Once that worked, further
     * calls do nothing; without the location permission it fails quietly and the next call tries
     * again.
     */
    public void startGPS() {
        if (started) return;
        started = true;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                locationManager.requestLocationUpdates(provider, Constants.UPDATE_INTERVAL_IN_MILLISECONDS, 0, this);
                Location lastKnown = locationManager.getLastKnownLocation(provider);
                if (lastKnown != null) onLocationChanged(lastKnown);
            } catch (SecurityException e) {
                started = false;
            }
        }
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        if (newLocation.getAccuracy() <= Constants.ACCURACY_THRESHOLD) {
            location = newLocation;
        }
    }

    // Devices before API 30 call these too; they have no default there.
    @Override
    public void onStatusChanged(String provider, int status, android.os.Bundle extras) { }

    @Override
    public void onProviderEnabled(String provider) { }

    @Override
    public void onProviderDisabled(String provider) { }

    public boolean canGetLocation() {
        return location != null;
    }

    /**
     * Starts the updates if they are not running yet, then returns the fix held, or null.
     */
    public Location getLocation() {
        startGPS();
        return location;
    }

    public double getLatitude() {
        return location == null ? 0.0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0.0 : location.getLongitude();
    }
}
