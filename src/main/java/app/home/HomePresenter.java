/*
 * Drives the home screen as a state machine between HomeModel and HomeView. Most show methods
 * store a HomeModel.State in the model and then call the matching view method, often choosing a
 * with-user or without-user variant by whether the model has stored credentials. bindActions
 * routes the view's action-button click to model.notifyCurrentState. bindContent registers one
 * action per state, so the state set most recently by a show method decides what the button does
 * next. Most actions reset the model's retry count, while the failure states call onRetry instead,
 * and MAX_RETRIES_REACHED falls back to the generic error state.
 */
package app.home;

import android.net.wifi.WifiManager;

import br.com.bellalio.wifi.domain.ConfigFbShareScreen;
import br.com.bellalio.wifi.domain.PartnerSSID;
import br.com.bellalio.wifi.home.BaseHomeView;
import br.com.bellalio.wifi.home.HomeModel;
import br.com.bellalio.wifi.http.BaseServiceWrapper;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;
import br.com.bellalio.wifi.library.job.WisprAuthenticationJob;

import app.listeners.ValueListener;
import app.presenter.PresenterBase;
import app.analytics.AnalyticsApi;
import app.network.client.AccountService;
import app.util.NotificationClearUtil;

/**
 * Shown states and button actions are paired here: a state set in a show method has its action
 * registered in bindContent, so adding a state needs both.
 */
public class HomePresenter extends PresenterBase<HomeModel, HomeView> {

    public HomeView view;

    public HomeModel model;

    public AccountService sessionManager;

    public WifiManager wifiManager;

    public HomeFragment fragment;

    /**
     * Built in the constructor from the same fragment and model; every navigation, permission and
     * authentication action goes through it.
     */
    public HomeFlavorAction helper;

    /**
     * Used when the share button in the connected dialog is clicked.
     */
    public AnalyticsApi coordinator;

    /**
     * The fragment must already be attached to an activity, because getActivity() is dereferenced
     * to reach the application context for AccountService.
     */
    public HomePresenter(HomeFragment fragment, HomeModel model, HomeView view, WifiManager wifiManager, AnalyticsApi coordinator) {
        super(model, view);
        this.view = view;
        this.model = model;
        this.wifiManager = wifiManager;
        this.fragment = fragment;
        helper = new HomeFlavorAction(fragment, model, coordinator);
        sessionManager = AccountService.getInstance(this.fragment.getActivity().getApplicationContext());
        this.coordinator = coordinator;
    }

    /**
     * The error is shown before helper.clearCredentials runs; the AUTHENTICATION_FAILURE action
     * then opens the account screen through helper.openAccount.
     */
    public void showAuthFailure() {
        model.updateState(HomeModel.State.AUTHENTICATION_FAILURE);
        view.showAuthError();
        helper.clearCredentials();
    }

    @Override
    public void onPostBind(HomeModel model, HomeView view) {
        super.onPostBind(model, view);

        // A valid token needs no reaction here, while an invalid token is forwarded to
        // helper.notifyAuthListener.
        sessionManager.addListener(() -> {}, BaseServiceWrapper.ListenerTypes.VALID_TOKEN);
        sessionManager.addListener(() -> helper.notifyAuthListener(), BaseServiceWrapper.ListenerTypes.INVALID_TOKEN);
    }

    /**
     * With stored credentials the state is AVAILABLE_NETWORK_WITH_USER, whose button action
     * retries only when location permission is granted; without them the button reopens the
     * account start.
     */
    public void showAvailableNetwork() {
        if (hasUser()) {
            model.updateState(HomeModel.State.AVAILABLE_NETWORK_WITH_USER);
            view.showAvailableNetworks();

        } else {
            model.updateState(HomeModel.State.AVAILABLE_NETWORK_WITHOUT_USER);
            view.showAvailableNetworksWithoutUser();

        }
    }

    public void showAwaitingAuthorization() {
        model.updateState(HomeModel.State.AWAITING_AUTHORIZATION);
        view.showFreeNavigationPrompt();
    }

    /**
     * Without a user this reuses the MOBILE_NETWORK_WITHOUT_USER state, so pressing the button
     * opens the account start rather than doing any busy handling.
     */
    public void showBusy() {
        if (hasUser()) {
            model.updateState(HomeModel.State.BUSY);
            view.showBusy();

        } else {
            model.updateState(HomeModel.State.MOBILE_NETWORK_WITHOUT_USER);
            view.showConnectedNetworkWithoutUser();
        }
    }

