/*
 * Draws hotspot markers on a Google map and drives a slide-down search panel, turning map, marker,
 * search and button input into events via fireEvent/fireEventWithData. The host must call
 * bindViews, then initViews and setupMap: bindViews creates the map fragment and finds the views,
 * and setupMap attaches the fragment and waits for the map. When the map is ready, configureMap
 * wires listeners, centres the camera and checks connectivity. The search panel moves between
 * three states (collapsed, partly shown, fully shown) through translation animations, and
 * searchLayoutState records the last requested state. markerClusters maps each drawn marker to its
 * cluster, so clicks can be resolved and repeated data is not drawn twice.
 */
package br.com.bellalio.wifi.map;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.domain.QuadCluster;
import br.com.bellalio.wifi.domain.QuadData;
import br.com.bellalio.wifi.library.connection.api.ConnectionCheck;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;
import br.com.bellalio.wifi.util.PermissionUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import android.view.MenuItem;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import app.ui.dialog.DialogHelper;
import mubi.logging.LogHelper;
import app.presenter.ViewBase;
import common.shared.app.feature.util.BitmapUtils;
import app.core.ConfigWrapper;
import app.hotspot.map.MapSupportFragment;
import geo.quad.tiles.GeoPoint;
import geo.quad.tiles.QuadTiles;
import geo.quad.tiles.Tile;

public class BaseHotspotMapView extends ViewBase {

    public enum ListenerTypes {
        MAP_PANNED,
        MAP_ZOOMED,
        MARKER_CLICKED,
        MAP_SEARCH_WITH_QUERY,
        FAB_CLICKED,
    }

    public enum SearchLayoutState {
        PARTIAL_EXPANDED,
        FULL_EXPANDED,
        COLLAPSED
    }

    public GoogleMap googleMap;

    public SearchLayoutState searchLayoutState;

    public FragmentActivity fragmentActivity;
    public Activity hostActivity;
    public SupportMapFragment mapFragment;
    public FloatingActionButton fab;
    public MenuItem searchMenuItem;
    public SearchView searchView;

    public LocationManager locationManager;
    public ProgressBar searchProgress;
    public TextView searchText;
    public ListView searchListView;
    public FrameLayout searchLayoutContainer;
    public FrameLayout searchLayout;

    /**
     * Links each map marker to the cluster it draws; getQuadCluster reads it, showClusters uses
     * its values to skip clusters already on the map, and clearMap empties it together with the
     * map.
     */
    public HashMap<Marker, QuadCluster> markerClusters = new HashMap<>();
    /**
     * Starts at -1, which no real zoom level matches, so the first camera change is always
     * reported as MAP_ZOOMED.
     */
    public float lastZoom = -1;
    public boolean mapReady;
    public AlertDialog alertDialog;

    /**
     * Throttle flag for the no-connection toast: showNoConnectionMessage clears it after showing
     * one toast, and a delayed runnable sets it again.
     */
    public boolean showNoConnection = true;

    /**
     * The context must be an Activity, because the cast below throws for any other Context.
     */
    public BaseHotspotMapView(Context ctx) {
        super(ctx);

        this.context = ctx;
        this.hostActivity = (Activity) ctx;
    }

    /**
     * Needs bindViews to have run first, since mapFragment and fragmentActivity are set there;
     * googleMap stays null until the async callback fires.
     */
    public void setupMap() {
        FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction
                .replace(R.id.fragment_map_fragmentcontainer, mapFragment);
        fragmentTransaction.commit();

        // configureMap dereferences googleMap, so it runs only after the map instance is assigned
        // here.
        mapFragment.getMapAsync(googleMap -> {
            this.googleMap = googleMap;
            configureMap();
        });
    }

    public final void onSearchClosed() {
        hideSearchLayout();
    }

