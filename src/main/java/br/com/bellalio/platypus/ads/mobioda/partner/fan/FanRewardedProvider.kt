package br.com.bellalio.platypus.ads.mobioda.partner.fan

import android.app.Activity
import br.com.bellalio.platypus.ads.mobioda.api.InterstitialAdsProvider
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener

/**
 * Audience Network rewarded video for one placement. Audience Network has no reward item, so a
 * completed video is reported as rewarded with none.
 */
class FanRewardedProvider(private val placementId: String) : InterstitialAdsProvider("FAN") {

    private var rewardedVideoAd: RewardedVideoAd? = null

    override fun createInterstitial(activity: Activity) {
        super.createInterstitial(activity)
        rewardedVideoAd = RewardedVideoAd(activity, placementId).apply {
            setAdListener(object : RewardedVideoAdListener {
                override fun onRewardedVideoCompleted() {
                    interstitialAdslistener?.onAdsCompleted()
                    interstitialAdslistener?.onRewarded(null)
                }

                override fun onRewardedVideoClosed() {
                    interstitialAdslistener?.onAdsClosed()
                }

                override fun onError(ad: Ad?, adError: AdError?) {
                    interstitialAdslistener?.onAdsLoadingFailed(
                        this@FanRewardedProvider, IllegalStateException(adError?.errorMessage), false)
                }

                override fun onAdLoaded(ad: Ad?) {
                    interstitialAdslistener?.onAdsLoaded()
                }

                override fun onAdClicked(ad: Ad?) {
                    interstitialAdslistener?.onAdsLeftApplication()
                }

                override fun onLoggingImpression(ad: Ad?) {
                    interstitialAdslistener?.onAdsStart(true)
                }
            })
        }
    }

    override fun loadAd() {
        rewardedVideoAd?.loadAd()
    }

    override fun showAd() {
        rewardedVideoAd?.show()
    }

    override fun onDestroy() {
        rewardedVideoAd?.destroy()
        rewardedVideoAd = null
    }
}
