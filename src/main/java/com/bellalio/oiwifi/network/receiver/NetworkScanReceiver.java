/*
 * Broadcast receiver that hands every intent unchanged to the parent class of the same simple
 * name.
 */
package com.bellalio.oiwifi.network.receiver;

import android.content.Context;
import android.content.Intent;

public class NetworkScanReceiver extends unnamed.NetworkScanReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}
	
}
