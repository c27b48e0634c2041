/*
 * Builds and posts the app's notifications: feedback, known network, connected network with an
 * optional campaign, and sponsored navigation. Titles and texts prefer non-empty strings from
 * ConfigWrapper and fall back to string resources; on Android 7.0 and later most titles are fixed
 * resources instead. Connected notifications are built on a background thread, because a campaign
 * image may be fetched, and are posted from the main thread through a callback. Each kind is
 * posted under a fixed id, so a new one replaces the previous notification of the same kind.
 */
package app.notification2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationManagerCompat;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.campaign.CampaignEvent;
import br.com.bellalio.wifi.campaign.CampaignReportSender;
import br.com.bellalio.wifi.domain.Campaign;
import br.com.bellalio.wifi.domain.CampaignReport;
import br.com.bellalio.wifi.domain.CampaignValue;
import br.com.bellalio.wifi.domain.NotificationDetails;
import br.com.bellalio.wifi.library.model.SessionBean;
import br.com.bellalio.wifi.notification.type.RenewalNotification;

import app.core.ConfigWrapper;
import app.core.SessionManager;
import app.auth.GlobalFlags;
import app.image.loader.BitmapDownloaderHolder;
import app.notification.builder.BaseNotification;
import app.notification.builder.CampaignNotification;
import app.notification.builder.KnownNetworkNotification;
import app.notification.builder.RatingNotification;

import timber.log.Timber;

/**
 * The Class NotificationSenderImpl.
 */
public class NotificationSenderImpl implements NotificationSender {
	
	/** The context. */
	public Context context;
	
	/** The compat manager. */
	public NotificationManagerCompat compatManager;
	
	/** The notification manager. */
	public NotificationManager notificationManager;

	/** The settings. */
	public ConfigWrapper settings;

	/**
	 * Used only to ask whether credentials are stored, which chooses the known-network text.
	 */
	public SessionManager networkState;

	/**
	 * Instantiates a new notification sender impl.
	 * 
	 * @param context the context
	 */
	public NotificationSenderImpl(Context context) {
		// This context is kept for the object's lifetime and used by buildConnectedNotification;
		// NotificationSenderProvider keeps a single instance, so it is the first caller's context.
		this.context = context;
		this.compatManager = NotificationManagerCompat.from(context);
		this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.settings = ConfigWrapper.getInstance();
		this.networkState = SessionManager.getInstance(context);
	}

	@Override
	public void showFeedbackNotification(Context context, SessionBean sessionBean, String whatsThis) {
		// On Android 7.0 and later, the title is always the evaluate resource. Earlier versions
		// use the configured display name, or app_name when that is null or empty.
		String title = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? context.getString(R.string.notification_nougat_title_evaluate) : getStringOrDefault(context, R.string.app_name, settings.getDisplayName());
		BaseNotification notification = new RatingNotification(context, "feedback", title, whatsThis, R.drawable.ic_notification_mini, R.color.notification_color, sessionBean);
		// Posts with getFeedbackId (1207), the same id RatingNotification.getId returns.
		compatManager.notify(getFeedbackId(), notification.getNotification());
	}
	
	@Override
	public void showKnownNetworkNotification(Context context, ScanResult scanResult) {
		String title = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? context.getString(R.string.notification_nougat_title_network_found) : getStringOrDefault(context, R.string.app_name, settings.getDisplayName());
		String text;
		
		// hasCredentials only chooses which configured text is tried; in both branches, an empty
		// config value falls back to notification_has_known_network.
		if (networkState.hasCredentials()) {
			text = getStringOrDefault(context, R.string.notification_has_known_network, settings.getOnNetworkFoundText());
		} else {
			text = getStringOrDefault(context, R.string.notification_has_known_network, settings.getOnNeedUserAuthText());
		}
		
		BaseNotification notification = new KnownNetworkNotification(context, "knownNetwork", title, text, R.drawable.ic_notification_mini, R.color.notification_color, scanResult);
		compatManager.notify(getKnownNetworkId(), notification.getNotification());
	}
	
