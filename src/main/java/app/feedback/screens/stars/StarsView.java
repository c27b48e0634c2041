/*
 * Star-rating screen. The action button is enabled only while the bar shows a rating above zero. A
 * click disables the button and sends the rounded rating to listeners.
 */
package app.feedback.screens.stars;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.feedback.fragment.ratingtypes.base.AbstractRatingView;

public class StarsView extends AbstractRatingView {

    // views
    public RatingBar ratingBar;
    public Button actionButton;

    public StarsView(Context context, StarsFragment starsFragment) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rating_stars;
    }

    @Override
    public void initViews() {

        actionButton.setOnClickListener(view -> {
            // Disabling first keeps a second tap from sending the rating twice.
            disableActionButton();
            // Rounds a half-star value to a whole count, for example 3.5 becomes 4, which
            // StarsModel then counts as positive.
            int rating = Math.round(ratingBar.getRating());

            notifyListeners(AbstractRatingView.ListenerTypes.ACTION_BUTTON_CLICKED, rating);
        });

        ratingBar.setOnRatingBarChangeListener((ratingBar, v, b)
                -> {
                    if (v > 0) {
                        actionButton.setEnabled(true);
                    } else {
                        actionButton.setEnabled(false);
                    }
        });
    }

    @Override
    public void bindViews(View rootView) {
        ratingBar = rootView.findViewById(R.id.rating_ratingbar);
        actionButton = rootView.findViewById(R.id.rating_actionbutton);
        // Starts disabled because no stars are chosen yet; the rating bar listener enables it.
        actionButton.setEnabled(false);
    }

    public void disableActionButton() {
        actionButton.setEnabled(false);
    }
}
