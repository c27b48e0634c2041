package br.com.bellalio.platypus.ads.domain.model.execution

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import br.com.bellalio.platypus.ads.mobioda.api.AdsProvider
import br.com.bellalio.platypus.ads.mobioda.api.InterstitialAdsEventListener
import br.com.bellalio.platypus.ads.mobioda.api.InterstitialAdsProvider
import br.com.bellalio.platypus.ads.mobioda.exception.NoAdsLoadedException
import com.google.android.gms.ads.reward.RewardItem

/**
 * Tries the providers in order until one loads, shows it and reports its events. The notification
 * is posted while the ad runs.
 */
class InterstitialAdsExecution(
    private val context: Context,
    private val notification: Notification,
    private val providers: List<InterstitialAdsProvider>
) : AdsExecution() {

    private var listener: OnAdsExecutionFinishedListener? = null
    private var index = 0
    private var executing = false

    private val notificationManager
        get() = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private val providerListener = object : InterstitialAdsEventListener {
        override fun onRewarded(item: RewardItem?) {
            listener?.onAdsExecutionRewarded(item)
        }

        override fun onAdsLoaded() {
            listener?.onAdsExecutionLoaded()
            notificationManager.notify(NOTIFICATION_ID, notification)
            providers[index].showAd()
        }

        override fun onAdsCompleted() {
            listener?.onAdsExecutionCompleted()
        }

        override fun onAdsClosed() {
            finish()
            listener?.onAdsExecutionClosed()
        }

        override fun onAdsFinished() {
            listener?.onAdsExecutionFinished()
        }

        override fun onAdsLeftApplication() {
            listener?.onAdsExecutionLeftApplication()
        }

        override fun onAdsStart(isAudioActive: Boolean) {
            executing = true
            listener?.onAdsExecutionStarted(isAudioActive)
        }

        override fun onAdsTimedOut() {
            listener?.onAdsExecutionTimedOut()
        }

        override fun onAdsLoadingFailed(adsProvider: AdsProvider?, tr: Throwable?, isAdsRequired: Boolean) {
            if (!executing && index + 1 < providers.size) {
                providers[index].onDestroy()
                index++
                start()
            } else {
                val wasExecuting = executing
                finish()
                listener?.onAdsExecutionFailed(adsProvider?.name, tr, wasExecuting)
            }
        }
    }

    override fun run(listener: OnAdsExecutionFinishedListener) {
        this.listener = listener
        if (providers.isEmpty()) {
            listener.onAdsExecutionFailed(null, NoAdsLoadedException(), false)
            return
        }
        index = 0
        start()
    }

    private fun start() {
        val provider = providers[index]
        provider.createInterstitial(context as Activity)
        provider.interstitialAdslistener = providerListener
        provider.loadAd()
    }

    private fun finish() {
        executing = false
        notificationManager.cancel(NOTIFICATION_ID)
        providers.getOrNull(index)?.onDestroy()
    }

    override fun clearListener() {
        listener = null
    }

    companion object {
        const val NOTIFICATION_ID = 7314
    }
}
