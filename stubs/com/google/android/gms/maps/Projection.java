// Stand-in for Google Play services' map (play-services-maps), not the real library: only the members the app
// calls. The map is a plain box listing its camera and markers; see GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

/** The camera's view on a Web Mercator world of 256 dp at zoom 0, the size of the map's box. */
public final class Projection {
    private final VisibleRegion region;

    Projection(LatLng target, float zoom, float widthDp, float heightDp) {
        double world = 256 * Math.pow(2, zoom);
        double x = (target.longitude + 180) / 360 * world;
        double y = (1 - Math.log(Math.tan(Math.toRadians(target.latitude)) + 1 / Math.cos(Math.toRadians(target.latitude))) / Math.PI) / 2 * world;
        region = new VisibleRegion(point(x - widthDp / 2, y + heightDp / 2, world), point(x + widthDp / 2, y - heightDp / 2, world));
    }

    private static LatLng point(double x, double y, double world) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world)))), x / world * 360 - 180);
    }

    public VisibleRegion getVisibleRegion() {
        return region;
    }
}
