package br.com.bellalio.platypus.ads.domain.model.execution

import com.google.android.gms.ads.reward.RewardItem

/**
 * Events of one ads execution, as its host screen receives them.
 */
interface OnAdsExecutionFinishedListener {
    fun onAdsExecutionClosed()

    fun onAdsExecutionCompleted()

    fun onAdsExecutionFailed(provider: String?, error: Throwable?, isExecuting: Boolean)

    fun onAdsExecutionFinished()

    fun onAdsExecutionLeftApplication()

    fun onAdsExecutionLoaded()

    fun onAdsExecutionRewarded(item: RewardItem?)

    fun onAdsExecutionStarted(isInterstitial: Boolean?)

    fun onAdsExecutionTimedOut()
}
