// Stand-in for com.google.android.gms.location.FusedLocationProviderClient (play-services-location): the last location
// from the platform's LocationManager as a Task, whose listeners are called on the main thread.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FusedLocationProviderClient {

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /** The newest last known location of the enabled providers (null when none); fails without location permission. */
    public Task<Location> getLastLocation() {
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        try {
            source.setResult(LocationServices.lastLocation(context));
        } catch (SecurityException e) {
            source.setException(e);
        }
        return source.getTask();
    }
}
