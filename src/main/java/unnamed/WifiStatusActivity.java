/*
 * Shows the Wi-Fi login status screen: updateScreenStatus picks one of four states and shows the
 * matching connect, disconnect or retry button. onCreate builds views, listeners and the menu in
 * that order. onResume registers WifiEventReceiver, may attempt an unattended login through
 * autoConnect, and may start a session check thread. Login requests go to WISPrLoggerService with
 * an action chosen by the first of the OiWifi, Fon and Vex filters to match. While a request runs,
 * showProgress hides the icon and posts this activity as a 25-second timeout whose run hides the
 * progress again; the logger broadcast also ends it.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellalio.oiwifi.network.service.NotificationCleaningService;
import com.bellalio.oiwifi.network.service.WISPrLoggerService;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Runnable only so it can be posted to handler as the progress timeout; see run at the
 * end.
 */
public class WifiStatusActivity extends BaseActivity implements Runnable {

	protected static final String TAG = WifiStatusActivity.class
			.getSimpleName();

	protected Button connectButton;
	protected Button retryButton;
	/**
	 * The connect button uses one of two listeners, and updateScreenStatus swaps between them
	 * depending on whether the connected network matches a known hotspot filter.
	 */
	protected View.OnClickListener scanConnectClickListener;
	protected View.OnClickListener connectClickListener;
	protected ImageButton menuButton;
	protected ProgressBar progressBar;
	protected ImageView statusIcon;
	protected Button disconnectButton;
	protected TextView statusText;
	protected WifiManager wifiManager;
	protected Handler handler;
	protected LayoutInflater inflater = null;
	/**
	 * WifiEventReceiver fills this with open networks on each scan and sets it to null on
	 * disconnect. initViews starts it as an empty list, so until the first scan the third status
	 * branch cannot match.
	 */
	protected List<ScanResult> scanResults;
	/**
	 * Holds a MenuButtonClickListener, which buildMenu attaches to menuButton.
	 */
	protected View.OnClickListener listMapClickListener;
	protected View.OnClickListener networksClickListener;
	protected View.OnClickListener mapClickListener;
	protected View.OnClickListener faqClickListener;
	/**
	 * While true, WifiEventReceiver skips its screen refresh and does not hide progress on
	 * disconnect; the logger broadcast resets it to false.
	 */
	protected boolean loggerRunning = false;
	protected boolean fonConnection = false;
	private boolean active = false;

	/**
	 * Created at field initialization, registered in onResume and unregistered in onPause, so
	 * broadcasts are handled only while the screen is in the foreground.
	 */
	protected BroadcastReceiver wifiReceiver = new WifiEventReceiver(this);

	/**
	 * Shows exactly one of the three action buttons: 0 is connect, 1 is disconnect and 2 is retry.
	 * Any other value leaves every visibility as it was.
	 */
	void showButton(int i) {
		switch (i) {

		case 0:
			connectButton.setVisibility(View.VISIBLE);
			disconnectButton.setVisibility(View.GONE);
			retryButton.setVisibility(View.GONE);

			break;
		case 1:
			connectButton.setVisibility(View.GONE);
			disconnectButton.setVisibility(View.VISIBLE);
			retryButton.setVisibility(View.GONE);
			break;
		case 2:
			connectButton.setVisibility(View.GONE);
			disconnectButton.setVisibility(View.GONE);
			retryButton.setVisibility(View.VISIBLE);
			break;

		}

	}

