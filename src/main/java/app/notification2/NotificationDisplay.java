/*
 * Posts any NotificationItem through NotificationManagerCompat under the item's own id, so a new
 * item replaces one already showing with that id.
 */
package app.notification2;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public final class NotificationDisplay {

	public static void showNotification(NotificationItem notificationItem, Context context) {
		NotificationManagerCompat compatManager = NotificationManagerCompat.from(context);
		compatManager.notify(notificationItem.getId(), notificationItem.buildNotification());
	}
}
