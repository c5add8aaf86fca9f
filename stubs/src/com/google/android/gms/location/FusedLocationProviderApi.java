// Stand-in for com.google.android.gms.location.FusedLocationProviderApi (play-services-location): the last location
// from the platform's LocationManager.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    /** The newest last known location of the enabled providers, or null. */
    public Location getLastLocation(GoogleApiClient client) {
        return LocationServices.lastLocation(client.getContext());
    }
}
