/*
 * Wires up the finish screen. Clicks on the action button and the two context links go straight to
 * model handlers. Model events choose the positive or negative layout, offer the share option,
 * open the reminder dialog or close the host. onPreBind has the model evaluate the rating.
 */
package app.feedback.screens.finish;

import br.com.bellalio.wifi.domain.ConfigFbShareScreen;
import br.com.bellalio.wifi.domain.LocaleEntity;
import br.com.bellalio.wifi.feedback.fragment.finish.RatingFinishModel;
import br.com.bellalio.wifi.feedback.fragment.finish.RatingFinishView;

import app.analytics.AnalyticsApi;
import app.listeners.ValueListener;
import app.presenter.PresenterBase;

public class FinishPresenter extends PresenterBase<RatingFinishModel, RatingFinishView> {

    public AnalyticsApi tracker;

    public FinishPresenter(RatingFinishModel model, RatingFinishView view, AnalyticsApi tracker) {
        super(model, view);
        this.tracker = tracker;
    }

    @Override
    public void onPreBind(RatingFinishModel model, RatingFinishView view) {
        super.onPreBind(model, view);
        model.evaluateRating();
    }

    @Override
    public void bindActions(RatingFinishModel model, RatingFinishView view) {
        view.addListener(model::onActionClicked, RatingFinishView.ListenerTypes.ACTION_BUTTON_CLICKED);
        // The cast picks the value-carrying form of the listener, so the clicked share locale is
        // passed through. The share is logged before the view applies that locale.
        view.addListener((ValueListener<LocaleEntity.FbShareLocale>) (locale) -> {
            tracker.sharingOnFacebook();
            view.applyShareLocale(locale);
        }, RatingFinishView.ListenerTypes.SHARE_BUTTON_CLICKED);

        view.addListener(model::onCloseClicked, RatingFinishView.ListenerTypes.LEFT_CONTEXT_LINK_CLICKED);
        view.addListener(model::onReminderClicked, RatingFinishView.ListenerTypes.RIGHT_CONTEXT_LINK_CLICKED);
    }

    @Override
    public void bindContent(RatingFinishModel model, RatingFinishView view) {
        model.addListener(view::exitAfterClosing, RatingFinishModel.ListenerTypes.OPEN_GOOGLE_PLAY_STORE);
        model.addListener(view::finishHost, RatingFinishModel.ListenerTypes.CLOSE_RATING);
        model.addListener(view::onShown, RatingFinishModel.ListenerTypes.OPEN_REMINDER_DIALOG);
        model.addListener(view::showNegativeState, RatingFinishModel.ListenerTypes.SET_NEGATIVE_VIEW);
        model.addListener(view::showPositiveState, RatingFinishModel.ListenerTypes.SET_POSITIVE_VIEW);
        // ABLE_TO_SHOW_FB_SHARE carries a ConfigFbShareScreen value, hence the ValueListener cast.
        // The view builds its share option from that value.
        model.addListener((ValueListener<ConfigFbShareScreen>) view::showShareOption, RatingFinishModel.ListenerTypes.ABLE_TO_SHOW_FB_SHARE);
    }
}
