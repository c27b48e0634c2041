package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class NotificationHelper {

    /**
     * Set by either show method. cancelNotification relies on it, so one of them must have run
     * first.
     */
    static NotificationManager notificationManager;

    /**
     * True once any notification is shown and until a cancel. It is not tied to a particular id.
     */
    static boolean notified = false;

    static public void cancelNotification(Context context, int notificationId) {
        notificationManager.cancel(notificationId);
        notified = false;
    }

    /**
     * Notifies user using the specified {@link Intent} to deliver the message.
     * @param ticker
     *            The text that will be shown as a bar message in the device
     *            status bar when the notification appears.
     * @param contentTitle
     *            The content title to be shown to the user
     * @param contentText
     *            The content text to be shown to the user
     * @param contentIntent
     *            The content intent
     */
    static public void showNotification(Context context, CharSequence ticker, CharSequence contentTitle, CharSequence contentText,
            Intent contentIntent, int notificationIconRes, int notificationId) {

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification(notificationIconRes, ticker, System.currentTimeMillis());
        // Request code 0 with flags 0, so an existing matching PendingIntent is returned
        // unchanged.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, contentIntent, 0);

        notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(contentTitle).setContentText(contentText).setContentIntent(pendingIntent).build();

        boolean vibrationEnabled = PreferencesHelper.getBoolean(context, R.string.preferences_useVibration, false);
        if (vibrationEnabled)
            notification.vibrate = new long[] { 100, 250, 100, 500 };

        String ringtoneUri = PreferencesHelper.getString(context, R.string.preferences_notificationSound, null);

        // no sound selected?
        if (ringtoneUri == null)
            notification.defaults |= Notification.DEFAULT_SOUND;
        else
            notification.sound = Uri.parse(ringtoneUri);

        // Assigned rather than ORed, so any earlier flags are replaced. The notification clears
        // when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // Reusing an id replaces the notification already shown under it.
        notificationManager.notify(notificationId, notification);

        notified = true;
    }

    /**
     * Notifies user using an {@link android.app.Activity} to receive the {@link Intent}.
     * @param ticker
     *            The text that will be shown as a bar message in the device
     *            status bar when the notification appears.
     * @param contentTitle
     *            The content title to be shown to the user
     * @param contentText
     *            The content text to be shown to the user
     * @param activityToCall
     *            The activity started when the notification is clicked
     */
    static public void showActivityNotification(Context context, CharSequence ticker, CharSequence contentTitle, CharSequence contentText,
            Class<?> activityToCall, int notificationIconRes, int notificationId) {

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification(notificationIconRes, ticker, System.currentTimeMillis());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, activityToCall).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_IMMUTABLE);

        notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(contentTitle).setContentText(contentText).setContentIntent(pendingIntent).build();

        boolean vibrationEnabled = PreferencesHelper.getBoolean(context, R.string.preferences_useVibration, false);
        if (vibrationEnabled)
            notification.vibrate = new long[] { 100, 250, 100, 500 };

        String ringtoneUri = PreferencesHelper.getString(context, R.string.preferences_notificationSound, null);

        // no sound selected?
        if (ringtoneUri == null)
            notification.defaults |= Notification.DEFAULT_SOUND;
        else
            notification.sound = Uri.parse(ringtoneUri);

        notification.flags = Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(notificationId, notification);

        notified = true;
    }

    public static boolean isNotified() {
        return notified;
    }
}
