/*
 * Runs a foreground Android service that puts a floating, draggable overlay window on screen and
 * shows an ad view from a configured provider inside it. onCreate loads the config, adds the
 * window, binds its views and registers a screen-state receiver. Screen broadcasts then fade the
 * overlay in and out. A fade-in ends by posting adsTickRunnable, which starts and resumes the
 * provider and schedules provider rotation. Rotation and the provider's own callback both move
 * currentPartnerIndex and post showProviderRunnable to swap providers. All runnables share one
 * main-looper handler, and the static instance lives from onCreate to onDestroy.
 */
package br.com.bellalio.mobioda.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import br.com.bellalio.mobioda.MobiodaConfigLoader;
import br.com.bellalio.mobioda.api.AdsProvider;
import br.com.bellalio.mobioda.interfaces.ClickListener;
import br.com.bellalio.mobioda.interfaces.StateChangedListener;
import br.com.bellalio.mobioda.logging.AppLogger;
import br.com.bellalio.mobioda.model.MobiodaConfig;
import br.com.bellalio.mobioda.util.NetworkChecker;
import br.com.bellalio.platypus.ads.mobioda.exception.NoConfigurationFoundException;

import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * The handler's runnables, the screen receiver and the provider callbacks all read and write the
 * same fields (adsProvider, currentPartnerIndex, changingPartner, waitingForNetwork, adsVisible).
 * They stay consistent because all of them run on the main looper.
 */
@SuppressWarnings("FieldCanBeLocal")
public class MobiodaService extends Service {

    /**
     * layoutParams is the same object DragTouchListener changes during a drag, so the window
     * position it holds is the current one.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private StateChangedListener stateListener;
    private ClickListener leftClickListener;
    private ClickListener rightClickListener;

    /**
     * Set only when a fade animation ends. It stays false while a fade-in is still running.
     */
    private boolean adsVisible;

    /**
     * These view fields stay null until bindViews runs, and bindViews runs only when a config was
     * loaded.
     */
    public ViewGroup adsRootLayout;
    public ViewGroup adsContainerLayout;
    public ViewGroup titleLayout;
    public ImageView iconLeft;
    public ImageView iconRight;
    public TextView titleText;
    public ViewGroup contentLayout;
    public View draggableView;

    /**
     * Bound to the main looper, so posted runnables and the loadView result touch views on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private View adsView;
    private MobiodaConfig config;
    private AdsProvider adsProvider;

    @SuppressLint("StaticFieldLeak")
    private static MobiodaService instance;

    /**
     * Switches to the provider at currentPartnerIndex and drops any pending rotation. That way a
     * rotation scheduled for the old provider can't fire after the swap. The new provider's first
     * tick schedules a fresh one.
     */
    private Runnable showProviderRunnable = new Runnable() {
        @Override
        public void run() {

            switchProvider(config.getAllAdsProviders().get(currentPartnerIndex));
            handler.removeCallbacks(rotatePartnerRunnable);
        }
    };

    /**
     * Runs once, after the delay adsTickRunnable gives it. Mode 1 advances the index with
     * wrap-around: with 3 providers, index 2 becomes 0. Mode 2 always goes back to index 0. Mode
     * 0, and any value not matched, leaves the provider as it is.
     */
    private Runnable rotatePartnerRunnable = new Runnable() {
        @Override
        public void run() {

            switch (config.getBannerRotationMode()) {
                case 0:

                    AppLogger.debug("MobiodaService", "Partner rotation disabled.");
                    break;
                case 1:

                    AppLogger.debug("MobiodaService", "Changing to next partner...");
                    currentPartnerIndex = currentPartnerIndex + 1 < config.getAllAdsProviders().size() ?
                        currentPartnerIndex + 1 : 0;

                    handler.post(showProviderRunnable);
                    break;
                case 2:

                    AppLogger.debug("MobiodaService", "Restarting partners...");
                    currentPartnerIndex = 0;
                    handler.post(showProviderRunnable);
                    break;
            }
        }
    };

    /**
     * Posted by onResumeAds. On the first tick of a provider that isn't started yet, it starts the
     * provider and schedules rotation after the configured delay. Every tick then resumes the
     * provider.
     */
    private Runnable adsTickRunnable = new Runnable() {
        @Override
        public void run() {

            if (adsProvider != null) {

                if (!adsProvider.isStarted()) {

                    adsProvider.onStarted();
                    handler.postDelayed(rotatePartnerRunnable, config.getMsToPartnerRotation());
                }

                adsProvider.onResumed();
            }
        }
    };

