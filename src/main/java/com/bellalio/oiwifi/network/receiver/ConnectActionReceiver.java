/*
 * Broadcast receiver that passes every intent unchanged to WifiConnectReceiver's onReceive and
 * adds no handling of its own.
 */
package com.bellalio.oiwifi.network.receiver;

import android.content.Context;
import android.content.Intent;

import unnamed.WifiConnectReceiver;

public class ConnectActionReceiver extends WifiConnectReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}

}
