package app.sensors;

import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import br.com.bellalio.mubi.service.ActivityRecognizedService;

import com.google.android.gms.location.ActivityRecognitionClient;

import mubi.core.Mubi;

/**
 * Holds one ActivityRecognitionClient and the PendingIntent that carries its results back to this
 * app. initialize() must run before getInstance(), or getInstance() throws.
 */
public class ActivityRecognitionHelper {
    public static ActivityRecognitionHelper instance = null;
    public PendingIntent pendingIntent;
    public ActivityRecognitionClient client;

    /**
     * Static, so every instance and every registerRecognizer call use this same receiver object.
     * It passes each broadcast unchanged to ActivityRecognizedService.enqueueActivity.
     */
    public static BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActivityRecognizedService.enqueueActivity(context, intent);
        }
    };

    public ActivityRecognitionHelper(Context context) {
        this.client = new ActivityRecognitionClient(
                context.getApplicationContext());

        // The action starts with the package name and is restricted to this package, so only this
        // app's receivers get the broadcast.
        Intent recognizedIntent = new Intent(getActivityRecognizedAction(context));
        recognizedIntent.setPackage(context.getPackageName());

        // Request code 0 with FLAG_UPDATE_CURRENT means that a second helper built for the same
        // package gets the existing PendingIntent with its extras updated. A second, separate one
        // is not created.
        this.pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                recognizedIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
                        | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0));
    }

    public static ActivityRecognitionHelper getInstance() {
        if (instance == null)
            throw new IllegalStateException("You must initialize Activity Recognition with " +
                    "initialize() first.");

        return instance;
    }

    /**
     * Returns the action for intent intercept on BroadcastReceiver.
     *
     * @param context The Context for access to the Application Package
     * @return The action for intent
     */
    public static String getActivityRecognizedAction(Context context) {
        // For package "com.example.app" this gives "com.example.app.mubi.ACTIVITY_RECOGNIZED". The
        // intent and the receiver filter both use this value, so they always match.
        return context.getPackageName() + ".mubi.ACTIVITY_RECOGNIZED";
    }

    /**
     * Initialize the Activity Recognition Helper class with the Application
     * and register the receiver for recognized activities.
     *
     * @param context The Application.
     */
    public static void initialize(Application context) {
        // Each call replaces the instance and registers the static receiver again.
        instance = new ActivityRecognitionHelper(context);
        instance.registerRecognizer(context);
    }

    /**
     * Registers the receiver that forwards activity recognition broadcasts to the service.
     */
    public final void registerRecognizer(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(getActivityRecognizedAction(context));
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // are not delivered to it. The PendingIntent is sent with this app's identity, so it still
        // arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            context.registerReceiver(receiver, filter);
    }

    /**
     * Requests activity updates using the configured activity recognition interval.
     */
    public void requestActivityUpdates() {
        // The interval is read from the config on every call and is in milliseconds.
        client.requestActivityUpdates(
                Mubi.getConfig().getActivityRecognitionInterval(),
                pendingIntent);
    }
}
