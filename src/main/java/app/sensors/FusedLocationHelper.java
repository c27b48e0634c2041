/*
 * Keeps one process-wide holder of a fused location client and uses it to pass the most recently
 * cached device location to a caller's callback as a ScanLocation, without asking for a fresh fix.
 * initialize must run before getInstance, which otherwise throws, and isInitialized lets callers
 * check first. requestLastLocation reports a SecurityException when no location permission is
 * granted and otherwise forwards the client task's outcome.
 */
package app.sensors;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import br.com.bellalio.mubi.model.ScanLocation;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

/**
 * Helper to read the last known location from FusedLocationProviderClient.
 */
public class FusedLocationHelper {
    public static FusedLocationHelper instance = null;
    public Context context;
    public FusedLocationProviderClient fusedClient;

    public FusedLocationHelper(Context context) {
        // Only the application context is kept, so the helper does not hold on to whatever
        // Activity or other context was passed in.
        this.context = context.getApplicationContext();
        this.fusedClient = LocationServices.getFusedLocationProviderClient(this.context);
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static FusedLocationHelper getInstance() {
        if (instance == null)
            throw new IllegalStateException("You must initialize FusedLocation with initialize()" +
                    " first.");

        return instance;
    }

    /**
     * Each call builds a new helper and replaces the previous instance.
     */
    public static void initialize(Application context) {
        instance = new FusedLocationHelper(context);
    }

    public interface LastLocationCallback {
        void getLastLocationSuccess(ScanLocation location);

        void getLastLocationFailed(Exception e);
    }

    /**
     * Retrieves the last location object which has been cached from recent locations. This method
     * will NOT request
     * a new location.
     */
    @SuppressLint("MissingPermission")
    public void requestLastLocation(LastLocationCallback callback) {
        // Either coarse or fine location is enough. hasPermissions requires every listed
        // permission, so each one is checked on its own.
        final boolean hasCoarseLocation = PermissionHelper.hasPermissions(context,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                || PermissionHelper.hasPermissions(context,
                Manifest.permission.ACCESS_FINE_LOCATION);

        // True when coarse or fine permission is granted; when both are missing, the failure
        // callback runs at once and the client is not called.
        if (!hasCoarseLocation)
            callback.getLastLocationFailed(new SecurityException("Manifest.permission" +
                    ".ACCESS_COARSE_LOCATION or Manifest.permission" +
                    ".ACCESS_FINE_LOCATION permission is necessary to get last location."));
        else
            fusedClient
                    .getLastLocation()
                    .addOnSuccessListener(location -> {
                        // The cached location can be null, for example when none has been obtained
                        // yet, so null becomes a failure instead of reaching ScanLocation.
                        if (location != null)
                            callback.getLastLocationSuccess(new ScanLocation(location));
                        else
                            callback.getLastLocationFailed(new IllegalArgumentException("Received" +
                                    " a null " +
                                    "location " +
                                    "object."));
                    })
                    .addOnFailureListener(callback::getLastLocationFailed);
    }

}
