/*
 * Shows nearby points as a filtered list. onCreate builds the views, wires the listeners, picks a
 * location provider and starts a LoadGeoPointsTask. That task and onLocationChanged both fetch
 * points near a location, keep those matching selectedType in filteredPoints, and let
 * GeoPointAdapter render them. The filter dialog changes selectedType through selectFilter, while
 * the toggles only restyle themselves and redraw. The listeners, adapter and task share the
 * package fields.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bellalio.oiwifi.exception.AppException;
import com.bellalio.oiwifi.model.GeoPointBean;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NearbyListActivity extends BaseActivity implements LocationListener {
	
	protected static final String logTag = NearbyListActivity.class.getSimpleName();

	protected LocationManager locationManager;
	/**
	 * Holds a cached or reported fix. It is null until a provider supplies one, and then the
	 * adapter leaves distances blank.
	 */
	protected Location currentLocation;

	// Header
	protected RelativeLayout containerLayout;
	protected ImageButton backButton;
	protected ImageButton refreshButton;

	// Filters
	protected ToggleButton allToggle;
	protected ToggleButton externalToggle;
	protected ToggleButton internalToggle;

	protected ListView listView;

	protected TextView titleText;

	GeoPointsRepository geoPointSource;

	String selectedType = "Todos";
	List<GeoPointBean> filteredPoints;
	GeoPointAdapter adapter;

	/**
	 * Matches category names case-insensitively. An unknown name returns 0, and a null name throws
	 * NullPointerException.
	 */
	public int getCategoryIconRes(String categoryName) {
		int iconRes = 0;
		if (categoryName.equalsIgnoreCase("Comércio e Serviços")) {
			iconRes = R.drawable.comercio_list;
		} else if (categoryName.equalsIgnoreCase("Estética e Beleza")) {
			iconRes = R.drawable.estetica_list;
		} else if (categoryName.equalsIgnoreCase("Bares e Restaurantes")) {
			iconRes = R.drawable.restaurante_list;
		} else if (categoryName.equalsIgnoreCase("Cafés e Lanchonetes")) {
			iconRes = R.drawable.cafe_list;
		} else if (categoryName.equalsIgnoreCase("Clubes e Academias")) {
			iconRes = R.drawable.clubes_list;
		} else if (categoryName.equalsIgnoreCase("Serviços Médicos")) {
			iconRes = R.drawable.medico_list;
		} else if (categoryName.equalsIgnoreCase("Residência")) {
			iconRes = R.drawable.residencia_list;
		} else if (categoryName.equalsIgnoreCase("Outros")) {
			iconRes = R.drawable.outros_list;
		} else if (categoryName.equalsIgnoreCase("Oi WiFi")) {
			iconRes = R.drawable.owfi_facilidades;
		}
		return iconRes;
	}

	/**
	 * Up to 999 prints whole metres, so 250 gives "250m". Above that it prints kilometres with at
	 * most one decimal, so 1234 gives "1.2km" and 1000 gives "1km", using the default locale's
	 * separator.
	 */
	public String formatDistance(int value) {
		String distanceLabel;
		if (value > 999) {
			DecimalFormat format = new DecimalFormat("#.#");
			double convertedResult = (double) value / 1000;
			distanceLabel = format.format(convertedResult) + "km";
		} else {
			distanceLabel = value + "m";
		}

		return distanceLabel;
	}

	/**
	 * Must run before setListeners, which uses the buttons and toggles found here. It also creates
	 * the adapter and repository that loads need.
	 */
	@Override
	public void initViews() {
		adapter = new GeoPointAdapter(this);
		geoPointSource = new GeoPointsRepository(this);
		listView = findViewById(R.id.list);

		titleText = findViewById(R.id.textView1);
		FontUtils.applyTypeface(titleText, "OratorpraOiText2.ttf");

		allToggle = findViewById(R.id.todos_filter);
		externalToggle = findViewById(R.id.owfi_filter);
		internalToggle = findViewById(R.id.oi_wifon_filter);

		allToggle.setChecked(true);
		allToggle.setEnabled(false);

		containerLayout = findViewById(R.id.regular_header);
		containerLayout.setVisibility(View.VISIBLE);

		backButton = findViewById(R.id.image_button_back_header);
		backButton.setImageResource(R.drawable.cancel_list);

		refreshButton = findViewById(R.id.image_button_plus_header);

		loadMyLocation();

	}

	/**
	 * Row 0 means all, 1 external and 2 internal, in GeoPointType2 order; any other index changes
	 * nothing. Each valid choice starts a new LoadGeoPointsTask at currentLocation.
	 */
	public void selectFilter(int which) {
		switch (which) {
		case 0:
			selectedType = GeoPointType2.GEOPOINT_TYPE_ALL.label;
			new LoadGeoPointsTask(NearbyListActivity.this)
					.execute(currentLocation);

			break;
		case 1:
			selectedType = GeoPointType2.GEOPOINT_TYPE_EXTERNAL.label;
			new LoadGeoPointsTask(NearbyListActivity.this)
					.execute(currentLocation);

			break;
		case 2:
			selectedType = GeoPointType2.GEOPOINT_TYPE_INTERNAL.label;
			new LoadGeoPointsTask(NearbyListActivity.this)
					.execute(currentLocation);
			break;
		}
	}

	/**
	 * On a tap the toggle flips its state first, so the checked listener restyles before the click
	 * listener redraws the list.
	 */
	public void setListeners() {
		backButton.setOnClickListener(new BackClickListener(this));

		refreshButton.setOnClickListener(new RefreshClickListener(this));

		allToggle
				.setOnCheckedChangeListener(new AllFilterCheckedListener(this));
		externalToggle
				.setOnCheckedChangeListener(new ExternalFilterCheckedListener(
						this));
		internalToggle
				.setOnCheckedChangeListener(new InternalFilterCheckedListener(
						this));

		allToggle.setOnClickListener(new AllFilterClickListener(this));
		externalToggle
				.setOnClickListener(new ExternalFilterClickListener(this));
		internalToggle
				.setOnClickListener(new InternalFilterClickListener(this));
	}

	public void loadMyLocation() {
		final Criteria criteria = new Criteria();
		criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setSpeedRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Passing true limits the result to enabled providers; null means none was found.
		String bestProvider = locationManager.getBestProvider(criteria, true);
		Logger.debug(logTag, "MCARE_MAP", "loadMyLocation: " + bestProvider);
		if (bestProvider != null) {
			// Zero time and distance ask for every update, and each update reaches
			// onLocationChanged and refetches points.
			locationManager.requestLocationUpdates(bestProvider, 0, 0, this);

			currentLocation = locationManager.getLastKnownLocation(bestProvider);
			Logger.debug(logTag, "MCARE_MAP", "provider: " + bestProvider);
			Logger.debug(logTag, "MCARE_MAP", "mLocation: " + currentLocation);

			// With no cached fix from the chosen provider, it falls back to the other provider's
			// cached fix.
			if (currentLocation == null) {
				if (bestProvider.equals(LocationManager.GPS_PROVIDER))
					currentLocation = locationManager
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				else
					currentLocation = locationManager
							.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
		} else {
			// Only when both cached fixes exist is the newer one used. For example, GPS at time
			// 2000 beats network at 1500. Otherwise currentLocation stays as it was and no updates
			// are requested.
			Location tempGpsLocation = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			Location tempNetworkLocation = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			Logger.debug(logTag, "MCARE_MAP", "tempGpsLocation: "
					+ tempGpsLocation);
			Logger.debug(logTag, "MCARE_MAP", "tempNetworkLocation: "
					+ tempNetworkLocation);
			if (tempGpsLocation != null && tempNetworkLocation != null) {

				if (tempGpsLocation.getTime() > tempNetworkLocation.getTime()) {
					locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, 0, 0, this);
					currentLocation = tempGpsLocation;
				} else {
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 0, 0, this);
					currentLocation = tempNetworkLocation;
				}
			}
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Views and adapter come first, then listeners, then a location for the first load; a null
		// location is still passed on.
		super.initLayout(savedInstanceState, R.layout.list);
		initViews();
		setListeners();

		loadMyLocation();
		new LoadGeoPointsTask(NearbyListActivity.this).execute(currentLocation);

	}

	/**
	 * Builds the same dialog for any id. Its row order must match the indices handled by
	 * selectFilter.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				NearbyListActivity.this, R.array.array_tipo_ponto,
				android.R.layout.select_dialog_item);

		return new AlertDialog.Builder(NearbyListActivity.this)
				.setTitle(getString(R.string.todos)).setAdapter(adapter,
						new FilterDialogClickListener(this)).create();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.list_options_menu, menu);
		return true;
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		locationManager.removeUpdates(this);
	}

	/**
	 * Repeats LoadGeoPointsTask's filtering synchronously inside the callback and notifies the
	 * adapter instead of rebinding it.
	 */
	@Override
	public void onLocationChanged(Location location) {
		currentLocation = location;

		try {
			List<GeoPointBean> list = geoPointSource.getGeoPointsNear(location);

			filteredPoints = new ArrayList<GeoPointBean>();
			for (GeoPointBean geoPointBean : list) {
				if (geoPointBean.type.equals(selectedType)) {
					filteredPoints.add(geoPointBean);
				} else if ("Todos".equals(selectedType)) {
					filteredPoints.add(geoPointBean);
				}
			}

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} catch (AppException e) {
			// A failed fetch throws before filteredPoints is replaced, so the old rows stay and
			// the error is only logged.
			Logger.error(logTag, "Erro ao ");
		} catch (IOException e) {
			Logger.error(logTag, "Erro ao ler pontos: " + e.getMessage());
		}
	}

	/**
	 * showDialog builds the dialog through onCreateDialog the first time. This method returns
	 * false in every case.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_filter: // filter menu item
			showDialog(0);
			break;
		}
		return false;
	}

	@Override
	public void onProviderDisabled(String provider) {
		Logger.debug(logTag, "MCARE_MAP", "onProviderDisabled: " + provider);

	}

	@Override
	public void onProviderEnabled(String provider) {
		Logger.debug(logTag, "MCARE_MAP", "onProviderEnabled: " + provider);

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Logger.debug(logTag, "MCARE_MAP", "onStatusChanged: provider: "
				+ provider + " status: " + status);

	}

}
