/*
 * Connect-button handler that takes the best network from the activity's latest scan results and
 * connects with a logger action chosen by which network filter matches. The three filters are
 * checked in order and the first match wins. A network that matches none is not connected,
 * although loggerRunning and the session flag have already been changed.
 */
package unnamed;

import android.net.wifi.ScanResult;
import android.view.View;

import com.bellalio.oiwifi.network.service.WISPrLoggerService;

/**
 * Click Listener do botão Conectar
 */
class ScanConnectClickListener implements View.OnClickListener {

    final WifiStatusActivity activity;

    ScanConnectClickListener(WifiStatusActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (activity.scanResults != null && !activity.scanResults.isEmpty()) {

            // Set before any filter check, so it stays true even when no branch connects.
            activity.loggerRunning = true;
            // The list is known to be non-empty here, so this returns the first sorted entry
            // rather than null.
            ScanResult currentNetwork = WifiScanResults.getBestScanResult(activity.scanResults);

            Logger.debug(WifiStatusActivity.TAG, "MCARE_WISPR_AUTH", "CONECTANDO EM: " + currentNetwork);

            activity.resetSessionFlag();
            if (OiWifiNetworkFilter.isOiWifiSsid(currentNetwork.SSID, currentNetwork.BSSID)) {

                activity.fonConnection = false;
                activity.connectNetwork(currentNetwork, WISPrLoggerService.metroLogAction);

            } else if (FonNetworkMatcher.isFonNetwork(currentNetwork.SSID, currentNetwork.BSSID)) {

                activity.fonConnection = false;
                activity.connectNetwork(currentNetwork, WISPrLoggerService.fonLogAction);

            } else if (VexNetworkFilter.isVexSsid(activity.context, currentNetwork.SSID)) {

                // Only this third branch sets fonConnection to true; the other two set it to
                // false.
                activity.fonConnection = true;
                activity.connectNetwork(currentNetwork, WISPrLoggerService.vexLogAction);
            }
        }
    }
}
