/*
 * Drives a Wi-Fi finder widget through its display states. It inflates a finder image, a loader
 * image and three wave images, and builds the animators once in initViews. Each set*View method
 * first calls restartWaves to reset the loader, the waves and the rotation, then applies its own
 * images and animations. The waves form a loop: each wave set's start listener posts the next
 * starter on the shared handler 600 ms later. The rotating and waveActive flags record what resume
 * should restart.
 */
package br.com.bellalio.wifi.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import br.com.bellalio.oiwifi.R;


public class FinderView extends FrameLayout {

    /**
     * Created in the constructors on the constructing thread's looper; the wave listeners post
     * starters to it and cancelAnimations removes them.
     */
    public Handler handler;
    public View rootView;
    public ImageView loaderImage;
    public ImageView finderImage;
    public ImageView firstWaveImage;
    public ImageView secondWaveImage;
    public ImageView thirdWaveImage;
    public ObjectAnimator finderRotation;
    public AnimationDrawable loaderDrawable;
    /**
     * Set by startRotation and cleared by clearRotatingAndStop and showFinderImage; resume
     * restarts the rotation when it is true.
     */
    public boolean rotating;
    public ObjectAnimator finderAlpha;
    public ObjectAnimator loaderAlpha;
    public AnimatorSet firstWaveSet;
    public AnimatorSet secondWaveSet;
    public AnimatorSet thirdWaveSet;
    public Runnable secondWaveStarter;
    public Runnable thirdWaveStarter;
    public Runnable firstWaveStarter;
    /**
     * Set only when setupWaves actually starts the chain and cleared by cancelWaves; stopAll
     * leaves it unchanged, so resume after stopAll restarts the waves.
     */
    public boolean waveActive;
    public boolean searchAnimation;
    public boolean animateWaves;
    /**
     * End scale of every wave; with the 1.55 default a wave grows to 155% of its size while fading
     * out.
     */
    public float waveScale;

    /**
     * Reads no attributes, so animateWaves and searchAnimation stay false and waveScale stays 0f:
     * the waves are hidden outside edit mode and startRotation does nothing.
     */
    public FinderView(Context context) {
        super(context);
        handler = new Handler();
        rotating = false;
        initViews(context);
    }

