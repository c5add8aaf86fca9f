// Stand-in for com.google.android.gms.location.SettingsApi (play-services-location): the settings check answers
// SUCCESS when a location provider is enabled and RESOLUTION_REQUIRED when none is.
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {

    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        int code = LocationServices.enabledProviders(client.getContext()).isEmpty()
                ? LocationSettingsStatusCodes.RESOLUTION_REQUIRED : LocationSettingsStatusCodes.SUCCESS;
        return new PendingResult<>(new LocationSettingsResult(new Status(code)));
    }
}