    /**
     * Moves the overlay by the raw screen distance the finger has travelled since touch-down. The
     * window is offset from where it was at touch-down, not from the previous move event.
     */
    private class DragTouchListener implements View.OnTouchListener {

        //Parâmetros iniciais de layout
        private WindowManager.LayoutParams layoutParams;
        private int startParamX;
        private int startParamY;

        //Pontos iniciais do toque
        private float startTouchX;
        private float startTouchY;

        //Componentes
        private final CardView card;
        private final float baseElevation;
        private final Interpolator interpolator;

        /**
         * Takes the service's layoutParams when it is built, so it must be created after
         * setupWindow has assigned them.
         */
        public DragTouchListener() {
            this.layoutParams = MobiodaService.this.layoutParams;
            this.card = createCard();
            this.baseElevation = getBaseElevation();
            this.interpolator = new LinearInterpolator();
        }

        /**
         * Returns null when the container isn't a CardView, and then both elevation animations do
         * nothing.
         */
        private CardView createCard() {

            try {
                final CardView cv = (CardView) MobiodaService.this.adsContainerLayout;

                cv.setUseCompatPadding(true);
                cv.setPreventCornerOverlap(false);

                return cv;
            } catch (ClassCastException ex) {
                ex.printStackTrace();
            }
            return null;
        }

        private float getBaseElevation() {

            if (card != null) return card.getCardElevation();
            else return 0f;
        }

        /**
         * Animates the card and the drag handle from the base elevation to double it over 200 ms,
         * so a base of 4 ends at 8.
         */
        private void animateElevationUp() {

            if (card != null) {

                final AnimatorSet up = new AnimatorSet();
                final ObjectAnimator o1 = ObjectAnimator.ofFloat(card, "cardElevation",
                        baseElevation, baseElevation * 2);
                final ObjectAnimator o2 = ObjectAnimator.ofFloat(draggableView, "elevation",
                        baseElevation, baseElevation * 2);

                up.setInterpolator(interpolator);
                up.setDuration(200);
                up.playTogether(o1, o2);
                up.start();
            }
        }

        /**
         * Reverses animateElevationUp, from double the base elevation back to the base.
         */
        private void animateElevationDown() {

            if (card != null) {

                final AnimatorSet down = new AnimatorSet();
                final ObjectAnimator o1 = ObjectAnimator.ofFloat(card, "cardElevation",
                        baseElevation * 2, baseElevation);
                final ObjectAnimator o2 = ObjectAnimator.ofFloat(draggableView, "elevation",
                        baseElevation * 2, baseElevation);

                down.setInterpolator(interpolator);
                down.setDuration(200);
                down.playTogether(o1, o2);
                down.start();
            }
        }

        /**
         * On touch-down it records the window origin and the raw touch point. Each move then sets
         * origin plus delta: origin x 0, touch-down at raw x 300 and a move to 350 gives x 50.
         * Returning false leaves the event to other handlers.
         */
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:

                    animateElevationUp();

                    startParamX = layoutParams.x;
                    startParamY = layoutParams.y;
                    startTouchX = event.getRawX();
                    startTouchY = event.getRawY();

                    break;

                case MotionEvent.ACTION_UP:

                    animateElevationDown();

                    break;

                case MotionEvent.ACTION_MOVE:

                    layoutParams.x = startParamX + (int)(event.getRawX() - startTouchX);
                    layoutParams.y = startParamY + (int)(event.getRawY() - startTouchY);

                    // The window was added with adsView, so updates must name that same view.
                    windowManager.updateViewLayout(adsView, layoutParams);
            }

