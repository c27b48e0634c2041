// A plain stand-in for the Smart AdServer display SDK 6.x (com.smartadserver), not the real library: no network, no real ads.
// loadAd answers at once: a plain grey "Ad" box (an empty page id fails); interstitials then play
// their video (start, complete) and hide.
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.smartadserver.android.library.model.SASAdElement;

import java.util.ArrayList;
import java.util.List;

public class SASAdView extends FrameLayout {

    public interface AdResponseHandler {
        void adLoadingCompleted(SASAdElement adElement);

        void adLoadingFailed(Exception e);
    }

    public static class StateChangeEvent {
        public static final int VIEW_DEFAULT = 0;
        public static final int VIEW_EXPANDED = 1;
        public static final int VIEW_HIDDEN = 2;

        private final int type;

        public StateChangeEvent(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public interface OnStateChangeListener {
        void onStateChanged(StateChangeEvent event);
    }

    public interface OnVideoEventListener {
        void onVideoEvent(int event);
    }

    public static final int VIDEO_START = 0;
    public static final int VIDEO_COMPLETE = 7;

    private static int defaultAdLoadingTimeout = 10000;

    final Handler handler = new Handler(Looper.getMainLooper());
    final List<OnStateChangeListener> stateListeners = new ArrayList<>();

    public SASAdView(Context context) {
        super(context);
    }

    public SASAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setDefaultAdLoadingTimeout(int timeout) {
        defaultAdLoadingTimeout = timeout;
    }

    public void addStateChangeListener(OnStateChangeListener listener) {
        stateListeners.add(listener);
    }

    public void setOnVideoEventListener(OnVideoEventListener listener) {
    }

    public void executeOnUIThread(Runnable runnable) {
        handler.post(runnable);
    }

    public void loadAd(int siteId, String pageId, int formatId, boolean master, String target, AdResponseHandler handler) {
        this.handler.post(() -> {
            if (pageId == null || pageId.isEmpty()) {
                handler.adLoadingFailed(new IllegalStateException("No ad to deliver"));
                return;
            }
            removeAllViews();
            TextView ad = new TextView(getContext());
            ad.setText("Ad");
            ad.setGravity(Gravity.CENTER);
            ad.setBackgroundColor(Color.LTGRAY);
            addView(ad);
            handler.adLoadingCompleted(new SASAdElement(320, 50));
        });
    }

    /** Closing hides the shown ad once; a closed or never-shown ad stays as it is. */
    public void close() {
        if (getChildCount() == 0) {
            return;
        }
        removeAllViews();
        for (OnStateChangeListener listener : new ArrayList<>(stateListeners)) {
            listener.onStateChanged(new StateChangeEvent(StateChangeEvent.VIEW_HIDDEN));
        }
    }

    public void onDestroy() {
        stateListeners.clear();
        removeAllViews();
    }
}
