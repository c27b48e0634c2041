package org.fenberex.dialmyapp.app;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * A ContextWrapper with getters for the system services the SDK uses.
 */
public class ContextWrapperEx extends ContextWrapper {
    public ContextWrapperEx(Context base) {
        super(base);
    }

    public AlarmManager getAlarmManager() {
        return (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    }

    public NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public LocalBroadcastManager getLocalBroadcastManager() {
        return LocalBroadcastManager.getInstance(this);
    }

    public static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
