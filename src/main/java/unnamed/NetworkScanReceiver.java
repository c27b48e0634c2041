/*
 * Reacts to Wi-Fi broadcasts at most once per ten seconds, and only to scan-results broadcasts. It
 * logs the current connection and the sorted open networks, then picks the best result of each of
 * three network families. It then either broadcasts an auto-connect intent, shows a "network
 * found" notification, or hands a configured private network to a connect broadcast. The static
 * context and lastScanTime are shared with NotificationTask and across receiver instances, and the
 * Handler callbacks reset or follow up on this work.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.bellalio.oiwifi.model.AppScanResult;

import java.util.List;

public class NetworkScanReceiver extends BroadcastReceiver implements Runnable {

	private static String logTag = NetworkScanReceiver.class.getSimpleName();

	private WifiManager wifiManager;
	
	/**
	 * Static so NotificationTask, which runs later without being given a context, can read the
	 * last context seen here.
	 */
	static Context context;
	
	/**
	 * Static, so the ten-second throttle spans every receiver instance; -1 means no broadcast has
	 * been processed yet.
	 */
	private static long lastScanTime = -1;
	
	/**
	 * Cleared after a "network found" notification and set back by run() sixty seconds later, so
	 * at most one such notification is shown per minute from this instance.
	 */
	private boolean notificationAllowed = true;

	private String ipToString(int addr) {
		StringBuilder sb = new StringBuilder();

		sb.append(addr & 0xff).append('.');
		sb.append((addr >> 8) & 0xff).append('.');
		sb.append((addr >> 16) & 0xff).append('.');
		sb.append((long) (addr >> 24) & 0xff);

		return sb.toString();
	}

	@Override
	public void onReceive(Context context_, Intent intent) {

		long currentScanTime = System.currentTimeMillis();
		
		context = context_;
		
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		
		final boolean autoConnectionOpenNetworkEnabled = PreferencesHelper
				.getBoolean(context, R.string.preferences_autoConnectionOpenNetwork, true);

		final boolean privateAutoConnectionEnabled = PreferencesHelper
				.getBoolean(context, R.string.preferences_autoConnectionPrivateNetwork, true);

		Logger.debug(logTag, "START > [RECEIVED_ACTION:] " + intent.getAction() + ", [INTENT:] " + intent);
		
		// With the last run at 1000 ms, a broadcast at 9000 ms is skipped (8000 is not over 10000)
		// and one at 12000 ms is handled.
		if (lastScanTime == -1 || currentScanTime - lastScanTime > 10000) {
			
			// Set before the work so overlapping broadcasts are throttled, then set again at the
			// end so the window counts from when processing finished.
			lastScanTime = currentScanTime;
			
			// Any other action still consumes the ten-second window.
			if(intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
				// This sorted list is used only for the log lines below.
				List<AppScanResult> scanResults =
						WifiScanResults.sortWithConnectedFirst(WifiHelper.getOpenNetworks(context, wifiManager), wifiManager, context);
				
				WifiInfo wi;
				
				Logger.debug(logTag, "MCARE_NETWORK_SCAN_RECEIVER", "");
				Logger.debug(logTag, "MCARE_NETWORK_SCAN_RECEIVER", "<<<<<<<< APP BROADCAST_RECEIVER >>>>>>>>>");
				
				// mostrando informacoes da rede conectada caso exista...
				wi = wifiManager.getConnectionInfo();
				if (wi != null)
					Logger.debug(logTag,
							"MCARE_NETWORK_SCAN_RECEIVER",
							">> CONECTED NETWORK [SSID:] " + wi.getSSID() + ", [BSSID:] " + wi.getBSSID() + ", [LINK_SPEED:] " + wi.getLinkSpeed() +
							", [IP_ADDRESS:] " + ipToString(wi.getIpAddress()));
				
				// mostrando informacoes das redes abertas encontradas...
				ScanResult scanResult;
				for (AppScanResult result : scanResults) {
					scanResult = result.scanResult;
					Logger.debug(
							logTag,
							"MCARE_NETWORK_SCAN_RECEIVER", "      SCAN_RESULT > [SSID:] " + scanResult.SSID +
							", [BSSID:] " + scanResult.BSSID +
							", [SIGNAL_LEVEL:] " + scanResult.level +
							", [CHANNEL:] " + WifiHelper.channelFromFrequency(scanResult.frequency + ""));
				}
			
				// Each family's best result is computed once and shared by the auto-connect branch
				// and the notification branch.
				ScanResult vexScanResult = WifiScanResults.getBestScanResult(VexNetworkFilter.getVexNetworks(context,
						wifiManager));
				ScanResult fonScanResult = WifiScanResults.getBestScanResult(FonNetworkMatcher.getOpenFonNetworks(wifiManager));
				ScanResult metroScanResult = WifiScanResults.getBestScanResult(OiWifiNetworkFilter.getOpenOiWifiNetworks(wifiManager));
						
			    ScanResult sr;
			
				//verifica se o usuário está "DESCONECTADO" e possui o AUTO_CONNECT
				//OPEN_NETWORK habilitado e
				//verifica se AUTO_CONNECT.PRIVATE_NETWORK esta DESABILITADO ou
				//verifica se AUTO_CONNECT.PRIVATE_NETWORK esta HABILITADO e (&&)
				//o usuário não está "CONECTADO" a uma rede privada da Oi
				if (!WifiUtils.isConnecting(wifiManager) && autoConnectionOpenNetworkEnabled
						&& (!privateAutoConnectionEnabled
								|| WifiHelper.findConfiguredScanResult(context, wifiManager) == null)) {
			
					// Stays null when no family is in range, and then nothing is broadcast;
					// otherwise metro wins over Vex, and Vex over FON.
					Intent i = null;
					
					//1- prioridade 1ª metro
					if (metroScanResult != null) {
						i = new Intent("com.bellalio.oiwifi.CONNECT_METRO");
				
						// The chosen ScanResult rides along as a Parcelable extra under the shared
						// HOT_SPOT key.
						i.putExtra("com.bellalio.oiwifi.HOT_SPOT", metroScanResult);
			        //2- a 1ª Vex
					} else if (vexScanResult != null) {
						i = new Intent("com.bellalio.oiwifi.CONNECT_VEX");
				
						i.putExtra("com.bellalio.oiwifi.HOT_SPOT", vexScanResult);
					//3- a ultima FON
					} else if (fonScanResult != null) {
						i = new Intent("com.bellalio.oiwifi.CONNECT_FON");
						i.putExtra("com.bellalio.oiwifi.HOT_SPOT", fonScanResult);
					}
					
					if(i != null)
						context.sendBroadcast(i);
				//verifica se o usuário está "CONECTANDO" e possui ainda uma conexão sem autenticação
				//seria a tela de LOGIN da Oi
				} else if (WifiUtils.isConnecting(wifiManager) && WifiHelper.isUnmanagedConnection(context, wifiManager)) {
					boolean notificationEnabled = PreferencesHelper.getBoolean(context,
							R.string.preferences_notificationEnabled, true);
			
					boolean paused = PreferencesHelper.getBoolean(context, R.string.preferences_pausedNotifications,
							false);
			
					// The non-short-circuit & evaluates every operand, but the result is the same
					// as with &&.
					if (notificationEnabled & !paused & notificationAllowed
							& (vexScanResult != null || fonScanResult != null || metroScanResult != null)) {
						Logger.debug(logTag, "Enviar notificação de PONTO ENCONTRADO");
			
						NotificationHelper.showActivityNotification(context, context
								.getString(R.string.notification_newDetectedNetwork), context
								.getString(R.string.notification_previous_workhotspot), context
								.getString(R.string.notification_clickViewNetowrks), WifiNetworksActivity.class,
								R.drawable.icon, R.string.notification_workhotspot_id);
			
						notificationAllowed = false;
			
						// The Handler binds to the thread running onReceive, and posting this
						// receiver calls run() there after sixty seconds to allow notifications
						// again.
						new Handler().postDelayed(this, 60000);
					}
				//ultima opção o usuário está já "CONECTANDO" a uma rede privada da Oi
				} else if (WifiUtils.isConnecting(wifiManager) && WifiHelper.isOiWifiConnected(context, wifiManager)
						&& privateAutoConnectionEnabled) {
				
					// Looked up again here rather than reused from the first condition, which is
					// not evaluated on this path.
					sr = WifiHelper.findConfiguredScanResult(context, wifiManager);
					
					// Saved login fields are cleared before the private connect is requested, so
					// they are not autofilled for it.
					if (sr != null) {
						//remove a senha do preenchimento automático
						PreferencesHelper.removePreference(context, R.string.preferences_oiConnectPassword);
			            
						PreferencesHelper.removePreference(context, R.string.preferences_oiConnectUser);
						 	
						Intent i = new Intent("com.bellalio.oiwifi.CONNECT_PRIVATE");
				
						i.putExtra("com.bellalio.oiwifi.HOT_SPOT", sr);
							
						context.sendBroadcast(i);
				
						// Five seconds after the private connect broadcast, NotificationTask shows
						// its local-network notification.
						new Handler().postDelayed(new NotificationTask(this), 5000);
					}
				}
			}
			
			lastScanTime = System.currentTimeMillis();

			Logger.debug(logTag, "MCARE_NETWORK_SCAN_RECEIVER", "");
			Logger.debug(logTag, "END > Final do NetworkScanReceiver.");
		} else {
			Logger.debug(logTag, "Aguardar até o próximo recebimento!");
		}
	}

	@Override
	public void run() {
		notificationAllowed = true;
	}
}
