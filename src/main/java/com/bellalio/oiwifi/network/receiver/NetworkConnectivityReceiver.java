/*
 * Broadcast receiver that passes every intent unchanged to WifiScanController's onReceive and adds
 * nothing else.
 */
package com.bellalio.oiwifi.network.receiver;

import android.content.Context;
import android.content.Intent;

import unnamed.WifiScanController;

public class NetworkConnectivityReceiver extends WifiScanController {

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}
	
}
