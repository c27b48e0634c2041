// Stand-in for Google Play services' map (play-services-maps), not the real library: only the members the app
// calls. The map is a plain box listing its camera and markers; see GoogleMap.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final Consumer<Marker> infoWindow;

    /** infoWindow shows this marker's info window on its map. */
    public Marker(MarkerOptions options, Consumer<Marker> infoWindow) {
        this.position = options.position;
        this.title = options.title;
        this.infoWindow = infoWindow;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return null;
    }

    public void showInfoWindow() {
        infoWindow.accept(this);
    }
}