    /**
     * With a user this is CONNECTED (button opens the browser); without one the state is
     * AVAILABLE_NETWORK_WITHOUT_USER but the connected-without-user layout is shown.
     */
    public void showConnectedOrAvailable() {
        if (hasUser()) {
            model.updateState(HomeModel.State.CONNECTED);
            view.showConnected();

        } else {
            model.updateState(HomeModel.State.AVAILABLE_NETWORK_WITHOUT_USER);
            view.showConnectedNetworkWithoutUser();
        }
    }

    /**
     * The view variants used here also reveal the connection hint, unlike the plain searching
     * views.
     */
    public void showMobileNetwork() {
        if (hasUser()) {
            model.updateState(HomeModel.State.MOBILE_NETWORK_WITH_USER);
            view.showSearchingWithUserHint();

        } else {
            model.updateState(HomeModel.State.MOBILE_NETWORK_WITHOUT_USER);
            view.showSearchingWithoutUserHint();

        }
    }

    public void showConnectedOnPrivateNetwork() {
        model.updateState(HomeModel.State.CONNECTED_ON_PRIVATE_NETWORK);
        view.showConnectedPrivateNetwork();

    }

    public void showConnecting() {
        model.updateState(HomeModel.State.CONNECTING);
        view.showConnecting();
    }

    public void showDisconnecting(){
        model.updateState(HomeModel.State.DISCONNECTING);
        view.showDisconnecting();
    }

    /**
     * Shares the CONNECTED state, and so the open-browser action, with showConnectedOrAvailable,
     * but shows the EAP-specific layout.
     */
    public void showConnected() {
        model.updateState(HomeModel.State.CONNECTED);
        view.showEapConnected();
    }

    public void showGenericError() {
        model.updateState(HomeModel.State.GENERIC_ERROR);
        view.showGenericError();
    }

    public void showInitial() {
        model.updateState(HomeModel.State.INITIAL);
        view.showInitial();
    }

    public void showLocationPermissionDisabled() {
        model.updateState(HomeModel.State.LOCATION_PERMISSION_DISABLED);
        view.showNotPermitted();
    }

    /**
     * While a WisprAuthenticationJob is pending nothing changes, so the previous state and its
     * button action stay in effect.
     */
    public void showNotAuthenticated() {
        if (!WisprAuthenticationJob.Companion.hasPendingJob()) {
            if (hasUser()) {
                model.updateState(HomeModel.State.NOT_AUTHENTICATED);
                view.showConnectedNetworkWithUser();
            } else {
                model.updateState(HomeModel.State.NOT_AUTHENTICATED_WITHOUT_USER);
                view.showConnectedNetworkWithoutUser();
            }
        }
    }

    public void showWifiOff() {
        model.updateState(HomeModel.State.WIFI_OFF);
        view.showNotConnected();
    }

    public void showWaiting() {
        model.updateState(HomeModel.State.WAITING);
        view.showWaiting();
    }

    /**
     * Three outcomes: with a user and the fragment reporting HAS_NOT_CONNECTIVITY it sets
     * SEARCHING_WITH_USER_WITHOUT_INTERNET; with a user otherwise SEARCHING_WITH_USER; without a
     * user SEARCHING_WITHOUT_USER.
     */
    public void showSearchingByUser() {
        if (hasUser()) {
            if(fragment.getNetworkStatus() == WifiUtil.NetworkStatus.HAS_NOT_CONNECTIVITY){
                model.updateState(HomeModel.State.SEARCHING_WITH_USER_WITHOUT_INTERNET);
                view.showSearchingWithoutInternet();
            }else {
                model.updateState(HomeModel.State.SEARCHING_WITH_USER);
                view.showSearchingWithUser();
            }
        } else {
            model.updateState(HomeModel.State.SEARCHING_WITHOUT_USER);
            view.showSearchingWithoutUser();
        }
    }

