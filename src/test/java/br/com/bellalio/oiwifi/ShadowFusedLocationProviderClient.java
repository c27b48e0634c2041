package br.com.bellalio.oiwifi;

import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host accommodation for Robolectric: Google Play services' fused location provider answers the device's last known
 * location, and the JVM host has none; this answers the one the start command's location: step sets (none before it,
 * as a device without a fix). Used by the start command, AppRun.
 */
@Implements(FusedLocationProviderClient.class)
public class ShadowFusedLocationProviderClient {
    private static Location last;

    /** The device's location fix is now at these coordinates. */
    static Location at(double latitude, double longitude) {
        last = new Location("fused");
        last.setLatitude(latitude);
        last.setLongitude(longitude);
        last.setAccuracy(10f);
        last.setTime(System.currentTimeMillis());
        return last;
    }

    @Implementation
    protected Task<Location> getLastLocation() {
        return Tasks.forResult(last);
    }
}