	@Override
	public void showCampaignNotificationAsync(int notificationId, String wifiSSID, Campaign campaign, final NotificationCallback callback) {
		// The handler is bound to the main looper, so the callback runs on the UI thread whichever
		// thread calls this method.
		final Handler handler = new Handler(Looper.getMainLooper());
		// AsyncTask.execute uses the shared serial executor, so builds queue behind other
		// AsyncTask work instead of running in parallel.
		AsyncTask.execute(new Runnable() {
	        @Override
	        public void run() {
	            final Notification notification = buildConnectedNotification(notificationId, wifiSSID, campaign);
	            handler.post(new Runnable() {
	                @Override
	                public void run() {
	                    callback.onNotificationReady(notification);
	                }
	            });
	        }
	    });
	}
	
	@Override
	public Notification buildCampaignNotification(int notificationId, String wifiSSID, Campaign campaign) {
		// Synchronous counterpart: the build, including any image fetch, runs on the calling
		// thread.
		return buildConnectedNotification(notificationId, wifiSSID, campaign);
	}
	
	@Override
	public void onWifiConnected(Context context, String ssid, Campaign campaign) {

		// Skip unknown or invalid SSIDs
		if (ssid == null
				|| (ssid.equals("<unknown ssid>") || ssid.equals("0x"))
				) {
			return;
		}

		// Report whether the campaign could be delivered through the connected channel
		if (campaign != null) {
			// Only the connectedNetwork channel is checked. The report records either
			// CAMPAIGN_SENT or CAMPAIGN_NOT_SENT_DISABLED_NOTIFICATION, and the notification below
			// is posted in both cases.
			boolean isEnabledConnectedNotifications = isChannelEnabled("connectedNetwork");

			if (isEnabledConnectedNotifications) {
				CampaignReport.Companion.createReport(context, campaign, CampaignEvent.CAMPAIGN_SENT,
						report -> CampaignReportSender.Companion.getInstance().sendReport(report));
			}
			else {
				CampaignReport.Companion.createReport(context, campaign, CampaignEvent.CAMPAIGN_NOT_SENT_DISABLED_NOTIFICATION,
						report -> CampaignReportSender.Companion.getInstance().sendReport(report));
			}
		}
		
		// Posting under getConnectedId (1206) replaces any earlier connected notification; a null
		// campaign builds the plain connected notification.
		showCampaignNotificationAsync(getConnectedId(), ssid, campaign, new NotificationCallback() {
			@Override
			public void onNotificationReady(Notification notification) {
				compatManager.notify(getConnectedId(), notification);
			}
		});
	}

	@Override
	public void showSponsoredNavigationNotification(Context context) {
		// The sponsored-navigation notification is shown only while GlobalFlags.getActive is
		// false.
		if (!GlobalFlags.getActive()) {
			RenewalNotification noti = new RenewalNotification(context, "sponsoredNavigation",
					context.getString(R.string.reward_notification_title),
					context.getString(R.string.reward_notification_text), R.drawable.ic_notification_mini, R.color.color_primary);
			noti.show(context);
		}
	}

