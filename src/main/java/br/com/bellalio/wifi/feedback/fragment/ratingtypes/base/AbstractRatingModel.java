/*
 * Base model for rating types: it holds the rating host and forwards start and close to it,
 * opening the stars screen or ending the rating. Rating is reported as disabled unless a subclass
 * overrides isRatingEnabled.
 */
package br.com.bellalio.wifi.feedback.fragment.ratingtypes.base;

import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

import app.presenter.ModelBase;
import app.feedback.rating.RatingHost;

public abstract class AbstractRatingModel extends ModelBase {

    public enum ListenerTypes {
        FINISH_RATING,
        ASK_TO_RATE_APP,
        ASK_USER_OPINION
    }

    public RatingHost host;

    public AbstractRatingModel(RatingHost host, SharedPreferencesWrapper preferencesWrapper) {
        this.host = host;
    }

    public void onRatingStarted() {
        host.showStarsScreen();
    }

    public void onRatingClosed() {
        host.finishRating();
    }

    public boolean isRatingEnabled() {
        return false;
    }
}
