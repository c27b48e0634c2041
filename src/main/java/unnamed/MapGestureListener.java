package unnamed;

import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;

class MapGestureListener implements MapGestureListener2
{
	final NearbyMapActivity outer;

	MapGestureListener(NearbyMapActivity activity)
	{
		super();
		this.outer = activity;
	}
	
	@Override
	public void onUpEvent(MotionEvent motionevent, PoiOverlay overlay)
	{
		
	}
	
	@Override
	public void onLongPressEvent(MotionEvent motionevent, PoiOverlay overlay, GeoPoint geopoint, GeoItem item)
	{
		
	}
	
	/**
	 * Fling and scroll only show progress and return false, unlike the single tap, which returns
	 * true.
	 */
	@Override
	public boolean onFlingEvent(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1, PoiOverlay overlay)
	{
		this.outer.showProgress();
		return false;
	}
	
	@Override
	public boolean onSingleTapEvent(MotionEvent motionevent, PoiOverlay overlay, GeoPoint geopoint, GeoItem item)
	{
		// A tap centres the map on the tapped point first, then zooms in one level.
		this.outer.mapController.animateTo(geopoint);
		this.outer.mapController.zoomIn();
		return true;
	}
	
	@Override
	public boolean onScrollEvent(FlingEvent flingevent, PoiOverlay overlay)
	{
		this.outer.showProgress();
		return false;
	}
	
	@Override
	public boolean onDoubleTapEvent(MotionEvent motionevent, PoiOverlay overlay, GeoPoint geopoint, GeoItem item)
	{
		return false;
	}


}