	/**
	 * The conditions are tested in order and the first match wins: logged in; logged out on a
	 * known hotspot; scanned networks available elsewhere; otherwise Wi-Fi off. The method touches
	 * views, so it must run on the UI thread, and background code goes through updateScreenOnUi.
	 */
	public void updateScreenStatus(Context context) {

		Logger.debug(TAG, "ACME_UPDATE_MENU_SCREEN",
				"START updateScreenStatus");

		if (WifiStateHelper.isWifiEnabled(wifiManager)
				&& WifiHelper.isLoginSuccessful(context)) {

			// wifi ligado e autenticado

			statusText.setText(R.string.connected);
			menuButton.setEnabled(true);
			showButton(1);
			statusIcon
					.setBackgroundResource(R.drawable.icon_status_conectado);

		} else if (WifiStateHelper.isWifiEnabled(wifiManager)
				&& !WifiHelper.isLoginSuccessful(context)
				&& (VexNetworkFilter.isVexSsid(context, wifiManager
						.getConnectionInfo().getSSID())
						|| FonNetworkMatcher.isFonNetwork(
								wifiManager.getConnectionInfo().getSSID(),
								wifiManager.getConnectionInfo().getBSSID()) || OiWifiNetworkFilter
							.isOiWifiSsid(wifiManager.getConnectionInfo()
									.getSSID(), wifiManager.getConnectionInfo()
									.getBSSID()))) {

			// wifi ligado e nao autenticado
			statusText.setText(R.string.disconnected);
			menuButton.setEnabled(true);
			// On a known hotspot, connect goes through ConnectClickListener, which authenticates
			// with WISPrLoggerService for the matching network type.
			connectButton.setOnClickListener(connectClickListener);
			showButton(0);
			statusIcon
					.setBackgroundResource(R.drawable.icon_status_desconectado);

		} else if (scanResults != null
				&& scanResults.size() > 0
				&& !WifiStateHelper.isWifiEnabled(wifiManager)
				|| (scanResults != null
						&& scanResults.size() > 0
						&& WifiStateHelper.isWifiEnabled(wifiManager)
						&& !VexNetworkFilter.isVexSsid(context, wifiManager
								.getConnectionInfo().getSSID())
						&& !FonNetworkMatcher.isFonNetwork(
								wifiManager.getConnectionInfo().getSSID(),
								wifiManager.getConnectionInfo().getBSSID()) && !OiWifiNetworkFilter
							.isOiWifiSsid(wifiManager.getConnectionInfo()
									.getSSID(), wifiManager.getConnectionInfo()
									.getBSSID()))) {

			// The && and || grouping makes this branch mean non-empty scan results with Wi-Fi off,
			// or with Wi-Fi on and a network that matches none of the three filters. Example:
			// Wi-Fi on, logged out, two open networks scanned and an unknown SSID lands here; the
			// same case with an empty or null list falls to the last branch.
			statusText.setText(R.string.disconnected);
			// Here connect goes through scanConnectClickListener instead of authenticating.
			connectButton.setOnClickListener(scanConnectClickListener);
			menuButton.setEnabled(true);
			showButton(0);
			statusIcon
					.setBackgroundResource(R.drawable.icon_status_desconectado);

		} else {

			// Also reached with Wi-Fi on when no known hotspot is connected and no scan results
			// exist; the menu is disabled and only retry is offered.
			statusText.setText(R.string.wifi_disabled);
			menuButton.setEnabled(false);
			showButton(2);
			statusIcon
					.setBackgroundResource(R.drawable.icon_status_desconectado);

		}

	}

	/**
	 * Maps actionType to one of three connect broadcast actions. If credentials for that type are
	 * configured, it sends the chosen ScanResult with forced-connection and user-source extras;
	 * otherwise it opens the credentials screen.
	 */
	public void connectNetwork(ScanResult result, String actionType) {

		String action = null;
		if (WISPrLoggerService.metroLogAction.equals(actionType)) {

			action = "com.bellalio.oiwifi.CONNECT_METRO";

		} else if (WISPrLoggerService.fonLogAction.equals(actionType)) {

			action = "com.bellalio.oiwifi.CONNECT_FON";

		} else if (WISPrLoggerService.vexLogAction.equals(actionType)) {

			action = "com.bellalio.oiwifi.CONNECT_VEX";

		}

		Intent i = new Intent(action);

		if (PreferencesHelper.isConfigured(context, actionType)) {
			// Disables connect and arms the 25-second timeout before the broadcast goes out.
			showProgress(0);
			i.putExtra("com.bellalio.oiwifi.HOT_SPOT", result);
			i.putExtra("FORCE_CONNECTION", true);
			i.putExtra("actionSource", "User");
			Logger.debug(TAG, "ACME_WISPR_AUTH", "ANTES do Connect sendBroadcast");
			sendBroadcast(i);

		} else {
			openProfile();
		}
	}

