/*
 * Passes the chosen star count to the model and acts on the model's outcome events.
 */
package app.feedback.screens.stars;

import br.com.bellalio.wifi.feedback.fragment.ratingtypes.base.AbstractRatingModel;
import br.com.bellalio.wifi.feedback.fragment.ratingtypes.base.AbstractRatingView;

import app.listeners.ValueListener;
import app.presenter.PresenterBase;

public class StarsPresenter extends PresenterBase<StarsModel, StarsView> {

    public StarsPresenter(StarsModel model, StarsView view) {
        super(model, view);
    }

    @Override
    public void bindActions(StarsModel model, StarsView view) {
        view.addListener((ValueListener<Integer>) model::onRatingSelected, AbstractRatingView.ListenerTypes.ACTION_BUTTON_CLICKED);
    }

    @Override
    public void bindContent(StarsModel model, StarsView view) {
        model.addListener((ValueListener<Integer>) integer -> view.showMessage("Finished rating."), AbstractRatingModel.ListenerTypes.FINISH_RATING);
        // ASK_USER_OPINION comes from a rating under 4, so for example 3 stars leads to the host's
        // opinion screen.
        model.addListener(() -> model.host.showOpinionScreen(), AbstractRatingModel.ListenerTypes.ASK_USER_OPINION);
        // Handled by onRatingClosed, which the model also calls directly when rating is already
        // enabled, so both positive paths end the same way.
        model.addListener(model::onRatingClosed, AbstractRatingModel.ListenerTypes.ASK_TO_RATE_APP);
    }
}
