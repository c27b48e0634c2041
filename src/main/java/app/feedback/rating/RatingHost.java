/*
 * Lets feedback screens switch screens, end rating and read the feedback through their host
 * activity.
 */
package app.feedback.rating;

import br.com.bellalio.wifi.library.report.model.FeedbackBean;

public interface RatingHost {
    void showStarsScreen();

    void showOpinionScreen();
    void showFinishScreen();
    void finishRating();
    FeedbackBean getFeedback();
}
