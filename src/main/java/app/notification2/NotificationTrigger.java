/*
 * Static entry points that fetch the shared sender and ask it to post a notification. The campaign
 * path first checks that the device is still connected to the network described by info. It
 * compares both SSID and BSSID against the live Wi-Fi connection and requires a BehaviourRegistry
 * match on the SSID before calling onWifiConnected. The known-network path ignores a null scan
 * result.
 */
package app.notification2;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import br.com.bellalio.wifi.domain.Campaign;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;
import br.com.bellalio.wifi.library.model.SessionBean;

import app.core.ConnectionNavigator;
import app.wifi.connection.WifiConnectionInfo;
import wifi.profiles.BehaviourRegistry;

/**
 * The Class NotificationTrigger.
 */
public class NotificationTrigger {

	public static void sendCampaignIfConnected(Context context, WifiConnectionInfo info, Campaign campaign) {
		NotificationSender notificationSender = NotificationSenderProvider.getOrCreate(context);
	    
		// A null info leaves both search values as empty strings.
		String ssidForSearch = info != null ? info.getSsid() : "";
		String bssidForSearch = info != null ? info.getBssid() : "";
		
		// if WifiInfo is empty
        String ssidConnected = "";
        String bssidConnected = "";
        
        // Get WiFi connected
        WifiManager wifi = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        // getConnectionInfo may return null
        WifiInfo wifiInfo = wifi.getConnectionInfo();

        // The platform reports the SSID wrapped in double quotes when it decodes as UTF-8, so
        // WifiUtil.stripQuotes is applied before the comparison with info's SSID.
        if (wifiInfo != null) {
            ssidConnected = WifiUtil.stripQuotes(wifi
                    .getConnectionInfo().getSSID());
            bssidConnected = wifi.getConnectionInfo().getBSSID();
        }

        // Check for the SSID and Bssid
        if (ConnectionNavigator.isEmpty(ssidForSearch)
                || !ssidForSearch.equals(ssidConnected)
                || ConnectionNavigator.isEmpty(bssidForSearch)
                || !bssidForSearch.equals(bssidConnected)) {
            return;
        }

		// Even on the expected network, an SSID that BehaviourRegistry does not match gets no
		// notification.
		if (!BehaviourRegistry.getInstance().matchesSsid(ssidConnected)) {
			return;
        }
		
		// The SSID passed on comes from info, and at this point it equals the stripped live SSID.
		notificationSender.onWifiConnected(context, ssidForSearch, campaign);
	}

	public static void sendFeedback(Context context, SessionBean sessionBean, String whatsThis) {
		NotificationSender notificationSender = NotificationSenderProvider.getOrCreate(context);
		notificationSender.showFeedbackNotification(context, sessionBean, whatsThis);
	}
	
	/**
	 * Send known network notification.
	 * 
	 * @param context the context
	 * @param result the result
	 */
	public static void sendKnownNetwork(Context context, ScanResult result) {
		// A null scan result returns without creating the sender.
		if (result != null) {
			NotificationSender notificationSender = NotificationSenderProvider.getOrCreate(context);
			notificationSender.showKnownNetworkNotification(context, result);
		}
	}

	public static void sendSponsoredNavigation(Context context) {
		NotificationSender notificationSender = NotificationSenderProvider.getOrCreate(context);
		notificationSender.showSponsoredNavigationNotification(context);
	}
}
