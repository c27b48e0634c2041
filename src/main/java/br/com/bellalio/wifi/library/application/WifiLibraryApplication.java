/*
 * Android Application base class that sets the library up when the process starts and keeps the
 * state used to decide when to notify. onCreate stores itself in the static instance, registers a
 * WifiJobCreator with JobManager, loads the default SharedPreferences, initializes EventManager
 * and starts WifiLibService. onTerminate unregisters EventManager and stops the handlers. The
 * static EventMessage and BehaviourRegistry are built once in the static initializer and shared by
 * every call. notifyIfNeeded and restart check or clear the registry before calling the subclass's
 * onNotificationRequired.
 */
package br.com.bellalio.wifi.library.application;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import br.com.bellalio.wifi.library.eventmanager.model.EventDelivery;
import br.com.bellalio.wifi.library.eventmanager.model.State;
import br.com.bellalio.wifi.library.service.WifiLibService;

import java.util.concurrent.TimeUnit;

import wifi.handler.HandlerLifecycle;
import wifi.events.EventManager;
import app.event.payload.EventMessage;
import app.wifi.job.WifiJobCreator;
import wifi.profiles.BehaviourRegistry;

import com.evernote.android.job.JobManager;

import timber.log.Timber;

/**
 * Basic application which handles the actions required by the standard WiFi lib
 * behaviours.
 * <p/>
 * Subclasses decide what to do when {@link #onNotificationRequired()} is called.
 * <p/>
 * It is recommended that you store a reference to the application object and use {@link #restart()},
 * {@link #setIntervalMinutes(int)} and {@link #clearLastSsid()} whenever required.
 */
public abstract class WifiLibraryApplication extends Application {

    /**
     * Built once with NOTIFICATION delivery and the CONNECTED_NOTIFICATION_CLEARED state, and
     * published again on every clearLastSsid call.
     */
    public static final EventMessage eventConfig;

    public static BehaviourRegistry stateManager;

    static {
        EventMessage.Builder builder = new EventMessage.Builder();
        builder.addDelivery(EventDelivery.NOTIFICATION);
        builder.setState(State.CONNECTED_NOTIFICATION_CLEARED);
        eventConfig = builder.build();
        stateManager = BehaviourRegistry.getInstance();
    }

    /**
     * Assigned only in onCreate, so getInstance returns null if it is called before the
     * application is created.
     */
    public static WifiLibraryApplication instance;

    public SharedPreferences preferences;
    public boolean notificationEnabled;
    public String lastSsid;
    public int intervalMinutes;
    public boolean started = false;


    public static WifiLibraryApplication getInstance() {
        return instance;
    }

    /**
     * Converts the stored minutes, for example 15 to 900000 ms. intervalMinutes stays 0 until
     * setIntervalMinutes is called, which gives 0.
     */
    public long getIntervalMillis() {
        return TimeUnit.MINUTES.toMillis(intervalMinutes);
    }

    /**
     * Suppresses repeat notifications for the same network. With lastSsid null the result is
     * always true and newSsid is stored. Passing "Cafe" twice in a row returns true and then
     * false, because lastSsid is only replaced when it changes.
     */
    public boolean shouldNotifyForSsid(String newSsid) {

        Timber.d("Old SSID: %s, New SSID: %s", lastSsid, newSsid);
        if (lastSsid != null && lastSsid.contentEquals(newSsid)) {
            Timber.d("Not to notify");
            return false;
        }
        lastSsid = newSsid;
        Timber.d("Has to notify");
        return true;
    }

    public abstract void onNotificationRequired();

    public void onNotificationStateChanged(boolean enabled) {
    }

    public void notifyIfNeeded() {
        // Notifies only when the registry reports no behaviours.
        if (!stateManager.hasBehaviours()) {
            onNotificationRequired();
        }
    }

    public void clearLastSsid() {
        // preferences is assigned in onCreate, so this must not run before the application is
        // created.
        if (preferences.contains("lastSsidNotified")) {
            Timber.d("Removing lastSsid notified");
            preferences.edit().remove("lastSsidNotified").apply();
        }

        lastSsid = null;
        eventConfig.publish();
    }

    public void restart() {
        // The registry is cleared before the callback, so notifyIfNeeded sees an empty registry if
        // the subclass calls it from onNotificationRequired.
        stateManager.clearBehaviours();
        onNotificationRequired();
    }

    public void setIntervalMinutes(int intervalMinutes) {
        this.intervalMinutes = intervalMinutes;
    }

    public void stopLibrary() {
        HandlerLifecycle.Companion.stopHandlers(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the remaining setup so code started by the later steps can already reach the
        // application through getInstance.
        instance = this;
        JobManager.create(this).addJobCreator(new WifiJobCreator());

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        EventManager.initialize();
        WifiLibService.start(this);
    }

    @Override
    public void onTerminate() {
        EventManager.unregister();
        stopLibrary();
        super.onTerminate();
    }

}
