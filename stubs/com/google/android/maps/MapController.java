// Stand-in for Google Maps API v1 (com.google.android.maps, the SDK add-on maps.jar), not the real library:
// only the members the older client calls; the map shows as a plain view, no tiles.
package com.google.android.maps;

public class MapController {

    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public int setZoom(int zoomLevel) {
        mapView.zoom = Math.max(1, Math.min(21, zoomLevel));
        mapView.invalidate();
        return mapView.zoom;
    }

    public boolean zoomIn() {
        return setZoom(mapView.zoom + 1) > 0;
    }

    public void setCenter(GeoPoint point) {
        if (point != null) {
            mapView.center = point;
            mapView.invalidate();
        }
    }

    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    public void animateTo(GeoPoint point, Runnable whenDone) {
        setCenter(point);
        if (whenDone != null) {
            mapView.post(whenDone);
        }
    }
}
