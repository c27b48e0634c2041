/*
 * Shows nearby open Wi-Fi networks and lets the user connect to or log into them. onCreate enables
 * Wi-Fi and wires views and listeners; onResume registers ScanResultReceiver and starts a scan,
 * and onPause unregisters it. The receiver, adapter, click listener and session check read and
 * write this activity's package-private fields such as scanResults, selectedResult, loginPending
 * and lastScanTime. Connecting and logging in are handed off as a broadcast or service intent
 * chosen by network family, and only when credentials for that family are configured.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellalio.oiwifi.model.AppScanResult;
import com.bellalio.oiwifi.network.service.NotificationCleaningService;
import com.bellalio.oiwifi.network.service.WISPrLoggerService;

import java.util.ArrayList;
import java.util.List;

public class WifiNetworksActivity extends BaseActivity {

	static String tag = WifiNetworksActivity.class.getSimpleName();
	/**
	 * Indexed by the bucket from WifiManager.calculateSignalLevel with four levels, so entry 0
	 * labels the weakest signals.
	 */
	static final int[] signalStrengthLabels = { 
		R.string.signal_strength_0,
		R.string.signal_strength_1,
		R.string.signal_strength_2,
		R.string.signal_strength_3
	};
	
	WifiManager wifiManager;

	ScanResult selectedResult;
	List<AppScanResult> scanResults;

	boolean forceLogin;

	private DialogInterface.OnClickListener noConnectionListener;
	private DialogInterface.OnClickListener disconnectListener;
	private DialogInterface.OnClickListener connectListener;

	private ProgressBar progressBar;

	private ListView networkList;

	private TextView titleView;

	Context appContext;

	/**
	 * Keeps disconnect broadcasts from hiding the progress bar until the WISPr logger broadcast
	 * clears it.
	 */
	boolean loginPending = false;

	/**
	 * Milliseconds of the last non-empty scan the receiver kept, or -1 before any.
	 */
	long lastScanTime = -1;

	private BroadcastReceiver scanReceiver = new ScanResultReceiver(this);

	BaseAdapter networkAdapter = new NetworkListAdapter(this);

	/**
	 * Reads the int lowest byte first; for example 0x04030201 gives 1.2.3.4.
	 */
	private String ipToString(int ip) {
		StringBuilder builder = new StringBuilder();
		builder.append(ip & 0xff).append(".").append(((ip >> 8) & 0xff))
				.append(".").append(((ip >> 16) & 0xff)).append(".")
				.append(((ip >> 24) & 0xff));
		return builder.toString();
	}

	/**
	 * OiWifiNetworkFilter is checked before FonNetworkMatcher, so a network matching both gets the
	 * first label; anything else gets the generic open label.
	 */
	String getSecurityLabel(ScanResult result) {
		return OiWifiNetworkFilter.isOiWifiSsid(result.SSID, result.BSSID) ? getString(R.string.security_label_open_oi) : 
			(FonNetworkMatcher.isFonNetwork(result.SSID, result.BSSID) ? getString(R.string.security_label_open_fon) : 
				getString(R.string.security_label_open_wifi));
	}

	/**
	 * The request code comes back in onActivityResult, where 1000 and 2000 pick the retry.
	 */
	void startProfileActivity(int requestCode, boolean forceLogin) {
		Intent intent = new Intent(activity, CredentialsActivity.class);
		intent.putExtra("FROM_MENU_SCREEN", true);
		startActivityForResult(intent, requestCode);
	}
	
	void cleanNotificationIcon(final Context activity) {
		Logger.debug(tag,  "Cleaning Notificacion Icon");
		
		Intent i = new Intent(activity, NotificationCleaningService.class);
		i.setAction("CLEAN");
		activity.startService(i);
	}
	
	/**
	 * The dialog's positive button depends on two tests: connected and logged in offers
	 * disconnect, connected but not logged in offers authenticate, and anything else offers
	 * connect through noConnectionListener. Speed and IP rows are shown only in the first case.
	 */
	final void showNetworkDialog(ScanResult result) {
		TextView text;

		View contentView = View.inflate(this, R.layout.network_details, null);

		text = contentView.findViewById(R.id.security);
		// An empty capabilities string shows the open-network label.
		text.setText(result.capabilities.length() == 0 ? getString(R.string.security_label_open) : result.capabilities);

		text = contentView.findViewById(R.id.signal);
		text.setText(signalStrengthLabels[WifiManager.calculateSignalLevel(result.level, signalStrengthLabels.length)]);

		// getSSID may return the name wrapped in double quotes, so a current SSID of "Cafe" in
		// quotes matches a scanned Cafe; the BSSID must also match.
		boolean connected = wifiManager.getConnectionInfo().getSSID() != null && 
				(wifiManager.getConnectionInfo().getSSID().equals(result.SSID) || wifiManager.getConnectionInfo().getSSID().equals("\"" + result.SSID + "\"")) && 
					wifiManager.getConnectionInfo().getBSSID().equals(result.BSSID);
		
		if (connected && WifiHelper.isLoginSuccessful(appContext)) {
			
			contentView.findViewById(R.id.label_speed).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.speed_row).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.label_ip_address).setVisibility(View.VISIBLE);
			text = contentView.findViewById(R.id.speed);
			text.setText(wifiManager.getConnectionInfo().getLinkSpeed() + "Mbps");

			text = contentView.findViewById(R.id.ip_address);
			text.setText(ipToString(wifiManager.getConnectionInfo().getIpAddress()));
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(contentView);

		final AlertDialog dialog = builder.create();
		dialog.setTitle("Rede: " + result.SSID);

		if (connected && WifiHelper.isLoginSuccessful(appContext))
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.disconnect_setting),disconnectListener);
		else if (connected && !WifiHelper.isLoginSuccessful(appContext))
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.connect_setting),connectListener);
		else {
			loginPending = true;
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.connect_setting), noConnectionListener);
		}

		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Cancelar", new DismissDialogClickListener(this, dialog));
		dialog.show();
	}

	final void showErrorToast() {
		PreferencesHelper.putBoolean(this.activity, R.string.show_generic_error_popup, false);
	}

	final void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * INVISIBLE keeps the bar's layout space so nothing shifts when it hides.
	 */
	final void hideProgress() {
		progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * The family is decided from selectedResult, Fon first, then Vex, else metro, but the SSID and
	 * BSSID extras come from the live connection. The service starts, with the progress bar shown,
	 * only when credentials for that action are configured; otherwise nothing happens.
	 */
	private void wisprAuthenticate() { if(wifiManager.getConnectionInfo() != null){
		Logger.debug(tag, "MCARE_WISPR_AUTH", "+++++++++ wisprAuthenticate: " + selectedResult);
		String ssid = wifiManager.getConnectionInfo().getSSID();
		String bssid = wifiManager.getConnectionInfo().getBSSID();
		Intent intent = new Intent(activity, WISPrLoggerService.class);
		boolean isConfigured = false;
		if (FonNetworkMatcher.isFonNetwork(selectedResult.SSID, selectedResult.BSSID)) {
			intent.setAction(WISPrLoggerService.fonLogAction);
			isConfigured = PreferencesHelper.isConfigured(activity, WISPrLoggerService.fonLogAction);
		} else if (VexNetworkFilter.isVexSsid(activity, selectedResult.SSID)) {
			intent.setAction(WISPrLoggerService.vexLogAction);
			isConfigured = PreferencesHelper.isConfigured(activity, WISPrLoggerService.vexLogAction);
		} else {
			intent.setAction(WISPrLoggerService.metroLogAction);
			isConfigured = PreferencesHelper.isConfigured(activity, WISPrLoggerService.metroLogAction);
		}
		
		if(isConfigured) {
			showProgress();
			intent.putExtra(getString(R.string.intent_param_ssid), ssid);
			intent.putExtra(getString(R.string.intent_param_bssid), bssid);
			Logger.debug(tag, "MCARE_WISPR_AUTH", "ANTES do Authenticate startService > WISPrLoggerService");
			startService(intent);
		}
	}}

	/**
	 * Clears LOGGED_USER before deciding anything, then uses the same Fon, Vex, else metro order
	 * to pick both the broadcast action and the credentials check; the broadcast carries the
	 * selected ScanResult and a force flag.
	 */
	private void wisprConnect() {
		Logger.debug(tag, "MCARE_WISPR_AUTH", "wisprConnect: " + selectedResult);
		PreferencesHelper.putBoolean(this.activity, R.string.LOGGED_USER, false);

		Intent intent;
		boolean isConfigured = false;

		if (FonNetworkMatcher.isFonNetwork(selectedResult.SSID, selectedResult.BSSID)) {
			intent = new Intent("com.bellalio.oiwifi.CONNECT_FON");
			isConfigured = PreferencesHelper.isConfigured(activity,WISPrLoggerService.fonLogAction);
		} else if (VexNetworkFilter.isVexSsid(activity, selectedResult.SSID)) {
			intent = new Intent("com.bellalio.oiwifi.CONNECT_VEX");
			isConfigured = PreferencesHelper.isConfigured(activity, WISPrLoggerService.vexLogAction);
		} else {
			intent = new Intent("com.bellalio.oiwifi.CONNECT_METRO");
			isConfigured = PreferencesHelper.isConfigured(activity,WISPrLoggerService.metroLogAction);
		}

		if(isConfigured) {
			showProgress();
			intent.putExtra("com.bellalio.oiwifi.HOT_SPOT", selectedResult);
			intent.putExtra("FORCE_CONNECTION", true);
			Logger.debug(tag, "MCARE_WISPR_AUTH", "ANTES do Connect sendBroadcast");
			sendBroadcast(intent);
			networkAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Turns Wi-Fi on only if it is off, so the scan in onResume can return results.
	 */
	private void enableWifi() {
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (!wifi.isWifiEnabled()) {
			wifi.setWifiEnabled(true);
		}
	}

	/**
	 * Must run before setListeners, which uses the networkList found here. scanResults starts
	 * empty so the list shows no rows until the first scan.
	 */
	@Override
	public void initViews() {
		super.initViews();
		appContext = getApplicationContext();
		scanResults = new ArrayList<AppScanResult>();
		networkList = findViewById(R.id.network_list);
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		networkList.setAdapter(networkAdapter);
		titleView = findViewById(R.id.title);
		titleView.setTypeface(FontUtils.loadTypeface(this, "OratorpraOiText2.ttf"));
		progressBar = findViewById(R.id.progress);
	}

	/**
	 * showNetworkDialog attaches these dialog listeners, so it depends on this having run.
	 */
	public void setListeners() {
		networkList.setOnItemClickListener(new NetworkItemClickListener(this));
		noConnectionListener = new NetworkConnectClickListener(this);
		disconnectListener = new DisconnectDialogListener(this);
		connectListener = new AuthenticateClickListener(this);
		
	}
	
	/**
	 * 1000 retries wisprConnect and 2000 wisprAuthenticate, each only if the notification retry
	 * flag is set; the flag is cleared first so later results do not retry again.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(1000 == requestCode) {
			if(PreferencesHelper.getBoolean(this, R.string.try_login_from_notification_enable, false)) {
				PreferencesHelper.putBoolean(this, R.string.try_login_from_notification_enable, false);
				wisprConnect();
			}
		} else if(2000 == requestCode) {
			if(PreferencesHelper.getBoolean(this,R.string.try_login_from_notification_enable, false)) {
				PreferencesHelper.putBoolean(this, R.string.try_login_from_notification_enable, false);
				wisprAuthenticate();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.initActivity(savedInstanceState,R.layout.wifi_networks);
		enableWifi();
		initViews();
		setListeners();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle extras = intent.getExtras();
		// Opening from a login-error notification leads to the credentials screen with code 2000,
		// so a retry there goes to wisprAuthenticate.
		if (extras != null && extras.getBoolean("FROM_LOGIN_ERROR_NOTIFICATION", false)) {
			startProfileActivity(2000, forceLogin);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume; the preference records whether this screen is
		// in the foreground.
		unregisterReceiver(scanReceiver);
		PreferencesHelper.putBoolean(this.activity, R.string.is_wifi_networks_activity_active, false);
	}

	@Override
	public void onResume() {
		//Register previous to startScan
		super.onResume();
		PreferencesHelper.putBoolean(this.activity, R.string.is_wifi_networks_activity_active, true);
		IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction("com.bellalio.oiwifi.WISPR_LOGGER");
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		// The broadcast from the scan started next cannot be missed.
		registerReceiver(scanReceiver, filter);
		wifiManager.startScan();
		// The Thread serves only as a Runnable: runOnUiThread calls its run on the UI thread, and
		// only when a previous login succeeded.
		Thread verify = new Thread(new SessionCheckTask(this));
		if(WifiHelper.isLoginSuccessful(activity)) {
			runOnUiThread(verify);
		}
	}
}
