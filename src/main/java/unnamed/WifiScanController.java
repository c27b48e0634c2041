package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Asks for a new Wi-Fi scan shortly after each broadcast it receives, so the scan receivers keep
 * getting fresh results.
 */
public class WifiScanController extends BroadcastReceiver {

	static final long SCAN_DELAY = 10000;

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug(WifiScanController.class.getSimpleName(), "Scheduling scan for " + intent);
		new Handler().postDelayed(new WifiScanRunnable(this, context.getApplicationContext()), SCAN_DELAY);
	}
}
