/*
 * Assembles a shared NotificationCompat builder from user preferences and session state, which
 * subclass constructors extend before the notification is built. The constructor sets the title,
 * text, icon and colour, a big-text style, and a content intent that opens the drawer activity.
 * When no credentials are stored, it adds a flag to that intent to start on the login screen.
 * Vibration and sound are added only when the preferences enable them. show hands the item to
 * NotificationDisplay, which posts it under the subclass's getId.
 */
package app.notification.builder;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

import app.core.SessionManager;
import app.notification2.NotificationDisplay;
import app.notification2.NotificationItem;

public abstract class BaseNotification implements NotificationItem {

	/**
	 * Public so that subclass constructors can add actions or replace the content intent after
	 * this constructor has run; each build reads its state at that moment.
	 */
	public NotificationCompat.Builder builder;

	public boolean vibrate;
	public boolean playSound;

	public Intent launchIntent;
	/**
	 * Read once at construction, so signing in later does not change the launch extras or actions
	 * of an already-built notification.
	 */
	public boolean loggedIn;

	public SharedPreferencesWrapper preferences;

	public BaseNotification(Context context, String channel, String title, String text, int smallIcon, int color) {

		this.preferences = new SharedPreferencesWrapper(context);
		this.vibrate = preferences.isNotifyWithVibration();
		this.playSound = preferences.isNotifyWithSound();
		this.loggedIn = SessionManager.getInstance(context.getApplicationContext()).hasCredentials();

		builder = new NotificationCompat.Builder(context, channel);

		builder.setContentTitle(title)
				.setContentText(text)
				.setSmallIcon(smallIcon)
				.setAutoCancel(true)
				.setColor(ContextCompat.getColor(context, color));

		NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
		bigStyle.setBigContentTitle(title);
		bigStyle.bigText(text);

		launchIntent = new Intent(context, BaseDrawerActivity.class);
		launchIntent.setAction(Intent.ACTION_MAIN);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// 1205 is the same id KnownNetworkNotification.getId returns.
		launchIntent.putExtra("kIntentNotificationIdToCancel", 1205);

		// Redirect to Login Fragment
		if (!loggedIn) {
			launchIntent.putExtra("kIntentStartOnLoginFragment", true);
		}

		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification built here share one
		// PendingIntent for this activity, so the latest extras, such as the login flag, replace
		// the earlier ones.
		PendingIntent contentLaunchIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(contentLaunchIntent)
				.setStyle(bigStyle);

		/* Vibrate if vibrate is set on Preferences */
		if (vibrate) {
			// In the platform's pattern format this waits 100 ms and then vibrates 100 ms; on
			// Android 8.0 and later the channel's settings take precedence over this and over the
			// sound below.
			long[] pattern = { 100, 100 };
			builder.setVibrate(pattern);
		}
		/* Sound Notification if sound is set on on Preferences */
		if (playSound) {

			builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
		}
	}

	@Override
	public Notification buildNotification() {

		return builder.build();
	}

	public Notification getNotification() {
		return builder.build();
	}

	@Override
	public void show(Context context) {
		// instancia a api de compatibilidade de NotificationSender
		NotificationDisplay.showNotification(this, context);
	}
}
