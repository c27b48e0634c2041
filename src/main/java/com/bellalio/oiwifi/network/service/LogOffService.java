/*
 * Logs the session off at the portal URL carried in the intent, then clears local state. A
 * non-blank URL triggers WisprHttpClient.logOff with the keep-session flag, and then
 * NotificationCleaningService is started with the CLEAN action. ForgetNetworkService is started to
 * drop the current network in every case, including a blank URL or a logOff IOException.
 */
package com.bellalio.oiwifi.network.service;

import android.app.IntentService;
import android.content.Intent;

import java.io.IOException;

import com.bellalio.oiwifi.R;

import unnamed.WisprHttpClient;
import unnamed.Logger;

public class LogOffService extends IntentService {

	private static String tag = LogOffService.class.getSimpleName();

	public LogOffService() {
		super(tag);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String logOffUrl = intent.getStringExtra(getString(R.string.logOffUrl));
		// A missing keep-session extra defaults to false.
		Boolean keepSession = intent.getBooleanExtra(getString(R.string.logOffKeepSession), false);
		try {
			// just log off if logOffUrl is present
			if (logOffUrl != null && logOffUrl.trim().length() > 0) {
				WisprHttpClient.logOff(logOffUrl, keepSession);					
				Intent notIntent = new Intent (LogOffService.this, NotificationCleaningService.class);
				notIntent.setAction("CLEAN");
				startService(notIntent);
			}
		} catch (IOException e) {
			Logger.error(tag, "Error login off", e);
		} finally {		
			startService(new Intent(LogOffService.this, ForgetNetworkService.class));
		}
		
	}

}
