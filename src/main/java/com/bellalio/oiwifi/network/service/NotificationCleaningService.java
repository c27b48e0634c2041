/*
 * On a CLEAN action, cancels two notifications and deletes the stored log-off URL preference; any
 * other action is only logged. LogOffService sends CLEAN after a portal log-off. Id 1 is the id
 * WISPrLoggerService posts login results under. The keep-session flag stored next to the URL stays
 * in place, because only the URL is removed.
 */
package com.bellalio.oiwifi.network.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bellalio.oiwifi.R;

import unnamed.Logger;
import unnamed.PreferencesHelper;

public class NotificationCleaningService extends IntentService {

	private static String tag = NotificationCleaningService.class.getSimpleName();

	public NotificationCleaningService() {
		super(tag);
	}
	
	private void clearStoredLogin(Context context, Intent intent) {
		PreferencesHelper.removePreference(context, R.string.logOffUrl);								
	}
	
	private void cancelNotifications(Context context, Intent intent) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// cancel login notification
		nm.cancel(1);
		// cancel authentication failure notification
		nm.cancel(2131296290);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Logger.debug(tag, "Handling disconection intent: " + intent);
		if (intent.getAction().equals("CLEAN")) {
			cancelNotifications(this, intent);
			clearStoredLogin(this, intent);
		}
	}

}
