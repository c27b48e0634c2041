package br.com.quadevo.mdm.libs.android.notification.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.mdm.queue.Logger;
import app.notification.CarouselNotification;
import br.com.quadevo.mdm.libs.android.notification.models.MDMCarousel;

/** Receives the clicks of a carousel notification (built by CarouselNotification.createActionIntent). */
public class MDMCarouselReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            int action = intent.getIntExtra("CarouselItemClicked", 0);
            MDMCarousel carousel = (MDMCarousel) intent.getSerializableExtra("CAROUSEL_SET_UP_KEY");
            if (carousel != null) {
                new CarouselNotification().handleAction(action, carousel, context.getApplicationContext());
            }
        } catch (Throwable t) {
            Logger.logError(t, "mdm-notification", 4);
        }
    }
}