	/**
	 * Starts WISPrLoggerService with the current SSID and BSSID when actionType has configured
	 * credentials, and otherwise opens the profile screen. actionType selects the credential check
	 * and action sets the service intent action; ConnectClickListener passes the same value for
	 * both.
	 */
	public void authenticate(WifiManager wifiManager, String actionType,
			String action) {

		Intent i = new Intent(context, WISPrLoggerService.class);

		if (PreferencesHelper.isConfigured(context, actionType)) {

			showProgress(0);

			i.setAction(action);
			i.putExtra(getString(R.string.intent_ssid), wifiManager
					.getConnectionInfo().getSSID());
			i.putExtra(getString(R.string.intent_bssid), wifiManager
					.getConnectionInfo().getBSSID());
			i.putExtra("actionSource", "User");
			Logger.debug(TAG, "ACME_WISPR_AUTH",
					"ANTES do Authenticate startService > WISPrLoggerService");

			startService(i);

		} else {

			openProfile();
		}
	}

	/**
	 * Starts cls with no extras; the menu row listeners use it.
	 */
	public void openScreen(Class<?> cls) {
		startActivity(new Intent(WifiStatusActivity.this, cls));
	}

	/**
	 * Logs in without the connect button. It goes on only if userInitiated is true, or if the
	 * user-home flag is set and no login has succeeded yet, and then only if credentials for the
	 * network type are configured. Example: flag true, not logged in, connected to a Fon network
	 * with Fon credentials: fonLogAction is sent to WISPrLoggerService with no progress bar,
	 * because userInitiated is false.
	 */
	public void autoConnect(boolean userInitiated) {

		boolean unattendedLogin = false;
		boolean userHomeLogin = PreferencesHelper.getBoolean(context,
				R.string.key_userhome_login, false);

		if ((userHomeLogin && !WifiHelper.isLoginSuccessful(context))
				|| userInitiated) {
			unattendedLogin = true;
		}

		if (!unattendedLogin) {
			return;
		}

		// The filters are tested in the same order as the dispatch below, so the credential check
		// matches the action that is sent later.
		boolean configured = false;

		if (wifiManager.getConnectionInfo() != null) {
			String ssid = wifiManager.getConnectionInfo().getSSID();
			String bssid = wifiManager.getConnectionInfo().getBSSID();
			if (OiWifiNetworkFilter.isOiWifiSsid(ssid, bssid)) {
				configured = PreferencesHelper.isConfigured(context,
						WISPrLoggerService.metroLogAction);
			} else if (FonNetworkMatcher.isFonNetwork(ssid, bssid)) {
				configured = PreferencesHelper.isConfigured(context,
						WISPrLoggerService.fonLogAction);
			} else if (VexNetworkFilter.isVexSsid(context, ssid)) {
				configured = PreferencesHelper.isConfigured(context,
						WISPrLoggerService.vexLogAction);
			}
		}

		if (configured) {

			if (wifiManager.getConnectionInfo() != null) {

				// Only a user-initiated connect shows progress; the call from onResume runs
				// without it.
				if (userInitiated)
					showProgress(0);

				String ssid = wifiManager.getConnectionInfo().getSSID();
				String bssid = wifiManager.getConnectionInfo().getBSSID();

				// Unlike authenticate, this intent carries no actionSource extra.
				Intent intent = new Intent(context,
						WISPrLoggerService.class);
				// Dispatch tests OiWifi first, then Fon, then Vex.
				if (OiWifiNetworkFilter.isOiWifiSsid(ssid, bssid)) {
					intent.setAction(WISPrLoggerService.metroLogAction);
					intent.putExtra(getString(R.string.intent_ssid), ssid);
					intent.putExtra(getString(R.string.intent_bssid), bssid);
					startService(intent);

				} else if (FonNetworkMatcher.isFonNetwork(ssid, bssid)) {
					intent.setAction(WISPrLoggerService.fonLogAction);
					intent.putExtra(getString(R.string.intent_ssid), ssid);
					intent.putExtra(getString(R.string.intent_bssid), bssid);
					startService(intent);

				} else if (VexNetworkFilter.isVexSsid(context, ssid)) {
					intent.setAction(WISPrLoggerService.vexLogAction);
					intent.putExtra(getString(R.string.intent_ssid), ssid);
					intent.putExtra(getString(R.string.intent_bssid), bssid);
					startService(intent);
				}
			}

		}

	}

