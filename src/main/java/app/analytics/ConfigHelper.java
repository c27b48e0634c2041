/*
 * Acts as a process-wide analytics facade: getInstance lazily builds one ConfigHelper, whose
 * constructor creates a FirebaseTracker as the delegate. Most calls are forwarded unchanged to
 * that delegate. openDrawer, appOpen, trackScreen, positiveFeedback, negativeFeedback,
 * choosingFeedback and sharingOnFacebook have empty bodies, so calls to them here record nothing.
 */
package app.analytics;

import android.content.Context;

import app.analytics.firebase.FirebaseTracker;

import br.com.bellalio.wifi.analytics.AnalyticsEvents;

import org.jetbrains.annotations.NotNull;

public class ConfigHelper implements AnalyticsApi {

    /**
     * Filled lazily by getInstance; the public constructor does not touch it, so building a
     * ConfigHelper directly gives a separate object with its own tracker.
     */
    public static ConfigHelper instance;
    public AnalyticsApi analytics;

    @NotNull
    public static ConfigHelper getInstance(Context context) {
        // Only the first call builds the instance, and it uses the application context so no
        // Activity is kept alive; context arguments on later calls are ignored.
        if (instance == null) {
            instance = new ConfigHelper(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * The delegate is assigned here, so forwarding methods can dereference analytics from the
     * start.
     */
    public ConfigHelper(Context context) {
        initAnalytics(context);
    }

    @Override
    public void navigationLogin() {
        analytics.navigationLogin();
    }

    @Override
    public void navigationAvailableNetworks() {
        analytics.navigationAvailableNetworks();
    }

    @Override
    public void openDrawer() {
    }

    @Override
    public void track(AnalyticsEvents.Events event) {
        analytics.track(event);
    }

    @Override
    public void navigationMaps() {
        analytics.navigationMaps();
    }

    @Override
    public void appOpen() {
    }

    @Override
    public void navigationTermsOfUse() {
        analytics.navigationTermsOfUse();
    }

    @Override
    public void navigationWizard() {
        analytics.navigationWizard();
    }

    @Override
    public void trackScreen(String screenName) {
    }

    @Override
    public void trackButtonClick(String buttonName) {
        analytics.trackButtonClick(buttonName);
    }

    @Override
    public void positiveFeedback() {
    }

    @Override
    public void navigationHome() {
        analytics.navigationHome();
    }

    @Override
    public void negativeFeedback() {
    }

    @Override
    public void choosingFeedback() {
    }

    @Override
    public void navigationAbout() {
        analytics.navigationAbout();
    }

    @Override
    public void navigationFirstUse() {
        analytics.navigationFirstUse();
    }

    @Override
    public void sharingOnFacebook() {
    }

    @Override
    public void navigationSettings() {
        analytics.navigationSettings();
    }

    @Override
    public void navigationFaq() {
        analytics.navigationFaq();
    }

    /**
     * Replaces the delegate each time it is called, so a second call swaps in a fresh
     * FirebaseTracker.
     */
    public void initAnalytics(Context context) {
        analytics = new FirebaseTracker(context);
    }
}
