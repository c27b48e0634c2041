package app.geobehavior;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import org.json.JSONObject;

import app.mdm.behavior.EndpointConfig;
import app.mdm.network.NetworkClient;
import app.mdm.queue.Logger;
import app.mdm.queue.UserManager;

/**
 * The MDM geo module: once location is granted, sends the device's last known position to the geo
 * endpoint of the stored MDM user (the built-in default when the user has none).
 */
public final class GeoBehaviorManager {

    public static void startIfPermitted(final Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Location location = lastKnownLocation(context);
                    if (location == null || UserManager.getUser(context) == null) {
                        return;
                    }
                    JSONObject json = new JSONObject();
                    json.put("latitude", location.getLatitude());
                    json.put("longitude", location.getLongitude());
                    json.put("accuracy", location.getAccuracy());
                    json.put("time", location.getTime());
                    NetworkClient.httpPost(json.toString(), new EndpointConfig().getGeoEndpoints().initUrl(context), "POST", context);
                } catch (Exception e) {
                    Logger.logError(e, "mdm-geobehavior", 4);
                }
            }
        }).start();
    }

    @SuppressWarnings("MissingPermission")
    private static Location lastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
