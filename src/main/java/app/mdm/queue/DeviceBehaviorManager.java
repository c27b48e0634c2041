/*
 * Keeps a stored device behavior record in step with a backend through two background jobs.
 * startInBackground decides whether the start endpoint is due (first run, or after the configured
 * hours), stamps and saves the record, then runs the queued StartListeners. startAndNotify chains
 * the start job into syncInBackground, which refreshes the record with device details and posts it
 * when it has changed. The started and running flags, each read and set under the class lock,
 * allow one start job and one sync job at a time. The record on disk is the state the two jobs
 * share.
 */
package app.mdm.queue;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityManager;

import br.com.quadevo.mdm.libs.android.core.MDMConfig;
import br.com.quadevo.mdm.libs.android.core.models.MDMUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import app.mdm.behavior.DeviceBehavior;
import app.mdm.network.NetworkClient;
import app.mdm.storage.FileStore;

public class DeviceBehaviorManager {
    /**
     * True while a start job runs; callers arriving meanwhile only queue their listener and leave.
     */
    public static Boolean started = false;
    /**
     * Listeners waiting for the running start job, which calls them and then replaces the list; it
     * is added to and iterated only under the class lock.
     */
    public static List<StartListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * True while a sync job runs; a sync requested meanwhile is dropped, not queued.
     */
    public static Boolean running = false;

    /**
     * Only launches a sync; it does not run the start job.
     */
    public static void start(final Context context) {
        syncInBackground(context);
    }

    public static List<StartListener> getListeners() {
        return listeners;
    }

    /**
     * Replaces the queue wholesale; the start job uses this to drop the listeners it has just
     * notified.
     */
    public static List<StartListener> setListeners(final List<StartListener> listeners) {
        DeviceBehaviorManager.listeners = listeners;

        return DeviceBehaviorManager.listeners;
    }

    public static Boolean isStarted() {
        return started;
    }

    public static Boolean setStarted(final Boolean started) {
        DeviceBehaviorManager.started = started;

        return DeviceBehaviorManager.started;
    }

    public static DeviceBehavior getBehavior(final Context context) {
        return readBehavior(context);
    }

    public static void persistBehavior(final DeviceBehavior behavior, final Context context) {
        saveBehavior(behavior, context);
    }

    public static Boolean isRunning() {
        return running;
    }

    public static Boolean setRunning(final Boolean running) {
        DeviceBehaviorManager.running = running;

        return DeviceBehaviorManager.running;
    }

    public static DeviceBehavior enrichBehavior(final DeviceBehavior behavior, Context context) {
        return collectDeviceInfo(behavior, context);
    }

    /**
     * Returns null only when no telephony service is available; otherwise it returns whatever the
     * SIM reports.
     */
    public static String getSimOperatorName(final Context context) {
        String operatorName = null;

        final TelephonyManager telephonyManager = (TelephonyManager)
            context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            operatorName = telephonyManager.getSimOperatorName();
        }

