package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;

class WifiScanRunnable implements Runnable {

	final WifiScanController controller; // WifiScanController
	private final Context context; // contexto usado para obter o WifiManager

	WifiScanRunnable(WifiScanController wifiScanController, Context context) {
		this.controller = wifiScanController;
		this.context = context;
	}

	public void run() {
		final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifiManager.startScan(); // inicia scan das redes WiFi
	}
}