    @Override
    public void bindActions(HomeModel model, HomeView view) {
        // A button press makes the model notify its current state, which runs whichever State
        // listener bindContent registered for it.
        view.addListener(model::notifyCurrentState, BaseHomeView.ListenerTypes.ACTION_BUTTON_CLICK);
        view.addListener(() -> {}, BaseHomeView.ListenerTypes.GOT_AN_INVALID_SSID);
        view.addListener(model::checkFbShareScreen, BaseHomeView.ListenerTypes.CHECK_FB_SHARING);
        view.addListener(() -> coordinator.sharingOnFacebook(), BaseHomeView.ListenerTypes.CLICKED_FB_SHARING);

        // After asking for location permission the screen moves to WAITING, whose action is empty,
        // so further presses do nothing until another state is set.
        view.addListener(() -> {
            helper.requestLocationPermissions();
            this.model.resetRetryCount();
            showWaiting();
        }, HomeModel.ListenerTypes.CONTINUE_LOCATION_PERMISSION_REQUEST);
    }

    @Override
    public void bindContent(HomeModel model, HomeView view) {
        model.addListener(this::showMobileNetwork, HomeModel.ListenerTypes.SET_MOBILE);
        model.addListener(() -> {
            // showSearchingView only writes a log line, so SEARCHING changes the state without
            // altering the layout.
            this.model.updateState(HomeModel.State.SEARCHING);
            this.view.showSearchingView();
        }, HomeModel.ListenerTypes.SET_SEARCHING);
        model.addListener(() -> {
            this.model.updateState(HomeModel.State.SEARCHING_WITH_USER);
            this.view.showSearchingWithUser();
        }, HomeModel.ListenerTypes.SET_SEARCHING_WITH_USER);
        model.addListener(() -> {
            this.model.updateState(HomeModel.State.SEARCHING_WITHOUT_USER);
            this.view.showSearchingWithoutUser();
        }, HomeModel.ListenerTypes.SET_SEARCHING_WITHOUT_USER);

        model.addListener(() -> {
            wifiManager.setWifiEnabled(true);
            this.model.resetRetryCount();
        }, HomeModel.ListenerTypes.TURN_ON_WIFI);

        model.addListener(() -> {
            wifiManager.startScan();
            this.model.resetRetryCount();
        }, HomeModel.ListenerTypes.SCAN_WIFI);

        // Actions run for the current state when the action button is pressed
        model.addListener(() -> {
            // Opening the Wi-Fi settings switches to WAITING so a second press cannot open them
            // again before the Wi-Fi state is reported.
            helper.openWifiSettings();
            this.model.resetRetryCount();
            showWaiting();
        }, HomeModel.State.WIFI_OFF);
        model.addListener(view::showLocationPermissionDisclosure, HomeModel.State.LOCATION_PERMISSION_DISABLED);
        model.addListener(() -> {
            helper.reopenAccountStart();
            this.model.resetRetryCount();
        }, HomeModel.State.SEARCHING_WITHOUT_USER);
        model.addListener(() -> {
            helper.openHotspotMap();
            this.model.resetRetryCount();
        }, HomeModel.State.SEARCHING_WITH_USER);
        // Re-evaluates connectivity through showSearchingByUser before scanning, so the button can
        // leave the no-internet state if connectivity returned.
        model.addListener(() -> {
            showSearchingByUser();
            wifiManager.startScan();
            this.model.resetRetryCount();
        },HomeModel.State.SEARCHING_WITH_USER_WITHOUT_INTERNET);
        model.addListener(() -> {
            // showInitial leaves the button visible but disabled while the new scan runs.
            showInitial();
            wifiManager.startScan();
            this.model.resetRetryCount();
        }, HomeModel.State.SEARCHING);
        model.addListener(() -> {
            helper.reopenAccountStart();
            this.model.resetRetryCount();
        }, HomeModel.State.AVAILABLE_NETWORK_WITHOUT_USER);
        model.addListener(() -> {
            // The retry is counted only when location permission is granted; otherwise the retry
            // count is left as it was.
            if (helper.checkLocationPermission()) {
                this.model.onRetry();
            }
        }, HomeModel.State.AVAILABLE_NETWORK_WITH_USER);
        model.addListener(() -> {
            helper.openBrowser();
            this.model.resetRetryCount();
        }, HomeModel.State.CONNECTED);
        model.addListener(() -> {
            helper.openHotspotMap();
            this.model.resetRetryCount();
        }, HomeModel.State.CONNECTED_ON_PRIVATE_NETWORK);
        model.addListener(() -> {
            // Unlike most actions this does not reset the retry count, and it clears a video
            // notification using the fragment's context.
            helper.openRenewal();
            NotificationClearUtil.clearVideoNotification(fragment.getContext());
        }, HomeModel.State.AWAITING_AUTHORIZATION);
        model.addListener(() -> {
            helper.authenticate();
            this.model.resetRetryCount();
        }, HomeModel.State.NOT_AUTHENTICATED);
        model.addListener(() -> {
            helper.openAccountStart();
            this.model.resetRetryCount();
        }, HomeModel.State.NOT_AUTHENTICATED_WITHOUT_USER);
        model.addListener(() -> {
            helper.openAccount();
            this.model.resetRetryCount();
        }, HomeModel.State.AUTHENTICATION_FAILURE);
        model.addListener(() -> {
            if (helper.checkLocationPermission()) {
                this.model.onRetry();
            }
        }, HomeModel.State.CONNECT_FAILURE);
        model.addListener(() -> {
            // Both portal error states authenticate again and call onRetry instead of resetting,
            // so repeated presses add to the same retry count.
            helper.authenticate();
            this.model.onRetry();
        }, HomeModel.State.WISPR_FAILURE);
        model.addListener(() -> {
            helper.authenticate();
            this.model.onRetry();
        }, HomeModel.State.WISPR_TREATED_ERROR);
        model.addListener(() -> {
            // Does not reset the retry count; the count was already reset by the
            // MAX_RETRIES_REACHED handler when it led here.
            showSearchingByUser();
            wifiManager.startScan();
        }, HomeModel.State.GENERIC_ERROR);
        model.addListener(() -> {
            this.model.resetRetryCount();
            helper.openHotspotMap();
        }, HomeModel.State.MOBILE_NETWORK_WITH_USER);
        model.addListener(() -> {
            this.model.resetRetryCount();
            helper.openAccountStart();
        }, HomeModel.State.MOBILE_NETWORK_WITHOUT_USER);
        // Registered empty so these notifications have a handler that does nothing.
        model.addListener(() -> {}, HomeModel.State.WAITING);
        model.addListener(() -> {
        }, BaseServiceWrapper.ListenerTypes.GET_PARTNERS_HOTSPOTS_FAIL);
        model.addListener(() -> {
        }, HomeModel.ListenerTypes.SHOW_WISPR_ERROR_DIALOG);
        model.addListener((ValueListener<PartnerSSID>) partnerList -> {
        }, BaseServiceWrapper.ListenerTypes.GOT_PARTNERS_HOTSPOTS);
        model.addListener(() -> {
            // Shows the generic error and resets the count, so the next press on that state
            // rescans from zero retries.
            showGenericError();
            this.model.resetRetryCount();
        }, HomeModel.ListenerTypes.MAX_RETRIES_REACHED);
        model.addListener((ValueListener<ConfigFbShareScreen>) view::showFbShareDialog, HomeModel.ListenerTypes.SHOW_FB_SHARE);
    }

    /**
     * Without a user a connect failure is shown as an available network, where the button leads to
     * the account start instead of a retry.
     */
    public void handleConnectFailure() {
        if (hasUser()) {
            model.updateState(HomeModel.State.CONNECT_FAILURE);
            view.showConnectError();
        } else {
            showAvailableNetwork();
        }
    }

    /**
     * Every with-user/without-user choice in this class depends only on the model's stored
     * credentials.
     */
    public boolean hasUser() {
        return model.hasStoredCredentials();
    }

    public void showWisprFailure() {
        model.updateState(HomeModel.State.WISPR_FAILURE);
        view.showWisprError();
    }

    /**
     * Sets the same state and view as showWisprFailure; the retry itself comes from the
     * WISPR_FAILURE button action.
     */
    public void showWisprFailureRetry() {
        model.updateState(HomeModel.State.WISPR_FAILURE);
        view.showWisprError();
    }

    /**
     * The error code is passed to the view, which looks up its message and button text.
     */
    public void showWisprTreatedError(int errorCode) {
        model.updateState(HomeModel.State.WISPR_TREATED_ERROR);
        view.showWisprTreatedError(errorCode);
    }
}
