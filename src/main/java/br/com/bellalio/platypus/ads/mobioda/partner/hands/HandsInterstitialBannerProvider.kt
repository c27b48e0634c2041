/*
 * Loads a Smart ad server banner for the interstitial-banner slot under the HANDS name, built only
 * through its Builder from screen, format and renew time. createAdView must run before loadAd,
 * which passes the view's Activity to SmartAdLoader with this object as the response handler. SDK
 * results are posted through a main-looper Handler, so listeners are called on the main thread.
 */
package br.com.bellalio.platypus.ads.mobioda.partner.hands

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import br.com.bellalio.platypus.ads.mobioda.api.InterstitialBannerAdsProvider
import com.smartadserver.android.library.SASBannerView
import com.smartadserver.android.library.model.SASAdElement
import com.smartadserver.android.library.ui.SASAdView
import core.ads.smart.sdk.request.loader.util.SmartAdLoader
import logging.util.AdLog

class HandsInterstitialBannerProvider private constructor(
    val format: String,
    val screen: String,
    private val renewTime: Int
) : InterstitialBannerAdsProvider("HANDS"),
    SASAdView.AdResponseHandler {

    private constructor() : this("", "", 0)

    var adView: SASBannerView? = null

    /**
     * Bound to the main looper, so anything posted from an SDK callback thread runs on the UI
     * thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    class Builder {
        var format: String = ""
            private set

        var screen: String = ""
            private set

        // Default refresh interval handed to setRefreshInterval unless withBannerRenewTime
        // overrides it.
        var bannerRenewTime = 20
            private set

        fun withScreenAndFormat(screen: String, format: String) = apply {
            this.screen = screen
            this.format = format
        }

        fun withBannerRenewTime(bannerRenewTime: Int) = apply {
            this.bannerRenewTime = bannerRenewTime
        }

        fun build() = HandsInterstitialBannerProvider(this)
    }

    private constructor(builder: Builder) : this(builder.format, builder.screen, builder.bannerRenewTime)

    override fun loadAd() {
        if (adView != null) {
            val activity = adView!!.context as Activity
            // Unlike the plain banner provider, this path never calls the parent loadAd.
            SmartAdLoader.load(activity, adView, true, format, screen, this)
        } else {
            AdLog.error("AdLoadingFailed - Reason: Null adView")
            onAdsLoadingFailed(IllegalStateException("Null adView"))
        }
    }

    override fun createAdView(activity: Activity, onViewCreated: (View) -> Unit) {
        adView = SASBannerView(activity)
        adView?.setRefreshInterval(renewTime)
        onViewCreated(adView!!)
    }

    override fun onDestroy() {
        adView?.onDestroy()
        // Cleared after destroy, so a later loadAd fails with the Null adView error until
        // createAdView runs again.
        adView = null
    }

    override fun adLoadingCompleted(sasAdElement: SASAdElement?) {
        // No resizing happens for this format, and the loaded element is ignored. Only the
        // listener is told.
        mainHandler.post { adsEventListener?.onAdsLoaded() }
    }

    override fun adLoadingFailed(e: Exception?) {
        AdLog.error("AdLoadingFailed - Reason: %s", e?.message)
        mainHandler.post { onAdsLoadingFailed(e) }
    }
}
