package app.campaign;

import app.wifi.connection.WifiConnectionInfo;

/**
 * Starts a campaign lookup for the network given by ssid and bssid.
 */
public interface CampaignFetchListener {
  void fetchCampaign(
      String ssid, String bssid, WifiConnectionInfo wifiConnectionInfo);
}
