// Stand-in for Google Maps API v1 (com.google.android.maps, the SDK add-on maps.jar), not the real library:
// only the members the older client calls; the map shows as a plain view, no tiles.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    protected abstract boolean isRouteDisplayed();
}
