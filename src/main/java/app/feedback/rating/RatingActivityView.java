/*
 * Shows the rating flow's screens as fragments in the activity's container and sets up its
 * toolbar. Every show method replaces the current screen with a new fragment through showFragment.
 * Only showOpinionScreen adds its fragment to the back stack, so goBack from the opinion screen
 * returns to the screen under it. With an empty stack, goBack finishes the activity.
 */
package app.feedback.rating;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.feedback.activity.RatingActivity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.core.font.ToolbarUtils;
import app.feedback.screens.FeedbackBaseFragment;
import app.feedback.screens.finish.FinishFragment;
import app.feedback.screens.opinion.OpinionFragment;
import app.feedback.screens.stars.StarsFragment;
import app.feedback.rating2.RatingFragment;
import app.presenter.ViewBase;

public class RatingActivityView extends ViewBase {

    public Toolbar toolbar;

    /**
     * The activity's support fragment manager, taken once in the constructor. All transactions and
     * back-stack calls here go through it.
     */
    public FragmentManager fragmentManager;

    public RatingActivity activity;

    public RatingActivityView(RatingActivity activity) {
        super(activity);
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();

        activity.setSupportActionBar(toolbar);
        ToolbarUtils.applyTranslucentStatusBar(activity, toolbar);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rating;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindViews(View rootView) {
        toolbar = rootView.findViewById(R.id.toolbar);
    }

    /**
     * Clears the back stack with every FeedbackBaseFragment animation reduced to zero length. The flag is
     * reset right after the call, so it only affects animations created while that call runs.
     */
    public void popAllFragments() {
        FeedbackBaseFragment.suppressAnimation = true;
        // 1 pops the whole back stack inclusively
        fragmentManager.popBackStackImmediate(null, 1);
        FeedbackBaseFragment.suppressAnimation = false;
    }

    public final void showFragment(Fragment fragment, String tag, boolean addToBackStack){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The four animations are enter, exit, pop-enter and pop-exit, in that order. A new screen
        // slides in from the right, and popping back slides the previous one in from the left.
        transaction.setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right);
        // Replace removes whatever fragment is in the container, so only one feedback screen is
        // shown at a time. The tag also names the back-stack entry when one is added.
        transaction.replace(R.id.rating_layout_container, fragment, tag);
        if (addToBackStack)
            transaction.addToBackStack(tag);
        transaction.commit();
    }

    public void goBack(Activity activity) {
        if(fragmentManager.getBackStackEntryCount() > 0) fragmentManager.popBackStack();
        else activity.finish();
    }

    public void setupToolbar() {
        Activity activity = this.activity;
        ToolbarUtils.setToolbarTitle(activity, toolbar, activity.getString(R.string.rating_title));
    }

    public void showFinishScreen() {
        // The pop completes before this replace is committed, so the finish screen is shown with
        // an empty back stack. Calling goBack from it finishes the activity.
        popAllFragments();
        showFragment(
                FinishFragment.newInstance(),
                "finish_fragment",
                false);
    }

    public void showOpinionScreen() {
        showFragment(
                OpinionFragment.newInstance(),
                "opinion_fragment",
                true);
    }

    public void showStarsScreen() {
        showFragment(
                StarsFragment.newInstance(),
                "stars_fragment",
                false);
    }

    public void showThumbsScreen() {
        showFragment(
                RatingFragment.newInstance(),
                "thumbs_fragment",
                false);
    }
}
