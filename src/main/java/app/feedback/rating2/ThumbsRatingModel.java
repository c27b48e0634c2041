/*
 * Records a thumbs vote on the host's FeedbackBean. A positive vote then calls onRatingClosed and
 * a negative vote calls onRatingStarted.
 */
package app.feedback.rating2;

import br.com.bellalio.wifi.feedback.fragment.ratingtypes.base.AbstractRatingModel;
import br.com.bellalio.wifi.library.report.model.FeedbackBean;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

import app.feedback.rating.RatingHost;

public class ThumbsRatingModel extends AbstractRatingModel {

  public ThumbsRatingModel(RatingHost host, SharedPreferencesWrapper pref) {
    super(host, pref);
  }

  public void recordEvaluation(boolean positive) {

    // Needs a non-null host, since its feedback object is written directly.
    final FeedbackBean feedback = host.getFeedback();

    if (positive) {
      feedback.positiveEvaluation = true;
      onRatingClosed();
    } else {
      feedback.positiveEvaluation = false;
      onRatingStarted();
    }
  }
}
