/*
 * Wires the drawer screen together. The constructor builds one instance of each top-level screen
 * fragment. The PresenterBase bind steps then subscribe to model events to update the drawer
 * header and menu, and to view click events to route them to a DrawerMenu helper. The fragments
 * sit in static fields, so the static getters hand the same instances to other code such as
 * DrawerController. They stay null until a presenter has been constructed, and each new presenter
 * replaces them. onPreBind prepares the model from the launching intent before any listener is
 * bound.
 */
package app.drawer;

import android.app.NotificationManager;
import android.net.wifi.ScanResult;

import br.com.bellalio.wifi.base.AbstractBaseDrawerView;
import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.base.BaseDrawerModel;

import java.util.Map;

import app.about.AboutFragment;
import app.analytics.AnalyticsApi;
import app.faq.FaqFragment;
import app.home.HomeFragment;
import app.hotspot.map.HotspotMapFragment;
import app.listeners.ValueListener;
import app.networks.list.NetworkListFragment;
import app.presenter.PresenterBase;
import app.settings.SettingsFragment;
import app.util.WisprPrefs;
import wifi.prefs.PreferenceKeys;

public class DrawerPresenter extends PresenterBase<BaseDrawerModel, DrawerView> {
	public BaseDrawerActivity activity;
	public DrawerView view;
	public AnalyticsApi analytics;
	/**
	 * Receives every navigation action forwarded by the view listeners in bindActions and by the
	 * START_HOME and SHOULD_START_LOGIN model listeners.
	 */
	public DrawerMenu stateHelper;
	/**
	 * Static so the static getters can return it; each constructor call overwrites it with a new
	 * fragment, while code that kept the old one still holds the old instance.
	 */
	public static HomeFragment wifiStore;
	public static HotspotMapFragment sessionStore;
	public NotificationManager notificationManager;

	public static AboutFragment loginManager;

	public static FaqFragment accountManager;

	public static NetworkListFragment networkHelper;

	public static SettingsFragment settingsFragment;


	public DrawerPresenter(BaseDrawerActivity activity,
						   BaseDrawerModel model,
						   DrawerView view,
						   NotificationManager notificationManager,
						   AnalyticsApi analyticsApi) {
		super(model, view);
		this.activity = activity;
		this.view = view;
		this.notificationManager = notificationManager;
		this.analytics = analyticsApi;
		// Built from the same activity, view and analytics the presenter holds, so the helper and
		// the presenter act on one view.
		this.stateHelper = new DrawerMenu(activity, view, analyticsApi);
		// Once the constructor returns, every static getter returns a fragment, which the listener
		// callbacks below depend on.
		wifiStore = new HomeFragment();
		sessionStore = new HotspotMapFragment();
		settingsFragment = new SettingsFragment();
		loginManager = new AboutFragment();
		accountManager = new FaqFragment();
		networkHelper = new NetworkListFragment();
	}

	@Override
	public void onPreBind(BaseDrawerModel model, DrawerView view) {
		super.onPreBind(model, view);
		// The credential check runs last, after the model has been initialized and given the
		// launching intent's data and flags. With no stored credentials it records
		// NO_CREDENTIALS_SHOWN, tracks the login view and toggles the drawer.
		analytics.appOpen();
		model.initialize();
		model.handleIntent(activity.getIntent());
		model.readIntentFlags(activity.getIntent());
		if (!model.hasStoredCredentials()) {
			WisprPrefs.putBooleanByKey(activity, PreferenceKeys.NO_CREDENTIALS_SHOWN, true);
			analytics.navigationLogin();
			activity.toggleDrawer();
		}
	}

	@Override
	public void bindContent(BaseDrawerModel model, DrawerView view) {
		// Each listener is keyed by a model event type, so header and menu changes happen only
		// when the model fires that type.
		model.addListener(() -> {
			view.hideComplementOption();
			view.showLoggedOffHeader();
		}, BaseDrawerModel.ListenerTypes.NO_CREDENTIALS_FOUND);
		model.addListener((ValueListener<String>) phoneNumber -> {
			model.beginUpdate();
			view.showLoggedInHeader(phoneNumber);
			model.endUpdate();
		}, BaseDrawerModel.ListenerTypes.GOT_PHONE_NUMBER_CREDENTIAL);
		// The map must hold String values under "username" and "displayName"; a missing key passes
		// null to the header, and a non-String value throws ClassCastException at the cast.
		model.addListener((ValueListener<Map>) userMap -> {
			model.beginUpdate();
			view.showHeaderUser((String) userMap.get("username"), (String) userMap.get("displayName"));
			model.endUpdate();
		}, BaseDrawerModel.ListenerTypes.GOT_NAME_AND_NUMBER_CREDENTIAL);
		// Shows the home fragment first, then hands over to the helper's account setup action.
		model.addListener(() -> {
			this.view.showFragment(getAnalyticsHelper());
			stateHelper.onAccountSetupSelected();
		}, BaseDrawerModel.ListenerTypes.SHOULD_START_LOGIN);
		model.addListener(() -> stateHelper.openHomeScreen(), BaseDrawerModel.ListenerTypes.START_HOME);
		// The Integer id is unboxed before cancel, so a null value throws NullPointerException.
		model.addListener((ValueListener<Integer>) notificationId -> notificationManager.cancel(notificationId.intValue()), BaseDrawerModel.ListenerTypes.NEED_TO_CANCEL_NOTIFICATION);
		model.addListener(view::showComplementOption, BaseDrawerModel.ListenerTypes.SHOW_COMPLEMENT_OPTION);
		model.addListener(view::hideComplementOption, BaseDrawerModel.ListenerTypes.HIDE_COMPLEMENT_OPTION);
		model.addListener(view::onLayoutReady, BaseDrawerModel.ListenerTypes.SHOW_LOGOUT_OPTION);
		model.addListener(view::onStartHook, BaseDrawerModel.ListenerTypes.HIDE_LOGOUT_OPTION);
		model.addListener(view::showPassPurchaseOption, BaseDrawerModel.ListenerTypes.SHOW_PASS_PURCHASE);
		model.addListener(view::hidePassPurchaseOption, BaseDrawerModel.ListenerTypes.HIDE_PASS_PURCHASE);
	}

