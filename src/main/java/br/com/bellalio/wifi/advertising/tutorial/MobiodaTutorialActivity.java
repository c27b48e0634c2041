/*
 * Runs a tutorial screen that binds its views through ButterKnife and, on every resume, animates a
 * banner container through a fixed series of vertical positions. Each move waits for a hand image
 * to scale up and back down. On pause, if the inherited tutorialEnabled flag is set, it saves the
 * loaded Mobioda configuration and records tutorial version 1. A missing-permission error there is
 * logged, not thrown. A static helper launches the screen from any context in its own task.
 */
package br.com.bellalio.wifi.advertising.tutorial;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import core.logging.AdsLogger;
import br.com.bellalio.mobioda.MobiodaConfigLoader;
import br.com.bellalio.mobioda.activity.TutorialActivity;
import br.com.bellalio.mobioda.util.DimensionUnit;
import br.com.bellalio.oiwifi.R;
import br.com.bellalio.platypus.ads.mobioda.exception.NoPermissionGrantedException;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class MobiodaTutorialActivity extends TutorialActivity {

    @BindView(R.id.tutorial_root_view)
    public ViewGroup rootView;
    @BindView(R.id.tutorial_drag_view)
    public View dragView;
    @BindView(R.id.tutorial_banner_container)
    public ViewGroup bannerContainer;
    @BindView(R.id.tutorial_image_hand)
    public ImageView handImage;

    /**
     * This is applied to the outer set in animateBanner, and AnimatorSet.setInterpolator passes it
     * on to every child animation, so each pulse and move eases in and out.
     */
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobioda_tutorial);
        // This has to follow setContentView, because the binding looks up the required views in
        // the inflated layout and fails if they are not there.
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        // The animation is restarted on each resume, so returning to the screen replays it from
        // wherever the banner's translation was left.
        super.onResume();
        // Posted, so the animation starts after the first layout, once the container has a height.
        bannerContainer.post(this::animateBanner);
    }

    @Override
    protected void onPause() {
        // The save happens before super.onPause, so it runs on every pause, dismissal included.
        if (tutorialEnabled) {
            try {
                MobiodaConfigLoader.load(this).save();
                // This is reached only when load and save did not throw, so the version is
                // recorded only after a successful save.
                saveTutorialVersion(1);
            } catch (NoPermissionGrantedException e) {
                // The exception is swallowed after logging, so the pause carries on normally.
                AdsLogger.log(e);
            }
        }
        super.onPause();
    }

    @OnClick(R.id.tutorial_text_dismiss)
    public void onDismissClicked() {
        // Finishing triggers onPause, which is where the save happens.
        finish();
    }

    private void animateBanner() {
        // The targets below are absolute translationY values. Each single-value ObjectAnimator
        // starts from the property's current value.
        int height = bannerContainer.getHeight();
        ObjectAnimator handInAnimator = ObjectAnimator.ofPropertyValuesHolder(handImage,
                PropertyValuesHolder.ofFloat("scaleX", 1.4f),
                PropertyValuesHolder.ofFloat("scaleY", 1.4f));
        ObjectAnimator handOutAnimator = ObjectAnimator.ofPropertyValuesHolder(handImage,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f));
        // Example: with a height of 800 and a DimensionUnit.DP.toPx(100) result of 300, the
        // targets are 500 (in), 800 (mid), 1100 (below) and -800 (out).
        ObjectAnimator bannerInAnimator = ObjectAnimator.ofFloat(bannerContainer, "translationY", height -
                DimensionUnit.DP.toPx(100));
        ObjectAnimator bannerMidAnimator = ObjectAnimator.ofFloat(bannerContainer, "translationY", height);
        ObjectAnimator bannerBelowAnimator = ObjectAnimator.ofFloat(bannerContainer, "translationY",
                height + DimensionUnit.DP.toPx(100));
        ObjectAnimator bannerOutAnimator = ObjectAnimator.ofFloat(bannerContainer, "translationY", -height);
        // Each banner move lasts 600 ms.
        bannerInAnimator.setDuration(600);
        bannerBelowAnimator.setDuration(600);
        bannerMidAnimator.setDuration(600);
        bannerOutAnimator.setDuration(600);

        AnimatorSet handAnimatorSet = new AnimatorSet();
        handAnimatorSet.playSequentially(handInAnimator, handOutAnimator);
        // An AnimatorSet duration overrides each child's duration, so the grow and the shrink take
        // 200 ms each.
        handAnimatorSet.setDuration(200);

        AnimatorSet outToInSet = new AnimatorSet();
        AnimatorSet inToMidSet = new AnimatorSet();
        AnimatorSet inToBelowSet = new AnimatorSet();
        AnimatorSet inToOutSet = new AnimatorSet();
        AnimatorSet animatorSet = new AnimatorSet();

        outToInSet.playSequentially(handAnimatorSet, bannerInAnimator);
        inToMidSet.playSequentially(handAnimatorSet, bannerMidAnimator);
        inToBelowSet.playSequentially(handAnimatorSet, bannerBelowAnimator);
        inToOutSet.playSequentially(handAnimatorSet, bannerOutAnimator);
        // The banner first rises to height minus the offset, then drops to height, then to height
        // plus the offset, and finally leaves upward to minus height. Every step starts with the
        // hand pulse.
        animatorSet.playSequentially(outToInSet, inToMidSet, inToBelowSet, inToOutSet);

        animatorSet.setInterpolator(interpolator);
        animatorSet.start();
    }

    /**
     * Convenience method to start the activity.
     *
     * @param context The context to call startActivity.
     */
    public static void getPreferences(final Context context) {
        Intent intent = new Intent(context, MobiodaTutorialActivity.class);
        // NEW_TASK is required when the context is not an Activity. The other two flags suppress
        // the transition and keep the screen out of recents.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /**
     * This override only delegates to the superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }
}
