package app.campaign;

import app.wifi.connection.WifiConnectionInfo;

/**
 * Starts a campaign lookup for the user's terminal (user name) and advertising id.
 */
public interface CampaignFetchListener {
  void fetchCampaign(
      String terminal, String advertisingId, WifiConnectionInfo wifiConnectionInfo);
}
