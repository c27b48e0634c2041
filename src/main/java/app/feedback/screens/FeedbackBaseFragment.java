/*
 * Base for the feedback fragments. While the static suppressAnimation flag is set, every enter or
 * exit animation they create is an empty one of zero length instead of the normal transition.
 */
package app.feedback.screens;

import android.view.animation.Animation;

import androidx.fragment.app.Fragment;

public class FeedbackBaseFragment extends Fragment {

    public static boolean suppressAnimation = false;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (suppressAnimation) {
            Animation animation = new Animation() {};
            animation.setDuration(0);
            return animation;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }
}
