package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.List;

import de.soldevan.overlaymanager.lazyload.LazyLoadException;

/**
 * Loads an overlay's markers for the visible map area off the UI thread, after a delay, and hands
 * them to the overlay on the UI thread; the sink is told of start, end and failure.
 */
public class LazyLoader {

	private final PoiOverlay overlay;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private DataSource dataSource;
	private DataSink dataSink;

	public LazyLoader(PoiOverlay overlay) {
		this.overlay = overlay;
	}

	public void lazyLoad(long delay) {
		handler.postDelayed(new Runnable() {
			public void run() {
				if (dataSink != null) dataSink.onLoadStart(overlay);
				MapView mapView = overlay.getMapHost().mapView;
				final GeoPoint topLeft = mapView.getProjection().fromPixels(0, 0);
				final GeoPoint bottomRight = mapView.getProjection().fromPixels(mapView.getWidth(), mapView.getHeight());
				new Thread(new Runnable() {
					public void run() {
						try {
							final List<GeoItem> items = dataSource.loadMarkers(topLeft, bottomRight, overlay);
							handler.post(new Runnable() {
								public void run() {
									overlay.setItems(items);
									overlay.getMapHost().refresh();
									if (dataSink != null) dataSink.onLoadEnd(overlay);
								}
							});
						} catch (final LazyLoadException e) {
							handler.post(new Runnable() {
								public void run() {
									if (dataSink != null) dataSink.onLoadError(e, overlay);
								}
							});
						}
					}
				}).start();
			}
		}, delay);
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public DataSink getDataSink() {
		return dataSink;
	}

	public void setDataSink(DataSink dataSink) {
		this.dataSink = dataSink;
	}
}