    /**
     * Location permission counts as granted if either coarse or fine is held; the same result
     * enables the blue dot and shows the locate button.
     */
    public void configureMap() {
        boolean hasLocationPermission  = PermissionUtils.checkPermissions(
                this.hostActivity, PermissionUtils.Operators.OR,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);

        googleMap.setMyLocationEnabled(hasLocationPermission);
        googleMap.setBuildingsEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setRotateGesturesEnabled(false);

        // A change whose zoom differs from the last one is a zoom, and any other change is a pan;
        // lastZoom is updated after the event so the next comparison uses this position.
        googleMap.setOnCameraChangeListener(cameraPosition -> {
            if (lastZoom != cameraPosition.zoom) {
                fireEvent(ListenerTypes.MAP_ZOOMED);
            } else {
                fireEvent(ListenerTypes.MAP_PANNED);
            }
            lastZoom = cameraPosition.zoom;
        });

        // Returning true consumes the click, so the map skips its default centring and info
        // window; the listener decides what to show.
        googleMap.setOnMarkerClickListener(marker -> {
            fireEventWithData(ListenerTypes.MARKER_CLICKED, marker);

            return true;
        });

        if (hasLocationPermission)
            fab.show();

        // Set before moving the camera so address-result clicks can animate the map from now on.
        mapReady = true;

        moveToLastKnownLocation();
        checkConnection();
    }

    /**
     * Safe to call before the map is ready; only the keyboard is hidden in that case.
     */
    public void disableMyLocation() {
        if (googleMap != null) {
            googleMap.setMyLocationEnabled(false);
        }

        hideKeyboard();
    }

    /**
     * Slides the container up until only the bottom searchLayout strip shows, e.g. container 600
     * px and layout 120 px gives translationY -480. It is made visible at animation start so the
     * slide can be seen.
     */
    public final void showPartialSearchLayout()
    {
        searchLayoutContainer.animate()
                .translationY(-searchLayoutContainer.getHeight() + searchLayout.getHeight())
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        searchLayoutContainer.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

        searchLayoutState = SearchLayoutState.PARTIAL_EXPANDED;
    }

    /**
     * The list is made INVISIBLE rather than GONE, so it keeps its space while the "not found"
     * text shows in the partly shown panel.
     */
    public void showNoResults() {
        searchListView.setVisibility(View.INVISIBLE);
        showPartialSearchLayout();
        searchProgress.setVisibility(View.GONE);
        searchText.setText(context.getResources().getText(R.string.map_search_hotspots_not_found));
        searchText.setVisibility(View.VISIBLE);
    }

