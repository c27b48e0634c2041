/*
 * Posts a thumbs-style rating prompt for a session. Three intents to RatingActivity carry the same
 * session and rating type and differ only in their action. Tapping the body sends "neutral", while
 * the two buttons send "positive" and "negative". Posted under id 1207.
 */
package app.notification.builder;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.feedback.activity.RatingActivity;
import br.com.bellalio.wifi.library.model.SessionBean;

public class RatingNotification extends BaseNotification {

    public RatingNotification(Context context, String channel, String title, String subtitle, int smallIcon, int color, SessionBean session) {
        super(context, channel, title, subtitle, smallIcon, color);

        Intent neutralIntent = new Intent(context, RatingActivity.class);
        // The distinct actions matter because all three PendingIntents use request code 0 and the
        // same activity, and extras do not make PendingIntents distinct. With equal actions,
        // FLAG_UPDATE_CURRENT would merge them into one intent carrying the last extras.
        neutralIntent.setAction("neutral");
        neutralIntent.putExtra("xtraRatingType", "thumbs");
        neutralIntent.putExtra("xtraSession", session);

        Intent positiveIntent = new Intent(context, RatingActivity.class);
        positiveIntent.setAction("positive");
        positiveIntent.putExtra("xtraRatingType", "thumbs");
        positiveIntent.putExtra("xtraSession", session);

        Intent negativeIntent = new Intent(context, RatingActivity.class);
        negativeIntent.setAction("negative");
        negativeIntent.putExtra("xtraRatingType", "thumbs");
        negativeIntent.putExtra("xtraSession", session);

        PendingIntent neutralPendingIntent = PendingIntent.getActivity(
                context, 0, neutralIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent positivePendingIntent = PendingIntent.getActivity(
                context, 0, positiveIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent negativePendingIntent = PendingIntent.getActivity(
                context, 0, negativeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Replaces the base launch intent, so tapping the body opens RatingActivity with the
        // neutral action instead of the drawer activity.
        this.builder.setContentIntent(neutralPendingIntent)
                .addAction(R.drawable.ic_thumb_up, context.getString(R.string.rating_notification_positive), positivePendingIntent)
                .addAction(R.drawable.ic_thumb_down, context.getString(R.string.rating_notification_negative), negativePendingIntent);
    }

    @Override
    public int getId() {
        return 1207;
    }
}
