// Stand-in for Google Maps API v1 (com.google.android.maps, the SDK add-on maps.jar), not the real library:
// only the members the older client calls; the map shows as a plain view, no tiles.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<>();
    private int lastFocusedIndex = -1;

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    public static Drawable boundCenterBottom(Drawable marker) {
        if (marker != null) {
            int width = marker.getIntrinsicWidth();
            int height = marker.getIntrinsicHeight();
            marker.setBounds(-width / 2, -height, width - width / 2, 0);
        }
        return marker;
    }

    protected abstract Item createItem(int index);

    public abstract int size();

    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    public final Item getItem(int position) {
        return items.get(position);
    }

    protected void setLastFocusedIndex(int lastFocusedIndex) {
        this.lastFocusedIndex = lastFocusedIndex;
    }

    protected boolean onTap(int index) {
        return false;
    }

    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
        for (int i = 0; i < items.size(); i++) {
            GeoPoint itemPoint = items.get(i).getPoint();
            if (itemPoint != null && itemPoint.getLatitudeE6() == point.getLatitudeE6()
                    && itemPoint.getLongitudeE6() == point.getLongitudeE6()) {
                lastFocusedIndex = i;
                return onTap(i);
            }
        }
        return false;
    }
}
