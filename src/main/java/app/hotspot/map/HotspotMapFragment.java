/*
 * Hosts the hotspot map screen and wires its view, model and presenter together. createContentView
 * builds the view and model and enables the options menu. bindPresenter then builds the presenter
 * around them, so it needs createContentView to have run first. Lifecycle calls are forwarded so
 * the presenter and map view know when the screen is paused or resumed, and the search menu is
 * inflated and handed to the view.
 */
package app.hotspot.map;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.base.BaseFragment;
import br.com.bellalio.wifi.http.MapsServiceWrapper;
import br.com.bellalio.wifi.map.HotspotMapModel;
import br.com.bellalio.wifi.util.PermissionUtils;

public class HotspotMapFragment extends BaseFragment {

    public HotspotMapView mapView;

    public HotspotMapModel mapModel;

    public HotspotMapPresenter presenter;

    @Override
    public View createContentView() {
        mapView = new HotspotMapView(getActivity());
        mapModel = new HotspotMapModel(getActivity());

        setHasOptionsMenu(true);

        return mapView.getRootView();
    }

    @Override
    public void bindPresenter() {
        // The cast needs the host activity to be a BaseDrawerActivity, and the maps service is
        // obtained with the application context rather than the activity.
        presenter = new HotspotMapPresenter(this, mapModel, mapView, (BaseDrawerActivity) getActivity(), MapsServiceWrapper.getInstance(getActivity().getApplicationContext()));
        presenter.bindAll();
    }

    @Override
    public String getTitle() {
        return getString(R.string.drawermenu_hotspotmap);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);
        // The view attaches its search handling to the menu that was just inflated.
        mapView.setupSearchMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Before the base class builds the view, this asks for fine location access if it has not
        // been granted; 22 is the request code the activity receives with the result.
        String[] deniedPermissions = PermissionUtils.getDeniedPermissions(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (deniedPermissions.length > 0) {
            ActivityCompat.requestPermissions(getActivity(), deniedPermissions, 22);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                break;
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onHostPaused();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onHostResumed();
        mapView.onResume();
    }

}
