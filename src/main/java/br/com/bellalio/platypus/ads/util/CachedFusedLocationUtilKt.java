/*
 * Caches the last fused location in private shared preferences and reads it back as a synthetic
 * Location. fetchLocation writes latitude and longitude asynchronously, and only when both
 * location permissions are granted and a location exists. getLastLocation rebuilds a Location with
 * provider "cache" and a fixed 100 m accuracy, or returns null when nothing is stored.
 */
package br.com.bellalio.platypus.ads.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CachedFusedLocationUtilKt {
    public static final String PREF_NAME = "CACHED_LOCATION";
    public static final String KEY_LAT = "lat";
    public static final String KEY_LONG = "long";

    @SuppressLint("MissingPermission")
    public static final void fetchLocation(@NotNull final Context context) {
        // The listener captures this editor and applies it only for a non-null location, so an
        // empty lookup keeps the previous cached values.
        final SharedPreferences.Editor pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        FusedLocationProviderClient locationClient = LocationServices.getFusedLocationProviderClient(context);
        // Without both permissions no request is made and the cache stays unchanged.
        if (CachedFusedLocationUtilKt.hasLocationPermission(context)) {
            locationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public final void onSuccess(Location location) {
                    if (location != null) {
                        // Coordinates are stored as floats, so they keep only about seven
                        // significant digits.
                        pref.putFloat(KEY_LAT, (float) location.getLatitude());
                        pref.putFloat(KEY_LONG, (float) location.getLongitude());
                        pref.apply();
                    }
                }
            });
        }
    }

    @Nullable
    public static final Location getLastLocation(@NotNull Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        float lat = sharedPreferences.getFloat(KEY_LAT, 0f);
        float lon = sharedPreferences.getFloat(KEY_LONG, 0f);

        // A zero in either coordinate counts as no cache, so a stored latitude or longitude of
        // exactly 0 also returns null.
        if (lat == 0f || lon == 0f) {
            return null;
        } else {
            Location location = new Location("cache");
            location.setLatitude(lat);
            location.setLongitude(lon);
            location.setAccuracy(100f);

            return location;
        }
    }

    public static final boolean hasLocationPermission(@NotNull Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
