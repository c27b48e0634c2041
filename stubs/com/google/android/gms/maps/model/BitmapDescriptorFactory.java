// Stand-in for Google Play services' map (play-services-maps), not the real library: only the members the app
// calls. The map is a plain box listing its camera and markers; see GoogleMap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
