/*
 * Manages the stored app user and asks a backend whether the SDK may start. getUser loads the user
 * from storage, or creates one from the MDMConfig.properties asset. requestStartPermission uses
 * the stored start state and the advertising id to decide whether to post to the init endpoint,
 * then saves the result. startAsync runs this on a background thread and lets only one start run
 * at a time through the starting flag under the class lock. When permission is granted, it starts
 * the config and device behavior jobs before notifying the queued listeners.
 */
package app.mdm.queue;

import android.content.Context;
import android.text.TextUtils;

import br.com.quadevo.mdm.libs.android.core.MDMConfig;
import br.com.quadevo.mdm.libs.android.core.Util;
import br.com.quadevo.mdm.libs.android.core.models.MDMUser;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import app.mdm.behavior.EndpointConfig;
import app.mdm.network.NetworkClient;
import app.mdm.storage.FileStore;

public final class UserManager {

    /**
     * Listeners waiting on the running start; they are added, iterated and replaced only under the
     * class lock.
     */
    public static List<StartListener> listeners = new CopyOnWriteArrayList<>();
    public static Boolean starting = false;
    public static Boolean started = false;

    public static Boolean isStarting() {
        return starting;
    }

    public static Boolean setStarting(final Boolean starting) {
        UserManager.starting = starting;
        return UserManager.starting;
    }

    /**
     * Not a read-only check: it may post to the backend and rewrite the stored user.
     */
    public static Boolean hasStartPermission(final Context context) {
        return requestStartPermission(context);
    }

    /**
     * Returns an empty string on any failure, including a call from the main thread, which the
     * Play services client refuses.
     */
    public static String getAdvertisingId(final Context context) {
        String adId = "";

        try {
            final AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            adId = adInfo.getId();
        } catch (Exception error) {
            adId = "";
        }

        return adId;
    }


    public static MDMUser getUser(final Context context) {
        MDMUser user = null;

        // An empty or unparsable stored body falls through to creating a new user.
        String userBody = FileStore.loadJson(context, MDMUser.class);
        JSONObject json = null;

        if (!userBody.isEmpty()) {
            try {
                json = new JSONObject(userBody);
            } catch (Throwable error) {
                json = null;
            }
        }

        if (json != null) {
            user = new MDMUser(json);
        }

        if (user == null) {
            try {
                user = new MDMUser();

                final Properties props = new Properties();

                // A missing or unreadable asset ends the method with null, and nothing is saved.
                try (InputStream in = context.getAssets().open("MDMConfig.properties")) {
                    props.load(in);
                } catch (Exception error) {
                    String file = "MDMConfig.properties";
                    String message = String.format("Configuration file %s does not exists in assets path or is not filled correctly", file);
                    Logger.logError(new Throwable(message, error), "mdm-core", 4);

                    return null;
                }

                // getProperty returns null for a missing key, so the app id can be null.
                user.setAppId(props.getProperty("MDM_APP_BUNDLE"));
                user.setStarted(false);
                // Saved right away, so the next call loads this user instead of reading the asset.
                FileStore.saveJson(context, user.toJson().toString(), MDMUser.class);
            } catch (Exception error) {
                // After a later failure, the new, partly filled user is still returned.
                Logger.logError(error, "mdm-core", 4);
            }
        }

        return user;
    }

    public static Boolean getStarted() {
        return started;
    }

    /**
     * Clearing the start date makes requestStartPermission treat the user as never started, so it
     * posts to the backend again.
     */
    public static Boolean resetUser(final Context context) {
        MDMUser mdmUser = getUser(context);

        if (mdmUser != null) {
            mdmUser.setStarted(false);
            mdmUser.setStartedDate(null);
            mdmUser.setEuid(null);
            FileStore.saveJson(context, mdmUser.toJson().toString(), MDMUser.class);
        }

        return requestStartPermission(context);
    }

