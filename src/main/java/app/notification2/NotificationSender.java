package app.notification2;

import android.app.Notification;
import android.content.Context;
import android.net.wifi.ScanResult;

import br.com.bellalio.wifi.domain.Campaign;
import br.com.bellalio.wifi.library.model.SessionBean;

/**
 * The Interface NotificationSender.
 */
public interface NotificationSender {

	/**
	 * Shows the Feedback Notification
	 * 
	 * @param context the context
	 * @param sessionBean the session to rate
	 * @param whatsThis the notification text
	 */
    public void showFeedbackNotification(Context context, SessionBean sessionBean, String whatsThis);
	
	/**
	 * Show known network notification.
	 * 
	 * @param context the context
	 * @param scanResult the scan result
	 */
    public void showKnownNetworkNotification(Context context, ScanResult scanResult);
	
	/**
	 * Show campaign notification async.
	 * 
	 * @param notificationId the notification id
	 * @param wifiSSID the connected SSID
	 * @param campaign the campaign
	 * @param callback the callback
	 */
    public void showCampaignNotificationAsync(int notificationId, String wifiSSID, Campaign campaign, NotificationCallback callback);
	
	/**
	 * Build campaign notification.
	 * 
	 * @param notificationId the notification id
	 * @param wifiSSID the connected SSID
	 * @param campaign the campaign
	 * @return the notification
	 */
    public Notification buildCampaignNotification(int notificationId, String wifiSSID, Campaign campaign);
	
	/**
	 * On wifi connected.
	 * 
	 * @param context the context
	 * @param ssid the ssid
	 * @param campaign the campaign, may be null
	 */
    public void onWifiConnected(Context context, String ssid, Campaign campaign);

	/**
	 * Sponsored navigation notification
	 *
	 * @param context the context
	 */
	void showSponsoredNavigationNotification(Context context);
}
