/*
 * Map overlay of point items. It draws extra rings for some items and pops up a dialog for a
 * tapped item. Taps and touches go to a gesture detector and only record state. The next draw pass
 * dispatches them, reports zoom changes as flings, and places any pending dialog relative to the
 * map center. Setting a data source enables lazy loading and installs a default tap listener if
 * none exists. The item list is never empty, because a shared placeholder fills it and the first
 * real add removes it.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay extends ItemizedOverlay<GeoItem> {
	/**
	 * Created in onTap for a qualifying tap and shown from draw, either directly or through
	 * CenterOverlayRunnable.
	 */
	MessageDialog dialog;
	/**
	 * Item whose dialog still has to be placed. onTap sets it, and draw clears it once the dialog
	 * is shown or scheduled.
	 */
	private GeoItem pendingItem;
	/**
	 * Captured by onTap(GeoPoint, MapView) so that onTap(int) can read the zoom.
	 */
	private MapView mapView;
	public static int counter = 0;

	private ArrayList<GeoItem> items = new ArrayList<GeoItem>();

	protected MapHost mapHost;
	protected boolean lazyLoadEnabled = false;
	/**
	 * Set by the detector when a tap ends; the next draw dispatches the tap.
	 */
	protected boolean needsRefresh = false;
	protected boolean needsUpdate = false;
	protected String name;
	protected Drawable marker;
	/**
	 * Stays -1 until the first draw records the map's zoom.
	 */
	protected int lastZoom = -1;
	protected MapGestureListener tapListener;
	protected OverlayGestureDetector gestures;
	protected LazyLoader loader;

	private Rect rect = new Rect();
	private int padding = 10;
	private int offset = 10;

	@SuppressWarnings("deprecation")
	protected PoiOverlay(MapHost mapHost, String name, Drawable marker) {
		// Bounds the marker center-bottom so its tip sits on the item's point.
		super(ItemizedOverlay.boundCenterBottom(marker));
		this.marker = marker;
		this.name = name;
		this.mapHost = mapHost;
		initGestures();
		// Starts with the placeholder so the base class never sees an empty list.
		addItem(EmptyOverlayItem.EMPTY);
	}

	/**
	 * Created on first use; synchronized so concurrent callers share one loader.
	 */
	private synchronized LazyLoader getLoader() {
		if (loader == null) {
			loader = new LazyLoader(this);
		}
		return loader;
	}

	/**
	 * Draws only when the point's pixel position lies inside the visible map. The outer radius
	 * converts ChartPaints.scale metres to pixels. The three circles appear only when that radius
	 * exceeds three times ChartPaints.radius; a radius of 60 gives circles of 60, 40 and 20.
	 */
	private void drawDamageRadius(Canvas canvas, MapView mapView, GeoPoint geoPoint) {
		Point point = new Point();
		Projection projection = mapView.getProjection();
		projection.toPixels(geoPoint, point);
		int offsetHeight = mapView.getHeight();
		int offsetWidth = mapView.getWidth();
		int scrollX = mapView.getScrollX();
		int scrollY = mapView.getScrollY();

		if ((point.x >= (scrollX)) && (point.x <= (offsetWidth + scrollX)) && (point.y >= scrollY) && (point.y <= (offsetHeight + scrollY))) {
			ChartPaints.update(0.1f, System.currentTimeMillis());

			int zoomLevel = mapView.getZoomLevel();
			int bonusY = zoomLevel >= 6 ? 4 : ChartPaints.radius;

			int dmgRadius = (int) projection.metersToEquatorPixels(ChartPaints.scale);

			if ((dmgRadius > ChartPaints.radius * 3)) {
				Logger.debug("blablabla", "---- dmgRadius: " + dmgRadius);
				canvas.drawCircle(point.x, point.y, dmgRadius, ChartPaints.dotFill);
				canvas.drawCircle(point.x, point.y, dmgRadius / 1.5f, ChartPaints.dotFill);
				canvas.drawCircle(point.x, point.y, dmgRadius / 3, ChartPaints.dotFill);
			}

			if ((zoomLevel >= 6) && (ChartPaints.signalLabel != "")) {
				int textPadding = 10;
				int labelX = point.x;
				// Places the label below the point: at y 100 it sits at 100 + 4 + 10 + 6 = 120.
				int labelY = point.y + bonusY + textPadding + 6;
				// Drawn twice, stroke first, so the fill sits on top of its outline.
				canvas.drawText(ChartPaints.signalLabel, labelX, labelY, ChartPaints.labelStroke);
				canvas.drawText(ChartPaints.signalLabel, labelX, labelY, ChartPaints.labelFill);
			}
		}
	}

	public static void prepareMarker(Drawable marker) {
		ItemizedOverlay.boundCenterBottom(marker);
	}

	private void initGestures() {
		OverlayGestureListener listener = new OverlayGestureListener(this);
		gestures = new OverlayGestureDetector(mapHost.context, listener, this);
		listener.bind(gestures);
	}

	public int getLastZoom() {
		return lastZoom;
	}

	protected GeoItem getItemAt(int index) {
		return items.get(index);
	}

	public MapHost getMapHost() {
		return mapHost;
	}

	public DataSource getDataSource() {
		return lazyLoadEnabled ? getLoader().getDataSource() : null;
	}

	public DataSink getDataSink() {
		return lazyLoadEnabled ? getLoader().getDataSink() : null;
	}

	protected void onItemsChanged() {
	}

	public synchronized void lazyLoad(long delay) {
		if (lazyLoadEnabled) {
			Logger.debug("Maps_ManagedOverlay", "invokeLazyLoad(" + delay + ")");
			getLoader().lazyLoad(delay);
		}
	}

	public void setTapListener(OverlayTapListener listener) {
		gestures.setTapListener(listener);
	}

	/**
	 * Replaces the lone placeholder on the first real add. Focus is reset and populate runs after
	 * every add, so the base class rebuilds its items through size and createItem.
	 */
	public void addItem(GeoItem item) {
		if ((items.size() == 1) && (items.get(0) instanceof EmptyOverlayItem)) {
			items.clear();
		}

		item.setOwner(this);
		items.add(item);
		setLastFocusedIndex(-1);
		populate();
	}

	/**
	 * A null source is ignored. Once enabled, lazy loading stays on.
	 */
	public void setDataSource(DataSource dataSource) {
		if (dataSource != null) {
			lazyLoadEnabled = true;

			if (gestures.getTapListener() == null) {
				gestures.setTapListener(new DefaultTapListener());
			}

			getLoader().setDataSource(dataSource);
		}
	}

	/**
	 * Ignored unless setDataSource already enabled lazy loading, so call order matters.
	 */
	public void setDataSink(DataSink dataSink) {
		if (lazyLoadEnabled) {
			getLoader().setDataSink(dataSink);
		}
	}

	/**
	 * Makes this overlay the owner of each given item. A null or empty list leaves only the
	 * placeholder.
	 */
	public void setItems(List<GeoItem> items) {
		this.items.clear();

		if ((items != null) && (items.size() > 0)) {
			for (int i = 0; i < items.size(); i++) {
				GeoItem item = items.get(i);
				item.setOwner(this);
				this.items.add(item);
			}

			setLastFocusedIndex(-1);
			populate();
		} else {
			this.items.add(EmptyOverlayItem.EMPTY);
			setLastFocusedIndex(-1);
			populate();
		}
	}

	@Override
	protected GeoItem createItem(int key) {
		return getItemAt(key);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Deferred gesture work runs before the items are drawn. Each flag is cleared first so its
		// action fires once per request.
		if (needsRefresh) {
			needsRefresh = false;
			gestures.dispatchTap();
		}

		if (needsUpdate) {
			needsUpdate = false;
			gestures.notifyFling();
		}

		super.draw(canvas, mapView, shadow);

		// The first draw only records the zoom. Later draws compare against it, so going from 15
		// to 16 calls startFling(15, 16) and stores 16.
		if (lastZoom == -1) {
			lastZoom = mapView.getZoomLevel();
		}

		if (mapView.getZoomLevel() != lastZoom) {
			gestures.startFling(lastZoom, mapView.getZoomLevel());
			lastZoom = mapView.getZoomLevel();
		}

		// Rings are drawn only for items with one specific label, and only above zoom 17.
		for (int i = items.size() - 1; i >= 0; i--) {
			if ("Oi WiFi".equals(items.get(i).label) && mapView.getZoomLevel() > 17) {
				drawDamageRadius(canvas, mapView, items.get(i).getPoint());
			}
		}

		// Places the dialog by the item's pixel offset from the map center. With a screen of 800,
		// a map of 700 and the item 60 px below center, distanceFromBottom is 100 + 60 = 160, so
		// the dialog is shown at once.
		if (pendingItem != null) {
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			Point firstPoint = new Point();
			Point secondPoint = new Point();

			Projection projection = mapView.getProjection();
			projection.toPixels(pendingItem.getPoint(), firstPoint);

			Projection projection2 = mapView.getProjection();
			projection2.toPixels(mapView.getMapCenter(), secondPoint);

			int screenSize = ((WindowManager) mapHost.getActivity().getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay().getHeight();

			int distanceFromBottom = ((screenSize - mapView.getHeight()) - ((firstPoint.y - secondPoint.y) * -1));

			int width = dialog.getWindow().getAttributes().width;
			params.height = dialog.getWindow().getAttributes().height;
			params.width = width;
			params.x = firstPoint.x - secondPoint.x;

			// At 95 or less, the map animates to the item's x and a fixed screen y chosen by
			// density. CenterOverlayRunnable then centers the map there and shows the dialog with
			// a density-specific y.
			if (distanceFromBottom <= 95) {
				Activity activity = mapHost.getActivity();
				DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

				int yOffset;
				int y;
				if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW) { // 120
					yOffset = -12;
					y = 40;
				} else if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH) { // 240
					yOffset = -135;
					y = 198;
				} else {
					yOffset = -19;
					y = 32;
				}

				Point point = new Point();
				Projection proj = mapView.getProjection();
				proj.toPixels(pendingItem.getPoint(), point);
				point.set(point.x, y);
				GeoPoint geo = mapView.getProjection().fromPixels(point.x, point.y);

				MapController controller = mapView.getController();
				Runnable runnable = new CenterOverlayRunnable(this, geo, params, yOffset);
				controller.animateTo(geo, runnable);
				// Cleared in both branches, so each tap places its dialog once.
				pendingItem = null;
			} else {
				params.y = firstPoint.y - secondPoint.y;
				dialog.getWindow().setAttributes(params);
				dialog.show();
				pendingItem = null;
			}
		}
	}

	/**
	 * Reached through the base class for a tapped item. Above zoom 16 it prepares a dialog with
	 * the item's title and snippet for the next draw. At any zoom it selects the item in the
	 * detector, which returns true.
	 */
	protected boolean onTap(int index) {
		if (mapView.getZoomLevel() > 16) {
			if (items.size() > 0) {
				GeoItem item = items.get(index);
				pendingItem = items.get(index);
				dialog = new MessageDialog(R.style.PopupTheme, mapHost.context, "endereço", item.getTitle(), item.getSnippet());
				dialog.setCanceledOnTouchOutside(true);
			}
		}
		return gestures.selectItem(index);
	}

	/**
	 * Records the map view and touch point before the base class hit-tests items and possibly
	 * calls onTap(int).
	 */
	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		this.mapView = mapView;
		gestures.setTouchPoint(point);
		return super.onTap(point, mapView);
	}

	/**
	 * Touches go only to the gesture detector, not to the base overlay.
	 */
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return gestures.onTouchEvent(event);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event, MapView mapView) {
		return super.onTrackballEvent(event, mapView);
	}

	/**
	 * The base class's populate uses this count to call createItem for each index.
	 */
	@Override
	public int size() {
		return items.size();
	}
}
