/*
 * Placeholder map item at coordinate 0,0 with no title or snippet. Its marker is a one-pixel
 * bitmap with zero bounds. The overlay keeps it whenever its item list would otherwise be empty.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;

final class EmptyOverlayItem extends GeoItem {

	public static final EmptyOverlayItem EMPTY = new EmptyOverlayItem();

	/**
	 * All instances share this field, and each constructor call replaces it.
	 */
	private static Drawable marker;

	public EmptyOverlayItem() {
		this(new GeoPoint(0, 0), null, null);
	}

	public EmptyOverlayItem(GeoPoint point, String title, String snippet) {
		super(point, title, snippet);

		Bitmap result = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
		marker = new BitmapDrawable(result);
		EmptyOverlayItem.marker.setBounds(0, 0, 0, 0);
	}

	@Override
	public Drawable getMarker(int stateBitset) {
		return EmptyOverlayItem.marker;
	}

}
