package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Feeds the raw gestures of the map into its OverlayGestureDetector's state (touch, scroll,
 * fling), which PoiOverlay then turns into tap, scroll and zoom reports.
 */
class OverlayGestureListener implements GestureDetector.OnGestureListener {

	final PoiOverlay overlay;
	OverlayGestureDetector detector;

	OverlayGestureListener(PoiOverlay overlay) {
		this.overlay = overlay;
	}

	void bind(OverlayGestureDetector detector) {
		this.detector = detector;
	}

	public boolean onDown(MotionEvent e) {
		detector.tracking = true;
		detector.lastEvent = e;
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		detector.lastEvent = e;
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		detector.flinging = true;
		detector.firstEvent = e1;
		detector.secondEvent = e2;
		detector.lastX = distanceX;
		detector.lastY = distanceY;
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return onScroll(e1, e2, velocityX, velocityY);
	}
}
