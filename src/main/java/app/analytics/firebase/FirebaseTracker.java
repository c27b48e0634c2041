/*
 * Implements every tracking call by logging a Firebase Analytics event with an empty Bundle. Event
 * names come from the enum constant's name(), so navigationHome logs "NAVIGATION_HOME". appOpen
 * instead logs Firebase's predefined APP_OPEN event, and trackButtonClick uses the button name
 * itself as the event name. trackScreen has an empty body and logs nothing. The FirebaseAnalytics
 * handle is fetched once in the constructor and used by every logging method.
 */
package app.analytics.firebase;

import android.content.Context;
import android.os.Bundle;

import app.analytics.AnalyticsApi;

import br.com.bellalio.wifi.analytics.AnalyticsEvents;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseTracker implements AnalyticsApi {

    /**
     * Assigned by initFirebase during construction; every logging method dereferences it.
     */
    public FirebaseAnalytics firebaseAnalytics;

    public FirebaseTracker(Context context) {
        initFirebase(context);
    }

    @Override
    public void navigationLogin() {
        firebaseAnalytics.logEvent(AnalyticsEvents.Events.NAVIGATION_LOGIN.name(), new Bundle());
    }

    @Override
    public void openDrawer() {
        firebaseAnalytics.logEvent(AnalyticsEvents.Events.OPEN_DRAWER.name(), new Bundle());
    }

    @Override
    public void navigationAvailableNetworks() {
        firebaseAnalytics.logEvent(AnalyticsEvents.Events.NAVIGATION_AVAILABLE_NETWORKS.name(), new Bundle());
    }

    /**
     * Uses the same naming as the dedicated methods, so track(NAVIGATION_HOME) and
     * navigationHome() produce an identical event.
     */
    @Override
    public void track(AnalyticsEvents.Events event) {
        firebaseAnalytics.logEvent(event.name(), new Bundle());
    }

    @Override
    public void navigationMaps() {
        firebaseAnalytics.logEvent(AnalyticsEvents.Events.NAVIGATION_MAPS.name(), new Bundle());
    }

    @Override
    public void navigationTermsOfUse() {
        firebaseAnalytics.logEvent(AnalyticsEvents.Events.NAVIGATION_TERMS_OF_USE.name(), new Bundle());
    }

    @Override
    public void positiveFeedback() {
        firebaseAnalytics.logEvent(AnalyticsEvents.Events.POSITIVE_FEEDBACK.name(), new Bundle());
    }

    @Override
    public void navigationWizard() {
        firebaseAnalytics.logEvent(AnalyticsEvents.Events.NAVIGATION_WIZARD.name(), new Bundle());
    }

    @Override
    public void trackScreen(String screenName) {

    }

    @Override
    public void trackButtonClick(String buttonName) {
        // The button name goes through verbatim as the event name, so it must meet Firebase's
        // event-name rules (letters, digits and underscores, starting with a letter, at most 40
        // characters) or the SDK rejects it.
        firebaseAnalytics.logEvent(buttonName, new Bundle());
    }

    @Override
    public void negativeFeedback() {
        firebaseAnalytics.logEvent(AnalyticsEvents.Events.NEGATIVE_FEEDBACK.name(), new Bundle());
    }

    @Override
    public void navigationHome() {
        firebaseAnalytics.logEvent(AnalyticsEvents.Events.NAVIGATION_HOME.name(), new Bundle());
    }

    @Override
    public void choosingFeedback() {
        firebaseAnalytics.logEvent(AnalyticsEvents.Events.CHOOSING_FEEDBACK.name(), new Bundle());
    }

    @Override
    public void navigationAbout() {
        firebaseAnalytics.logEvent(AnalyticsEvents.Events.NAVIGATION_ABOUT.name(), new Bundle());
    }

    @Override
    public void navigationFirstUse() {
        firebaseAnalytics.logEvent(AnalyticsEvents.Events.NAVIGATION_FIRST_USE.name(), new Bundle());
    }

    @Override
    public void sharingOnFacebook() {
        firebaseAnalytics.logEvent(AnalyticsEvents.Events.SHARING_ON_FACEBOOK.name(), new Bundle());
    }

    @Override
    public void appOpen() {
        Bundle bundle = new Bundle();
        // Uses the SDK's reserved app_open name rather than an enum name, so it shows up as
        // Firebase's built-in event.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, bundle);
    }

    @Override
    public void navigationFaq() {
        firebaseAnalytics.logEvent(AnalyticsEvents.Events.NAVIGATION_FAQ.name(), new Bundle());
    }

    @Override
    public void navigationSettings() {
        firebaseAnalytics.logEvent(AnalyticsEvents.Events.NAVIGATION_SETTINGS.name(), new Bundle());
    }

    public void initFirebase(Context context) {
        // FirebaseAnalytics.getInstance returns the shared SDK instance, so several trackers all
        // log through the same object.
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }
}