	@Override
	public void bindActions(BaseDrawerModel model, DrawerView view) {
		view.addListener(() -> {
			// Opening the drawer is tracked and then runs the view's onBackgroundedHook, which in
			// DrawerView refreshes the terms badge, so the badge is checked each time the drawer
			// opens.
			analytics.openDrawer();
			this.view.onBackgroundedHook();
		}, AbstractBaseDrawerView.ListenerTypes.OPEN_DRAWER);
		view.addListener(() -> stateHelper.openHomeScreen(), AbstractBaseDrawerView.ListenerTypes.DRAWER_HOME_CLICKED);
		// Switches to home before passing the scan result to the model, so the model handles it
		// with the home screen already shown.
		view.addListener((ValueListener<ScanResult>) scanResult -> {
			stateHelper.openHomeScreen();
			model.handleKnownNetwork(scanResult);
		}, AbstractBaseDrawerView.ListenerTypes.DRAWER_HOME_CLICKED_SSID);
		view.addListener(() -> stateHelper.openHotspotMap(), AbstractBaseDrawerView.ListenerTypes.DRAWER_MAP_CLICKED);
		view.addListener(() -> stateHelper.openSettings(), AbstractBaseDrawerView.ListenerTypes.DRAWER_SETTINGS_CLICKED);
		view.addListener(() -> stateHelper.onAboutSelected(), AbstractBaseDrawerView.ListenerTypes.DRAWER_ABOUT_CLICKED);
		// Several events share one handler: DRAWER_LOGIN_CLICKED and
		// DRAWER_HEADER_CLICK_LOGGED_OFF both lead to onAccountSetupSelected.
		view.addListener(() -> stateHelper.onAccountSetupSelected(), AbstractBaseDrawerView.ListenerTypes.DRAWER_LOGIN_CLICKED);
		view.addListener(() -> stateHelper.logout(), AbstractBaseDrawerView.ListenerTypes.DRAWER_LOGOUT_CLICKED);
		view.addListener(() -> stateHelper.openWizard(), AbstractBaseDrawerView.ListenerTypes.DRAWER_WIZARD_CLICKED);
		view.addListener(() -> stateHelper.openFaq(), AbstractBaseDrawerView.ListenerTypes.DRAWER_FAQ_CLICKED);
		view.addListener(() -> stateHelper.openNetworks(), AbstractBaseDrawerView.ListenerTypes.DRAWER_NETWORKS_CLICKED);
		view.addListener(() -> stateHelper.onAccountSelected(), AbstractBaseDrawerView.ListenerTypes.DRAWER_HEADER_CLICK_LOGGED_IN);
		view.addListener(() -> stateHelper.onAccountSetupSelected(), AbstractBaseDrawerView.ListenerTypes.DRAWER_HEADER_CLICK_LOGGED_OFF);
		view.addListener(() -> stateHelper.openComplement(), AbstractBaseDrawerView.ListenerTypes.DRAWER_COMPLEMENT_CLICKED);
		view.addListener(() -> stateHelper.onSignInSelected(), AbstractBaseDrawerView.ListenerTypes.FB_OFFER_AUTH_CLICKED);
		view.addListener(() -> stateHelper.onSignUpSelected(), AbstractBaseDrawerView.ListenerTypes.FB_OFFER_ACCOUNT_LINK_CLICKED);
		view.addListener(() -> stateHelper.onFbUnlinkSelected(), AbstractBaseDrawerView.ListenerTypes.FB_OFFER_ACCOUNT_UNLINK_CLICKED);
		view.addListener(() -> stateHelper.onFbOfferSelected(), AbstractBaseDrawerView.ListenerTypes.FB_OFFER_SHARE_CLICKED);
		view.addListener(() -> stateHelper.onRatingSelected(), AbstractBaseDrawerView.ListenerTypes.FEEDBACK_CLICKED);
		view.addListener(() -> stateHelper.onPassPurchaseSelected(), AbstractBaseDrawerView.ListenerTypes.DRAWER_PURCHASE_PASS_CLICKED);
		view.addListener(() -> stateHelper.openTerms(), AbstractBaseDrawerView.ListenerTypes.DRAWER_TERMS_OF_USE_CLICKED);
	}

	public DrawerMenu getDrawerPresenterView() {
		return stateHelper;
	}

	/**
	 * Returns the HomeFragment held in wifiStore, the same one openHomeScreen and
	 * SHOULD_START_LOGIN show.
	 */
	public static HomeFragment getAnalyticsHelper() {
		return wifiStore;
	}

	/**
	 * Like the other static getters, this returns the last instance the constructor created and
	 * creates nothing on demand.
	 */
	public static HotspotMapFragment getSyncHelper() {
		return sessionStore;
	}

	public static NetworkListFragment getSessionHelper() {
		return networkHelper;
	}

	public static AboutFragment getSettingsHelper() {
		return DrawerPresenter.loginManager;
	}

	public static SettingsFragment getSettingsFragment() {
		return settingsFragment;
	}

	public static FaqFragment getNotificationsHelper() {
		return DrawerPresenter.accountManager;
	}
}