	/**
	 * Posts updateScreenStatus to the UI thread; SessionCheckRunnable uses this from its
	 * background thread.
	 */
	public void updateScreenOnUi() {
		runOnUiThread(new UpdateScreenRunnable(this));

	}

	/**
	 * Swaps the status icon for the progress bar and disables the button for mode i (0 connect, 1
	 * disconnect, 2 retry). It posts this activity to run after 25000 ms, so run calls
	 * hideProgress unless something else does first. Each call adds another post, and hideProgress
	 * removes all of them.
	 */
	void showProgress(int i) {

		progressBar.setVisibility(ProgressBar.VISIBLE);
		statusIcon.setVisibility(ImageView.GONE);

		switch (i) {

		case 0:
			connectButton.setEnabled(false);
			break;
		case 1:
			disconnectButton.setEnabled(false);
			break;
		case 2:
			retryButton.setEnabled(false);
			break;
		}

		handler.postDelayed(this, 25000);

	}

	/**
	 * Asks NotificationCleaningService to clear the notification through the CLEAN action, using
	 * the given context to start it.
	 */
	public void cleanNotification(Context ctx) {
		Logger.debug(TAG, "Cleaning Notificacion Icon");
		Intent intent = new Intent(ctx, NotificationCleaningService.class);
		intent.setAction("CLEAN");
		ctx.startService(intent);
	}

	/**
	 * Must run before initListeners and buildMenu, which use the buttons and the inflater set
	 * here. The handler is created on the calling thread, the main thread in onCreate, so the
	 * progress timeout runs where views can be changed.
	 */
	public void initViews() {

		super.initViews();

		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		connectButton = findViewById(R.id.main_connect_button);
		connectButton.setTypeface(FontUtils.loadTypeface(this,
				"OratorpraOiText2.ttf"));

		disconnectButton = findViewById(R.id.main_disconnect_button);
		disconnectButton.setTypeface(FontUtils.loadTypeface(this,
				"OratorpraOiText2.ttf"));

		retryButton = findViewById(R.id.main_retry_button);
		retryButton.setTypeface(FontUtils.loadTypeface(this,
				"OratorpraOiText2.ttf"));

		menuButton = findViewById(R.id.main_menu_button);

		scanResults = new ArrayList<ScanResult>();

		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		statusText = findViewById(R.id.status_text);
		statusText.setTypeface(FontUtils.loadTypeface(this,
				"OratorpraOiText2.ttf"));

		progressBar = findViewById(R.id.main_progress);
		statusIcon = findViewById(R.id.main_status_icon);

		handler = new Handler();

	}

