/*
 * Connects the hotspot map view to the map model and the maps service. Zooming or panning requests
 * marker points for each visible geohash tile through the model, shows progress and marks the
 * model as loading. The service's replies then draw clusters, clear the loading state or show an
 * error. Tapping a marker fetches details for a single hotspot and shows them in an info window,
 * and search queries are geocoded by the model, whose results are shown as address lists. Host
 * pause and resume update the resumed flag that controls the error dialog.
 */
package app.hotspot.map;

import androidx.core.util.Pair;

import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.domain.GeoPoint;
import br.com.bellalio.wifi.domain.QuadCluster;
import br.com.bellalio.wifi.http.MapsServiceWrapper;
import br.com.bellalio.wifi.map.BaseHotspotMapView;
import br.com.bellalio.wifi.map.HotspotMapModel;

import com.google.android.gms.maps.model.Marker;

import java.util.List;

import app.listeners.ActionListener;
import app.listeners.ValueListener;
import app.presenter.PresenterBase;

public class HotspotMapPresenter extends PresenterBase<HotspotMapModel, HotspotMapView> {

    /**
     * Static, so every presenter instance shares it. A tile loop stops issuing further requests
     * once a failure callback has set it to false.
     */
    public static boolean loadingActive = true;

    public BaseDrawerActivity activity;

    public MapsServiceWrapper mapsService;

    /**
     * True only between onHostResumed and onHostPaused; the marker error is shown only while the
     * screen is in front.
     */
    public boolean resumed = false;

    public HotspotMapView mapView;

    public HotspotMapPresenter(HotspotMapFragment fragment, HotspotMapModel model, HotspotMapView view,
                               BaseDrawerActivity activity, MapsServiceWrapper mapsService) {
        super(model, view);

        this.mapView = view;
        this.activity = activity;
        this.mapsService = mapsService;
    }

    @Override
    public void onPreBind(final HotspotMapModel model, final HotspotMapView view) {
        super.onPreBind(model, view);

        view.setupMap();
    }

    @Override
    public void onPostBind(final HotspotMapModel model, final HotspotMapView view) {
        super.onPostBind(model, view);

        mapsService.addListener(new ValueListener<List>() {
            @Override
            public void accept(List result) {
                // Any successful marker-point reply draws the clusters and ends the loading state,
                // so the next zoom or pan is accepted again.
                view.showClusters(result);
                activity.hideProgress();
                model.setLoading(false);
            }
        }, MapsServiceWrapper.ListenerTypes.GOT_MARKER_POINTS);

        mapsService.addListener(new ActionListener() {
            @Override
            public void invoke() {
                model.setLoading(false);
                // Clearing loadingActive makes a tile loop that is still running stop before its
                // next request.
                loadingActive = false;
                if (resumed && !view.isDialogShowing()) {
                    view.showMarkerPointsError();
                }
            }
        }, MapsServiceWrapper.ListenerTypes.GET_MARKER_POINTS_FAIL);

        mapsService.addListener(new ActionListener() {
            @Override
            public void invoke() {
            }
        }, MapsServiceWrapper.ListenerTypes.GET_GEOPOINT_FAIL);

        mapsService.addListener(new ValueListener<Pair>() {
            @Override
            public void accept(Pair result) {
                // result.first is the tapped marker and result.second its GeoPoint, which may be
                // null. Missing fields, and fields holding the literal text "null", reach
                // showInfoWindow as empty strings.
                String name = "";
                String address = "";

                GeoPoint geoPoint = (GeoPoint) result.second;

                if (geoPoint != null) {
                    name = geoPoint.getName() != null && !geoPoint.getName().equals("null") ? geoPoint.getName() : name;
                    address = geoPoint.getAddress() != null && !geoPoint.getAddress().equals("null") ? geoPoint.getAddress() : address;
                }

                view.showInfoWindow(name, address, (Marker) result.first);
            }
        }, MapsServiceWrapper.ListenerTypes.GET_GEOPOINT_SUCCESS);
    }

    @Override
    public void bindContent(HotspotMapModel model, final HotspotMapView view) {
        model.addListener(new ValueListener<List>() {
            @Override
            public void accept(List result) {
                view.showAddressResults(result);
            }
        }, HotspotMapModel.ListenerTypes.MAP_ADDRESS_FOUND);

        model.addListener(new ActionListener() {
            @Override
            public void invoke() {
                view.showNoResults();
            }
        }, HotspotMapModel.ListenerTypes.NO_MAP_ADDRESS_FOUND);
    }

    @Override
    public void bindActions(final HotspotMapModel model, final HotspotMapView view) {
        view.addListener(new ActionListener() {
            @Override
            public void invoke() {
                // While the model is loading, zoom events are ignored. The flag is set after the
                // loop and cleared by the marker-point success or failure listeners.
                if (!model.isLoading()) {
                    // A zoom clears the existing markers before reloading, whereas a pan below
                    // keeps them and only adds the tiles now visible.
                    view.clearMap();
                    List<String> tiles = view.getVisibleGeohashes();

                    loadingActive = true;

                    for (String tile : tiles) {
                        if (!loadingActive) {
                            break;
                        }

                        model.loadMarkerPoints(tile);
                    }

                    activity.showProgress();

                    model.setLoading(true);
                }
            }
        }, BaseHotspotMapView.ListenerTypes.MAP_ZOOMED);

        view.addListener(new ActionListener() {
            @Override
            public void invoke() {
                if (!model.isLoading()) {
                    List<String> tiles = view.getVisibleGeohashes();

                    loadingActive = true;

                    for (String tile : tiles) {
                        if (!loadingActive) {
                            break;
                        }

                        model.loadMarkerPoints(tile);
                    }

                    activity.showProgress();
                    model.setLoading(true);
                }
            }
        }, BaseHotspotMapView.ListenerTypes.MAP_PANNED);

        view.addListener(new ValueListener<Marker>() {
            @Override
            public void accept(Marker result) {
                QuadCluster quadCluster = view.getQuadCluster(result);

                // Only single hotspots fetch details, and a tapped cluster does nothing here. The
                // cluster id is passed as a string to identify the hotspot.
                if (!quadCluster.isCluster()) {
                    mapsService.getGeoPoint(result, String.valueOf(quadCluster.getId()));
                }
            }
        }, BaseHotspotMapView.ListenerTypes.MARKER_CLICKED);

        view.addListener(new ValueListener<String>() {
            @Override
            public void accept(String result) {
                // Progress is shown before geocoding starts. The outcome arrives through the
                // MAP_ADDRESS_FOUND or NO_MAP_ADDRESS_FOUND listeners in bindContent.
                view.showSearchProgress();
                model.geocodeAddress(result);
            }
        }, BaseHotspotMapView.ListenerTypes.MAP_SEARCH_WITH_QUERY);

        view.addListener(new ActionListener() {
            @Override
            public void invoke() {
                view.moveToLastKnownLocation();
            }
        }, BaseHotspotMapView.ListenerTypes.FAB_CLICKED);
    }

    /**
     * Called from the fragment's onPause; besides clearing the flag, it pauses the map view.
     */
    public void onHostPaused() {
        resumed = false;
        mapView.onPause();
    }

    public void onHostResumed() {
        resumed = true;
        mapView.onResume();
    }

}
