/*
 * Declares the tracking calls the app makes: one method per navigation destination, plus generic
 * hooks taking an enum event, a screen name or a button name.
 */
package app.analytics;

import br.com.bellalio.wifi.analytics.AnalyticsEvents;

public interface AnalyticsTracker {

    void navigationLogin();

    void navigationAvailableNetworks();

    void track(AnalyticsEvents.Events event);

    void navigationMaps();

    void trackScreen(String screenName);

    void trackButtonClick(String buttonName);

    void navigationTermsOfUse();

    void navigationWizard();

    void navigationHome();

    void navigationAbout();

    void navigationFirstUse();

    void appOpen();

    void navigationFaq();

    void navigationSettings();
}
