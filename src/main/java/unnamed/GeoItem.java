package unnamed;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 * A hotspot marker of PoiOverlay; label is the hotspot's type.
 */
public class GeoItem extends OverlayItem {

	protected String label;
	protected PoiOverlay owner;

	public GeoItem(GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
	}

	public GeoItem(GeoPoint point, String title, String snippet, String type) {
		this(point, title, snippet);
		this.label = type;
	}

	public void setOwner(PoiOverlay owner) {
		this.owner = owner;
	}
}
