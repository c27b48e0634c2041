// Stand-in for Google Maps API v1 (com.google.android.maps, the SDK add-on maps.jar), not the real library:
// only the members the older client calls; the map shows as a plain view, no tiles.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    int zoom = 1;
    GeoPoint center = new GeoPoint(0, 0);
    private final List<Overlay> overlays = new ArrayList<>();
    private final MapController controller = new MapController(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBuiltInZoomControls(boolean on) {
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public int getZoomLevel() {
        return zoom;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    /** A flat projection: 256 pixels span 360 degrees at zoom 0, doubling each level. */
    public Projection getProjection() {
        final double pixelsPerMicroDegree = 256.0 * Math.pow(2, zoom) / 360E6;
        return new Projection() {
            @Override
            public Point toPixels(GeoPoint in, Point out) {
                Point point = out != null ? out : new Point();
                point.x = (int) ((in.getLongitudeE6() - center.getLongitudeE6()) * pixelsPerMicroDegree) + getWidth() / 2;
                point.y = (int) ((center.getLatitudeE6() - in.getLatitudeE6()) * pixelsPerMicroDegree) + getHeight() / 2;
                return point;
            }

            @Override
            public GeoPoint fromPixels(int x, int y) {
                return new GeoPoint((int) (center.getLatitudeE6() - (y - getHeight() / 2) / pixelsPerMicroDegree),
                        (int) (center.getLongitudeE6() + (x - getWidth() / 2) / pixelsPerMicroDegree));
            }

            @Override
            public float metersToEquatorPixels(float meters) {
                return (float) (meters / 111320.0 * 1E6 * pixelsPerMicroDegree);
            }
        };
    }
}
