/*
 * Wires the thumbs rating view to the model and to analytics. Each button event first records the
 * vote in the model, then reports it through the AnalyticsApi callback.
 */
package app.feedback.rating2;

import br.com.bellalio.wifi.feedback.fragment.ratingtypes.base.AbstractRatingView;

import app.analytics.AnalyticsApi;
import app.presenter.PresenterBase;

public class RatingPresenter extends PresenterBase<ThumbsRatingModel, RatingView> {

  public AnalyticsApi callback;

  public RatingPresenter(ThumbsRatingModel model, RatingView view, AnalyticsApi callback) {
    super(model, view);
    this.callback = callback;
  }

  @Override
  public void onPostBind(ThumbsRatingModel model, RatingView view) {
    super.onPostBind(model, view);
  }

  @Override
  public void bindActions(ThumbsRatingModel model, RatingView view) {

    // The model is updated before analytics is called, so the feedback flag is set even if the
    // analytics call throws.
    view.addListener(() -> {
      model.recordEvaluation(true);
      callback.positiveFeedback();
    } , AbstractRatingView.ListenerTypes.THUMB_UP_CLICKED);

    view.addListener(() -> {
      model.recordEvaluation(false);
      callback.negativeFeedback();
    }, AbstractRatingView.ListenerTypes.THUMB_DOWN_CLICKED);
  }

  /**
   * The thumbs screen has no content to fill in; it only needs the click actions.
   */
  @Override
  public void bindContent(ThumbsRatingModel model, RatingView view) {
    // Nothing to be done
  }
}
