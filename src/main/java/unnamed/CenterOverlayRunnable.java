/*
 * Deferred action for a tapped map item: it recenters the map on a chosen point, applies a
 * vertical offset to the popup's window and shows the popup.
 */
package unnamed;

import android.view.WindowManager;

import com.google.android.maps.GeoPoint;

class CenterOverlayRunnable implements Runnable {

	private final int yOffset;
	private final WindowManager.LayoutParams params;
	private final GeoPoint center;
	final PoiOverlay overlay;

	CenterOverlayRunnable(PoiOverlay overlay, GeoPoint center, WindowManager.LayoutParams params, int yOffset) {
		this.overlay = overlay;
		this.center = center;
		this.params = params;
		this.yOffset = yOffset;
	}

	public void run() {
		// PoiOverlay passes this to animateTo, so it runs after the pan and sets the final center
		// before the dialog is placed.
		overlay.mapHost.mapView.getController().setCenter(center);
		params.y = yOffset;
		overlay.dialog.getWindow().setAttributes(params);
		overlay.dialog.show();
	}

}
