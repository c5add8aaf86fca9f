/*
 * Runs once per start intent on the IntentService worker thread. It does nothing unless fine or
 * coarse location is granted, then checks the enabled providers and saves the first non-null
 * last-known fix as latitude and longitude in SessionContext.
 */
package duaa.ftech.com.duaa.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import duaa.ftech.com.duaa.session.SessionContext;

/**
 * Stores the last known location in the session when a location permission is granted. As an
 * IntentService it stops itself once done.
 */
public class LocationUpdateService extends IntentService {

    private final String TAG = getClass().getSimpleName();

    public LocationUpdateService() {
        // The name is used for the service's worker thread.
        super(LocationUpdateService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Either permission is enough. With neither, nothing is written, and the session keeps its
        // earlier coordinates or 0.0.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
        // Only enabled providers are listed, and the first one with a cached fix wins even if
        // another provider holds a newer one.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                SessionContext.getInstance().setLatitude(location.getLatitude());
                SessionContext.getInstance().setLongitude(location.getLongitude());
                Log.d(TAG, "location from " + provider);
                // No fresh location is requested, so when no provider has a cached fix the loop
                // ends without writing anything.
                return;
            }
        }
    }
}
