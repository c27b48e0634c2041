/*
 * Reacts to Wi-Fi broadcasts for WifiNetworksActivity by writing straight into its fields: scan
 * results refresh the open-network list at most every 15 seconds, a WISPr logger broadcast ends a
 * pending login, and a Wi-Fi disconnect hides the progress bar unless a login is pending. After
 * each broadcast it refreshes the list and starts another scan.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;

import java.util.List;

/**
 * <p>
 * Clase que permite realizar el trabajo con los resultados y la interfaz grafica de las redes disponibles en el centro de operaciones principal.
 * </p>
 * 
 */
class ScanResultReceiver extends BroadcastReceiver {
	final WifiNetworksActivity activity;
	
	ScanResultReceiver(WifiNetworksActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		long now = System.currentTimeMillis();
		String action = intent.getAction();
		
		if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
			// -1 means no non-empty scan has been kept yet; with lastScanTime at 10000, a
			// broadcast at 20000 is skipped and one at 25001 is processed.
			if(activity.lastScanTime == -1 || (now - activity.lastScanTime) > 15000L) {
				List<ScanResult> results = WifiHelper.getOpenNetworks(context, activity.wifiManager);
				activity.scanResults = WifiScanResults.sortWithConnectedFirst(results, activity.wifiManager, activity);
				if(!activity.scanResults.isEmpty()) {
					// The timestamp advances only for non-empty results, so an empty scan is
					// retried on the next broadcast.
					activity.lastScanTime = now;
					activity.findViewById(R.id.network_list_empty_view).setVisibility(View.GONE);
					activity.findViewById(R.id.empty).setVisibility(View.GONE);
					Logger.debug(WifiNetworksActivity.tag, "MCARE_NETWORKS_LIST", 
							"" + activity.scanResults.get(0));
				} else {
					activity.findViewById(R.id.network_list_empty_view).setVisibility(View.VISIBLE);
					activity.findViewById(R.id.empty).setVisibility(View.GONE);
				}
			}
		} else if (action.equals("com.bellalio.oiwifi.WISPR_LOGGER")) {
			activity.loginPending = false;
			activity.hideProgress();
		} else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)
				|| action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
			
			if(WifiHelper.isWifiDisconnected(intent)) {
				if(!activity.loginPending) {
					activity.hideProgress();
				}
			}
		}
		
		activity.networkAdapter.notifyDataSetChanged();
		
		// Request the next scan so results keep refreshing
		activity.wifiManager.startScan();
	}
}
