/*
 * Contract for a postable notification: a fixed id, a build step and a show method that posts it.
 */
package app.notification2;

import android.app.Notification;
import android.content.Context;

public interface NotificationItem {

	void show(Context context);

	int getId();

	Notification buildNotification();

}
