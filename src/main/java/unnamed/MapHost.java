package unnamed;

import android.app.Activity;
import android.content.Context;

import com.google.android.maps.MapView;

/**
 * Manages the overlays of one map view: creates them and redraws the map.
 */
public class MapHost {

	protected final Activity activity;
	protected final Context context;
	protected final MapView mapView;

	public MapHost(Activity activity, MapView mapView) {
		this.activity = activity;
		this.context = activity;
		this.mapView = mapView;
	}

	public PoiOverlay createOverlay(String name) {
		PoiOverlay overlay = new PoiOverlay(this, name, activity.getResources().getDrawable(R.drawable.icon_mapa_oiwifi));
		mapView.getOverlays().add(overlay);
		return overlay;
	}

	public void refresh() {
		mapView.postInvalidate();
	}

	public Activity getActivity() {
		return activity;
	}
}
