package app.feedback.screens.stars;

import br.com.bellalio.wifi.feedback.fragment.ratingtypes.base.AbstractRatingModel;
import br.com.bellalio.wifi.library.report.model.FeedbackBean;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

import app.feedback.rating.RatingHost;

public class StarsModel extends AbstractRatingModel {

    public StarsModel(RatingHost host, SharedPreferencesWrapper preferences) {
        super(host, preferences);
    }

    /**
     * rating is whole stars, already rounded by StarsView. For example, 3.5 stars arrive as 4 and
     * count as positive, while 3 asks for the user's opinion.
     */
    public void onRatingSelected(int rating) {
        FeedbackBean feedback = host.getFeedback();

        // a rating of 4 or more counts as positive
        boolean positive = rating >= 4;
        // Set before branching so every path below sees the result.
        feedback.positiveEvaluation = positive;

        // if positive ask to rate the app
        if (positive) {
            // if rating is already enabled, close without asking
            if (isRatingEnabled()) {
                onRatingClosed();
            } else {
                notifyListeners(AbstractRatingModel.ListenerTypes.ASK_TO_RATE_APP);
            }
        } else {
            // else ask for user opinion
            notifyListeners(AbstractRatingModel.ListenerTypes.ASK_USER_OPINION);
        }
    }

}
