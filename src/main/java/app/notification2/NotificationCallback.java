package app.notification2;

import android.app.Notification;

/**
 * The Interface NotificationCallback.
 */
public interface NotificationCallback {
	
	/**
	 * On notification ready.
	 * 
	 * @param notification the notification
	 */
	public void onNotificationReady(Notification notification);

}
