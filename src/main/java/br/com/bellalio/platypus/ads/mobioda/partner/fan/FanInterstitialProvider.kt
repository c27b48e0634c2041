package br.com.bellalio.platypus.ads.mobioda.partner.fan

import android.app.Activity
import br.com.bellalio.platypus.ads.mobioda.api.InterstitialAdsProvider
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

/**
 * Audience Network interstitial for one placement.
 */
class FanInterstitialProvider private constructor(private val placementId: String) :
    InterstitialAdsProvider("FAN") {

    private var interstitialAd: InterstitialAd? = null

    class Builder {
        var placementId = ""
            private set

        fun withPlacementId(id: String) = apply { placementId = id }

        fun build() = FanInterstitialProvider(placementId)
    }

    override fun createInterstitial(activity: Activity) {
        super.createInterstitial(activity)
        interstitialAd = InterstitialAd(activity, placementId).apply {
            setAdListener(object : InterstitialAdListener {
                override fun onInterstitialDisplayed(ad: Ad?) {
                    interstitialAdslistener?.onAdsStart(true)
                }

                override fun onInterstitialDismissed(ad: Ad?) {
                    interstitialAdslistener?.onAdsClosed()
                }

                override fun onError(ad: Ad?, adError: AdError?) {
                    interstitialAdslistener?.onAdsLoadingFailed(
                        this@FanInterstitialProvider, IllegalStateException(adError?.errorMessage), false)
                }

                override fun onAdLoaded(ad: Ad?) {
                    interstitialAdslistener?.onAdsLoaded()
                }

                override fun onAdClicked(ad: Ad?) {
                    interstitialAdslistener?.onAdsLeftApplication()
                }

                override fun onLoggingImpression(ad: Ad?) {}
            })
        }
    }

    override fun loadAd() {
        interstitialAd?.loadAd()
    }

    override fun showAd() {
        interstitialAd?.show()
    }

    override fun onDestroy() {
        interstitialAd?.destroy()
        interstitialAd = null
    }
}
