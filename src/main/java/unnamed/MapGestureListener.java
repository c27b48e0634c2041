/*
 * Reacts to gestures on a PoiOverlay of NearbyMapActivity. A fling or a scroll shows the map's
 * progress indicator and returns false. A single tap centers the map on the tapped point, zooms in
 * one level and returns true. A double tap returns false and does nothing, and up and long-press
 * events are ignored.
 */
package unnamed;

import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;

class MapGestureListener implements OverlayTapListener
{
	final NearbyMapActivity outer;

	MapGestureListener(NearbyMapActivity activity)
	{
		super();
		this.outer = activity;
	}
	
	@Override
	public void onUpEvent(MotionEvent event, PoiOverlay overlay)
	{
		
	}
	
	@Override
	public void onLongPressEvent(MotionEvent event, PoiOverlay overlay, GeoPoint point, GeoItem item)
	{
		
	}
	
	@Override
	public boolean onFlingEvent(MotionEvent first, MotionEvent second, float distanceX, float distanceY, PoiOverlay overlay)
	{
		this.outer.showProgress();
		return false;
	}
	
	@Override
	public boolean onSingleTapEvent(MotionEvent event, PoiOverlay overlay, GeoPoint point, GeoItem item)
	{
		this.outer.mapController.animateTo(point);
		this.outer.mapController.zoomIn();
		return true;
	}
	
	@Override
	public boolean onScrollEvent(FlingEvent zoom, PoiOverlay overlay)
	{
		this.outer.showProgress();
		return false;
	}
	
	@Override
	public boolean onDoubleTapEvent(MotionEvent event, PoiOverlay overlay, GeoPoint point, GeoItem item)
	{
		return false;
	}


}
