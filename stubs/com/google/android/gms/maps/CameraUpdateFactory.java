// Stand-in for Google Play services' map (play-services-maps), not the real library: only the members the app
// calls. The map is a plain box listing its camera and markers; see GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(old -> position);
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(old -> new CameraPosition(target, old.zoom, old.tilt, old.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(old -> new CameraPosition(target, zoom, old.tilt, old.bearing));
    }
}
