/*
 * Binds the two thumb buttons from the thumbs layout and turns their clicks into listener events
 * for the presenter. A click disables both buttons before it notifies, so one view takes one vote.
 */
package app.feedback.rating2;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.feedback.fragment.ratingtypes.base.AbstractRatingView;

public class RatingView extends AbstractRatingView {

  public Button likeButton;
  public Button dislikeButton;

  public RatingView(Context context, RatingFragment fragment) {
    super(context);
  }

  /**
   * Must run before initViews, which dereferences both buttons.
   */
  @Override
  public void bindViews(View rootView) {
    likeButton = rootView.findViewById(R.id.rating_like_button);
    dislikeButton = rootView.findViewById(R.id.rating_dislike_button);
  }

  @Override
  public void initViews() {

    // Disabling comes first, so a second tap on either button cannot send another event.
    likeButton.setOnClickListener(view -> {
      disableButtons();
      notifyListeners(ListenerTypes.THUMB_UP_CLICKED);
    });

    dislikeButton.setOnClickListener(view -> {
      disableButtons();
      notifyListeners(ListenerTypes.THUMB_DOWN_CLICKED);
    });
  }

  public void disableButtons() {
    this.likeButton.setEnabled(false);
    this.dislikeButton.setEnabled(false);
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_rating_thumbs;
  }
}