	/**
	 * Build connected notification.
	 * 
	 * @param notificationId the notification id
	 * @param wifiSSID the connected SSID
	 * @param campaign the campaign
	 * @return the notification
	 */
	public final Notification buildConnectedNotification(int notificationId, String wifiSSID, Campaign campaign) {

		// In the campaign branch, the title, subtitle, click URL and image all come from the
		// campaign's NotificationDetails. clickToCampaign is true, so a tap is broadcast to
		// CampaignReceiver.
		if (campaign != null) {
			NotificationDetails details = campaign.getNotificationDetails();
			String title = details.getTitle();
			String text = details.getSubtitle();
			String imageUrl = details.getImage();
			CampaignValue value = new CampaignValue();
			if (imageUrl != null) {
				try {
					// A failed fetch is logged and swallowed, leaving no image set on value;
					// CampaignNotification decodes the placeholder when it receives null.
					value.setCampaignImage(BitmapDownloaderHolder.getLoader().get(imageUrl));
				} catch (Exception e) {
					Timber.e(e);
				}
			}

			BaseNotification notification = new CampaignNotification(context, "connectedNetwork", notificationId, title, text, R.drawable.ic_notification_mini, R.color.notification_color,
					details.getUrlClick(), true, value.getCampaignImage(), R.drawable.img_notification_placeholder, campaign);
			return notification.buildNotification();
		} else {
			// The plain branch uses the same title rule as the other notifications. Its text is
			// the configured success text or the notification_connected resource, filled with the
			// SSID.
			String title = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? context.getString(R.string.notification_nougat_title_connected) : getStringOrDefault(context, R.string.app_name, settings.getDisplayName());
			String text = getFormattedString(context, R.string.notification_connected, settings.getOnConnectionSuccessText(), wifiSSID);
			BaseNotification notification = new CampaignNotification(context, "connectedNetwork", notificationId, title, text, R.drawable.ic_notification_mini, R.color.notification_color,
					null, false, null, R.drawable.img_notification_placeholder, null);
			return notification.buildNotification();
		}
	}
	
	/**
	 * Returns resource string by user-defined string or by using a default string as fallback
	 * 
	 * @param context the Context
	 * @param stringToReplace the resource string id
	 * @param customString the user-defined string
	 * @return the formatted string
	 */
	public final String getStringOrDefault(Context context, int stringToReplace, String customString) {
		// Example: customString "Wi-Fi" returns "Wi-Fi", while null or "" returns the resource
		// string for stringToReplace.
		if ((customString != null) && (customString.length() > 0)) {
			return customString;
		} else {
			return context.getString(stringToReplace);
		}
	}
	
	/**
	 * Returns resource string by user-defined string or by using a default string as fallback
	 * 
	 * @param context the Context
	 * @param stringToReplace the resource string id
	 * @param customString the user-defined string
	 * @param wifiSsid the Wi-Fi SSID
	 * @return the formatted string
	 */
	public final String getFormattedString(Context context, int stringToReplace, String customString, String wifiSsid) {
		if ((customString != null) && (customString.length() > 0)) {
			String modifiedCustomString = customString;
			// Example: custom text "Connected to {ssid}" with wifiSsid "Home" gives "Connected to
			// Home"; every occurrence of {ssid} is replaced.
			return modifiedCustomString.replace("{ssid}", wifiSsid);
		} else {
			// The fallback resource is used as a format string, with the SSID as its single
			// argument.
			return context.getString(stringToReplace, wifiSsid);
		}
	}
	
	/**
	 * Returns whether notification channel is enabled or disabled
	 *
	 * @param notificationId {@code String} notification channel identifier
	 * @return {@code true} if enabled or doesn't exist, {@code false} otherwise.
	 */
	public final boolean isChannelEnabled(String notificationId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel
					= notificationManager.getNotificationChannel(notificationId);
			
			// A channel that does not exist counts as enabled; only importance NONE, which is how
			// a channel the user blocked reports, returns false.
			return notificationChannel == null || notificationChannel.getImportance()
					!= NotificationManager.IMPORTANCE_NONE;
		} else {
			// Before Android 8.0 there are no channels, so the app-wide notification switch
			// decides.
			return compatManager.areNotificationsEnabled();
		}
	}
	
	/**
	 * Gets the connected id.
	 * 
	 * @return the connected id
	 */
	public int getConnectedId() {
		// Same id ConnectedNotification.getId returns, which CampaignNotification inherits, so
		// connected notifications always share one slot.
		return 1206;
	}

	public int getKnownNetworkId() {
		return 1205;
	}

	public int getFeedbackId() {
		return 1207;
	}
}
