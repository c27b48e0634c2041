// Stand-in for Google Play services' map (play-services-maps), not the real library: only the members the app
// calls. The map is a plain box listing its camera and markers; see GoogleMap.
package com.google.android.gms.maps.model;

/** A marker's icon; the box shows no icons. */
public final class BitmapDescriptor {
}
