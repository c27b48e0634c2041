/*
 * Turns one GenericNotification into a posted Android notification, starting from the constructor.
 * buildNotification fills a shared NotificationCompat.Builder with text, tap and dismiss intents,
 * one action per button and colour, then loadLargeIcon fetches the optional large icon and hands
 * off to applyStyleByType, which picks a small icon and style by notification type. Type 2
 * downloads a big image and, by icon presence and button count, fills a custom RemoteViews layout;
 * the icon layouts fetch the large icon again for the view. Downloads report through callbacks, so
 * the builder and remoteViews fields carry state between steps until postNotification shows the
 * result under the tracking id's hash.
 */
package ngt.push.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import br.com.bellalio.ngt.builder.McareNgtRequestBuilder.McareNgtNotificationAction;
import br.com.bellalio.ngt.core.model.GenericNotification;
import br.com.bellalio.ngt.core.model.NotificationAction;
import br.com.bellalio.ngt.core.model.NotificationButton;
import br.com.bellalio.ngt.receiver.NotificationActionBroadcastReceiver;
import br.com.bellalio.ngt.receiver.NotificationOpenBroadcastReceiver;
import br.com.bellalio.ngt.receiver.PushButton;

import app.image.loader.BitmapDownloaderHolder;
import app.image.loader.ImageLoader;
import app.resources.DrawableIds;
import br.com.bellalio.oiwifi.R;
import app.resources.ViewIds;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import timber.log.Timber;

import java.security.SecureRandom;

import static br.com.bellalio.ngt.builder.McareNgtRequestBuilder.McareNgtNotificationAction.DISMISS;
import static br.com.bellalio.ngt.builder.McareNgtRequestBuilder.McareNgtNotificationAction.READ;

/**
 * Build a corresponding notification for the GenericNotification type
 **/

public class PushNotificationBuilder {

	/**
	 * Holds the application context rather than the one passed in; used for colours, views and
	 * every pending intent.
	 */
	private Context context;
	private GenericNotification notification;
	private ImageLoader imageLoader;
	/**
	 * Created in buildNotification, then changed by every later step, including download callbacks
	 * that may run after the constructor returns.
	 */
	private NotificationCompat.Builder notificationBuilder;
	/**
	 * Null until one of the custom layout builders creates it; setButtonClickIntent and
	 * loadLargeIconView rely on it being set first.
	 */
	private RemoteViews remoteViews;
	/**
	 * Its hashCode is both the notification id and the dismiss intent's request code; it is also
	 * sent as an extra to the receivers.
	 */
	private String trackingId;
	private NotificationManager notificationManager;
	private String channelId;

	/**
	 * Creating the object is enough to build and post the notification; context and trackingId are
	 * dereferenced, so neither may be null.
	 */
	public PushNotificationBuilder(Context context, String channelId, String trackingId, GenericNotification notification) {
		this.imageLoader = BitmapDownloaderHolder.getLoader();
		this.notification = notification;
		this.context = context.getApplicationContext();
		this.trackingId = trackingId;
		this.channelId = channelId;
		this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Called last so every field it reads is already assigned.
		this.buildNotification();
	}

