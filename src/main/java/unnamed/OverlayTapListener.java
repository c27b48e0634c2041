package unnamed;

import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;

/**
 * What the map overlay reports of the user's gestures.
 */
public interface OverlayTapListener {

	void onUpEvent(MotionEvent event, PoiOverlay overlay);

	void onLongPressEvent(MotionEvent event, PoiOverlay overlay, GeoPoint point, GeoItem item);

	boolean onFlingEvent(MotionEvent first, MotionEvent second, float distanceX, float distanceY, PoiOverlay overlay);

	boolean onSingleTapEvent(MotionEvent event, PoiOverlay overlay, GeoPoint point, GeoItem item);

	boolean onScrollEvent(FlingEvent zoom, PoiOverlay overlay);

	boolean onDoubleTapEvent(MotionEvent event, PoiOverlay overlay, GeoPoint point, GeoItem item);
}
