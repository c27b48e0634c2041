/*
 * Builds the ongoing connected-network notification with a custom layout that shows a campaign
 * image, a title and a subtitle. Tapping the body either broadcasts the campaign to
 * CampaignReceiver or opens a web URL. That tap intent replaces the launch intent that
 * BaseNotification set. The layout's two buttons open the app through the inherited launch intent
 * or broadcast a disconnect to ConnectedNotificationReceiver. The id parameter is not read here;
 * the notification is posted under ConnectedNotification.getId.
 */
package app.notification.builder;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.RemoteViews;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.domain.Campaign;
import br.com.bellalio.wifi.receiver.CampaignReceiver;
import br.com.bellalio.wifi.receiver.ConnectedNotificationReceiver;

import app.keys.PackageKeys;

import org.jetbrains.annotations.Nullable;

import timber.log.Timber;

public class CampaignNotification extends ConnectedNotification {

    public CampaignNotification(Context context, String channel, int id, String title, String subtitle,
                                int smallIcon, int color, String urlClick, boolean clickToCampaign,
                                Bitmap campaignPicture,
                                int placeholderResId, @Nullable Campaign campaign) {

        super(context, channel, title, subtitle, smallIcon, color);

        PendingIntent clickIntent;
        // With clickToCampaign set, the Campaign object travels as an intent extra, so a null
        // campaign produces a broadcast whose extra is null.
        if (clickToCampaign) {
            Intent intent = new Intent(context, CampaignReceiver.class);
            intent.setAction("br.com.bellalio.wifi.action.CAMPAIGN_CLICKED");
            intent.putExtra("campaign", campaign);

            clickIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Example: when urlClick is null, the intent falls back to the notification_ad_url
            // string resource, so the ACTION_VIEW intent always carries data.
            if (urlClick != null) {
                intent.setData(Uri.parse(urlClick));
            } else {
                intent.setData(Uri.parse(context.getString(R.string.notification_ad_url)));
            }

            clickIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // A null picture is replaced by the decoded placeholder resource, so the layout still
        // shows an image when no campaign image was fetched.
        Bitmap campaignImage = campaignPicture != null ? campaignPicture : BitmapFactory.decodeResource(context.getResources(), placeholderResId);

        // Get the layouts to use in the custom notification
        RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.custom_notification_campaign);
        Timber.d("imagem fora propor\u00e7\u00e3o");

        // Set the texts of the custom layout
        notificationLayout.setTextViewText(R.id.appName, context.getResources().getString(R.string.app_name));
        notificationLayout.setTextViewText(R.id.title, title);
        notificationLayout.setTextViewText(R.id.content, subtitle);
        Intent openAppIntent = new Intent("abrir_app");
        openAppIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationLayout.setOnClickPendingIntent(R.id.btn_abrir,
                PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent disconnectionIntent = new Intent(context, ConnectedNotificationReceiver.class);
        disconnectionIntent.setAction(PackageKeys.withPackagePrefix(context, ".ACTION_DISCONNECT"));
        openAppIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // This uses the same request code, action and receiver as the disconnect action in
        // ConnectedNotification, so both resolve to one broadcast PendingIntent.
        notificationLayout.setOnClickPendingIntent(R.id.btn_disconnect, PendingIntent
                .getBroadcast(context, 0, disconnectionIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Set the image of the custom layout
        notificationLayout.setImageViewBitmap(R.id.img_custom_notification, campaignImage);

        // Replaces the drawer-activity content intent installed by BaseNotification.
        builder.setContentIntent(clickIntent);  //Set up the pending intent
        // Sets the collapsed layout; the title and text set in BaseNotification remain on the
        // builder as well.
        builder.setCustomContentView(notificationLayout);
    }
}