	private void applyColorSettings() {
		// The value is used as a colour resource id; zero or negative means no colour is set.
		if (notification.getSmallIconColor() > 0) {
			this.notificationBuilder.setColor(ContextCompat.getColor(context, notification.getSmallIconColor()));
		}

		// setColorized is only applied on API 26 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			this.notificationBuilder.setColorized(notification.isColorized());
		}
	}

	private void loadLargeIcon() {
		String url = notification.getLargeIcon();

		// A missing or blank URL skips the download and goes straight to styling.
		if (url == null || url.trim().isEmpty()) {
			this.applyStyleByType();
			return;
		}

		// Success or failure both continue to styling and posting; a failed download only leaves
		// the large icon unset.
		this.imageLoader.load(url, new ImageLoader.ImageCallback() {

			@Override
			public void onSuccess(Bitmap bitmap) {
				notificationBuilder.setLargeIcon(bitmap);

				applyStyleByType();
			}

			@Override
			public void onError(Throwable e, String url) {
				Timber.e(e);

				applyStyleByType();
			}
		});
	}

	private void applyStyleByType() {
		// Types 0, 1 and 3 post here. Type 2 leaves posting to loadBigImage, which may wait on a
		// download. Other values are only logged.
		switch (notification.getType()) {
			case 0: {
				this.setSmallIcon(DrawableIds.ic_stat_message);
				postNotification();
				break;
			}
			case 1: {
				this.setSmallIcon(DrawableIds.ic_stat_email);

				NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
				bigTextStyle.bigText(notification.getBigText());

				this.notificationBuilder.setStyle(bigTextStyle);
				postNotification();
				break;
			}
			case 2: {
				this.setSmallIcon(DrawableIds.ic_stat_pin_drop);
				this.loadBigImage(notification.getBigImage());
				break;
			}
			case 3: {
				this.setSmallIcon(DrawableIds.ic_stat_message);
				// Shows the big text as a single message from the sender at the getWhen time,
				// under the display name.
				NotificationCompat.MessagingStyle messagingStyle = new NotificationCompat.MessagingStyle(notification.getDisplayName());
				messagingStyle.addMessage(notification.getBigText(), notification.getWhen(),notification.getSender());

				this.notificationBuilder.setStyle(messagingStyle);
				postNotification();
				break;
			}
			default:
				Timber.w("Unsupported type: %s", notification.getType());
		}
	}

	// set SmallIcon
	private void setSmallIcon(final int iconDefault) {
		// A positive resource id from the notification wins; otherwise the type's default drawable
		// is used.
		if (notification.getSmallIcon() > 0) {
			notificationBuilder.setSmallIcon(notification.getSmallIcon());
		} else {
			notificationBuilder.setSmallIcon(iconDefault);
		}
	}

	/**
	 * Set contentIntent
	 **/
	private void setContentIntent() {
		// Without a notification action, tapping the notification sends no intent.
		if (notification.getNotificationAction() != null) {
			PendingIntent contentIntent
					= createOpenIntent(READ, notification.getNotificationAction());

			notificationBuilder.setContentIntent(contentIntent);
		}
	}

	private void setViewText(int id, String text) {
		this.remoteViews.setTextViewText(id,text);
	}

	private void postNotification() {
		try {
			// Reusing the tracking id's hash as the id means a repeat post for the same tracking
			// id replaces the shown notification. Failures are logged rather than thrown, since
			// this often runs inside a download callback.
			this.notificationManager.notify(this.trackingId.hashCode(), notificationBuilder.build());
		} catch (Exception e) {
			Timber.e(e, "Failed to post notification");
		}
	}

	private void buildSingleButtonView(final Bitmap bitmap){
		// Reached only from layout type 4, which means exactly one button, so get(0) exists.
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_push_btn);

		setViewText(ViewIds.appName, "Example Hotspot");
		setViewText(ViewIds.title, notification.getContentTitle());
		setViewText(ViewIds.content, notification.getContentText());
		setViewText(ViewIds.btn, notification.getNotificationButtons().get(0).getText());
		remoteViews.setImageViewBitmap(ViewIds.img_custom_notification, bitmap);

		setButtonClickIntent(ViewIds.btn, notification.getNotificationButtons().get(0).getAction());

		notificationBuilder.setCustomContentView(remoteViews);

		postNotification();
	}

	private void buildDoubleButtonView(final Bitmap bitmap){
		// Layout type 5 means two or more buttons; only the first two get view buttons here.
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_push_btn_btn);

		setViewText(ViewIds.appName, "Example Hotspot");
		setViewText(ViewIds.title, notification.getContentTitle());
		setViewText(ViewIds.content, notification.getContentText());
		setViewText(ViewIds.btn_left, notification.getNotificationButtons().get(0).getText());
		setViewText(ViewIds.btn_right, notification.getNotificationButtons().get(1).getText());
		remoteViews.setImageViewBitmap(ViewIds.img_custom_notification, bitmap);

		setButtonClickIntent(ViewIds.btn_left, notification.getNotificationButtons().get(0).getAction());
		setButtonClickIntent(ViewIds.btn_right, notification.getNotificationButtons().get(1).getAction());

		notificationBuilder.setCustomContentView(remoteViews);

		postNotification();

	}

	/**
	 * Unlike the no-icon layouts, this neither sets the content view nor posts; loadLargeIconView
	 * does both after its icon fetch.
	 */
	private void buildIconView(final Bitmap bitmap) {
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_push_icon);

		setViewText(ViewIds.appName, "Example Hotspot");
		setViewText(ViewIds.title, notification.getContentTitle());
		setViewText(ViewIds.content, notification.getContentText());
		remoteViews.setImageViewBitmap(ViewIds.img_custom_notification, bitmap);

		loadLargeIconView();
	}
	
	/**
	 * Layout type 2: icon plus one button, so get(0) is safe; posting is left to
	 * loadLargeIconView.
	 */
	private void buildIconButtonView(final Bitmap bitmap){
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_push_icon_btn);

		setViewText(ViewIds.appName, "Example Hotspot");
		setViewText(ViewIds.title, notification.getContentTitle());
		setViewText(ViewIds.content, notification.getContentText());
		setViewText(ViewIds.btn, notification.getNotificationButtons().get(0).getText());
		remoteViews.setImageViewBitmap(ViewIds.img_custom_notification, bitmap);

		setButtonClickIntent(ViewIds.btn, notification.getNotificationButtons().get(0).getAction());

		loadLargeIconView();
	}
	
	/**
	 * Layout type 3: icon with two or more buttons; only the first two are wired, and
	 * loadLargeIconView posts.
	 */
	private void buildIconDoubleButtonView(final Bitmap bitmap){
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_push_icon_btn_btn);

		setViewText(ViewIds.appName, "Example Hotspot");
		setViewText(ViewIds.title, notification.getContentTitle());
		setViewText(ViewIds.content, notification.getContentText());
		setViewText(ViewIds.btn_left, notification.getNotificationButtons().get(0).getText());
		setViewText(ViewIds.btn_right, notification.getNotificationButtons().get(1).getText());
		remoteViews.setImageViewBitmap(ViewIds.img_custom_notification, bitmap);

		setButtonClickIntent(ViewIds.btn_left, notification.getNotificationButtons().get(0).getAction());
		setButtonClickIntent(ViewIds.btn_right, notification.getNotificationButtons().get(1).getAction());

		loadLargeIconView();
	}
	
	/**
	 * Layout type 0: no icon and no buttons, so the view is set and posted immediately.
	 */
	private void buildNoneView(final Bitmap bitmap) {
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_push_none);

		setViewText(ViewIds.appName, "Example Hotspot");
		setViewText(ViewIds.title, notification.getContentTitle());
		setViewText(ViewIds.content, notification.getContentText());
		remoteViews.setImageViewBitmap(ViewIds.img_custom_notification, bitmap);

		notificationBuilder.setCustomContentView(remoteViews);

		postNotification();
	}
	
	public void buildNotification() {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
		builder.setContentTitle(notification.getContentTitle());
		builder.setContentText(notification.getContentText());
		// Auto-cancel removes the notification once the user taps it.
		builder.setAutoCancel(true);
		// Zero is NotificationCompat's default priority.
		builder.setPriority(0);

		// Assigned before the steps below because each of them modifies this field.
		this.notificationBuilder = builder;

		this.setContentIntent();
		// Dismissal broadcasts DISMISS with the tracking id to the action receiver.
		this.notificationBuilder.setDeleteIntent(this.createDismissIntent(DISMISS));

		this.addButtonActions();
		this.applyColorSettings();
		// Runs last because it may post straight away when there is no icon URL, so everything
		// else must already be on the builder.
		this.loadLargeIcon();
	}

	/**
	 * Intent broadcast when the notification is dismissed
	 */
	private PendingIntent createDismissIntent(McareNgtNotificationAction action) {
		Intent intent = new Intent(context, NotificationActionBroadcastReceiver.class);
		intent.putExtra("callback_action", action);
		intent.putExtra("TRAKING_ID", this.trackingId);

		// The request code comes from the tracking id's hash, so dismiss intents for different
		// tracking ids are kept apart.
		return PendingIntent.getBroadcast(context, this.trackingId.hashCode(), intent, 0);
	}

	private PendingIntent createOpenIntent(McareNgtNotificationAction action,
										   NotificationAction notificationAction) {
		Intent intent = new Intent(context, NotificationOpenBroadcastReceiver.class);
		intent.putExtra("callback_action", action);
		intent.putExtra("TRAKING_ID", this.trackingId);
		intent.putExtra("notification_action", notificationAction);

		intent.putExtra("notification_action_url",
				notificationAction.getAction());

		// A random request code keeps each open intent distinct, since Android matches
		// PendingIntents without comparing extras; the tap intent and each button action so keep
		// their own extras.
		return PendingIntent.getBroadcast(context,
				new SecureRandom().nextInt(),
				intent,
				0);
	}

	/**
	 * Maps icon presence and button count to a layout: no icon gives 0, 4 or 5 for 0, 1 or 2+
	 * buttons. With an icon, the same counts give 1, 2 or 3. A null button list counts as no
	 * buttons.
	 */
	private int getLayoutType() {
		String url = notification.getLargeIcon();
		int nButton = notification.getNotificationButtons() == null ? 0 : notification.getNotificationButtons().size();

		// Only a null URL counts as no icon here; a blank URL still picks an icon layout, and
		// loadLargeIconView then skips its fetch.
		if (url == null && nButton == 0) {
			return 0;
		} else if (url == null && nButton == 1) {
			return 4;
		} else if (url == null) {
			return 5;
		} else if (nButton == 0) {
			return 1;
		} else if (nButton == 1) {
			return 2;
		} else {
			return 3;
		}
	}

	private void loadBigImage(String url) {
		// With no big image, the notification is posted with the standard layout and no custom
		// view.
		if (url == null || url.trim().isEmpty()) {
			postNotification();
			return;
		}

		imageLoader.load(url, new ImageLoader.ImageCallback() {
			@Override
			public void onSuccess(Bitmap bitmap) {
				// getLayoutType returns only 0 to 5 and each value has a case, so every successful
				// download leads to a builder that ends in a post.
				switch (getLayoutType()) {
					case 0: {
						buildNoneView(bitmap);
						break;
					}
					case 1: {
						buildIconView(bitmap);
						break;
					}
					case 2: {
						buildIconButtonView(bitmap);
						break;
					}
					case 3: {
						buildIconDoubleButtonView(bitmap);
						break;
					}case 4: {
						buildSingleButtonView(bitmap);
						break;
					}case 5:{
						buildDoubleButtonView(bitmap);
						break;
					}
				}
			}

			@Override
			public void onError(Throwable e, String url) {
				// A failed big-image download still posts, just without a custom view.
				Timber.e(e);
				postNotification();
			}
		});
	}

	private void setButtonClickIntent(int buttonId, String url){
		Intent buttonIntent = new Intent(context, PushButton.class);
        buttonIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		buttonIntent.putExtra("url",url);
		// Each button gets its own random request code, so FLAG_UPDATE_CURRENT cannot overwrite
		// one button's url extra with another's.
		PendingIntent btnPendingIntent = PendingIntent.getBroadcast(context,
				new SecureRandom().nextInt(),
				buttonIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Needs remoteViews already created by the calling layout builder.
		remoteViews.setOnClickPendingIntent(buttonId, btnPendingIntent);
	}

	private void addButtonActions() {
		if (notification.getNotificationButtons() == null
				|| notification.getNotificationButtons().isEmpty()) {
			return;
		}

		// Every button also becomes a standard action with no icon (0), whatever custom layout is
		// used later.
		for (NotificationButton btn : notification.getNotificationButtons()) {
			PendingIntent pendingIntent
					= createOpenIntent(READ, btn);
			this.notificationBuilder.addAction(0, btn.getText(), pendingIntent);
		}
	}

	/**
	 * Second fetch of the large icon, this time into the custom view's largeIcon slot; on a blank
	 * URL or a failed download the view is set and posted without it.
	 */
	private void loadLargeIconView() {
		String url = notification.getLargeIcon();

		if (url == null || url.trim().isEmpty()) {
			notificationBuilder.setCustomContentView(remoteViews);
			postNotification();
			return;
		}

		imageLoader.load(url, new ImageLoader.ImageCallback() {

			@Override
			public void onSuccess(Bitmap bitmap) {
				remoteViews.setImageViewBitmap(ViewIds.largeIcon, bitmap);
				notificationBuilder.setCustomContentView(remoteViews);
				postNotification();
			}

			@Override
			public void onError(Throwable e, String url) {
				Timber.e(e);
				notificationBuilder.setCustomContentView(remoteViews);
				postNotification();
			}
		});
	}
}