	/**
	 * Attaches the retry and disconnect listeners directly. The connect listener is chosen later
	 * in updateScreenStatus and the menu listeners are attached in buildMenu, so this must run
	 * before both.
	 */
	public void initListeners() {

		this.networksClickListener = new NetworksClickListener(this);
		this.mapClickListener = new MapClickListener(this);
		this.faqClickListener = new FaqClickListener(this);
		this.listMapClickListener = new MenuButtonClickListener(this);

		this.retryButton.setOnClickListener(new WifiToggleClickListener(this));

		this.scanConnectClickListener = new ScanConnectClickListener(this);
		this.connectClickListener = new ConnectClickListener(this);

		this.disconnectButton.setOnClickListener(new DisconnectClickListener(
				this));

	}

	/**
	 * Inflates three rows into list_items_screen: row 0 opens the networks list, row 1 the map and
	 * row 2 the FAQ. The listeners come from initListeners, which must have run already or the
	 * rows get null listeners.
	 */
	public void buildMenu() {

		ViewGroup items = findViewById(R.id.list_items_screen);
		int i = 0;
		ViewGroup item;

		for (; i < 3; i++) {
			// Inflated without a parent, so the row root's layout attributes are ignored and
			// addView gives it the container's default layout params.
			item = (ViewGroup) inflater.inflate(R.layout.list_item, null);

			if (i == 0) {

				((TextView) item.findViewById(R.id.list_item_name))
						.setText("Redes Dispon\u00edveis");
				((ImageView) item.findViewById(R.id.list_item_icon))
						.setBackgroundResource(R.drawable.icon_lista);
				item.setOnClickListener(this.networksClickListener);

			} else if (i == 1) {

				((TextView) item.findViewById(R.id.list_item_name))
						.setText("Mapa de Hotspots");
				((ImageView) item.findViewById(R.id.list_item_icon))
						.setBackgroundResource(R.drawable.icon_mapa);
				item.setOnClickListener(this.mapClickListener);

			} else if (i == 2) {

				((TextView) item.findViewById(R.id.list_item_name))
						.setText("D\u00favidas Frequentes");
				((ImageView) item.findViewById(R.id.list_item_icon))
						.setBackgroundResource(R.drawable.icon_faq);
				item.setOnClickListener(this.faqClickListener);

			}

			item.setClickable(true);
			items.addView(item);
		}

		menuButton.setOnClickListener(this.listMapClickListener);

	}

	/**
	 * Request code 1000 is what onActivityResult checks to decide whether to connect after the
	 * credentials screen closes.
	 */
	public void openProfile() {
		Intent profile = new Intent(this.context, CredentialsActivity.class);
		profile.putExtra("FROM_MENU_SCREEN", true);
		startActivityForResult(profile, 1000);
	}

	/**
	 * ConnectClickListener calls this before each connect attempt, so a new attempt starts with
	 * the session-expired flag cleared.
	 */
	protected void resetSessionFlag() {
		PreferencesHelper.putBoolean(context, R.string.key_session_expired,
				false);
	}

	/**
	 * Restores the icon, re-enables all three buttons whatever mode showProgress used, and removes
	 * every pending timeout post of this activity.
	 */
	void hideProgress() {

		progressBar.setVisibility(ProgressBar.GONE);
		statusIcon.setVisibility(ImageView.VISIBLE);
		connectButton.setEnabled(true);
		disconnectButton.setEnabled(true);
		retryButton.setEnabled(true);

		handler.removeCallbacks(this);

	}

	public void checkWifiConfig() {

		// Only API levels above ECLAIR_MR1, that is 8 or higher, are checked; if
		// WifiHotspotController reports state 3, the hotspot alert is shown.
		int apilevel = Build.VERSION.SDK_INT;

		if (apilevel > Build.VERSION_CODES.ECLAIR_MR1) {

			WifiConfiguration configuration = new WifiConfiguration();
			configuration.SSID = "Acme";
			configuration.allowedAuthAlgorithms.set(0);

			WifiHotspotController hc = new WifiHotspotController(this);

			if (hc.getHotspotState() == 3) {

				showAlertDialog();

			}

		}

	}

