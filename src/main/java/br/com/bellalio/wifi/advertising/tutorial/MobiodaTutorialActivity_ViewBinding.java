/*
 * Connects MobiodaTutorialActivity's four view fields and its dismiss click handler to views found
 * under a source view, and clears them again in unbind. The constructor looks up each id and fails
 * if a view is missing or has the wrong type. unbind may run only once; a second call throws.
 */
package br.com.bellalio.wifi.advertising.tutorial;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.bellalio.oiwifi.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MobiodaTutorialActivity_ViewBinding implements Unbinder {
    private MobiodaTutorialActivity target;

    /**
     * This is kept so unbind can detach the click listener.
     */
    private View dismissView;

    public MobiodaTutorialActivity_ViewBinding(final MobiodaTutorialActivity target, View source) {
        this.target = target;

        View view;
        // The quoted text names the field in the error message raised when the view is missing.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.tutorial_root_view, "field 'rootView'", ViewGroup.class);
        target.dragView = Utils.findRequiredView(source, R.id.tutorial_drag_view, "field 'dragView'");
        target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.tutorial_banner_container, "field 'bannerContainer'", ViewGroup.class);
        target.handImage = Utils.findRequiredViewAsType(source, R.id.tutorial_image_hand, "field 'handImage'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tutorial_text_dismiss, "method 'onDismissClicked'");
        dismissView = view;
        // The debouncing listener drops clicks that arrive in quick succession, so a double tap
        // calls onDismissClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDismissClicked();
            }
        });
    }

    @Override
    public void unbind() {
        MobiodaTutorialActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is cleared before the views, so any later call hits the already-cleared check.
        this.target = null;

        target.rootView = null;
        target.dragView = null;
        target.bannerContainer = null;
        target.handImage = null;

        // Removing the listener drops the anonymous class's reference to the activity.
        dismissView.setOnClickListener(null);
        dismissView = null;
    }
}
