/*
 * Links the network list model to its view. Model events update the list, the empty and permission
 * statuses, the loading indicator and the not-authenticated message, and a network chosen in the
 * model is connected through the host activity. View events pass item taps, refresh requests and
 * the empty-status button back to the model, and the warning button opens the authentication
 * screen.
 */
package app.networks.list;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.View;

import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.networks.BaseNetworkListView;
import br.com.bellalio.wifi.networks.NetworkListModel;

import java.util.List;

import app.listeners.ActionListener;
import app.listeners.ValueListener;
import app.presenter.PresenterBase;

public class NetworkListPresenter extends PresenterBase<NetworkListModel, NetworkListView> {

    public Context context;

    /**
     * The context must be a BaseDrawerActivity, since below it is cast both to that and to
     * Activity.
     */
    public NetworkListPresenter(Context context, NetworkListModel model, NetworkListView view) {
        super(model, view);
        this.context = context;
    }

    @Override
    public void onPreBind(NetworkListModel model, NetworkListView view) {
        super.onPreBind(model, view);
    }

    @Override
    public void bindContent(final NetworkListModel model, final NetworkListView view) {
        model.addListener(new ValueListener<List>() {
            @Override
            public void accept(List value) {
                // When networks are found, any status message is cleared before they are shown and
                // loading is hidden.
                view.clearStatus();
                view.showNetworks(value);
                view.hideLoading();
            }
        }, NetworkListModel.ListenerTypes.HOTSPOTS_FOUND);

        model.addListener(new ActionListener() {
            @Override
            public void invoke() {
                view.hideLoading();
                // Setting RETRY here, or REQUEST_PERMISSION in the permission case, puts the model
                // in a state that one of the State-keyed listeners below is registered for. Both
                // cases use the same empty-status view.
                model.setState(NetworkListModel.State.RETRY);
                view.showNoHotspotsStatus();
                view.showEmptyStatus();
            }
        }, NetworkListModel.ListenerTypes.NO_HOTSPOTS_FOUND);

        model.addListener(new ValueListener<ScanResult>() {
            @Override
            public void accept(ScanResult value) {
                ((BaseDrawerActivity) context).connectToNetwork(value);
            }
        }, NetworkListModel.ListenerTypes.CONNECT_TO_NETWORK);

        model.addListener(new ActionListener() {
            @Override
            public void invoke() {
                view.setNotAuthMessageVisibility(View.VISIBLE);
            }
        }, NetworkListModel.ListenerTypes.SHOW_NOT_AUTH_MESSAGE);

        model.addListener(new ActionListener() {
            @Override
            public void invoke() {
                view.setNotAuthMessageVisibility(View.GONE);
            }
        }, NetworkListModel.ListenerTypes.HIDE_NOT_AUTH_MESSAGE);

        model.addListener(new ActionListener() {
            @Override
            public void invoke() {
                view.hideLoading();
                model.setState(NetworkListModel.State.REQUEST_PERMISSION);
                view.showPermissionStatus();
                view.showEmptyStatus();
            }
        }, NetworkListModel.ListenerTypes.LOCATION_PERMISSION_DISABLED);

        model.addListener(new ActionListener() {
            @Override
            public void invoke() {
                // For a pending permission, the empty status is hidden and loading is shown before
                // the permission is requested.
                view.setEmptyStatusVisible(false);
                view.showLoading();
                model.requestLocationPermission();
            }
        }, NetworkListModel.State.REQUEST_PERMISSION);

        model.addListener(new ActionListener() {
            @Override
            public void invoke() {
                // On retry, the scanning indicator is shown and a new hotspot scan begins.
                view.showScanning();
                model.scanHotspots();
            }
        }, NetworkListModel.State.RETRY);

        // init runs only after every listener in this method is registered, so any event it raises
        // has a listener to reach.
        model.init((Activity) context);
    }

    @Override
    public void bindActions(final NetworkListModel model, NetworkListView view) {
        view.addListener(new ValueListener<ScanResult>() {
            @Override
            public void accept(ScanResult value) {
                model.onNetworkSelected(value);
            }
        }, NetworkListView.ListenerTypes.ITEM_LIST_CLICKED);

        view.addListener(new ActionListener() {
            @Override
            public void invoke() {
                model.scanHotspots();
            }
        }, NetworkListView.ListenerTypes.CALL_LIST_REFRESH);

        view.addListener(new ActionListener() {
            @Override
            public void invoke() {
                // Reaches the authentication screen through the shared activity instance rather
                // than the stored context.
                BaseDrawerActivity.getInstance().getDrawerController().getAuthScreen().open();
            }
        }, BaseNetworkListView.ListenerTypes.WARNING_BUTTON_PRESSED);

        view.addListener(new ActionListener() {
            @Override
            public void invoke() {
                model.onEmptyStatusAction();
            }
        }, BaseNetworkListView.ListenerTypes.EMPTY_STATUS_BUTTON_PRESSED);
    }

}