	/**
	 * The dialog cannot be cancelled, so the user must choose: OK turns the hotspot off and Wi-Fi
	 * on, and Cancel closes this activity.
	 */
	protected void showAlertDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Aten\u00e7\u00e3o");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder
				.setMessage(getString(R.string.hotspot_configured))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.ok),
						new EnableWifiDialogListener(this))
				.setNegativeButton(getString(R.string.cancel),
						new CancelDialogListener(this));

		AlertDialog dialog = builder.create();
		dialog.show();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// For the request from openProfile, the connect-after-profile flag is one-shot: it is
		// reset to false before autoConnect(true), so a later result does not connect again.
		if (1000 == requestCode) {
			boolean connectAfterProfile = PreferencesHelper.getBoolean(this,
					R.string.key_connect_after_profile, false);
			if (connectAfterProfile) {
				PreferencesHelper.putBoolean(this,
						R.string.key_connect_after_profile, false);
				autoConnect(true);
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Order matters: initViews sets the views and the inflater, initListeners needs the
		// buttons, and buildMenu needs both the inflater and the listeners.
		super.setContentLayout(savedInstanceState, R.layout.status);
		initViews();
		initListeners();
		buildMenu();

	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// When launched again from the login-error notification, the screen goes straight to the
		// credentials screen; intents without extras are ignored.
		Bundle data = intent.getExtras();

		if (data != null) {

			boolean fromNotification = data.getBoolean(
					"FROM_LOGIN_ERROR_NOTIFICATION", false);

			if (fromNotification) {
				openProfile();
			}
		}

	}

	public void onPause() {
		super.onPause();

		// Pairs with registerReceiver in onResume, and the active preference is marked false.
		unregisterReceiver(wifiReceiver);
		PreferencesHelper.putBoolean(context, R.string.key_active,
				false);

	}

	public void onResume() {
		super.onResume();

		checkWifiConfig();

		PreferencesHelper.putBoolean(context, R.string.key_active,
				true);

		// The filter covers scan results, network state, Wi-Fi state and the logger broadcast,
		// matching the actions WifiEventReceiver checks.
		IntentFilter intentfilter = new IntentFilter(
				WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		intentfilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentfilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentfilter.addAction("com.bellalio.oiwifi.WISPR_LOGGER");

		registerReceiver(wifiReceiver, intentfilter);
		wifiManager.startScan();

		// configured repeats autoConnect's own check; autoConnect(false) still returns early
		// unless the user-home flag is set and no login has succeeded yet.
		boolean unattendedLogin = false;
		boolean configured = false;

		if (wifiManager.getConnectionInfo() != null) {
			String ssid = wifiManager.getConnectionInfo().getSSID();
			String bssid = wifiManager.getConnectionInfo().getBSSID();

			if (OiWifiNetworkFilter.isOiWifiSsid(ssid, bssid)) {
				configured = PreferencesHelper.isConfigured(context,
						WISPrLoggerService.metroLogAction);
			} else if (FonNetworkMatcher.isFonNetwork(ssid, bssid)) {
				configured = PreferencesHelper.isConfigured(context,
						WISPrLoggerService.fonLogAction);
			} else if (VexNetworkFilter.isVexSsid(context, ssid)) {
				configured = PreferencesHelper.isConfigured(context,
						WISPrLoggerService.vexLogAction);
			}
		}

		if (configured) {
			unattendedLogin = true;
		}

		if (unattendedLogin) {
			autoConnect(false);
		}

		// The session check runs on its own thread, and only when a login is recorded as
		// successful; it reaches the views through updateScreenOnUi.
		Thread thread = new Thread(new SessionCheckRunnable(this));
		if (WifiHelper.isLoginSuccessful(context)) {
			thread.start();
		}

		// Refreshes right away instead of waiting for the first broadcast.
		updateScreenStatus(WifiStatusActivity.this);

	}

	// Progress timeout posted by showProgress
	@Override
	public void run() {

		// Runs when neither the logger broadcast nor any other hideProgress call has cleared the
		// post within 25 seconds.
		hideProgress();

	}

}
