/*
 * Serves banner ads from the Smart ad server SDK through the shared BannerAdsProvider flow under
 * the HANDS name. Instances come only from Builder, which copies its screen, format, renew time,
 * color and size into the private constructor. The caller must call createAdView first, since it
 * creates the SASBannerView that loadAd passes to SmartAdLoader with this object as the response
 * handler. The SDK then calls adLoadingCompleted or adLoadingFailed, and each result is moved to
 * the UI thread before listeners hear of it. Smart-sized banners also have their height recomputed
 * there.
 */
package br.com.bellalio.platypus.ads.mobioda.partner.hands

import android.app.Activity
import android.content.res.Configuration
import android.view.View
import br.com.bellalio.platypus.ads.mobioda.api.BannerAdsProvider
import br.com.bellalio.platypus.ads.mobioda.api.BannerAdsProvider.BannerSize
import com.smartadserver.android.library.SASBannerView
import com.smartadserver.android.library.model.SASAdElement
import com.smartadserver.android.library.ui.SASAdView
import core.ads.smart.sdk.request.loader.util.SmartAdLoader
import logging.util.AdLog

class HandsBannerProvider private constructor(
    val format: String,
    val screen: String,
    private val renewTime: Int,
    bannerColor: String,
    bannerSize: BannerSize
)
    : BannerAdsProvider("HANDS", bannerColor, bannerSize), SASAdView.AdResponseHandler {
    /**
     * Stays null until createAdView runs, and loadAd, resizing and onDestroy all read it.
     */
    var adView: SASBannerView? = null

    /**
     * Unlike Builder, whose default size is BANNER, this no-argument constructor uses
     * SMART_BANNER.
     */
    private constructor() : this("", "", 0, "", BannerSize.SMART_BANNER)

    class Builder {
        var format: String = ""
            private set

        var screen: String = ""
            private set

        // Passed unchanged to setRefreshInterval when the view is created, unless
        // withBannerRenewTime overrides it.
        var bannerRenewTime = 20
            private set

        var bannerSize = BannerSize.BANNER
            private set

        var color = "#000000"
            private set

        fun withScreenAndFormat(screen: String, format: String) = apply {
            this.screen = screen
            this.format = format
        }

        fun withBannerRenewTime(bannerRenewTime: Int) = apply {
            this.bannerRenewTime = bannerRenewTime
        }

        fun withBannerSize(size: BannerSize) = apply {
            this.bannerSize = size
        }

        fun withColor(color: String) = apply {
            this.color = color
        }

        fun build() = HandsBannerProvider(this)
    }

    private constructor(builder: Builder)
            : this(builder.format, builder.screen, builder.bannerRenewTime, builder.color, builder.bannerSize)

    override fun loadAd() {
        if (adView != null) {
            // createAdView built the view from an Activity, so its context is cast back to that
            // Activity for the loader.
            val activity = adView!!.context as Activity
            SmartAdLoader.load(activity, adView, true, format, screen, this)
            // The parent loadAd runs only after the request has been handed to the loader, and it
            // never runs on the null-view path.
            super.loadAd()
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
    }

    // Resizes the banner height to keep the creative's aspect ratio
    private fun doSmartSize(sasAdElement: SASAdElement?) {
        if (adView != null && sasAdElement != null) {
            // A missing context, resources or configuration counts as portrait, as does any
            // orientation other than landscape.
            val orientation = adView!!.context?.resources?.configuration?.orientation ?: Configuration.ORIENTATION_PORTRAIT
            val adWidth: Int
            val adHeight: Int
            when (orientation) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    adWidth = sasAdElement.portraitWidth
                    adHeight = sasAdElement.portraitHeight
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    adWidth = sasAdElement.landscapeWidth
                    adHeight = sasAdElement.landscapeHeight
                }
                else -> {
                    adWidth = sasAdElement.portraitWidth
                    adHeight = sasAdElement.portraitHeight
                }
            }

            // This is the creative's height over its width. For example, 300 wide by 250 high
            // gives 0.8333, so a view 600 pixels wide gets a height of round(500.0) = 500. If
            // either size is zero, the fixed fallback ratio is used instead of dividing by zero.
            val aspectRatio: Double =
                if (adHeight != 0 && adWidth != 0) adHeight.toDouble() / adWidth.toDouble()
                else 0.15625

            // Uses the view's current width, so a view not yet laid out (width 0) gets height 0.
            // Nothing changes if the view has no layoutParams.
            adView?.layoutParams?.height = Math.round(aspectRatio * adView!!.width).toInt()
        }
    }

    override fun adLoadingCompleted(sasAdElement: SASAdElement?) {
        // A resize is requested only for SMART_BANNER, and other sizes keep their layout. Every
        // successful load still notifies the listener on the UI thread.
        if (bannerSize == BannerSize.SMART_BANNER) {
            AdLog.debug("AdLoadingCompleted")
            adView?.executeOnUIThread(Runnable { doSmartSize(sasAdElement) })
        }
        adView?.executeOnUIThread(Runnable { adsEventListener?.onAdsLoaded() })
    }

    override fun adLoadingFailed(e: Exception?) {
        AdLog.error("AdLoadingFailed - Reason: %s", e?.message)
        // The failure is relayed on the UI thread, and if the view is null nothing is reported.
        adView?.executeOnUIThread(Runnable { onAdsLoadingFailed(e) })
    }
}