        return operatorName;
    }

    /**
     * Builds labels from enabled accessibility services and from settings. Each service adds at
     * most one label, chosen by the suffix of its id, so two services with the same suffix add
     * that label twice. When the accessibility service is missing, none of the checks run and the
     * result is an empty array.
     */
    public static String[] getAccessibilityFeatures(Context context) {
        List<String> features = new ArrayList<>();

        AccessibilityManager manager = ((AccessibilityManager)
            context.getApplicationContext()
                .getSystemService(Context.ACCESSIBILITY_SERVICE));

        if (manager != null) {
            for (AccessibilityServiceInfo info : manager.getEnabledAccessibilityServiceList(
                AccessibilityServiceInfo.FEEDBACK_ALL_MASK))
            {
                if (info.getId().endsWith("TalkBackService")) {
                    features.add("SCREEN_READER");
                } else if (info.getId().endsWith("SwitchAccessService")) {
                    features.add("ASSISTIVE_CONTROL");
                } else if (info.getId().endsWith("SelectToSpeakService")) {
                    features.add("SPEAK_SELECTION");
                }
            }

            {
                boolean captioningEnabled = false;
                try {
                    // getInt without a default throws when the setting does not exist, and the
                    // catch turns that into off.
                    captioningEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(),
                        "accessibility_captioning_enabled") == 1;
                } catch (Exception e) {
                    captioningEnabled = false;
                }
                if (captioningEnabled) features.add("CAPTIONING");
            }

            {
                boolean displayMagnificationEnabled = false;
                try {
                    displayMagnificationEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(),
                        "accessibility_display_magnification_enabled") == 1;
                } catch (Exception e) {
                    displayMagnificationEnabled = false;
                }
                if (displayMagnificationEnabled) features.add("DISPLAY_MAGNIFICATION");
            }

            {
                boolean displayDaltonizerEnabled = false;
                try {
                    displayDaltonizerEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(),
                        "accessibility_display_daltonizer_enabled") == 1;
                } catch (Exception e) {
                    displayDaltonizerEnabled = false;
                }
                if (displayDaltonizerEnabled) features.add("COLOR_CORRECTION");
            }

            {
                boolean enlargedTextEnabled = false;
                try {
                    // Any scale above 1.0 counts: 1.15 adds LARGE_TEXT and 1.0 does not.
                    enlargedTextEnabled = context.getApplicationContext().getResources().getConfiguration().fontScale > 1.0f;
                } catch (Exception e) {
                    enlargedTextEnabled = false;
                }
                if (enlargedTextEnabled) features.add("LARGE_TEXT");
            }

            {
                boolean monoAudioEnabled = false;
                try {
                    // This read passes a default of 0, so a missing setting counts as off without
                    // an exception.
                    monoAudioEnabled = Settings.System.getInt(context.getContentResolver(),
                        "master_mono", 0) == 1;
                } catch (Exception e) {
                    monoAudioEnabled = false;
                }
                if (monoAudioEnabled) features.add("MONO_AUDIO");
            }
        }

        return features.toArray(new String[0]);
    }

    /**
     * Returns null only for an empty stored body; text that fails to parse is logged and yields a
     * behavior built from an empty JSON object.
     */
    public static DeviceBehavior readBehavior(final Context context) {
        String fileBody = FileStore.readJson(context, DeviceBehavior.class);

        if (fileBody.isEmpty()) {
            return null;
        }

        JSONObject json = new JSONObject();

        try {
            json = new JSONObject(fileBody);
        } catch (Throwable error) {
            Logger.logError(error, "mdm-devicebehavior", 4);
        }

        return new DeviceBehavior(json);
    }

    /**
     * Fills in behavior in place and returns the same object. isRooted is false unless RootBeer.canLoadNativeLibrary() returns
     * true, in which case it comes from RootBeer.isRooted().
     */
    public static DeviceBehavior collectDeviceInfo(final DeviceBehavior behavior, final Context ctx) {
        String systemVersion = java.lang.Integer.toString(android.os.Build.VERSION.SDK_INT);
        String manufacturer = android.os.Build.MANUFACTURER;
        String devicename = android.os.Build.DEVICE;
        String operatorName = getSimOperatorName(ctx);
        String[] accessibilityFeatures = getAccessibilityFeatures(ctx);
        // Gives the display name, a comma and a space, then the zone id such as Europe/Berlin.
        String timezone = TimeZone.getDefault().getDisplayName() + ", " + TimeZone.getDefault().getID();
        // Locale.toString form, for example pt_BR.
        String language = Locale.getDefault().toString();

        boolean isRooted;
        try {
            // A library that cannot load its native part is logged at level 5, while a thrown
            // error is logged at level 4 with the cause attached.
            if (new com.scottyab.rootbeer.RootBeer(ctx).canLoadNativeLibrary()) {
                isRooted = new com.scottyab.rootbeer.RootBeer(ctx).isRooted();
            } else {
                isRooted = false;
                Logger.logError(
                    new Throwable("Cannot verify if device is rooted."),
                    "mdm-devicebehavior", 5);
            }
        } catch (Throwable error) {
            isRooted = false;
            Logger.logError(
                new Throwable("Cannot verify if device is rooted.", error),
                "mdm-devicebehavior", 4);
        }

        behavior.update(
            "ANDROID",
            systemVersion,
            isRooted,
            manufacturer,
            devicename,
            operatorName,
            accessibilityFeatures,
            timezone,
            language);

        return behavior;
    }

    public static void saveBehavior(final DeviceBehavior behavior, final Context context) {
        FileStore.saveJson(context, behavior.toJson().toString(), DeviceBehavior.class);
    }

    /**
     * start runs as the start listener, so a sync follows each finished start.
     */
    public static void startAndNotify(final Context context) {
        startInBackground(context, new StartListener() {
            @Override
            public void onStart() {
                // Runs on the start job's thread while it holds the class lock; start only spawns
                // another thread, so the lock is not held during the sync.
                start(context);
            }
        });
    }

    // Calls the start endpoint again once the configured number of hours has passed since the last start.
    public static void startInBackground(final Context context, final StartListener listener) {
        // Each call gets a fresh thread, so the caller never blocks on file or network work.
        new Thread() {
            @Override
            public void run() {
                try {
                    synchronized (DeviceBehaviorManager.class) {
                        // The listener is queued before the started check, so a call arriving
                        // during a running job is notified by that job.
                        getListeners().add(listener);

                        if (isStarted()) {
                            return;
                        }

                        setStarted(true);
                    }

                    // No stored record means a first run, which has no start date and so always
                    // counts as due.
                    DeviceBehavior behavior = getBehavior(context);

                    if (behavior == null) {
                        behavior = new DeviceBehavior();
                    }

                    // Due when there is no start date, or when the start date plus the configured
                    // hours is earlier than now; with a start at 08:00 and 24 hours, it becomes
                    // due after 08:00 the next day.
                    Boolean newLog = behavior.getDateStart() == null;

                    if (!newLog) {
                        final Calendar c = Calendar.getInstance();
                        c.setTime(behavior.getDateStart());
                        c.add(Calendar.HOUR_OF_DAY, MDMConfig.getHoursToCallStartDevicebehavior(context.getApplicationContext()));

                        long daily = c.getTimeInMillis();
                        long nowMillis = (new Date()).getTime();

                        newLog = daily < nowMillis;
                    }

                    if (newLog) {
                        MDMUser user = UserManager.getUser(context);

                        // Without a user no request is made, but the date is still stamped below,
                        // so the next try waits the full interval.
                        if (user != null) {
                            String url = user.getEndpoints().getDeviceEndpoints().initializeUrl(context);
                            // Posts an empty body; any non-null response counts as success.
                            String response = NetworkClient.httpPost("", url, "POST", context);

                            if (response != null) {
                                behavior.setStarted(true);
                            } else {
                                // A failed call replaces the record with a fresh, unstarted one,
                                // which the sync job skips until a later start succeeds.
                                behavior = new DeviceBehavior();
                                behavior.setStarted(false);
                            }

                        }

                        // Stamped on success and on failure alike, which spaces retries by the
                        // configured hours.
                        behavior.setDateStart(new Date());
                    }

                    // Saved on every path that reaches here, whether or not a call was due.
                    persistBehavior(behavior, context);

                    synchronized (DeviceBehaviorManager.class) {
                        // Listeners run on this thread under the class lock, so a slow listener
                        // delays other callers that are waiting to queue.
                        for (final StartListener startListener : getListeners()) {
                            if (startListener != null) {
                                startListener.onStart();
                            }
                        }

                        // Replacing the list and clearing the flag in one locked step means each
                        // caller is either notified by this run or starts a new one.
                        setListeners(new CopyOnWriteArrayList<StartListener>());
                        setStarted(false);
                    }
                } catch (Throwable error) {
                    // Only the flag is cleared here; queued listeners are not called and stay in
                    // the list for the next run to notify.
                    synchronized (DeviceBehaviorManager.class) {
                        DeviceBehaviorManager.setStarted(false);
                    }
                    Logger.logError(
                        new Throwable("Could not start MDMDeviceBehavior.", error),
                        "mdm-devicebehavior", 4);
                }
            }
        }.start();
    }

    /**
     * Only a stored record that is marked started is enriched and posted, and the file is
     * rewritten only after the post returns a response, so a failed post leaves the stored record
     * as it was.
     */
    public static void syncInBackground(final Context context) {
        new Thread() {
            @Override
            public void run() {
                // Checking and setting the flag under one lock keeps two sync threads from both
                // getting past this point.
                synchronized (DeviceBehaviorManager.class) {
                    if (isRunning()) {
                        return;
                    }

                    setRunning(true);
                }

                try {
                    DeviceBehavior behavior = getBehavior(context);

                    if (behavior != null && behavior.isStarted()) {
                        enrichBehavior(behavior, context);

                        if (behavior.isChanged()) {
                            final MDMUser user = UserManager.getUser(context);

                            if (user != null) {
                                String postBody = behavior.toJson().toString();
                                String url = user.getEndpoints().getDeviceEndpoints().behaviorUrl(context);
                                String response = NetworkClient.httpPost(postBody, url, "POST", context);

                                if (response != null) {
                                    FileStore.saveJson(context, behavior.toJson().toString(), DeviceBehavior.class);
                                }
                            }
                        }
                    }
                } catch (Throwable error) {
                    Logger.logError(error, "mdm-devicebehavior", 4);
                } finally {
                    synchronized (DeviceBehaviorManager.class) {
                        // Runs after success and after failure alike, so an error does not block
                        // every later sync.
                        setRunning(false);
                    }
                }
            }
        }.start();
    }

}
