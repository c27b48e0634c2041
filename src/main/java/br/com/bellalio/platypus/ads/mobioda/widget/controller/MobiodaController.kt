/*
 * Rotates a fixed list of ad providers through one view controller, using timers posted to a
 * main-looper Handler. start shows the provider at currentIndex and arms changePartnerRunnable for
 * the impression time. Each successful changeProvider rearms that timer, so providers take turns
 * while the controller runs. A load failure from the current provider posts nextPartnerRunnable
 * instead, and wrapping back to index 0 from any other index waits the retry time before
 * returnToInitialRunnable switches. The isRunning, isChangingProvider and scheduledPartnerChange
 * flags are shared by these runnables and by onPause, onResume and onDestroy.
 */
package br.com.bellalio.platypus.ads.mobioda.widget.controller

import android.os.Handler
import android.os.Looper

import br.com.bellalio.platypus.ads.mobioda.api.AdsEventListener
import br.com.bellalio.platypus.ads.mobioda.api.AdsProvider
import br.com.bellalio.platypus.ads.mobioda.api.BannerAdsProvider
import br.com.bellalio.platypus.ads.mobioda.api.InterstitialAdsProvider

import java.util.concurrent.TimeUnit

import timber.log.Timber

class MobiodaController(private val providerList: List<AdsProvider>,
                        private val impressionTimeInSecs: Long,
                        private val retryTimeInSecs: Long,
                        private val rotationMode: AdsRotationMode,
                        private val passiveModeEnabled: Boolean) {

    var viewController: MobiodaViewController? = null
    private var currentIndex = 0
    private var currentProvider: AdsProvider? = null
    /**
     * A runnable sets this when it picks a new index, and changePartnerRunnable clears it. While
     * it is set, both rotation runnables do nothing, so overlapping triggers cannot advance the
     * index twice.
     */
    private var isChangingProvider = false

    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    private var isRunning = false

    /**
     * Marks that a timed change is already posted, so schedulePartnerChange will not post a second
     * one.
     */
    private var scheduledPartnerChange = false

    /**
     * Reads currentIndex when it fires; both wrap-around paths set it to 0 before posting this.
     */
    private val returnToInitialRunnable = Runnable { changeProvider(providerList[currentIndex]) }

    /**
     * Advances to the next index whatever rotationMode is; only load failures post it. For
     * example, with three providers and currentIndex 2, the index becomes 0, and because the
     * previous index was not 0, the switch to providerList[0] waits retryTimeInSecs.
     */
    private val nextPartnerRunnable = Runnable {
        if (!isChangingProvider && isRunning) {
            val previousIndex = currentIndex
            currentIndex = if (currentIndex + 1 < providerList.size) currentIndex + 1 else 0

            isChangingProvider = true

            if (currentIndex == 0 && previousIndex != 0) {
                Timber.i("All partners ran. Waiting $retryTimeInSecs seconds to change to initial provider.")
                scheduledPartnerChange = true
                mainHandler.postDelayed(returnToInitialRunnable,
                                        TimeUnit.SECONDS.toMillis(retryTimeInSecs))
            } else {
                Timber.i("Changing adsProvider.")
                mainHandler.post { changeProvider(providerList[currentIndex]) }
            }
        }
    }

    /**
     * Runs when the impression timer fires, when getNextProvider is called, or after an
     * incompatible provider is skipped. RESTART always targets index 0, so from a non-zero index
     * it takes the retry-delay path. From index 0, as with DISABLED, changeProvider sees the same
     * provider and returns without arming another timer.
     */
    private val changePartnerRunnable = Runnable {
        if (!isChangingProvider && isRunning) {
            val previousIndex = currentIndex
            currentIndex = when (rotationMode) {
                AdsRotationMode.RESTART -> 0
                AdsRotationMode.ROTATE -> if (currentIndex + 1 < providerList.size) currentIndex + 1 else 0
                AdsRotationMode.DISABLED -> currentIndex
            }

            isChangingProvider = true

            if (providerList.isNotEmpty()) {
                if (currentIndex == 0 && previousIndex != 0) {
                    Timber.i("All partners ran. Waiting $retryTimeInSecs seconds to change to initial provider.")
                    scheduledPartnerChange = true
                    mainHandler.postDelayed(returnToInitialRunnable,
                            TimeUnit.SECONDS.toMillis(retryTimeInSecs))
                } else {
                    try {
                        Timber.i("Changing adsProvider.")
                        mainHandler.post { changeProvider(providerList[currentIndex]) }
                    } catch (e: IndexOutOfBoundsException) {
                        Timber.e(e, "Empty provider list")
                    }
                }
            }
        }
    }

    // AdsProvider Callback
    private val adsEventListener: AdsEventListener = object : AdsEventListener {
        override fun onAdsLoaded() {
            viewController?.showAds()
        }

        override fun onAdsFinished() {
        }
        // Failures from any provider other than the current one are ignored, so a provider that
        // was already replaced cannot start another rotation.
        override fun onAdsLoadingFailed(provider: AdsProvider?, error: Throwable?, adsNotFound: Boolean) {
            Timber.e("OnAdsLoadingFailed - Changing provider")
            Timber.e(error.toString())

            if(!providerList.isEmpty() && provider == currentProvider) {
                mainHandler.post(nextPartnerRunnable)
            }
        }
    }

    enum class AdsRotationMode {
        RESTART, ROTATE, DISABLED
    }

    class Builder {
        val providerList: MutableList<AdsProvider> = mutableListOf()
        var impressionTimeInSecs: Long = 30
            private set
        var retryTimeInSecs: Long = 30
            private set
        var rotationMode: AdsRotationMode = AdsRotationMode.ROTATE
            private set
        var passiveModeEnabled: Boolean = false
            private set

        fun addAdsProvider(provider: AdsProvider): Builder {
            providerList.add(provider)
            return this
        }

        fun build(): MobiodaController {
            return MobiodaController(this)
        }

        /**
         * toSeconds truncates, so 1500 milliseconds becomes 1 second and anything under a second
         * becomes 0.
         */
        fun impressionTime(time: Long, unit: TimeUnit): Builder {
            impressionTimeInSecs = unit.toSeconds(time)
            return this
        }

        fun retryTime(time: Long, unit: TimeUnit): Builder {
            retryTimeInSecs = unit.toSeconds(time)
            return this
        }

        fun rotationMode(mode: AdsRotationMode): Builder {
            rotationMode = mode
            return this
        }

        fun setPassiveMode(): Builder {
            passiveModeEnabled = true
            return this
        }
    }

    /**
     * The list is copied, so providers added to the builder after build() do not reach this
     * controller.
     */
    private constructor(builder: Builder): this(builder.providerList.toList(), builder.impressionTimeInSecs, builder.retryTimeInSecs, builder.rotationMode, builder.passiveModeEnabled)

    private fun attachAdsView() {

        when (currentProvider) {
            is BannerAdsProvider -> attachBanner(currentProvider as BannerAdsProvider)
            is InterstitialAdsProvider -> attachInterstitial(currentProvider as InterstitialAdsProvider)
            else -> Unit
        }
    }

    private fun attachBanner(bannerAdsProvider: BannerAdsProvider) {
        bannerAdsProvider.setAdsEventListener(adsEventListener)

        if (viewController == null) {
            Timber.e("No ViewController found. Aborting.")
            return
        }

        // After its view is added, the callback loads whichever provider is current at that
        // moment.
        bannerAdsProvider.getContent(viewController!!.context!!) {
            viewController?.addAdsView(it)
            currentProvider?.loadAd()
        }
    }

    private fun attachInterstitial(interstitialAdsProvider: InterstitialAdsProvider){

    }

    /**
     * Only these two timers are removed; runnables already queued with post() still run.
     */
    private fun cancelPartnerChangeSchedule() {
        scheduledPartnerChange = false
        Timber.i("Cancelling partner change schedule")
        mainHandler.removeCallbacks(changePartnerRunnable)
        mainHandler.removeCallbacks(returnToInitialRunnable)
    }

    /**
     * Every exit clears isChangingProvider, which unblocks the rotation runnables. An incompatible
     * provider posts changePartnerRunnable again so the rotation skips it, and a provider that is
     * already current stays in place with no new timer.
     */
    internal fun changeProvider(adsProvider: AdsProvider) {
        if (!isProviderCompatible(adsProvider)) {
            scheduledPartnerChange = false
            isChangingProvider = false
            Timber.e("This AdsProvider is not compatible with MobiodaView. Changing again...")
            mainHandler.post(changePartnerRunnable)
            return
        }

        if (adsProvider == currentProvider) {
            scheduledPartnerChange = false
            isChangingProvider = false
            Timber.i("Same ads provider. Not changing")
            return
        }

        scheduledPartnerChange = false
        viewController?.removeAdsView()
        currentProvider = adsProvider
        attachAdsView()
        isChangingProvider = false
        // Because scheduledPartnerChange was cleared above and any pending change is removed here,
        // schedulePartnerChange posts exactly one fresh impression timer.
        if (isRunning) {
            mainHandler.removeCallbacks(changePartnerRunnable)
            schedulePartnerChange(impressionTimeInSecs)
        }
    }

    /**
     * A provider that is neither banner nor interstitial counts as incompatible, and so does every
     * provider while no view controller is set.
     */
    private fun isProviderCompatible(provider: AdsProvider): Boolean {
        return when (provider) {
            is BannerAdsProvider -> viewController?.hasSupportTo(MobiodaViewSupport.BANNER) ?: false
            is InterstitialAdsProvider -> viewController?.hasSupportTo(MobiodaViewSupport.INTERSTITIAL) ?: false
            else -> false
        }
    }

    private fun schedulePartnerChange(seconds: Long) {
        if (!scheduledPartnerChange) {
            scheduledPartnerChange = true
            Timber.i("Scheduling next partner change to next $seconds seconds")
            mainHandler.postDelayed(changePartnerRunnable, TimeUnit.SECONDS.toMillis(seconds))
        }
    }

    fun getNextProvider() {
        mainHandler.post(changePartnerRunnable)
    }

    fun onDestroy() {
        isRunning = false
        cancelPartnerChangeSchedule()
        viewController?.removeAdsView()
        viewController = null
    }

    /**
     * Stops the timers but keeps currentIndex and isChangingProvider, which onResume reads to
     * decide how to rearm.
     */
    fun onPause() {
        if (isRunning) {
            cancelPartnerChangeSchedule()
            isRunning = false
        }

        currentProvider?.onPause()
    }

    /**
     * The view's showAds also reaches this when an ad loads; if the controller is already running,
     * only the provider is resumed.
     */
    fun onResume() {
        if (!isRunning) {
            // A change that onPause cancelled leaves isChangingProvider set. In that case, instead
            // of the impression timer, the switch to the provider at currentIndex is rearmed after
            // the retry time.
            if (isChangingProvider) {
                scheduledPartnerChange = true
                mainHandler.postDelayed(returnToInitialRunnable,
                        TimeUnit.SECONDS.toMillis(retryTimeInSecs))
            } else {
                schedulePartnerChange(impressionTimeInSecs)
            }
            isRunning = true
        }

        currentProvider?.onResume()
    }

    /**
     * Does nothing when the list is empty. isRunning is set after scheduling, but the scheduled
     * runnable only reads it when it fires.
     */
    fun start() {
        if (providerList.isNotEmpty()) {
            Timber.i("Starting Mobioda with these providers:")
            providerList.forEach { Timber.i(it::class.java.simpleName) }
            currentProvider = providerList[currentIndex]
            attachAdsView()
            schedulePartnerChange(impressionTimeInSecs)
            isRunning = true
        }
    }
}
