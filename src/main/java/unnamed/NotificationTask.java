/*
 * Runnable posted by NetworkScanReceiver five seconds after a private-network connect request. It
 * shows a notification through the receiver's static context, under the same notification ID as
 * the receiver's own notification, so it replaces that one.
 */
package unnamed;

import android.content.Intent;

class NotificationTask implements Runnable {
	
	NotificationTask(NetworkScanReceiver networkScanReceiver) {
		this.networkScanReceiver = networkScanReceiver;
	}

	final NetworkScanReceiver networkScanReceiver;

	@Override
	public void run() {
		// The empty Intent becomes the broadcast fired on tap, and it names no action.
		NotificationHelper.showNotification(NetworkScanReceiver.context,
				NetworkScanReceiver.context.getString(R.string.notification_localNetwork),
				NetworkScanReceiver.context.getString(R.string.notification_network),
				NetworkScanReceiver.context.getString(R.string.notification_noOptionsConnect), new Intent(),
				R.drawable.icon, R.string.notification_workhotspot_id);
	}
}
