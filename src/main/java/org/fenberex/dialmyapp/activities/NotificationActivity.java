/*
 * Cancels the notification with id 1 just before its WebView screen is built.
 */
package org.fenberex.dialmyapp.activities;

public class NotificationActivity extends LucyAwareActivity {
	@Override
	public void beforeWebViewCreated() {
		super.beforeWebViewCreated();
		application.getNotificationManager().cancel( 1 );
	}
}
