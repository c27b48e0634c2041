// Stand-in for Google Maps API v1 (com.google.android.maps, the SDK add-on maps.jar), not the real library:
// only the members the older client calls; the map shows as a plain view, no tiles.
package com.google.android.maps;

import android.content.Context;

/** Knows no location here: enableMyLocation answers false and first-fix tasks wait. */
public class MyLocationOverlay extends Overlay {

    private GeoPoint myLocation;
    private Runnable firstFix;

    public MyLocationOverlay(Context context, MapView mapView) {
    }

    public boolean enableMyLocation() {
        return false;
    }

    public void disableMyLocation() {
    }

    public boolean runOnFirstFix(Runnable runnable) {
        if (myLocation != null) {
            runnable.run();
            return true;
        }
        firstFix = runnable;
        return false;
    }

    public GeoPoint getMyLocation() {
        return myLocation;
    }
}
