/*
 * Turns Wi-Fi on if it is off and then requests a scan. startScan only starts the scan; the
 * platform delivers the results later, not as the return value of this call.
 */
package unnamed;

import android.view.View;

class WifiToggleClickListener implements View.OnClickListener {

    final WifiStatusActivity activity;

    WifiToggleClickListener(WifiStatusActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (!activity.wifiManager.isWifiEnabled()) {

            activity.wifiManager.setWifiEnabled(true);
        }

        activity.wifiManager.startScan();
    }
}
