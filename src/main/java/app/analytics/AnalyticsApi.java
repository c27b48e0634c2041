/*
 * Extends the tracker contract with drawer, feedback and sharing events.
 */
package app.analytics;

public interface AnalyticsApi extends AnalyticsTracker {

    void openDrawer();

    void positiveFeedback();

    void negativeFeedback();

    void choosingFeedback();

    void sharingOnFacebook();
}
