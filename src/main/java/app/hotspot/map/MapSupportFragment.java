/*
 * Supplies a plain map fragment through a static factory method.
 */
package app.hotspot.map;

import com.google.android.gms.maps.SupportMapFragment;

public class MapSupportFragment extends SupportMapFragment {

    public static MapSupportFragment newInstance() {
        return new MapSupportFragment();
    }

}
