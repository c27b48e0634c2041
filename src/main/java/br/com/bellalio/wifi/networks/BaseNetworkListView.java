package br.com.bellalio.wifi.networks;

import android.app.Activity;
import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.bellalio.oiwifi.R;

import java.util.ArrayList;
import java.util.List;

import app.networks.list.NetworkListAdapter;
import app.presenter.ViewBase;

/**
 * The list of known networks in range: pull to rescan, a warning while no credentials are stored,
 * and an empty status (no network found, or no location permission) with its action button.
 */
public abstract class BaseNetworkListView extends ViewBase {

    public enum ListenerTypes {
        ITEM_LIST_CLICKED, CALL_LIST_REFRESH, WARNING_BUTTON_PRESSED, EMPTY_STATUS_BUTTON_PRESSED
    }

    public Activity activity;
    public List<ScanResult> networks = new ArrayList<>();
    public NetworkListAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;
    public ListView listView;
    public View warningContainer;
    public View emptyStatus;
    public TextView emptyText;
    public Button emptyButton;

    public BaseNetworkListView(Activity activity) {
        super(activity);
        this.activity = activity;
        listView.setOnItemClickListener(createItemClickListener());
    }

    public abstract AdapterView.OnItemClickListener createItemClickListener();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_network_list;
    }

    @Override
    public void bindViews(View rootView) {
        swipeRefresh = rootView.findViewById(R.id.network_list_swipe_refresh);
        listView = rootView.findViewById(R.id.network_list);
        warningContainer = rootView.findViewById(R.id.network_list_warning_container);
        emptyStatus = rootView.findViewById(R.id.network_list_empty_status);
        emptyText = rootView.findViewById(R.id.network_list_empty_text);
        emptyButton = rootView.findViewById(R.id.network_list_empty_action_button);
        rootView.findViewById(R.id.network_list_warning_button).setOnClickListener(v -> notifyListeners(ListenerTypes.WARNING_BUTTON_PRESSED));
    }

    @Override
    public void initViews() {
        adapter = new NetworkListAdapter(context);
        listView.setAdapter(adapter);
        swipeRefresh.setOnRefreshListener(() -> notifyListeners(ListenerTypes.CALL_LIST_REFRESH));
        emptyButton.setOnClickListener(v -> notifyListeners(ListenerTypes.EMPTY_STATUS_BUTTON_PRESSED));
    }

    public View getView() {
        return getRootView();
    }

    public void clearStatus() {
        emptyStatus.setVisibility(View.GONE);
    }

    public void showNetworks(List<ScanResult> found) {
        networks = found;
        adapter.setNetworks(found);
        listView.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        swipeRefresh.setRefreshing(true);
    }

    public void hideLoading() {
        swipeRefresh.setRefreshing(false);
    }

    public void showNoHotspotsStatus() {
        emptyText.setText(R.string.networks_empty_no_hotspots);
        emptyButton.setText(R.string.networks_empty_retry);
    }

    public void showPermissionStatus() {
        emptyText.setText(R.string.networks_empty_no_permission);
        emptyButton.setText(R.string.networks_empty_allow);
    }

    public void showEmptyStatus() {
        listView.setVisibility(View.GONE);
        setEmptyStatusVisible(true);
    }

    public void setEmptyStatusVisible(boolean visible) {
        emptyStatus.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setNotAuthMessageVisibility(int visibility) {
        warningContainer.setVisibility(visibility);
    }

    public void showScanning() {
        setEmptyStatusVisible(false);
        showLoading();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
