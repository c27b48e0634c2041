package unnamed;

import de.soldevan.overlaymanager.lazyload.LazyLoadException;

/**
 * Told when a lazy marker load starts, ends or fails.
 */
public interface DataSink {

	void onLoadStart(PoiOverlay overlay);

	void onLoadEnd(PoiOverlay overlay);

	void onLoadError(LazyLoadException e, PoiOverlay overlay);
}
