/*
 * Shows a banner ad in this frame layout, with a countdown overlay that must run before the ad can
 * be dismissed. attachInterstitialBanner asks the provider to build the ad view, and onViewCreated
 * adds it here, registers internalListener and starts the load. When the provider reports the ad
 * loaded, adsStart shows a ten-second countdown and darkens the background. The close button that
 * appears afterwards, or a close event from the provider, runs adsFinish, which hides the
 * countdown, clears the background and reports onAdsClosed. Besides that close report, only the
 * loaded, start and loading-failure events reach the outer listener.
 */
package br.com.bellalio.platypus.ads.mobioda.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import br.com.bellalio.platypus.ads.mobioda.api.AdsProvider
import br.com.bellalio.platypus.ads.mobioda.api.InterstitialAdsEventListener
import br.com.bellalio.platypus.ads.mobioda.api.InterstitialBannerAdsProvider
import br.com.bellalio.platypus.ads.mobioda.extension.LayoutUtil
import br.com.bellalio.platypus.ads.mobioda.extension.Res
import com.google.android.gms.ads.reward.RewardItem
import timber.log.Timber
import java.util.concurrent.TimeUnit

class BannerInsterstitialView : FrameLayout {

    /**
     * Inflated lazily, but every constructor reads countdownView, which forces inflation during
     * construction, so the layout is in place before any ads view is added.
     */
    private val view: View by lazy {
        LayoutUtil.inflate(context, LayoutUtil.fromRes(context, Res.LAYOUT, "widget_banner_interstitial"), this)
    }

    private val countdownView by lazy {
        view.findViewById<CountdownView>(LayoutUtil.fromRes(context, Res.ID, "banner_interstitial_countdown"))!!
    }

    var listener: InterstitialAdsEventListener? = null

    /**
     * Stands between the provider and listener so this view can drive the countdown and background
     * before or instead of passing events on.
     */
    private val internalListener = object : InterstitialAdsEventListener {

        override fun onRewarded(item: RewardItem?) {}

        // The outer listener hears of the load before the countdown begins.
        override fun onAdsLoaded() {
            listener?.onAdsLoaded()
            adsStart()
        }

        override fun onAdsCompleted() {}

        override fun onAdsClosed() {
            adsFinish()
        }

        override fun onAdsFinished() {}

        override fun onAdsLeftApplication() {}

        override fun onAdsStart(isAudioActive: Boolean) {
            listener?.onAdsStart(isAudioActive)
        }

        override fun onAdsTimedOut() {}

        override fun onAdsLoadingFailed(
            adsProvider: AdsProvider?,
            tr: Throwable?,
            isAdsRequired: Boolean
        ) {
            Timber.e(tr, "onAdsLoadingFailed")
            listener?.onAdsLoadingFailed(adsProvider, tr, isAdsRequired)
        }
    }

    /**
     * Runs after a close event from the provider and after a click on the countdown's close
     * button, and each call reports onAdsClosed to listener.
     */
    internal fun adsFinish() {
        countdownView.visibility = View.GONE
        setBackgroundColor(ContextCompat.getColor(context, LayoutUtil.fromRes(context, Res.COLOR, "mobioda_transparent")))
        listener?.onAdsClosed()
    }

    internal fun adsStart() {
        // Replaced on every load, so only the latest listener is active; onCountdownFinished keeps
        // its empty default, so the end of the countdown only reveals the close button.
        countdownView.listener = object : CountdownView.CountdownListener {
            override fun onCloseClicked() {
                adsFinish()
            }
        }
        countdownView.visibility = View.VISIBLE
        countdownView.startCountdown(
            10L,
            TimeUnit.SECONDS
        )

        setBackgroundColor(ContextCompat.getColor(context, LayoutUtil.fromRes(context, Res.COLOR, "mobioda_black_transparent")))
    }

    private fun onViewCreated(
        provider: InterstitialBannerAdsProvider,
        adsView: View
    ) {
        // Raw gravity value 11
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            11
        )
        adsView.layoutParams = params
        this.addView(adsView)
        // Registering before loadAd means any event the load raises already finds
        // internalListener.
        provider.setInterstitialAdslistener(internalListener)
        provider.loadAd()
    }

    fun attachInterstitialBanner(provider: InterstitialBannerAdsProvider) {
        // This cast relies on the constructors' check that the context is an Activity.
        val activity = context as Activity
        provider.createAdView(activity) { view ->
            onViewCreated(provider, view)
        }
    }

    /**
     * Each constructor rejects a context that is not an Activity, and reading countdownView
     * inflates the layout and keeps the countdown hidden until an ad loads.
     */
    constructor(context: Context) : super(context) {
        if (this.context !is Activity)
            throw IllegalArgumentException("Context instance must be an Activity.")
        countdownView.visibility = View.GONE
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (this.context !is Activity)
            throw IllegalArgumentException("Context instance must be an Activity.")
        countdownView.visibility = View.GONE
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        if (this.context !is Activity)
            throw IllegalArgumentException("Context instance must be an Activity.")
        countdownView.visibility = View.GONE
    }
}
