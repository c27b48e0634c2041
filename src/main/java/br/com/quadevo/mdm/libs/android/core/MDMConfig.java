package br.com.quadevo.mdm.libs.android.core;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

import app.mdm.queue.Logger;

/**
 * SDK tunables. Values come from the "MDMConfig.properties" asset (the file that also holds
 * MDM_APP_BUNDLE); a missing key keeps its default.
 */
public class MDMConfig {
    private static Properties props;

    public static synchronized void start(Context context) {
        Properties p = new Properties();
        try (InputStream in = context.getAssets().open("MDMConfig.properties")) {
            p.load(in);
        } catch (Throwable error) {
            Logger.logError(error, "mdm-core", 4);
        }
        props = p;
    }

    private static int get(Context context, String key, int def) {
        if (props == null) {
            start(context);
        }
        try {
            String value = props.getProperty(key);
            return value == null ? def : Integer.parseInt(value.trim());
        } catch (NumberFormatException error) {
            return def;
        }
    }

    public static int getMinutesBeforeRetryQueue(Context context) {
        return get(context, "MDM_MINUTES_BEFORE_RETRY_QUEUE", 30);
    }

    public static int getHoursBeforeSendQueueNonWifi(Context context) {
        return get(context, "MDM_HOURS_BEFORE_SEND_QUEUE_NON_WIFI", 24);
    }

    public static int getAttemptsToSendQueueItem(Context context) {
        return get(context, "MDM_ATTEMPTS_TO_SEND_QUEUE_ITEM", 3);
    }

    public static int getHoursToPostponeInAppNotification(Context context) {
        return get(context, "MDM_HOURS_TO_POSTPONE_INAPP_NOTIFICATION", 24);
    }

    public static int getDaysToExpirePushTokenForNotification(Context context) {
        return get(context, "MDM_DAYS_TO_EXPIRE_PUSH_TOKEN_FOR_NOTIFICATION", 7);
    }

    public static int getHoursToCallStartDevicebehavior(Context context) {
        return get(context, "MDM_HOURS_TO_CALL_START_DEVICEBEHAVIOR", 24);
    }

    public static int getHoursToCallStartAppbehavior(Context context) {
        return get(context, "MDM_HOURS_TO_CALL_START_APPBEHAVIOR", 24);
    }

    public static int getDaysToSendAppbehavior(Context context) {
        return get(context, "MDM_DAYS_TO_SEND_APPBEHAVIOR", 7);
    }
}
