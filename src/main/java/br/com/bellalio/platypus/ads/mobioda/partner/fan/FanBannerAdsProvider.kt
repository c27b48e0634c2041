package br.com.bellalio.platypus.ads.mobioda.partner.fan

import android.app.Activity
import android.view.View
import br.com.bellalio.platypus.ads.mobioda.api.BannerAdsProvider
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView

/**
 * Audience Network banner for one placement.
 */
class FanBannerAdsProvider private constructor(builder: Builder) :
    BannerAdsProvider("FAN", builder.color, builder.bannerSize) {

    private val placementId = builder.placementId
    private var adView: AdView? = null

    class Builder {
        var placementId = ""
            private set
        var color = ""
            private set
        var bannerSize = BannerSize.BANNER
            private set

        fun withPlacementId(id: String) = apply { placementId = id }

        fun withColor(color: String) = apply { this.color = color }

        fun withBannerSize(size: BannerSize) = apply { bannerSize = size }

        fun build() = FanBannerAdsProvider(this)
    }

    override fun createAdView(activity: Activity, onViewCreated: (View) -> Unit) {
        val size = when (bannerSize) {
            BannerSize.LEADERBOARD, BannerSize.LARGE_BANNER -> AdSize.BANNER_HEIGHT_90
            BannerSize.MEDIUM_RECTANGLE -> AdSize.RECTANGLE_HEIGHT_250
            else -> AdSize.BANNER_HEIGHT_50
        }
        adView = AdView(activity, placementId, size).apply {
            setAdListener(object : AdListener {
                override fun onError(ad: Ad?, adError: AdError?) {
                    onAdsLoadingFailed(IllegalStateException(adError?.errorMessage))
                }

                override fun onAdLoaded(ad: Ad?) {
                    adsEventListener?.onAdsLoaded()
                }

                override fun onAdClicked(ad: Ad?) {}

                override fun onLoggingImpression(ad: Ad?) {}
            })
        }
        onViewCreated(adView!!)
    }

    override fun loadAd() {
        adView?.loadAd() ?: onAdsLoadingFailed(IllegalStateException("AdView is null"))
    }

    override fun onDestroy() {
        adView?.destroy()
        adView = null
    }
}
