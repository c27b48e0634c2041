/*
 * Sends the FeedbackBean submitted from the opinion view to the model's save. Nothing from the
 * model is bound.
 */
package app.feedback.screens.opinion;

import br.com.bellalio.wifi.feedback.fragment.opinion.RatingOpinionView;
import br.com.bellalio.wifi.library.report.model.FeedbackBean;

import app.listeners.ValueListener;
import app.presenter.PresenterBase;

public class OpinionPresenter extends PresenterBase<OpinionModel, RatingOpinionView> {

    public OpinionPresenter(OpinionModel model, RatingOpinionView view) {
        super(model, view);
    }

    @Override
    public void bindActions(OpinionModel model, RatingOpinionView view) {
        // The cast selects the value form of the listener, so the submitted bean reaches
        // saveFeedback.
        view.addListener((ValueListener<FeedbackBean>) model::saveFeedback, RatingOpinionView.ListenerTypes.ACTION_BUTTON_CLICKED);
    }

    @Override
    public void bindContent(OpinionModel model, RatingOpinionView view) { }
}
