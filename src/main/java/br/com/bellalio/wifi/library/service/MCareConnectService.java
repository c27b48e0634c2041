/*
 * Asks Android to join a Wi-Fi network picked from a scan, working in the background. Both
 * startConnect overloads call startConnectWithOptions. That method may drop the request based on
 * BehaviourRegistry profile names; otherwise it packs the ScanResult, minimum signal and
 * authentication flag into an Intent for this IntentService. onHandleIntent reads those extras
 * back on the worker thread and publishes a connecting event. It then either reports a weak
 * signal, or connects and, when asked, broadcasts a network-connected notice ten seconds later.
 * The extra keys written and read must stay spelled identically on both sides.
 */
package br.com.bellalio.wifi.library.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import wifi.profiles.BehaviourRegistry;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;
import br.com.bellalio.logging.Logger;
import app.event.payload.EventMessage;
import br.com.bellalio.wifi.library.eventmanager.model.State;
import br.com.bellalio.wifi.library.eventmanager.model.EventDelivery;
import br.com.bellalio.wifi.library.receiver.ConnectionBroadcaster;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class MCareConnectService extends IntentService {

	/**
	 * Used both as the worker thread name passed to IntentService and as the log tag.
	 */
	private static final String serviceTag = MCareConnectService.class.getSimpleName();
	/**
	 * Overwritten by each handled intent; IntentService handles intents one at a time, so this
	 * only holds the current request's scan result.
	 */
	private ScanResult scanResult;

	public MCareConnectService() {
		super(serviceTag);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Only pauses when a debugger is attached; in normal runs the service starts without
		// waiting.
		if (Debug.isDebuggerConnected()) {
			Debug.waitForDebugger();
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
        final Context context = getApplicationContext();
        if (intent != null) {
            this.scanResult = intent.getParcelableExtra("extraScanResult");
            // Falls back to 0 when the extra is missing; startConnectWithOptions always writes it,
            // and the startConnect overloads pass 25.
            int minimumSignal = intent.getIntExtra("minimalSignalStrenght", 0);
            boolean doAuthentication = intent.getBooleanExtra("doAuthentication", false);

            if (this.scanResult != null) {
                // Published before the signal is checked, so the UI sees a connecting state even
                // when the attempt stops at a weak signal.
                new EventMessage.Builder().addDelivery(EventDelivery.UI).setState(State.CONNECTING_TO_KNOWN_WIFI_NETWORK).build().publish();
                final WifiUtil.SignalStatus status = WifiUtil.getSignalStatus(this.scanResult, minimumSignal);
                switch (status) {
                    case WEAK_SIGNAL:
                        // A weak signal ends the request without trying to connect; this event
                        // goes to both the UI and notification deliveries.
                        new EventMessage.Builder().setState(State.WEAK_WIFI_SIGNAL).addDelivery(EventDelivery.UI).addDelivery(EventDelivery.NOTIFICATION).build().publish();
                        break;
                    case GOOD_SIGNAL:
                        if (WifiUtil.connectToNetwork(getApplicationContext(), this.scanResult)) {
                            if (doAuthentication) {
                                // An IntentService worker thread stops once onHandleIntent
                                // returns, so the delayed broadcast is posted to the main looper
                                // instead. It fires only when connectToNetwork returned true and
                                // authentication was requested.
                                new Handler(Looper.getMainLooper())
                                        .postDelayed(new Runnable() {
                                            public void run() {
                                                ConnectionBroadcaster.broadcast(context, ".NOTIFY_NETWORK_CONNECTED");
                                            }
                                        }, TimeUnit.SECONDS.toMillis(10));
                            }
                        }
                        break;
                    // Any other signal status does nothing beyond the connecting event already
                    // published.
                    default:
                        break;
               }

            } else {
                Logger.error(serviceTag, "ScanResult não pode ser nulo");
            }

        } else {
            Logger.error(serviceTag, "Intent não pode ser nulo");
        }
	}
	
	public static void startConnect(Context context, ScanResult scanResult) {
		// Defaults: minimum signal 25 and no authentication.
		startConnectWithOptions(context, scanResult, 25, false);
	}
	
	public static void startConnect(Context context, ScanResult scanResult, boolean doAuthentication) {
		startConnectWithOptions(context, scanResult, 25, doAuthentication);
	}
	
	public static void startConnectWithOptions(Context context, ScanResult scanResult, int minimumSignal, boolean doAuthentication) {
		if (context != null) {
            BehaviourRegistry behaviourManager = BehaviourRegistry.getInstance();

            // When the device is not connected to a network known to BehaviourRegistry, any visible
            // SSID of the preferred (private) networks cancels the whole request, even if the
            // requested network is not on the list. The list is in force when it holds names.
            if (!behaviourManager.getProfileNames().isEmpty()) {
                WifiManager networkManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                if (networkManager != null) {
                    final List<String> blackList = behaviourManager.getProfileNames();
                    List<ScanResult> scannedNetworks = networkManager.getScanResults();
                    WifiInfo wifiInfo = networkManager.getConnectionInfo();
                    // True only when the current SSID resolves to a registered behaviour;
                    // otherwise the scan results are checked against the profile names below.
                    boolean connectedOnMap = wifiInfo != null && behaviourManager.findBehaviourBySsid(wifiInfo.getSSID()) != null && (behaviourManager.findBehaviourBySsid(wifiInfo.getSSID()) != null);

                    if (!connectedOnMap) {
                        //caso NÃO esteja conectado a uma rede mapeada, verifica se alguma rede da blackList está visível
                        if ((scannedNetworks != null) && !scannedNetworks.isEmpty()) {
                            for (ScanResult result : scannedNetworks) {
                                if (blackList.contains(result.SSID)) {
                                    //Rede está na blackList, ignorando ação...
                                    return;
                                }
                            }
                        }
                    }
                }
            }

			// The profile-name check runs before this null check, so when a listed network is
			// visible even a null scanResult is dropped without any log.
			if (scanResult != null) {
				Intent intent = new Intent(context, MCareConnectService.class);
				intent.putExtra("extraScanResult", scanResult);
				intent.putExtra("minimalSignalStrenght", minimumSignal);
				intent.putExtra("doAuthentication", doAuthentication);
				context.startService(intent);
			} else {
				Logger.error(serviceTag, "scanResult não pode ser nulo.");
			}
		} else {
			Logger.error(serviceTag, "Contexto não pode ser nulo.");
		}
	}
}