    public FinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        rotating = false;
        // Unset attributes fall back to waves on, search animation on and scale 1.55; the array is
        // recycled before initViews, which reads the fields set here.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FinderView);
        animateWaves = typedArray.getBoolean(R.styleable.FinderView_animateWaves, true);
        searchAnimation = typedArray.getBoolean(R.styleable.FinderView_searchAnimation, true);
        waveScale = typedArray.getFloat(R.styleable.FinderView_waveScale, 1.55f);
        typedArray.recycle();
        initViews(context);
    }

    public FinderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new Handler();
        rotating = false;
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FinderView, defStyle, 0);
        animateWaves = typedArray.getBoolean(R.styleable.FinderView_animateWaves, true);
        searchAnimation = typedArray.getBoolean(R.styleable.FinderView_searchAnimation, true);
        waveScale = typedArray.getFloat(R.styleable.FinderView_waveScale, 1.55f);
        typedArray.recycle();
        initViews(context);
    }

    // Accessors used by the wave listeners.
    public static Runnable getSecondWaveStarter(FinderView view) {
        return view.secondWaveStarter;
    }

    public static Handler getHandler(FinderView view) {
        return view.handler;
    }

    public static Runnable getThirdWaveStarter(FinderView view) {
        return view.thirdWaveStarter;
    }

    public static Runnable getFirstWaveStarter(FinderView view) {
        return view.firstWaveStarter;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setLoaderAlpha(final int alpha) {
        // Below API 16 the int alpha goes through ImageView.setAlpha(int); from API 16 it uses
        // setImageAlpha.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            loaderImage.setAlpha(alpha);
        } else {
            loaderImage.setImageAlpha(alpha);
        }
    }

    public final void initViews(Context context) {
        // Passing this as the parent attaches the layout's children directly to this FrameLayout,
        // so the lookups below search this view's subtree.
        rootView = LayoutInflater.from(context).inflate(R.layout.widget_finderview, this);
        loaderImage = rootView.findViewById(R.id.fragment_home_loader);
        finderImage = rootView.findViewById(R.id.fragment_home_finder);
        firstWaveImage = rootView.findViewById(R.id.fragment_home_wave_first);
        secondWaveImage = rootView.findViewById(R.id.fragment_home_wave_second);
        thirdWaveImage = rootView.findViewById(R.id.fragment_home_wave_third);

        // One full turn every 1800 ms at constant speed, repeating until stopRotation ends it.
        finderRotation = ObjectAnimator.ofFloat(finderImage, "rotation", 0f, 360f);
        finderRotation.setInterpolator(new LinearInterpolator());
        finderRotation.setRepeatCount(ObjectAnimator.INFINITE);
        finderRotation.addListener(new LayerTypeListener(finderImage));
        finderRotation.setDuration(1800);

        // Fades the finder from 20% to full opacity over 1800 ms and plays once each time a state
        // method starts it.
        finderAlpha = ObjectAnimator.ofFloat(finderImage, "alpha", 0.2f, 1f);
        finderAlpha.setInterpolator(new LinearInterpolator());
        finderAlpha.setDuration(1800);
        finderAlpha.addListener(new LayerTypeListener(finderImage));

        loaderAlpha = ObjectAnimator.ofFloat(loaderImage, "alpha", 0.2f, 1f);
        loaderAlpha.setInterpolator(new LinearInterpolator());
        loaderAlpha.setDuration(1800);
        loaderAlpha.addListener(new LayerTypeListener(loaderImage));

        /**
         * Wave 1
         */
        ObjectAnimator firstScaleX = ObjectAnimator.ofFloat(firstWaveImage, "scaleX", 1f, waveScale).setDuration(1800);
        ObjectAnimator firstScaleY = ObjectAnimator.ofFloat(firstWaveImage, "scaleY", 1f, waveScale).setDuration(1800);
        ObjectAnimator firstAlpha = ObjectAnimator.ofFloat(firstWaveImage, "alpha", 1f, 0f).setDuration(1800);

        firstWaveSet = new AnimatorSet();
        firstWaveSet.play(firstScaleX).with(firstScaleY).with(firstAlpha);

        /**
         * Wave 2
         */
        ObjectAnimator secondScaleX = ObjectAnimator.ofFloat(secondWaveImage, "scaleX", 1f, waveScale).setDuration(1800);
        ObjectAnimator secondScaleY = ObjectAnimator.ofFloat(secondWaveImage, "scaleY", 1f, waveScale).setDuration(1800);
        ObjectAnimator secondAlpha = ObjectAnimator.ofFloat(secondWaveImage, "alpha", 1f, 0f).setDuration(1800);

        secondWaveSet = new AnimatorSet();
        secondWaveSet.play(secondScaleX).with(secondScaleY).with(secondAlpha);

        /**
         * Wave 3
         */
        ObjectAnimator thirdScaleX = ObjectAnimator.ofFloat(thirdWaveImage, "scaleX", 1f, waveScale).setDuration(1800);
        ObjectAnimator thirdScaleY = ObjectAnimator.ofFloat(thirdWaveImage, "scaleY", 1f, waveScale).setDuration(1800);
        ObjectAnimator thirdAlpha = ObjectAnimator.ofFloat(thirdWaveImage, "alpha", 1f, 0f).setDuration(1800);

        thirdWaveSet = new AnimatorSet();
        thirdWaveSet.play(thirdScaleX).with(thirdScaleY).with(thirdAlpha);

        // In the layout editor the waves stay visible even when animateWaves is false.
        if (!animateWaves && !isInEditMode()) {
            firstWaveImage.setVisibility(INVISIBLE);
            secondWaveImage.setVisibility(INVISIBLE);
            thirdWaveImage.setVisibility(INVISIBLE);
        }

        // The drawable must be an animation-list, or the cast throws ClassCastException.
        loaderDrawable = (AnimationDrawable) ContextCompat.getDrawable(context, R.drawable.ic_wifi_loader_transition);
    }

    /**
     * Stops the waves, the rotation and the loader without clearing rotating or waveActive, so a
     * later resume can restore them.
     */
    public void stopAll() {
        cancelAnimations();
        stopRotation();
        showStoppedLoader();
    }

    public void resume() {
        if (rotating) {
            startRotation();
        }

        if (waveActive) {
            setupWaves();
        }
    }

    public final void showStoppedLoader() {
        loaderImage.setImageResource(R.drawable.ic_wifi_loader_stopped);
        loaderDrawable.stop();
    }

    public final void stopRotation() {
        // The stop is posted to the finder view, like the start in startRotation, so a stop queued
        // after a start runs after it on the UI thread.
        finderImage.post(new Runnable() {
            @Override
            public void run() {
                finderRotation.end();
                finderRotation.cancel();
            }
        });
    }

    public final void setFinderImageAndStop(int resource) {
        finderImage.setImageResource(resource);
        stopRotation();
    }

    public final void cancelAnimations() {
        // The sets are ended and cancelled first, then the pending starters are removed from the
        // handler, so no queued starter restarts a wave. Removing the listeners breaks the chain
        // and stops setupWaves from stacking duplicate listeners.
        firstWaveSet.end();
        firstWaveSet.cancel();
        secondWaveSet.end();
        secondWaveSet.cancel();
        thirdWaveSet.end();
        thirdWaveSet.cancel();

        if (secondWaveStarter != null) {
            handler.removeCallbacks(secondWaveStarter);
        }

        if (thirdWaveStarter != null) {
            handler.removeCallbacks(thirdWaveStarter);
        }

        if (firstWaveStarter != null) {
            handler.removeCallbacks(firstWaveStarter);
        }

        firstWaveSet.removeAllListeners();
        secondWaveSet.removeAllListeners();
        thirdWaveSet.removeAllListeners();
    }

    /**
     * Common reset for every set*View method: static loader, waves started again, rotation flag
     * cleared and rotation stopped.
     */
    public void restartWaves() {
        stopLoader();
        setupWaves();
        clearRotatingAndStop();
    }

    public final void startLoader() {
        loaderImage.setImageDrawable(loaderDrawable);
        // The frame animation starts in a post, after the drawable has been set on the image view.
        loaderImage.post(new Runnable() {
            @Override
            public void run() {
                loaderDrawable.start();
            }
        });
    }

    public void setAvailableNetworkView() {
        restartWaves();
        loaderImage.setImageResource(R.drawable.ic_wifi_loader_stopped);
        showFinderImage(R.drawable.img_finder_on);
        finderAlpha.start();
    }

    public void setConnectedView() {
        // The waves are restarted and then cancelled at once, leaving waveActive false, so resume
        // after the connected state does not bring the waves back.
        restartWaves();
        loaderImage.setImageResource(R.drawable.ic_wifi_loader_connected);
        showFinderImage(R.drawable.img_finder_on);
        cancelWaves();
        loaderAlpha.start();
    }

    public void setConnectingView() {
        restartWaves();
        showFinderImage(R.drawable.img_finder_on);
        startLoader();
        finderAlpha.start();
    }

    public void setNotConnectedView() {
        restartWaves();
        loaderImage.setImageResource(R.drawable.ic_wifi_loader_stopped);
        showFinderImage(R.drawable.img_finder_off);
    }

    public void setSearchingView() {
        restartWaves();
        startLoader();
        if (searchAnimation) {
            startRotation();
        }
    }

    public final void startRotation() {
        // Only with searchAnimation on does this mark the rotation active, reset the finder image
        // and queue the start on the finder view.
        if (searchAnimation) {
            rotating = true;
            finderImage.setImageResource(R.drawable.img_finder_00);
            finderImage.post(new Runnable() {
                @Override
                public void run() {
                    finderRotation.start();
                }
            });
        }
    }

    public final void setupWaves() {
        // Clears earlier listeners and pending starters first, so every call leaves exactly one
        // listener per set.
        cancelAnimations();

        // The starters are created once and reused, because handler.removeCallbacks matches by
        // instance.
        if (secondWaveStarter == null) {
            secondWaveStarter = new Runnable() {
                @Override
                public void run() {
                    secondWaveSet.start();
                }
            };
        }

        if (thirdWaveStarter == null) {
            thirdWaveStarter = new Runnable() {
                @Override
                public void run() {
                    thirdWaveSet.start();
                }
            };
        }

        if (firstWaveStarter == null) {
            firstWaveStarter = new Runnable() {
                @Override
                public void run() {
                    firstWaveSet.start();
                }
            };
        }

        // Chain timing: wave 1 starts at 0 ms, its listener starts wave 2 at 600 ms, wave 2 starts
        // wave 3 at 1200 ms, and wave 3 restarts wave 1 at 1800 ms, when its 1800 ms run has
        // finished.
        firstWaveSet.addListener(new FirstWaveListener(this, firstWaveImage));
        secondWaveSet.addListener(new SecondWaveListener(this, secondWaveImage));
        thirdWaveSet.addListener(new ThirdWaveListener(this, thirdWaveImage));

        // With animateWaves false the listeners are attached but no wave starts and waveActive
        // keeps its previous value.
        if (animateWaves) {
            waveActive = true;
            firstWaveSet.start();
        }
    }

    public final void stopLoader() {
        showStoppedLoader();
    }

    public final void clearRotatingAndStop() {
        rotating = false;
        stopRotation();
    }

    public final void showFinderImage(int resource) {
        rotating = false;
        setFinderImageAndStop(resource);
    }

    /**
     * Clearing waveActive before cancelling stops resume from restarting the waves.
     */
    public final void cancelWaves() {
        waveActive = false;
        cancelAnimations();
    }

    /**
     * Inner class, so subclasses outside FinderView must pass an enclosing FinderView to its
     * constructor.
     */
    public class LayerTypeListener extends AnimatorListenerAdapter {

        public final View view;
        public int savedLayerType;

        public LayerTypeListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            view.setLayerType(savedLayerType, null);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            // Saves the current layer type and uses a hardware layer while the animation runs.
            savedLayerType = view.getLayerType();
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }
}
