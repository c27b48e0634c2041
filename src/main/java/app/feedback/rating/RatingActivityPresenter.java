/*
 * Connects the rating model to the activity view. Each screen event the model raises makes the
 * view swap in the matching fragment and logs an analytics event, so the model decides which
 * screen comes next. onPreBind asks the model for its rating screen.
 */
package app.feedback.rating;

import br.com.bellalio.wifi.feedback.activity.RatingModel;

import app.analytics.AnalyticsApi;
import app.presenter.PresenterBase;

public class RatingActivityPresenter extends PresenterBase<RatingModel, RatingActivityView> {

    public AnalyticsApi tracker;

    public RatingActivityPresenter(RatingModel model, RatingActivityView view, AnalyticsApi tracker) {
        super(model, view);
        this.tracker = tracker;
    }

    @Override
    public void onPreBind(RatingModel model, RatingActivityView view) {
        model.showRatingScreen();
    }

    @Override
    public void bindActions(RatingModel model, RatingActivityView view) {

    }

    @Override
    public void bindContent(RatingModel model, RatingActivityView view) {
        // handle the changes
        model.addListener(() -> {
            view.showOpinionScreen();
            tracker.negativeFeedback();
        }, RatingModel.ListenerTypes.SHOW_OPINION_SCREEN);

        model.addListener(() -> {
            view.showStarsScreen();
            tracker.choosingFeedback();
        }, RatingModel.ListenerTypes.SHOW_STARS_RATING_SCREEN);

        model.addListener(() -> {
            view.showThumbsScreen();
            tracker.choosingFeedback();
        }, RatingModel.ListenerTypes.SHOW_THUMBS_RATING_SCREEN);

        model.addListener(() -> {
            view.showFinishScreen();
            tracker.positiveFeedback();
        }, RatingModel.ListenerTypes.SHOW_FINISH_SCREEN);
    }
}
