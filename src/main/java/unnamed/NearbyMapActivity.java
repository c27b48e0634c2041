/*
 * Shows nearby points as map markers. onCreate builds the views and listeners and warns when GPS
 * is off. initMap then sets the zoom, creates a MapHost and a lazy-loading overlay wired to
 * loader, sink and tap handlers, and enables the my-location overlay, which requests the first
 * load. A filter choice sets selectedType and reloads. onPause stops location tracking, and
 * onResume restarts it and reloads.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.bellalio.oiwifi.model.GeoPointBean;

import java.util.LinkedList;
import java.util.List;

public class NearbyMapActivity extends BaseMapActivity {

	protected String logTag = NearbyMapActivity.class.getSimpleName();
	public MapView mapView;
	protected MapController mapController;
	protected MyLocationOverlay myLocationOverlay;
	protected GeoPointsRepository geoPointSource;
	protected PoiOverlay lazyLoader;
	MapHost overlayLoader;
	protected RelativeLayout containerLayout;
	protected ImageButton backButton;
	protected ImageButton refreshButton;
	protected TextView titleText;
	ProgressBar progressBar;
	LocationManager locationManager = null;
	LocationListener locationListener = null;
	List<Overlay> overlays = null;
	protected boolean firstResume = true;
	protected int selectedFilterIndex = 0;
	List<GeoItem> pendingItems = new LinkedList<GeoItem>();
	/**
	 * Changed only by onFilterSelected.
	 */
	protected String selectedType = "Todos";

	boolean followingUser = false;

	/**
	 * Keeps points strictly inside the box from min (top-left: larger latitude, smaller longitude)
	 * to max (bottom-right), in microdegrees, so points on an edge are dropped. Type 0 or 1
	 * returns every point.
	 */
	public static List<GeoPointBean> filterPointsInBounds(GeoPoint min,
			GeoPoint max, int type, List<GeoPointBean> points) {
		List<GeoPointBean> out = new LinkedList<GeoPointBean>();
		if (type == 0 || type == 1) { // todos. qualquer outro tipo, adicionar
										// aqui
			out.addAll(points);
		} else {
			// Here the box crosses 180° longitude. With min 170000000 and max -170000000,
			// longitudes 175000000 and -175000000 are kept but 0 is dropped.
			if (min.getLongitudeE6() > max.getLongitudeE6()) {// left and right
																// limits are
																// reversed, draw
																// the area from
																// right to left
																// through 180
																// degrees
																// longitude
				for (int i = 0; i < points.size(); i++) {
					GeoPointBean p = points.get(i);
					if ((p.getPoint().getLongitudeE6() > min.getLongitudeE6() || p
							.getPoint().getLongitudeE6() < max.getLongitudeE6())
							&& p.getPoint().getLatitudeE6() < min
									.getLatitudeE6()
							&& p.getPoint().getLatitudeE6() > max
									.getLatitudeE6()) {
						out.add(p);
					}
				}
			} else {// normal, standard bounding box
				for (int i = 0; i < points.size(); i++) {
					GeoPointBean p = points.get(i);
					// For example, min (10000000, 20000000) and max (5000000, 30000000), as
					// latitude and longitude, keep a point at (7000000, 25000000).
					if (p.getPoint().getLongitudeE6() > min.getLongitudeE6()
							&& p.getPoint().getLatitudeE6() < min
									.getLatitudeE6()
							&& p.getPoint().getLongitudeE6() < max
									.getLongitudeE6()
							&& p.getPoint().getLatitudeE6() > max
									.getLatitudeE6()) {
						out.add(p);
					}
				}
			}
		}
		return out;
	}

	public double microDegreesToDegrees(int microdegrees) {
		// For example, 12345678 becomes 12.345678, and the double divisor keeps the fraction.
		return microdegrees / 1E6;
	}

	/**
	 * Map marker icon resource for the given point type.
	 */
	 public int getMarkerIconRes(String type) {
		// Only the external label, compared case-insensitively, gets the first icon; all other
		// types get the second.
		int markerIconId = type.equalsIgnoreCase(GeoPointType.GEOPOINT_TYPE_EXTERNAL.label) ? R.drawable.icon_mapa_oiwifi :
				R.drawable.icon_mapa_wifon;
		return markerIconId;
	}
	
	/**
	 * setAlpha after setColor replaces the colour's own alpha with 0x99.
	 */
	protected Drawable createMarkerDrawable(int color) {
		Bitmap bmp = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		
		Paint circlePaint = new Paint();
		circlePaint.setColor(color);
		circlePaint.setAlpha(0x99);
		circlePaint.setAntiAlias(true);
		c.drawCircle(8, 8, 8, circlePaint);
		BitmapDrawable drawable = new BitmapDrawable(bmp);
		// A Drawable with empty bounds draws nothing, so the bounds are set to the bitmap's size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}

	public Drawable getMarkerDrawable(String type) {
		Drawable drawable;
		if (type.equalsIgnoreCase(GeoPointType.GEOPOINT_TYPE_EXTERNAL.label)) {
			drawable = createMarkerDrawable(Color.rgb(0x30, 0x90, 0x9B));
		} else {
			drawable = createMarkerDrawable(Color.rgb(0xEC, 0x75, 0x28));
		}

		return drawable;
	}

	/**
	 * Needs overlayLoader from initMap. The source, sink and tap handler are attached before
	 * refresh.
	 */
	public void initOverlays() {
		lazyLoader = overlayLoader.createOverlay("lazyloadOverlay");
		lazyLoader.setDataSource(new MarkerLoader(this));
		lazyLoader.setDataSink(new LoadTimingListener(this));
		lazyLoader.setTapListener(new MapGestureListener(this));
		overlayLoader.refresh();
	}

	/**
	 * An index outside 0..2 shows the progress bar but starts no load.
	 */
	public void onFilterSelected(int which) {
		showProgress();
		switch (which) {
		case 0:
			selectedType = GeoPointType.GEOPOINT_TYPE_ALL.label;
			lazyLoader.lazyLoad(0);
			break;
		case 1:
			selectedType = GeoPointType.GEOPOINT_TYPE_EXTERNAL.label;
			lazyLoader.lazyLoad(0);
			break;
		case 2:
			selectedType = GeoPointType.GEOPOINT_TYPE_INTERNAL.label;
			lazyLoader.lazyLoad(0);
			break;
		}
	}

	public boolean isGpsEnabled() {
		// Uses a local LocationManager, leaving the field unchanged, and reads the GPS state
		// afresh on each call.
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean enabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return enabled;
	}

	/**
	 * The MapHost must exist before initOverlays, and lazyLoader must exist before
	 * enableLocationOverlay loads.
	 */
	public void initMap() {

		// Configure the Map
		mapView = findViewById(R.id.my_map_map_view);
		mapView.setBuiltInZoomControls(true);

		mapController = mapView.getController();
		mapController.setZoom(16);

		myLocationOverlay = new MyLocationOverlay(this, mapView);
		overlayLoader = new MapHost(this, mapView);

		initOverlays();
		enableLocationOverlay();
	}

	@Override
	public void initViews() {
		super.initViews();
		progressBar = findViewById(R.id.map_progress_bar);
		titleText = findViewById(R.id.my_map_title_text_view);
		FontUtils.applyTypeface(titleText, "OratorpraOiText2.ttf");

		containerLayout = findViewById(R.id.regular_header);
		containerLayout.setVisibility(View.VISIBLE);
		backButton = findViewById(R.id.image_button_back_header);

		refreshButton = findViewById(R.id.image_button_plus_header);
	}

	public void enableLocationOverlay() {
		myLocationOverlay.enableMyLocation();
		myLocationOverlay.runOnFirstFix(new FirstFixRunnable(this));
		// Removing before adding keeps exactly one copy, placed last in the overlay list.
		mapView.getOverlays().remove(myLocationOverlay);
		mapView.getOverlays().add(myLocationOverlay);

		// The show-all-points menu item also comes here, so it re-enables tracking and reloads.
		showProgress();
		lazyLoader.lazyLoad(1000);
	}

	public void setListeners() {
		// The listener is only created here; onPause unregisters it through the locationManager
		// field.
		locationListener = new MapLocationListener(this);
		backButton.setOnClickListener(new ListMapClickListener(this));
		refreshButton.setOnClickListener(new ReloadClickListener(this));
	}

	public void showGpsDisabledDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// It is not cancelable, so the user must choose activate or decline.
		builder.setMessage(
				getString(R.string.gps_desabilitado_dialog))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.activate),
						new LocationSettingsClickListener(this))
				.setNegativeButton(getString(R.string.no_thanks),
						new NegativeDialogListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void hideProgress() {

		// These null checks let the progress methods run before initViews has found the bar.
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	public void showProgress() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	public boolean isRouteDisplayed() {
		return false;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.initLayout(savedInstanceState, R.layout.my_map);
		initViews();
		setListeners();
		if (!isGpsEnabled()) {
			showGpsDisabledDialog();
		}
		// The repository is created before initMap, which requests the first marker load.
		geoPointSource = new GeoPointsRepository(this);
		initMap();

		Logger.debug(logTag, "MCARE_MAP", "onLocationChanged");

	}

	@Override
	public Dialog onCreateDialog(int id) {

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.array_tipo_ponto,
				android.R.layout.select_dialog_item);

		// Builds the same dialog for any id, with DialogOptionClickListener handling row taps.
		return new AlertDialog.Builder(this).setTitle(getString(R.string.todos))
				.setAdapter(adapter, new DialogOptionClickListener(this))
				.create();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.filters_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for the two handled items and false otherwise, so default handling
		// continues.
		switch (item.getItemId()) {

		case R.id.show_all_points:
			enableLocationOverlay();
			break;
		case R.id.action_filter:
			showDialog(0);
			break;
		default:
			return false;
		}

		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// GPS state is read again at pause time. If GPS was turned off, listener updates are not removed here.
		if (isGpsEnabled()) {
			if (locationManager != null) {
				locationManager.removeUpdates(locationListener);
			}
		}
		// onResume turns tracking back on.
		myLocationOverlay.disableMyLocation();

	}

	@Override
	public void onResume() {
		super.onResume();
		if (!firstResume) {
			mapView.getOverlays().clear();
			mapView.setClickable(false);
			mapView.setBuiltInZoomControls(false);
			firstResume = false;
		}

		// onResume also runs after onCreate, so start-up gets this immediate reload and redraw
		// too.
		myLocationOverlay.enableMyLocation();

		lazyLoader.lazyLoad(0);

		mapView.invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}
}