    /**
     * Returns at once if the map is not ready or there is no data; null or empty cluster lists
     * inside a QuadData are skipped.
     */
    public void showClusters(List<QuadData> data) {
        if (googleMap == null) {
            LogHelper.debug("HotspotMapView", "GoogleMap is null.");
            return;
        }
        if(data == null || data.isEmpty()){
            return;
        }
        for(QuadData quadData: data){
            final List<QuadCluster> quadClusters = quadData.getQuadClusters();
            if(quadClusters == null || quadClusters.isEmpty()){
                continue;
            }
            for(QuadCluster cluster: quadClusters) {
                final boolean isCluster = cluster.isCluster();
                LatLng ll = new LatLng(cluster.getLatitude(), cluster.getLongitude());
                // Anchor 0.5,0.5 centres the icon on the coordinate, not the default bottom-centre
                // pin point.
                MarkerOptions mo = new MarkerOptions()
                        .position(ll)
                        .anchor(0.5f, 0.5f);

                // Skips clusters that already have a marker; this relies on QuadCluster equality
                // and scans every stored value for each cluster.
                if (!markerClusters.values().contains(cluster)) {
                    // Clusters get a title with the placemark count and an icon with the formatted
                    // count drawn on it; single points get the plain pin icon and no title.
                    if (isCluster) {
                        mo.title(context.getString(R.string.map_infowindow_cluster, cluster.getNumOfPlacemarks()));
                        mo.icon(BitmapDescriptorFactory
                                .fromBitmap(
                                        BitmapUtils.drawTextOnBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_cluster_maximum),
                                                context.getResources().getDimension(R.dimen.textSize_micro),
                                                cluster.getFormattedPlacemarksNumber())));

                        com.google.android.gms.maps.model.Marker gMarker = googleMap.addMarker(mo);
                        markerClusters.put(gMarker, cluster);
                    } else {
                        mo.icon(BitmapDescriptorFactory.fromResource(R.drawable.img_pin));
                        com.google.android.gms.maps.model.Marker gMarker = googleMap.addMarker(mo);
                        markerClusters.put(gMarker, cluster);
                    }
                }
            }
        }
    }

    /**
     * Each list row is formatAddress of the address at the same index, so a click position maps
     * straight back to its Address.
     */
    public void showAddressResults(final List<Address> addresses) {
        List<String> formattedAddresses = new ArrayList<>();
        for (Address address : addresses) {
            formattedAddresses.add(formatAddress(address));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, formattedAddresses);
        searchListView.setAdapter(adapter);
        searchListView.setVisibility(View.VISIBLE);

        searchListView.setOnItemClickListener((parent, view, position, id) -> {
            Address address = addresses.get(position);

            double lat = address.getLatitude();
            double lon = address.getLongitude();

            LatLng point = new LatLng(lat, lon);
            showDefaultSearchText();
            // The search view exists only after setupSearchMenu found it; without it the panel
            // stays open and only the camera moves.
            if (searchView != null) {
                searchView.onActionViewCollapsed();
                hideSearchLayout();
            }
            // Zoom 16 centres on the chosen address; the map is not touched until configureMap has
            // set mapReady.
            if (mapReady) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 16f));
            }
        });

        showSearchLayout();
        searchProgress.setVisibility(View.GONE);
    }

    public void resetState() {

    }

    public void showDefaultSearchText() {
        searchListView.setVisibility(View.INVISIBLE);
        showPartialSearchLayout();
        searchText.setText(context.getResources().getText(R.string.map_search_hotspots_default));
        searchText.setVisibility(View.VISIBLE);
        searchProgress.setVisibility(View.GONE);
    }

    public void showSearchProgress() {
        searchText.setVisibility(View.GONE);
        searchProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Heights are 0 until layout, so the hide waits for the first pre-draw. The listener removes
     * itself so it runs once, and returning false skips that frame so the panel is never drawn in
     * place before moving off screen.
     */
    public void hideSearchLayoutOnLayout() {
        searchLayoutContainer.getViewTreeObserver()
                .addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                searchLayoutContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                                searchLayoutContainer.setTranslationY(-searchLayoutContainer.getHeight());
                                searchLayoutContainer.setVisibility(View.INVISIBLE);
                                searchLayoutState = SearchLayoutState.COLLAPSED;
                                return false;
                            }
                        });
    }

    /**
     * The first call shows a toast and clears the flag; each later call while the flag is false
     * posts a runnable that sets it again after 7000 ms. Handler() binds to the calling thread's
     * looper, which is the UI thread when called through checkConnection.
     */
    public void showNoConnectionMessage() {
        if (showNoConnection) {
            Toast.makeText(context, R.string.map_no_connection, Toast.LENGTH_SHORT).show();
            showNoConnection = false;
        } else {
            Handler handler = new Handler();
            Runnable runnable = () -> showNoConnection = true;

            handler.postDelayed(runnable, 7000);
        }
    }

    /**
     * title and snippet must be non-null because they are trimmed; blank ones hide their TextView.
     */
    public void showInfoWindow(String title, String snippet, com.google.android.gms.maps.model.Marker marker) {
        View infoWindow = fragmentActivity.getLayoutInflater().inflate(R.layout.infowindow_pin, null);

        TextView titleView = infoWindow.findViewById(R.id.infowindow_pin_title);
        TextView snippetView = infoWindow.findViewById(R.id.infowindow_pin_snippet);
        titleView.setText(title);
        snippetView.setText(snippet);

        if(TextUtils.isEmpty(title.trim())){
            titleView.setVisibility(View.GONE);
        }
        if(TextUtils.isEmpty(snippet.trim())){
            snippetView.setVisibility(View.GONE);
        }

        // getInfoWindow returns null, so the map keeps its default window frame and puts this view
        // inside it. The adapter is set on the whole map, so it replaces the one from any earlier
        // call.
        GoogleMap.InfoWindowAdapter adapter = new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(com.google.android.gms.maps.model.Marker mark) {
                return null;
            }

            @Override
            public View getInfoContents(com.google.android.gms.maps.model.Marker mark) {
                return infoWindow;
            }
        };

        googleMap.setInfoWindowAdapter(adapter);

        // The window opens only for a real marker with some non-blank text; the camera first
        // recentres on the marker.
        if (marker != null && (!TextUtils.isEmpty(title.trim()) || !TextUtils.isEmpty(snippet.trim()))) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            marker.showInfoWindow();
        }
    }

    /**
     * Uses the configured ConnectionCheck, or builds one from the configured URL when none is set.
     */
    public void checkConnection(){
        ConfigWrapper config = ConfigWrapper.getInstance();
        ConnectionCheck connectionCheck = config.getConnectionCheck();
        String connectionUrl = config.getConnectionUrl();
        if (connectionCheck == null) {
            connectionCheck = new ConnectionCheck(connectionUrl);
        }

        WifiUtil.checkConnectivityAsync(hostActivity, connectionCheck, status -> {
            // Any status other than the two connectivity states counts as offline; the toast is
            // posted to the UI thread whatever thread the callback runs on.
            if(status != WifiUtil.NetworkStatus.HAS_CONNECTIVITY
                    && status != WifiUtil.NetworkStatus.HAS_CONNECTIVITY_ON_WIFI){
                hostActivity.runOnUiThread(this::showNoConnectionMessage);
            }
        });
    }

    @Override
    public void bindViews(View view) {
        // The context was already cast to Activity in the constructor; here it must also be a
        // FragmentActivity for the fragment transaction in setupMap.
        fragmentActivity = (FragmentActivity) context;
        fab = view.findViewById(R.id.fragment_map_fab);
        // Hidden until configureMap confirms location permission.
        fab.hide();
        mapReady = false;

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        searchLayout = view.findViewById(R.id.map_search_layout);
        searchLayoutContainer = view.findViewById(R.id.map_search_layout_container);
        searchText = view.findViewById(R.id.map_search_text);
        searchProgress = view.findViewById(R.id.map_search_progress);
        searchListView = view.findViewById(R.id.map_search_listview);

        mapFragment = MapSupportFragment.newInstance();
    }

    @Override
    public void initViews() {
        // Must run after bindViews, which assigns fab and searchLayoutContainer.
        fab.setOnClickListener(v -> fireEvent(ListenerTypes.FAB_CLICKED));
        hideSearchLayoutOnLayout();
    }

    /**
     * Needs a ready map; emptying markerClusters too lets showClusters draw the same clusters
     * again afterwards.
     */
    public void clearMap()
    {
        googleMap.clear();
        markerClusters.clear();
    }

    /**
     * The container becomes INVISIBLE only when the slide ends, so the panel stays in view while
     * it moves out. The state changes at once, though.
     */
    public final void hideSearchLayout() {
        searchLayoutContainer.animate()
                .translationY(-searchLayoutContainer.getHeight())
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        searchLayoutContainer.setVisibility(View.INVISIBLE);
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

        searchLayoutState = SearchLayoutState.COLLAPSED;
    }

    /**
     * searchView is reset each call, so with no action_search item it stays null and the search
     * features that check it are skipped.
     */
    public void setupSearchMenu(Menu menu) {
        searchMenuItem = menu.findItem(R.id.action_search);
        SearchManager searchManager =
                (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        searchView = null;

        if (searchMenuItem != null) {
            searchView = (SearchView) searchMenuItem.getActionView();
        }

        if (searchView != null) {
            searchView.setQueryHint(context.getResources().getString(R.string.action_search_hint));
            searchView.setIconified(true);
            searchView.setOnSearchClickListener(v -> showDefaultSearchText());
            // Returning false lets SearchView go on with its own close handling after the panel is
            // hidden.
            searchView.setOnCloseListener(() -> {
                onSearchClosed();

                return false;
            });

            searchView.setSearchableInfo(searchManager
                    .getSearchableInfo(fragmentActivity.getComponentName()));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextChange(String s) {
                    return false;
                }

                // Returning false also lets SearchView run its default submit handling after the
                // query event is fired.
                @Override
                public boolean onQueryTextSubmit(String query) {
                    fireEventWithData(ListenerTypes.MAP_SEARCH_WITH_QUERY, query);

                    return false;
                }
            });
        }
    }

    /**
     * Translation 0 is the fully shown position; visibility is set at animation start so the
     * slide-in can be seen.
     */
    public final void showSearchLayout() {
        searchLayoutContainer.animate()
                .translationY(0)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        searchLayoutContainer.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

        searchLayoutState = SearchLayoutState.FULL_EXPANDED;
    }

    public final String formatAddress(Address address) {
        String addressLine = "";

        addressLine += address.getAddressLine(0);

        if (address.getMaxAddressLineIndex() > 0)
            addressLine += ",";
        for (int i = 1; i <= address.getMaxAddressLineIndex(); i++) {
            String line = address.getAddressLine(i);
            if (line != null && !line.isEmpty())
                addressLine += " " + line;
        }

        return addressLine;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_map;
    }

    /**
     * Returns null for a marker not drawn by showClusters or already cleared.
     */
    public QuadCluster getQuadCluster(Marker mark) {
        return markerClusters.get(mark);
    }

    /**
     * Truncates toward zero, so zoom 14.7 gives 14; getVisibleGeohashes picks its tiles at this
     * level.
     */
    public int getCurrentZoom()
    {
        return (int) googleMap.getCameraPosition().zoom;
    }

    /**
     * With GPS off, the dialog offers the location settings screen, but the camera is positioned
     * anyway from whatever providers hold.
     */
    public void moveToLastKnownLocation() {

        if(!this.locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER )) {
             DialogHelper.showTwoButtonAlert(fragmentActivity,
                    context.getString(R.string.map_dialog_title_atention),
                    context.getString(R.string.map_dialog_active_gps, context.getString(R.string.app_name)),
                    context.getString(R.string.map_dialog_button_positive),
                    context.getString(R.string.map_dialog_button_negative),
                    (dialog, which) -> {
                        final Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        context.startActivity(i);
                    }, null);
        }

        Location bestLocation = null;
        // getProviders(false) lists disabled providers too. Without permission each lookup stays
        // null, and the fixed fallback view below is used.
        for (String provider : locationManager.getProviders(false)) {
            Location l = null;
            if(PermissionUtils.checkPermissions(
                    context, PermissionUtils.Operators.OR,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                l = this.locationManager.getLastKnownLocation(provider);
            }
            if (l != null) {
                // Keeps the fix whose getAccuracy() value (error radius) is smallest.
                if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = l;
                }
            }
        }

        // A known fix is animated to at zoom 18; the fallback jumps without animation to zoom 4.
        if (bestLocation != null) {
            double lat = bestLocation.getLatitude();
            double lon = bestLocation.getLongitude();
            LatLng coords = new LatLng(lat, lon);
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(coords, 18));
        } else {
            // No last known location: fall back to a wide default view
            CameraPosition cameraPosition = new CameraPosition(new LatLng(-15.821301, -47.904790),
                    4f, 0, 0);
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Takes the far-right corner as the max lat/lon and the near-left corner as the min, finds the
     * tile of each at the truncated zoom, and returns the key of every tile between them. Rotation
     * is disabled in configureMap, so these corners keep their north-east and south-west roles.
     */
    public List<String> getVisibleGeohashes()
    {
        double maxLat;
        double minLat;
        double maxLon;
        double minLon;

        int zoom = getCurrentZoom();

        maxLon = googleMap.getProjection().getVisibleRegion().farRight.longitude;
        minLon = googleMap.getProjection().getVisibleRegion().nearLeft.longitude;
        minLat = googleMap.getProjection().getVisibleRegion().nearLeft.latitude;
        maxLat = googleMap.getProjection().getVisibleRegion().farRight.latitude;

        List<Tile> boxes = QuadTiles.tilesInRange(QuadTiles.tileFor(new GeoPoint(maxLat, maxLon), zoom),
                QuadTiles.tileFor(new GeoPoint(minLat, minLon), zoom), zoom);

        List<String> tags = new LinkedList<>();

        for (int i = 0; i < boxes.size(); i++) {
            tags.add(QuadTiles.keyOf(boxes.get(i), zoom));
        }

        return tags;
    }

    /**
     * Does nothing if no view has focus, since there is no window token to close the keyboard
     * from.
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) hostActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (hostActivity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(hostActivity.getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    /**
     * Reports only the dialog from showMarkerPointsError; the GPS dialog is not stored in
     * alertDialog.
     */
    public boolean isDialogShowing() {
        if (alertDialog != null) {
            return alertDialog.isShowing();
        }

        return false;
    }

    public void showMarkerPointsError() {
        alertDialog = DialogHelper.showAlert(hostActivity, context.getString(R.string.map_dialog_title_atention),
                context.getString(R.string.map_markers_error), context.getString(R.string.map_dialog_button_positive), true, null);
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
