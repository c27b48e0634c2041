/*
 * Drives the finish screen of the rating flow as a model that turns the user's feedback and clicks
 * into listener events for the view. evaluateRating must run first: it records whether the rating
 * was positive or negative, and later action-button clicks are routed by that recorded state. Only
 * the positive path may also offer a share option, which is read from configuration.
 */
package br.com.bellalio.wifi.feedback.fragment.finish;

import br.com.bellalio.wifi.domain.ConfigFbShareScreen;

import app.presenter.ModelBase;
import app.core.ConfigWrapper;
import app.feedback.rating.RatingHost;

public class RatingFinishModel extends ModelBase {

    public RatingHost host;
    public ConfigWrapper configProvider;
    /**
     * Null until evaluateRating runs; onActionClicked switches on it, and a switch on a null enum
     * throws NullPointerException.
     */
    public State state;

    public RatingFinishModel(RatingHost host, ConfigWrapper configProvider) {
        this.host = host;
        this.configProvider = configProvider;
    }

    public enum ListenerTypes {
        SET_POSITIVE_VIEW,
        SET_NEGATIVE_VIEW,
        OPEN_GOOGLE_PLAY_STORE,
        OPEN_REMINDER_DIALOG,
        CLOSE_RATING,
        ABLE_TO_SHOW_FB_SHARE
    }

    public void evaluateRating() {
        if (host.getFeedback().positiveEvaluation) {
            state = State.POSITIVE_RATING;
            notifyListeners(ListenerTypes.SET_POSITIVE_VIEW);
            // Sent after SET_POSITIVE_VIEW, so listeners receive the share event after the
            // positive view event.
            showShareIfEnabled();
        } else {
            state = State.NEGATIVE_RATING;
            notifyListeners(ListenerTypes.SET_NEGATIVE_VIEW);
        }
        // The host is asked to show the finish screen in both branches, after the view events.
        host.showFinishScreen();
    }

    public void onActionClicked() {
        switch (state) {
            case POSITIVE_RATING:
                notifyListeners(ListenerTypes.OPEN_GOOGLE_PLAY_STORE);
                break;
            case NEGATIVE_RATING:
                notifyListeners(ListenerTypes.CLOSE_RATING);
                break;
            default:
                break;
        }
    }

    public void onCloseClicked() {
        notifyListeners(ListenerTypes.CLOSE_RATING);
    }

    public void onReminderClicked() {
        notifyListeners(ListenerTypes.OPEN_REMINDER_DIALOG);
    }

    public final void showShareIfEnabled() {
        ConfigFbShareScreen fbShareConfig = configProvider.getFbShareConfig("FEEDBACK_SCREEN");
        if (fbShareConfig != null && fbShareConfig.enabled && (fbShareConfig.shareOptions!=null)) {
            // Listeners receive the whole config as data, so they can read shareOptions without
            // checking it for null.
            notifyListenersWithData(ListenerTypes.ABLE_TO_SHOW_FB_SHARE,fbShareConfig);
        }
    }

    public enum State {
        POSITIVE_RATING, NEGATIVE_RATING
    }
}
