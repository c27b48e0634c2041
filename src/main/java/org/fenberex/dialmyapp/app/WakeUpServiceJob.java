package org.fenberex.dialmyapp.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.fenberex.dialmyapp.services.WakeupService;

/**
 * Schedules the SDK's wake-ups: the action is delivered to WakeupService by an alarm, once or
 * repeating.
 */
public class WakeUpServiceJob {
    public static void scheduleJobOnceWorkManager(String action, long interval, long trigger, Bundle bundle, Context context) {
        getAlarmManager(context).set(AlarmManager.RTC, System.currentTimeMillis() + interval, pendingIntent(action, bundle, context));
    }

    public static void scheduleRepeatingJobWorkManager(String action, long repeatInterval, Bundle bundle, Context context) {
        getAlarmManager(context).setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + repeatInterval, repeatInterval,
                pendingIntent(action, bundle, context));
    }

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent pendingIntent(String action, Bundle bundle, Context context) {
        Intent intent = new Intent(context, WakeupService.class).setAction(action);
        if (bundle != null) intent.putExtras(bundle);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
