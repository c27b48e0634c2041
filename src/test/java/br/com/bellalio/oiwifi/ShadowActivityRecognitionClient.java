package br.com.bellalio.oiwifi;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host accommodation for Robolectric: Google Play services' activity recognition delivers the user's activity to the
 * pending intent an app registers, and the JVM host has none; this keeps that intent and delivers the activity the
 * start command's activity: step names. Used by the start command, AppRun.
 */
@Implements(ActivityRecognitionClient.class)
public class ShadowActivityRecognitionClient {
    private static PendingIntent updates;

    @Implementation
    protected Task<Void> requestActivityUpdates(long detectionIntervalMillis, PendingIntent callbackIntent) {
        updates = callbackIntent;
        return Tasks.forResult(null);
    }

    /** Play services recognizes the activity type (a DetectedActivity name) with this confidence and sends its result. */
    static void recognize(Context context, String type, int confidence) throws Exception {
        if (updates == null) throw new IllegalStateException("no activity updates requested");
        Intent result = new Intent();
        SafeParcelableSerializer.serializeToIntentExtra(new ActivityRecognitionResult(new DetectedActivity(DetectedActivity.class.getField(type).getInt(null), confidence),
                System.currentTimeMillis(), SystemClock.elapsedRealtime()), result, "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT");
        updates.send(context, 0, result);
    }
}
