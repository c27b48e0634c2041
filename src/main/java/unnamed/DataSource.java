package unnamed;

import com.google.android.maps.GeoPoint;

import java.util.List;

import de.soldevan.overlaymanager.lazyload.LazyLoadException;

/**
 * Gives the markers of the map area between two corners (top left, bottom right).
 */
public interface DataSource {

	List<GeoItem> loadMarkers(GeoPoint topLeft, GeoPoint bottomRight, PoiOverlay overlay) throws LazyLoadException;
}
