// Stand-in for Google Play services' map (play-services-maps), not the real library: only the members the app
// calls. The map is a plain box listing its camera and markers; see GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A move of the camera: the position it ends at, from the current one. */
public final class CameraUpdate {
    final java.util.function.UnaryOperator<CameraPosition> move;

    CameraUpdate(java.util.function.UnaryOperator<CameraPosition> move) {
        this.move = move;
    }
}
