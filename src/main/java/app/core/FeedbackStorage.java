/*
 * Decides when to prompt the user for feedback after a session, using timestamps and the last
 * session kept in the private feedbackPref preferences. maybeNotify compares the current time with
 * the last feedback or notification time plus a configured number of hours, and calls
 * FeedbackCallback.onNotify once that gap has passed. The feedback config is read from
 * ConfigWrapper only when the shared instance is created. ConfigWrapper must therefore be
 * initialized first, and later config reloads are not picked up.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.bellalio.wifi.domain.ConfigFeedbackEntity;
import br.com.bellalio.wifi.library.model.SessionBean;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.concurrent.TimeUnit;

public class FeedbackStorage {
    public ConfigFeedbackEntity feedbackConfig;
    public SharedPreferences preferences;
    public static FeedbackStorage instance;


    public FeedbackStorage(Context context) {
        preferences = context.getSharedPreferences("feedbackPref", Context.MODE_PRIVATE);
        feedbackConfig = ConfigWrapper.getInstance().getFeedbackConfig();
    }

    public static FeedbackStorage getInstance(Context context) {
        if(instance == null){
            instance = new FeedbackStorage(context.getApplicationContext());
        }
        return instance;
    }

    public void maybeNotify(SessionBean sessionBean, FeedbackCallback callback) {
        // Nothing is saved or sent when the feedback config is missing or disabled; otherwise the
        // session is saved on every call, even when no notification follows.
        if (this.feedbackConfig != null && this.feedbackConfig.enabled) {
            saveSession(sessionBean);
            long currentTime = System.currentTimeMillis();

            if (hasGivenFeedback()) {
                long nextNotificationDate = getLastFeedbackDate();
                if (wasLastFeedbackPositive()) {
                    // The wait depends on the last feedback's sign: with
                    // hoursForNextNotificationAfterFeedback 24 and positive feedback at time T,
                    // the next prompt comes only once the current time passes T plus 86,400,000
                    // ms.
                    nextNotificationDate += TimeUnit.HOURS.toMillis(feedbackConfig.hoursForNextNotificationAfterFeedback);
                } else {
                    nextNotificationDate += TimeUnit.HOURS.toMillis(feedbackConfig.hoursForNextNotificationAfterFeedbackNegative);
                }
                if (currentTime > nextNotificationDate) {
                    saveLastNotificationDate(currentTime);
                    callback.onNotify(sessionBean, feedbackConfig.secondFeedbackNotificationText);
                }
            } else {
                long lastNotification = getLastNotificationDate();
                // Holds an absolute time in milliseconds, not minutes: the last notification time
                // plus hoursForNextNotification.
                long minutesForNextNotification = TimeUnit.HOURS.toMillis(feedbackConfig.hoursForNextNotification) + lastNotification;

                // -1 means no notification was ever recorded, so the first session after enabling
                // always notifies.
                if (lastNotification == -1 || currentTime > minutesForNextNotification) {
                    saveLastNotificationDate(currentTime);
                    callback.onNotify(sessionBean, feedbackConfig.feedbackNotificationText);
                }
            }
        }
    }

    public long getLastFeedbackDate() {
        // -1 is the never-saved marker that hasGivenFeedback relies on.
        return preferences.getLong("lastFeedbackDate", -1);
    }

    public long getLastNotificationDate() {
        return preferences.getLong("lastNotificationDate", -1);
    }

    public SessionBean getLastSession() {
        String json = preferences.getString("lastSession", null);
        SessionBean session = null;
        // Unparseable JSON is ignored and gives null, like a missing entry.
        if (json!= null && !json.isEmpty()) {
            try {
                session = new Gson().fromJson(json, SessionBean.class);
            } catch (JsonParseException e) {
            }
        }
        return session;
    }

    public boolean hasGivenFeedback() {
        return getLastFeedbackDate() != -1;
    }

    public boolean wasLastFeedbackPositive() {
        return preferences.getBoolean("lastFeedbackIsPositive", false);
    }

    public void saveLastFeedbackDate(long feedbackDate) {
        preferences.edit().putLong("lastFeedbackDate", feedbackDate).apply();
    }

    public void saveLastFeedbackPositive(boolean isPositive) {
        preferences.edit().putBoolean("lastFeedbackIsPositive", isPositive).apply();
    }

    public void saveLastNotificationDate(long notificationDate) {
        preferences.edit().putLong("lastNotificationDate", notificationDate).apply();
    }

    public final void saveSession(SessionBean sessionBean) {
        String json = new Gson().toJson(sessionBean);
        preferences.edit().putString("lastSession", json).apply();
    }

    public interface FeedbackCallback{
        void onNotify(SessionBean session, String message);
    }
}
