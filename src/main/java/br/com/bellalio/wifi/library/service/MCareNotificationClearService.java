/*
 * Clears the library's status-bar notifications and related state in the background. startClear
 * turns a notification id (1206, 1205, 1204, -1, or 2411 for both 1205 and 1206) into an intent
 * action and starts this service. onHandleIntent maps the action back to NotificationManager
 * cancellations. Most actions also clear the stored last SSID. The actions that cancel
 * notification 1206 or all notifications also publish a CONNECTED_NOTIFICATION_CLEARED event to
 * the notification delivery.
 */
package br.com.bellalio.wifi.library.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;

import br.com.bellalio.wifi.library.application.WifiLibraryApplication;
import br.com.bellalio.logging.Logger;
import app.event.payload.EventMessage;
import br.com.bellalio.wifi.library.eventmanager.model.State;
import br.com.bellalio.wifi.library.eventmanager.model.EventDelivery;

public class MCareNotificationClearService extends IntentService {
	
	protected static String serviceTag = MCareNotificationClearService.class.getSimpleName();
	/**
	 * Built once per service instance and republished for every matching intent.
	 */
	private final EventMessage clearEvent;
	
	public MCareNotificationClearService() {
		super(serviceTag);
		this.clearEvent = new EventMessage.Builder().addDelivery(EventDelivery.NOTIFICATION).setState(State.CONNECTED_NOTIFICATION_CLEARED).build();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		if (Debug.isDebuggerConnected()) {
			Debug.waitForDebugger();
		}
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		Logger.debug(serviceTag, "Handling disconection intent: " + intent);
		
		if (intent != null && intent.getAction() != null) {
			// These action checks are separate ifs, but an action equals only one string, so at
			// most one branch runs.
			if (intent.getAction().equals("CLEAN")) {
				WifiLibraryApplication.getInstance().clearLastSsid();
				cancelNotification(this, -1);
                handleCleanup(this, intent);
                this.clearEvent.publish();
			}
			
			if (intent.getAction().equals("CLEAN_CONNECTED")) {
				WifiLibraryApplication.getInstance().clearLastSsid();
				cancelNotification(this, 1206);
                handleCleanup(this, intent);
                this.clearEvent.publish();
			}
			
			// Clears the last SSID but publishes no cleared event.
			if (intent.getAction().equals("CLEAN_KNOWN_NW")) {
				WifiLibraryApplication.getInstance().clearLastSsid();
				cancelNotification(this, 1205);
			}
			
			// Only cancels notification 1204; the last SSID and the event are left untouched.
			if (intent.getAction().equals("CLEAN_GENERIC")) {
				cancelNotification(this, 1204);
			}

            if (intent.getAction().equals("CLEAN_CONNECTED_AND_KNOWN_NW")) {
                WifiLibraryApplication.getInstance().clearLastSsid();
                cancelNotification(this, 1205);
                cancelNotification(this, 1206);
                handleCleanup(this, intent);
                this.clearEvent.publish();
            }
		}
	}
	
	// -1 cancels every notification of the app
	private void cancelNotification(Context context, int notificationId) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A SecurityException here is logged and swallowed, so the calling branch still goes on to
		// publish its event.
		try {
			if (notificationId == -1) {
				notificationManager.cancelAll();
			} else {
				notificationManager.cancel(notificationId);
			}
		} catch (SecurityException e) {
			Logger.error(serviceTag, "Got an security exception: " + e.getMessage());
		}
	}

    private void handleCleanup(Context context, Intent intent) {
    }

	public static void startClearConnected(Context context) {
		startClear(context, 1206);
	}
	
	public static void startClearKnownNetwork(Context context) {
		startClear(context, 1205);
	}
	
	public static void startClear(Context context, int id) {
		Logger.debug(serviceTag, "Cleaning Notification Icon");
		Intent intent = new Intent(context, MCareNotificationClearService.class);
		// An unknown id, for example 1200, logs an error and returns before startService, so no
		// intent is sent.
		switch (id) {
		case 1206:
			intent.setAction("CLEAN_CONNECTED");
			break;
		case 1205:
			intent.setAction("CLEAN_KNOWN_NW");
			break;
		case 1204:
			intent.setAction("CLEAN_GENERIC");
			break;
		case -1:
			intent.setAction("CLEAN");
			break;
        case 2411:
            intent.setAction("CLEAN_CONNECTED_AND_KNOWN_NW");
            break;
		default:
			Logger.error(serviceTag, "Not a valid id");
			return;
		}
		context.startService(intent);
	}

}