            return false;
        }
    }

    /**
     * Null before onCreate and again after onDestroy.
     */
    public static MobiodaService getInstance() {

        return instance;
    }

    /**
     * Fades the root to transparent over 400 ms and only then stops the service through the given
     * context. onDestroy then does the teardown.
     */
    public void hideAndStop(final Context context) {

        ObjectAnimator animator = ObjectAnimator.ofFloat(adsRootLayout, "alpha", 0);
        animator.setDuration(400).setInterpolator(new LinearInterpolator());

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                context.stopService(new Intent(context, MobiodaService.class));
            }
        });

        animator.start();
    }

    /**
     * If no config loads, the service stops itself and skips window setup. adsView, the views and
     * the receiver then stay unset, and onDestroy checks for that. setupWindow must run before
     * bindViews because bindViews searches the inflated adsView.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        AppLogger.info(MobiodaService.class.getName(), "OnCreate");
        config = MobiodaConfigLoader.load(this).get();

        if (config == null) {

            AppLogger.warning("MobiodaService", "Configuration not found");
            Timber.e(new NoConfigurationFoundException(), "Received a null config");

            stopSelf();
        } else {

            this.stateListener = config.getStateChangedListener();
            this.adsProvider = config.getAdsProvider();

            setupWindow();
            bindViews();
            registerScreenReceiver();
        }
    }

    /**
     * The receiver is unregistered only when a config exists, which is the only case in which
     * onCreate registered it. All three runnables are removed first, so none runs against a
     * removed window.
     */
    @Override
    public void onDestroy() {
        instance = null;

        AppLogger.info(MobiodaService.class.getName(), "OnDestroy");

        if (config != null) unregisterScreenReceiver();

        handler.removeCallbacks(showProviderRunnable);
        handler.removeCallbacks(adsTickRunnable);
        handler.removeCallbacks(rotatePartnerRunnable);

        if (stateListener != null) {
            stateListener.onStateChanged(4);
        }

        if (adsRootLayout != null) {

            adsRootLayout.setVisibility(View.GONE);
        }

        clearAds();

        // adsView is null when the config was missing, because setupWindow never ran.
        if (adsView != null) windowManager.removeView(adsView);

        stopForeground(true);

        super.onDestroy();
    }

    /**
     * Clients get a LocalBinder that has no methods of its own.
     */
    @Override
    public IBinder onBind(Intent intent) {

        return binder;
    }

    /**
     * With a config, it reports state 1 to the listener and promotes the service to foreground
     * with the config's notification under id 500. It returns START_STICKY. Without a config it
     * returns START_NOT_STICKY, so the system does not recreate the service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (config != null) {

            if (stateListener != null)
                stateListener.onStateChanged(1);

            startForeground(500, config.getNotification());

            return START_STICKY;
        }

        AppLogger.warning(MobiodaService.class.getName(), "Configuration not found");
        return START_NOT_STICKY;
    }

    /**
     * Listens for screen off, screen on and unlock. The receiver drives all showing and hiding
     * after the initial load.
     */
    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();

        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);

        registerReceiver(screenReceiver, filter);
    }

    private void unregisterScreenReceiver() {
        unregisterReceiver(screenReceiver);
    }

    /**
     * True when bindViews found no network. It blocks SCREEN_ON from showing the overlay, but
     * USER_PRESENT still shows it, and showAds clears it.
     */
    private boolean waitingForNetwork = false;
    /**
     * Set when the provider callback starts a swap and cleared at the end of switchProvider.
     * Further callbacks in between are ignored.
     */
    private boolean changingPartner = false;
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        // Whether the keyguard was up at the last screen-off, which decides whether SCREEN_ON may
        // show the overlay.
        private boolean keyguardLocked = false;

        private KeyguardManager getKeyguardManager(Context context) {

            return (KeyguardManager) context.getApplicationContext()
                    .getSystemService(Context.KEYGUARD_SERVICE);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts without an action are ignored, since the switch below needs one.
            if (intent == null || intent.getAction() == null) return;

            Timber.d("Received action: " + intent.getAction());

            switch (intent.getAction()) {

                case Intent.ACTION_SCREEN_OFF:

                    keyguardLocked = getKeyguardManager(context).inKeyguardRestrictedInputMode();

                    // Removing the pending tick before pausing keeps a delayed onResumed from
                    // running after onPaused.
                    handler.removeCallbacks(adsTickRunnable);
                    onPauseAds();
                    hideAds();

                    break;
                case Intent.ACTION_SCREEN_ON:

                    // A screen that was locked at screen-off waits for USER_PRESENT instead of
                    // showing ads on the lock screen.
                    if (!keyguardLocked && !waitingForNetwork) {

                        showAds();
                    }

                    break;
                case Intent.ACTION_USER_PRESENT:

                    keyguardLocked = false;
                    showAds();

                    break;
                default:

                    Timber.w("Untreated action: " + intent.getAction());
            }
        }
    };

    /**
     * The layout is found by name at run time through getIdentifier. API 26 and up use the
     * application overlay type; older versions use the system error type. Not focusable plus not
     * touch modal lets keys and touches outside the overlay reach the windows below it.
     */
    private void setupWindow() {

        windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        adsView = LayoutInflater.from(this).inflate(getResources().getIdentifier(
                "window_floatads", "layout", getPackageName()), null);

        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        layoutParams.x = 0;
        // Gravity is top, so y is the distance from the top edge at which the overlay first
        // appears.
        layoutParams.y = config.getInitialHeight();

        windowManager.addView(adsView, layoutParams);
    }

    /**
     * Finds each view by its resource name. setupDragging needs adsContainerLayout and
     * draggableView, so it runs only after they are found. If the device is offline, showAds is
     * not called here, and the first show waits for a screen broadcast.
     */
    private void bindViews() {

        adsRootLayout = adsView.findViewById(getResources().getIdentifier(
                "ads_root_layout", "id", getPackageName()));

        adsContainerLayout = adsView.findViewById(getResources().getIdentifier(
                "ads_container_layout", "id", getPackageName()));

        titleLayout = adsView.findViewById(getResources().getIdentifier(
                "ads_title_layout", "id", getPackageName()));

        iconLeft = adsView.findViewById(getResources().getIdentifier(
                "ads_title_icon_left", "id", getPackageName()));

        iconRight = adsView.findViewById(getResources().getIdentifier(
                "ads_title_icon_right", "id", getPackageName()));

        titleText = adsView.findViewById(getResources().getIdentifier(
                "ads_title_text", "id", getPackageName()));

        contentLayout = adsView.findViewById(getResources().getIdentifier(
                "ads_content", "id", getPackageName()));

        draggableView = adsView.findViewById(getResources().getIdentifier(
                "ads_draggable_view", "id", getPackageName()));

        setupDragging();

        leftClickListener = config.getIconLeftClickListener();
        rightClickListener = config.getIconRightClickListener();

        titleLayout.setBackgroundColor(config.getTitleBackgroundColor());
        draggableView.setBackgroundColor(config.getTitleBackgroundColor());

        Drawable iconLeft = config.getIconLeft();
        // Integer.MIN_VALUE means no tint, and the config drawable is then used untinted.
        if (config.getIconLeftColor() != Integer.MIN_VALUE) {

            iconLeft.setColorFilter(config.getIconLeftColor(), PorterDuff.Mode.SRC_ATOP);
        }
        this.iconLeft.setImageDrawable(iconLeft);
        // The click handler reads leftClickListener when the click happens, not when the handler
        // is set.
        this.iconLeft.setOnClickListener(v -> {

            if (leftClickListener != null) {
                leftClickListener.onClick(this.iconLeft);
            }
        });

        Drawable iconRight = config.getIconRight();
        if (config.getIconRightColor() != Integer.MIN_VALUE) {

            iconRight.setColorFilter(config.getIconRightColor(), PorterDuff.Mode.SRC_ATOP);
        }
        this.iconRight.setImageDrawable(iconRight);
        this.iconRight.setOnClickListener(v -> {

            if (rightClickListener != null) {
                rightClickListener.onClick(this.iconRight);
            }
        });

        titleText.setText(config.getTitle());
        titleText.setTextColor(config.getTitleColor());
        titleText.setTypeface(config.getTitleTypeface());

        // Before API 16, View.setBackground doesn't exist, so the older setBackgroundDrawable is
        // used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

            contentLayout.setBackgroundDrawable(config.getImagePlaceholder());
        } else {

            contentLayout.setBackground(config.getImagePlaceholder());
        }

        if (config.getPlaceholderClickedListener() != null) {

            contentLayout.setClickable(true);
            // The placeholder listener is fetched from the config again on every click.
            contentLayout.setOnClickListener(v -> config.getPlaceholderClickedListener().onClick(v));
        }

        if (NetworkChecker.isConnected(this)) {

            showAds();
        } else {

            waitingForNetwork = true;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupDragging() {

        // Brought to the front so the drag handle sits above the ad content and gets touches
        // first.
        draggableView.bringToFront();
        draggableView.invalidate();

        try {

            draggableView.setOnTouchListener(new DragTouchListener());
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Starts from alpha 0 and fades to 1 over 400 ms. It loads a provider view only when
     * contentLayout is empty, so a later show reuses the view already attached. The visible state
     * is reported at once, but the provider resumes only after the fade ends.
     */
    private void showAds() {

        if (!adsVisible) {

            adsRootLayout.setVisibility(View.VISIBLE);
            adsRootLayout.setAlpha(0);

            ObjectAnimator animator = ObjectAnimator.ofFloat(adsRootLayout, "alpha", 1);
            animator.setDuration(400).setInterpolator(new LinearInterpolator());

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    adsVisible = true;
                    onResumeAds();
                }
            });

            waitingForNetwork = false;
            if (!hasAdsView()) loadAds();
            animator.start();

            notifyState(true);
        }
    }

    /**
     * There is no adsVisible guard here. onPauseAds runs at the end of the fade, in addition to
     * the direct call from the screen-off branch.
     */
    private void hideAds() {

        ObjectAnimator animator = ObjectAnimator.ofFloat(adsRootLayout, "alpha", 0);
        animator.setDuration(400).setInterpolator(new LinearInterpolator());

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                adsRootLayout.setVisibility(View.GONE);

                adsVisible = false;
                onPauseAds();
            }
        });

        animator.start();
    }

    private void onResumeAds() {

        AppLogger.info(MobiodaService.class.getName(), "OnResume");

        // The provider tick runs 3 seconds after the overlay is fully shown, and screen-off
        // cancels it.
        handler.postDelayed(adsTickRunnable, TimeUnit.SECONDS.toMillis(3));
    }

    private void onPauseAds() {

        AppLogger.info(MobiodaService.class.getName(), "OnPause");

        if (adsProvider != null) {

            adsProvider.onPaused();
        }
    }

    /**
     * Detaches and then stops the provider. Removing the content children makes hasAdsView false,
     * so the next loadAds adds a fresh view.
     */
    private void clearAds() {

        if (adsProvider != null) {
            adsProvider.onDetached();
            adsProvider.onStopped();
        }

        if (contentLayout != null) contentLayout.removeAllViews();
    }

    /**
     * Tints the left icon with the provider's color, hooks the partner callback and asks for the
     * provider's view asynchronously. The result is posted to the main handler before it is added
     * to contentLayout.
     */
    private void loadAds() {

        if (iconLeft != null) iconLeft.setColorFilter(adsProvider.getColor(), PorterDuff.Mode.SRC_ATOP);

        adsProvider.bindListener(partner -> {
            List<AdsProvider> providers = config.getAllAdsProviders();

            // Reacts only when there are several providers and the reporting partner is the
            // current one. With 3 providers, index 1 moves to 2 and switches at once. Index 2
            // wraps to 0 and switches after the restart delay.
            if (providers.size() > 1 && partner.equals(adsProvider)) {

                if (!changingPartner) {

                    changingPartner = true;

                    if (currentPartnerIndex + 1 < providers.size()) {

                        currentPartnerIndex++;
                        handler.post(showProviderRunnable);
                    } else {

                        currentPartnerIndex = 0;
                        handler.postDelayed(showProviderRunnable, config.getMsToPartnersRestart());
                    }
                } else {

                    AppLogger.info("MobiodaService", "There's an adsProvider changing right now. Not changing.");
                }
            }
        });
        // This lambda's adsView is the provider's content, not the overlay window held in the
        // field of the same name.
        adsProvider.loadView(this, adsView -> handler.post(() -> {
            if (adsView != null) {
                Timber.d(adsView.toString());
                contentLayout.addView(adsView);
                adsProvider.onAttached();
            } else {
                Timber.w("Received a null adsView");
            }
        }));
    }

    /**
     * Providers are compared with equals, so a switch to the current provider only logs.
     * changingPartner is cleared in both branches, so the next callback can start a new switch.
     */
    private void switchProvider(AdsProvider adsProvider) {

        if (!this.adsProvider.equals(adsProvider)) {

            AppLogger.info("MobiodaService", "Changing from " + this.adsProvider.toString() + " to " + adsProvider.toString());

            this.adsProvider = adsProvider;
            clearAds();
            loadAds();

            if (iconLeft != null) iconLeft.setColorFilter(adsProvider.getColor(), PorterDuff.Mode.SRC_ATOP);
            // The tick is rescheduled so that the new provider gets started and its own rotation
            // timer is set.
            onResumeAds();
        } else {

            AppLogger.info("MobiodaService", "Same adsProvider. Not changing.");
        }

        this.changingPartner = false;
    }

    class LocalBinder extends Binder {
    }

    private final IBinder binder = new MobiodaService.LocalBinder();

    /**
     * Index into config.getAllAdsProviders(). It is moved by rotation and by the provider callback
     * and read by showProviderRunnable.
     */
    private int currentPartnerIndex = 0;

    /**
     * True once a provider view has been added to contentLayout.
     */
    private boolean hasAdsView() {

        return contentLayout.getChildCount() > 0;
    }

    private void notifyState(boolean visible) {

        // Visible maps to state 3 and hidden to state 2. These are the values the listener
        // receives.
        int state = visible ? 3 : 2;

        if (stateListener != null)
            stateListener.onStateChanged(state);
    }
}
