/*
 * Gesture detector for one map overlay that tracks touch state and forwards taps, zoom changes and
 * flings to an optional tap listener. The overlay records the touch point and selected item here,
 * and onTouchEvent sets flags from raw events. The overlay's draw pass then calls dispatchTap or
 * notifyFling, and each dispatch clears the touch state and may ask the overlay to reload.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;

public class OverlayGestureDetector extends GestureDetector {
	private GestureDetector.OnGestureListener listener;
	private OverlayGestureListener gestureSource;
	private PoiOverlay overlay;
	private OverlayTapListener tapListener;

	protected boolean tracking;
	protected boolean moved;
	protected boolean flinging;
	protected float lastX;
	protected float lastY;
	protected GeoItem item;

	protected GeoPoint point = null;

	protected FlingEvent fling;
	protected MotionEvent secondEvent;
	protected MotionEvent firstEvent;
	protected MotionEvent lastEvent;

	public OverlayGestureDetector(Context context, OverlayGestureListener listener, PoiOverlay overlay) {
		this(context, listener, overlay, null);
	}

	public OverlayGestureDetector(Context context, OverlayGestureListener gestureListener, PoiOverlay overlay, Handler handler) {
		super(context, gestureListener, handler);
		this.overlay = overlay;
		this.gestureSource = gestureListener;
		// Gives the listener a back reference to this detector; PoiOverlay binds it again after
		// construction.
		this.gestureSource.bind(this);
	}

	public GestureDetector.OnGestureListener getGestureListener() {
		return this.listener;
	}

	public OverlayTapListener getTapListener() {
		return this.tapListener;
	}

	protected void notifyFling() {
		if (getTapListener() != null) {
			tapListener.onScrollEvent(fling, overlay);
			resetIfIdle();
			overlay.lazyLoad(1000);
		}
	}

	protected void setTouchPoint(GeoPoint point) {
		this.point = point;
	}

	public void setTapListener(OverlayTapListener listener) {
		this.tapListener = listener;
	}

	/**
	 * Clears the item, flags, fling and last event and returns true only when an item or touch
	 * point is recorded. With neither set, it changes nothing and returns false. The point field
	 * is not cleared here.
	 */
	protected boolean resetIfIdle() {
		if (!isIdle()) {
			this.item = null;
			this.tracking = false;
			this.moved = false;
			this.flinging = false;
			this.fling = null;
			this.lastEvent = null;
			this.moved = false;
			return true;
		}

		return false;
	}

	protected boolean selectItem(int index) {
		this.item = this.overlay.getItem(index);
		return true;
	}

	/**
	 * Treats a zoom change as a fling. The direction is -1 when zooming out (12 to 11) and 1
	 * otherwise, and the new zoom is stored as Y. Always returns true.
	 */
	public boolean startFling(int lastZoom, int currentZoom) {
		if ((tapListener != null) || (overlay.lazyLoadEnabled)) {
			FlingEvent event = new FlingEvent();
			event.setTime(System.currentTimeMillis());
			event.setY(currentZoom);

			if (lastZoom > currentZoom) {
				event.setDirection(-1);
			} else {
				event.setDirection(1);
			}

			fling = event;
			notifyFling();
		}

		return true;
	}

	/**
	 * Sends the last event, touch point and selected item to the listener. An immediate reload is
	 * requested only if a move happened during tracking.
	 */
	protected void dispatchTap() {
		if (getTapListener() != null) {
			getTapListener().onSingleTapEvent(lastEvent, overlay, point, item);
			if (moved) overlay.lazyLoad(0);
			resetIfIdle();
		}
	}

	protected boolean isIdle() {
		return (item == null) && (point == null);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// While flinging is set, the next ACTION_UP reports the saved fling events and velocities,
		// then clears state and reloads with no delay.
		if (flinging && (event.getAction() == MotionEvent.ACTION_UP) && (getTapListener() != null)) {
			getTapListener().onFlingEvent(firstEvent, secondEvent, lastX, lastY, overlay);
			flinging = false;
			resetIfIdle();
			overlay.lazyLoad(0);
		}

		// A tracked touch that ends without a fling flags the overlay, so its next draw dispatches
		// the tap.
		if (tracking && !flinging && (event.getAction() == MotionEvent.ACTION_UP)) {
			this.overlay.needsRefresh = true;
		}

		if (tracking && (event.getAction() == MotionEvent.ACTION_MOVE)) {
			moved = true;
		}

		return super.onTouchEvent(event);
	}
}
