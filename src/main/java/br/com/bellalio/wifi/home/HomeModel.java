/*
 * Holds the home screen's connection state and a retry counter, and decides from remote config and
 * stored preferences whether to offer the FB share screen. Results reach the screen through
 * notifyListener from ModelBase, either as a ListenerTypes value or as a State. The state is
 * static, so every HomeModel instance reads and writes the same value. updateState changes it and
 * reports whether it changed, and notifyCurrentState sends it out.
 */
package br.com.bellalio.wifi.home;

import app.core.ConfigWrapper;
import mubi.logging.LogHelper;
import app.presenter.ModelBase;
import br.com.bellalio.wifi.domain.ConfigFbShareScreen;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

import java.util.concurrent.TimeUnit;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class HomeModel extends ModelBase {
    public SharedPreferencesWrapper preferences;
    public ConfigWrapper configRepository;

    /**
     * Static, so it is shared by every instance and outlives any one of them; it stays null until
     * updateState first runs.
     */
    public static State state;
    /**
     * Counts onRetry calls since the last resetRetryCount; nothing else in this class changes it.
     */
    public int retryCount = 0;

    public HomeModel(SharedPreferencesWrapper preferences, ConfigWrapper configRepository) {
        this.preferences = preferences;
        this.configRepository = configRepository;
    }

    /**
     * The check is >= rather than ==, so it notifies on the third call and again on every later
     * call until resetRetryCount: counts 1 and 2 stay silent, while 3 and 4 both notify.
     */
    public void onRetry() {
        retryCount++;
        if (retryCount >= 3) {
            notifyListener(ListenerTypes.MAX_RETRIES_REACHED);
        }
    }

    public void resetRetryCount() {
        retryCount = 0;
    }

    public enum State {

        INITIAL,
        WIFI_OFF,
        SEARCHING,
        SEARCHING_WITH_USER,
        SEARCHING_WITHOUT_USER,
        SEARCHING_WITH_USER_WITHOUT_INTERNET,
        AVAILABLE_NETWORK_WITH_USER,
        AVAILABLE_NETWORK_WITHOUT_USER,
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
        NOT_AUTHENTICATED,
        NOT_AUTHENTICATED_WITHOUT_USER,
        AUTHENTICATION_FAILURE,
        CONNECTED_ON_PRIVATE_NETWORK,
        WISPR_FAILURE,
        CONNECT_FAILURE,
        LOCATION_PERMISSION_DISABLED,
        GENERIC_ERROR,
        MOBILE_NETWORK_WITH_USER,
        MOBILE_NETWORK_WITHOUT_USER,
        WAITING,
        BUSY,
        WISPR_TREATED_ERROR,
        AWAITING_AUTHORIZATION

    }

    public enum ListenerTypes {

        TURN_ON_WIFI,
        SCAN_WIFI,
        SHOW_WISPR_ERROR_DIALOG,
        /** Dispatched when {@link HomeModel#onRetry()} hits its max number of retries. */
        MAX_RETRIES_REACHED,

        SHOW_FB_SHARE,

        SET_MOBILE,
        SET_SEARCHING,
        SET_SEARCHING_WITH_USER,
        SET_SEARCHING_WITHOUT_USER,
        CONTINUE_LOCATION_PERMISSION_REQUEST

    }

    public State getState() {
        return state;
    }

    /**
     * True only when strictly more than minDaysToReOffer whole days have passed since
     * storedDaysInMillis. For example, stored 1,000 ms and 2 days gives a threshold of 1,000 +
     * 172,800,000 = 172,801,000 ms, and the current time must exceed that.
     */
    public final boolean hasElapsedDays(long storedDaysInMillis, int minDaysToReOffer) {
        long storedDaysPlusDesiredMinimum = storedDaysInMillis + TimeUnit.DAYS.toMillis(minDaysToReOffer);
        long now = System.currentTimeMillis();
        return now > storedDaysPlusDesiredMinimum;
    }
    /** Rules:
     *  > 0 offers once every N days since last time it got offered
     */
    public void checkFbShareScreen() {
        // With no repository, no HOME_SCREEN config, null shareOptions or a disabled config,
        // nothing is shown and no preference is written.
        if (configRepository != null) {
            ConfigFbShareScreen configFbShareScreen = configRepository.getFbShareConfig("HOME_SCREEN");
            if (configFbShareScreen != null && configFbShareScreen.shareOptions != null) {
                if (configFbShareScreen.enabled) {
                    // Only a minDaysToReOffer above 0 counts as set here, matching the day branch
                    // below. So showOnce combined with 0 goes on to the show-once check.
                    if (configFbShareScreen.showOnce && configFbShareScreen.minDaysToReOffer > 0) {
                        LogHelper.error("HomeModel", "showOnce and minDaysToReOffer must not be enabled together!");
                        FirebaseCrashlytics.getInstance().log("showOnce and minDaysToReOffer must not be enabled together!");
                        return;
                    }
                    // The flag is saved before notifying, so the offer is shown at most once.
                    // Later calls fall through to the day rule, and because the guard above
                    // already returned when showOnce had a positive day count, the day rule shows
                    // nothing for them.
                    if (configFbShareScreen.showOnce && !preferences.isOfferedFbShare()) {
                        preferences.setOfferedFbShare(true);
                        notifyListener(ListenerTypes.SHOW_FB_SHARE, configFbShareScreen);
                        return;
                    }
                    if (configFbShareScreen.minDaysToReOffer > 0) {
                        long storedDate = preferences.getOfferedFbShareDate();
                        // A stored value of -1 is treated as no date yet, so that case offers
                        // without checking elapsed days. The date is written before notifying.
                        if (storedDate == -1 || hasElapsedDays(storedDate, configFbShareScreen.minDaysToReOffer)) {
                            preferences.setOfferedFbShareDate();
                            notifyListener(ListenerTypes.SHOW_FB_SHARE, configFbShareScreen);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Only non-null is checked, so empty strings for USERNAME and PASSWORD still count as stored
     * credentials.
     */
    public boolean hasStoredCredentials() {
        return preferences.getStringPreference(SharedPreferencesWrapper.mobiwifiPreference.USERNAME) != null
                && preferences.getStringPreference(SharedPreferencesWrapper.mobiwifiPreference.PASSWORD) != null;
    }

    /**
     * Sends the shared static state, which is null if updateState has never been called.
     */
    public void notifyCurrentState() {
        notifyListener(state);
    }

    /**
     * Returns true only when the value actually changed. Setting the same state twice returns
     * false the second time, so callers can skip repeated work.
     */
    public boolean updateState(State newState) {
        if (newState != state) {
            state = newState;
            return true;
        }
        return false;
    }

}
