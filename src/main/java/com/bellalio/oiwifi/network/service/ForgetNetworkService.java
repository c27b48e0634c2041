/*
 * When an intent arrives, removes the saved configuration of the Wi-Fi network the device is
 * connected to, then saves the configuration list. The intent's contents are only logged.
 * LogOffService starts this service after each log-off attempt.
 */
package com.bellalio.oiwifi.network.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import unnamed.Logger;

public class ForgetNetworkService extends IntentService {

	private static String tag = ForgetNetworkService.class.getSimpleName();

	public ForgetNetworkService() {
		super(tag);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Logger.debug(tag, "MCARE_WISPR_DISCONNECT", "DISCONNECTING > " + intent);
		
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);			
		wifiManager.removeNetwork(wifiManager.getConnectionInfo().getNetworkId());
		wifiManager.saveConfiguration();
	}

}
