/*
 * Base view for rating types that declares the click events they raise (action button, thumb up,
 * thumb down); showMessage does nothing unless overridden.
 */
package br.com.bellalio.wifi.feedback.fragment.ratingtypes.base;

import android.content.Context;

import androidx.annotation.NonNull;

import app.presenter.ViewBase;

public abstract class AbstractRatingView extends ViewBase {

    public enum ListenerTypes {
        ACTION_BUTTON_CLICKED,
        THUMB_UP_CLICKED,
        THUMB_DOWN_CLICKED
    }

    public AbstractRatingView(@NonNull Context context) {
        super(context);
    }

    public void showMessage(String message) {}
}