    // Asks the backend again when the user was never started, a failed start is older than a day,
    // or the advertising id or SDK version changed since the last start.
    public static Boolean requestStartPermission(final Context context) {
        final MDMUser mdmUser = getUser(context);
        String adId = getAdvertisingId(context);

        if (mdmUser != null) {
            // With no advertising id stored and none readable now, no request is made.
            if (TextUtils.isEmpty(mdmUser.getAdvertisingId()) && TextUtils.isEmpty(adId)) {
                return false;
            }

            // Falling back to the stored id means a failed lookup alone is not seen as a changed
            // id.
            if (TextUtils.isEmpty(adId)) {
                adId = mdmUser.getAdvertisingId();
            }

            try {
                // Started users ask again when the advertising id or the SDK version has changed.
                // Unstarted users retry once a day has passed since the last attempt: a failed try
                // on Monday at 09:00 allows a new one after Tuesday at 09:00.
                Boolean newLog = mdmUser.getStartedDate() == null;

                if (!newLog) {
                    if (mdmUser.isStarted()) {
                        newLog = !TextUtils.equals(mdmUser.getAdvertisingId(), adId) ||
                            !TextUtils.equals(mdmUser.getStartedSdkVersion(), "3.5.2");
                    } else {
                        final Calendar c = Calendar.getInstance();
                        c.setTime(mdmUser.getStartedDate());
                        c.add(Calendar.DATE, 1);

                        long daily = c.getTimeInMillis();
                        long nowMillis = (new Date()).getTime();

                        newLog = daily < nowMillis;
                    }
                }

                if (!newLog) {
                    return mdmUser.isStarted();
                }

                // Marked unstarted and dated now before the request, so a null or empty response
                // is saved as a fresh failed attempt and the next retry waits a day.
                mdmUser.setStarted(false);
                mdmUser.setStartedDate(new Date());

                final JSONObject request = new JSONObject();

                request.put("advertisingId", adId);
                request.put("appId", mdmUser.getAppId());
                request.put("platform", "ANDROID");
                request.put("sdkVersion", "3.5.2");

                String url = ApiConfig.INIT_URL;
                // A null response skips the update block and falls through to the save below.
                String response = NetworkClient.httpPost(request.toString(), url, "POST", context);

                if (response != null) {
                    final JSONObject json = new JSONObject(response);
                    // A response without a non-empty euid is saved as a failure and reported as
                    // not started.
                    if (!json.has("euid") || json.getString("euid") == null || json.getString("euid").isEmpty()) {
                        FileStore.saveJson(context, mdmUser.toJson().toString(), MDMUser.class);

                        return mdmUser.isStarted();
                    }

                    mdmUser.setStarted(true);
                    mdmUser.setStartedSdkVersion("3.5.2");
                    mdmUser.setEuid(json.getString("euid"));
                    mdmUser.setAdvertisingId(adId);

                    if (json.has("endpoints")) {
                        // Endpoints are parsed with Gson; a response without them gets a default
                        // EndpointConfig.
                        mdmUser.setEndpoints(Util.createGson().fromJson(json.getJSONObject("endpoints").toString(), EndpointConfig.class));
                    } else {
                        mdmUser.setEndpoints(new EndpointConfig());
                    }
                }
            } catch (Throwable error) {
                // Errors are logged, and the user is still saved below in whatever state it had
                // reached.
                Logger.logError(error, "mdm-core", 4);
            }

            FileStore.saveJson(context, mdmUser.toJson().toString(), MDMUser.class);

            return mdmUser.isStarted();
        } else {
            return false;
        }
    }

    @SuppressWarnings("UnusedReturnValue")
    public static void startAsync(final Context context, final StartListener listener) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Runs first, so errors logged during the start can carry the app details.
                    DeviceInfo.init(context);
                    // The listener is added before the starting check, and a run notifies and
                    // clears the listeners under the same lock, so a call made while a start is
                    // running gets notified by that run.
                    synchronized (UserManager.class) {
                        getListeners().add(listener);

                        if (isStarting()) {
                            return;
                        }

                        setStarting(true);
                    }

                    try {
                        // May block on the network on this thread.
                        boolean permitted = hasStartPermission(context);
                        if (permitted) {
                            MDMConfig.start(context);
                            // startAndNotify only spawns its own thread, so it does not hold up
                            // the listener calls below.
                            DeviceBehaviorManager.startAndNotify(context);
                        }

                        synchronized (UserManager.class) {
                            // When permission is refused, the queued listeners are dropped without
                            // being called.
                            if (permitted) {
                                for (final StartListener startListener : getListeners()) {
                                    if (startListener != null) {
                                        startListener.onStart();
                                    }
                                }
                            }

                            setListeners(new ArrayList<StartListener>());
                            setStarting(false);
                        }
                    } catch (Throwable error) {
                        // A failed start clears the flag so the next call can start again; the
                        // listeners stay queued.
                        synchronized (UserManager.class) {
                            setStarting(false);
                        }
                        // Rethrown so the outer catch logs it.
                        throw error;
                    }
                } catch (Throwable error) {
                    Logger.logError(
                        new Throwable("Could not ask backend permission to start service.", error),
                        "mdm-core", 4);
                }
            }
        }.start();
    }

    public static List<StartListener> getListeners() {
        return listeners;
    }

    public static List<StartListener> setListeners(final List<StartListener> listeners) {
        UserManager.listeners = listeners;

        return UserManager.listeners;
    }
}
