package unnamed;

import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;

/**
 * The gesture listener of an overlay nobody listens to: takes no action.
 */
class DefaultTapListener implements OverlayTapListener {

	public void onUpEvent(MotionEvent event, PoiOverlay overlay) {
	}

	public void onLongPressEvent(MotionEvent event, PoiOverlay overlay, GeoPoint point, GeoItem item) {
	}

	public boolean onFlingEvent(MotionEvent first, MotionEvent second, float distanceX, float distanceY, PoiOverlay overlay) {
		return false;
	}

	public boolean onSingleTapEvent(MotionEvent event, PoiOverlay overlay, GeoPoint point, GeoItem item) {
		return false;
	}

	public boolean onScrollEvent(FlingEvent zoom, PoiOverlay overlay) {
		return false;
	}

	public boolean onDoubleTapEvent(MotionEvent event, PoiOverlay overlay, GeoPoint point, GeoItem item) {
		return false;
	}
}
