/*
 * Home screen fragment that turns Wi-Fi and authentication states into presenter calls.
 * getContentView builds the model, view and presenter and registers WifiJobCreator with
 * JobManager. States reach updateState in two ways: as EventBus DeliveredEvents while the fragment
 * is started, and forced from EventManager's current state on resume. updateState keeps the last
 * state and skips redraws when it repeats. The Android 10 network picker uses request code 1981,
 * and its result is published as a CHANGING_NETWORK_OR_DISCONNECTING event.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.base.BaseFragment;
import br.com.bellalio.wifi.home.HomeModel;
import br.com.bellalio.wifi.library.application.WifiLibraryApplication;
import br.com.bellalio.wifi.library.connection.handler.WifiHandlerUtils;
import br.com.bellalio.wifi.library.connection.handler.WifiNetworkStateHandler;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;
import br.com.bellalio.wifi.library.eventmanager.model.EventDelivery;
import br.com.bellalio.wifi.library.eventmanager.model.State;
import br.com.bellalio.wifi.library.job.WisprAuthenticationJob;
import br.com.bellalio.wifi.library.receiver.MCareWiFiStatusReceiver;
import br.com.bellalio.wifi.util.PermissionUtils;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

import app.core.ConfigWrapper;
import app.analytics.ConfigHelper;
import app.event.payload.DeliveredEvent;
import app.event.payload.EventMessage;
import mubi.logging.LogHelper;
import app.util.WifiConnectUtil;
import app.util.WisprErrorCodes;
import app.wifi.connection.WifiConnectionInfo;
import app.wifi.ext.ConnectivityUtil;
import wifi.events.EventManager;
import wifi.jobs.WifiJobCreator;

import com.evernote.android.job.JobManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {
    public Activity activity;
    public HomeModel model;
    public HomePresenter presenter;
    public State state;
    public HomeView view;

    @Override
    public View getContentView() {
        this.activity = getActivity();
        this.model = new HomeModel(new SharedPreferencesWrapper(getActivity()), ConfigWrapper.getInstance());
        this.view = new HomeView(getActivity());
        this.presenter = new HomePresenter(this, this.model, this.view, ConnectivityUtil.getWifiManager(this.activity), ConfigHelper.getInstance(getActivity()));
        // Registers WifiJobCreator so JobManager can build this app's Wi-Fi jobs, such as the
        // scheduled WISPr authentication.
        JobManager.create(getContext()).addJobCreator(new WifiJobCreator());
        return this.view.getRootView();
    }

    @Override
    public void refresh() {
        this.presenter.bindAll();
    }

    @Override
    public BackAction getBackAction() {
        return BackAction.LEAVE_APP;
    }

    @Override
    public String getTitle() {
        return getString(R.string.app_name);
    }

    public void authenticateWispr() {
        // Schedules the WISPr authentication job and switches the screen to its connecting state
        // right away.
        WisprAuthenticationJob.Companion.scheduleAuthentication(true, true);
        this.presenter.showConnecting();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1981 is the request code pickWifiNetwork uses, so this runs only when the user returns
        // from the system network picker.
        if (requestCode == 1981) {
            EventMessage.Builder builder = new EventMessage.Builder();
            builder.setState(State.CHANGING_NETWORK_OR_DISCONNECTING);
            builder.addDelivery(EventDelivery.UI);
            builder.addDelivery(EventDelivery.NOTIFICATION);
            builder.setConnection(WifiConnectionInfo.fromCurrentConnection(getContext()));
            // Publishes the event for both the UI and notifications, carrying the current
            // connection so listeners see which network was active.
            builder.build().publish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Relies on view having been assigned by getContentView before this point.
        this.view.showAppErrorDialog(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.view.onReady();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeEvent(DeliveredEvent event) {
        // Not forced, so repeated deliveries of the same state do not redraw the screen.
        updateState(event.getState(), false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause and onResume toggle this flag and the finder in opposite directions, so they
        // stay paired.
        WifiLibraryApplication.getInstance().onNotificationStateChanged(false);
        this.view.startFinder();
    }

    @Override
    public void onResume() {
        super.onResume();
        WifiLibraryApplication.getInstance().onNotificationStateChanged(true);
        this.view.stopFinder();
        BaseDrawerActivity.getInstance().getNavigationDrawer().selectMenuItem(R.id.navigation_item_home);
        // Current state is shown when a state is already known, when the device is below Android
        // 10 (no background location permission to check), or when background location is granted.
        // Otherwise the screen asks for location permission.
        if (this.state != null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || PermissionUtils.hasAllPermissions(requireContext(), "android.permission.ACCESS_BACKGROUND_LOCATION")) {
            // Forced, so the screen redraws on resume even if the state matches the stored one.
            updateState(EventManager.getInstance().getCurrentState(), true);
            if (this.activity != null) {
                WifiNetworkStateHandler.Companion.startMonitoring(this.activity);
                return;
            }
            return;
        }
        updateState(State.AWAITING_LOCATION_PERMISSION, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration in onStart and removal in onStop keep the EventBus subscription balanced;
        // EventBus throws if the same subscriber registers twice.
        registerEventBus();
    }

    @Override
    public void onStop() {
        unregisterEventBus();
        super.onStop();
    }

    public final void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    public final void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    public void refreshWifiStatus() {
        Context context = getContext();
        // Picks a known network from the current scan results and connects to it, then resets the
        // handler and shows connecting.
        ScanResult result = MCareWiFiStatusReceiver.findKnownNetwork(context, WifiUtil.getScanResults((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE), context));
        WifiConnectUtil.companion.connect(context, result);
        WifiHandlerUtils.Companion.reset();
        this.presenter.showConnecting();
    }

    public HomeView getHomeView() {
        return this.view;
    }

    public WifiUtil.NetworkStatus getNetworkStatus() {
        return WifiUtil.getNetworkStatus(getActivity());
    }

    /**
     * A null state only shows busy and keeps the stored state. A new state, a first state or a
     * forced call stores it and picks a presenter screen. Example:
     * CONNECTING_TO_KNOWN_WIFI_NETWORK arriving twice without force redraws once; on the second
     * call the stored state is equal, so the screen is only reset to initial if the model has no
     * state.
     */
    public void updateState(State newState, boolean force) {
        if (newState == null) {
            this.presenter.showBusy();
        } else if (force || this.state == null || !newState.equals(this.state)) {
            this.state = newState;
            switch (newState) {
                case WIFI_CONNECTION_ERROR:
                    this.presenter.handleConnectFailure();
                    return;
                case WIFI_DISABLED:
                    this.presenter.showWifiOff();
                    return;
                case CONNECTED_ON_KNOWN_WIFI_NETWORK:
                    this.presenter.showConnectedOrAvailable();
                    return;
                case CONNECTED_ON_MOBILE_NETWORK:
                    this.presenter.showMobileNetwork();
                    return;
                case CONNECTED_ON_OTHER_WIFI_NETWORK:
                case CONNECTED_ON_PRIVATE_WIFI_NETWORK:
                    this.presenter.showConnectedOnPrivateNetwork();
                    return;
                case CONNECTED_ON_KNOWN_EAP_WIFI_NETWORK:
                    this.presenter.showConnected();
                    return;
                case CONNECTED_ON_KNOWN_WIFI_AWAITING_AUTHENTICATION:
                case CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED:
                    this.presenter.showNotAuthenticated();
                    return;
                case WISPR_INCORRECT_USERNAME_OR_PASSWORD:
                    this.presenter.showAuthFailure();
                    return;
                case ON_KNOWN_WIFI_COVERAGE:
                    this.presenter.showAvailableNetwork();
                    return;
                case NO_KNOWN_WIFI_NETWORKS_FOUND:
                    this.presenter.showSearchingByUser();
                    return;
                case INITIALIZING:
                    this.presenter.showInitial();
                    // Monitoring starts only when an activity was captured in getContentView.
                    if (this.activity != null) {
                        WifiNetworkStateHandler.Companion.startMonitoring(this.activity);
                        return;
                    }
                    return;
                case CONNECTING_TO_KNOWN_WIFI_NETWORK:
                case AUTHENTICATING_ON_KNOWN_WIFI_NETWORK:
                    this.presenter.showConnecting();
                    return;
                case DISCONNECTING_FROM_WIFI_NETWORK:
                    this.presenter.showDisconnecting();
                    return;
                case CHANGING_NETWORK_OR_DISCONNECTING:
                    this.presenter.showBusy();
                    return;
                case AWAITING_LOCATION_PERMISSION:
                    this.presenter.showLocationPermissionDisabled();
                    return;
                case WISPR_AUTHENTICATION_SUCCESS:
                    this.presenter.showConnectedOrAvailable();
                    return;
                case WISPR_AUTHENTICATION_FAILED:
                    this.presenter.showWisprFailureRetry();
                    return;
                case WISPR_GENERIC_ERROR:
                    this.presenter.showWisprFailure();
                    return;
                case WISPR_TREATED_ERROR:
                    // Passes the treated error code from the state's extras, or -1 when there are
                    // no extras or the key is missing.
                    this.presenter.showWisprTreatedError(newState.hasExtras() ? newState.getExtras().getInt(WisprErrorCodes.TREATED_ERROR, -1) : -1);
                    return;
                case WISPR_SPONSORED_AUTHENTICATION_REQUIRED:
                    this.presenter.showAwaitingAuthorization();
                    return;
                default:
                    // An unhandled state is still stored; the screen shows initial when the model
                    // has no state yet, otherwise busy.
                    if (this.model.getState() == null) {
                        this.presenter.showInitial();
                    } else {
                        this.presenter.showBusy();
                    }
                    LogHelper.error("HomeFragment", "Received action with no treatment -> 16842797");
                    return;
            }
        } else if (this.model.getState() == null) {
            this.presenter.showInitial();
        }
    }

    public void pickWifiNetwork() {
        // The request code must stay 1981 to match the check in onActivityResult.
        startActivityForResult(new Intent("android.net.wifi.PICK_WIFI_NETWORK"), 1981);
    }
}
