/*
 * Shows a full-screen Smart ad server interstitial under the HANDS name and turns its SDK events
 * into interstitial listener calls. createInterstitial must run first, because it builds the
 * SASInterstitialView, sets the SDK-wide default loading timeout and wires the state and video
 * listeners. loadAd then requests an ad for the configured format and screen with this object as
 * the response handler. The adLoaded and videoCompleted flags, set by the load and video
 * callbacks, decide whether a state change reports the ad as closed.
 */
package br.com.bellalio.platypus.ads.mobioda.partner.hands

import android.app.Activity
import br.com.bellalio.platypus.ads.mobioda.api.InterstitialAdsProvider
import com.smartadserver.android.library.SASInterstitialView
import com.smartadserver.android.library.model.SASAdElement
import com.smartadserver.android.library.ui.SASAdView
import core.ads.smart.sdk.request.loader.util.SmartAdLoader
import java.util.concurrent.TimeUnit
import logging.util.AdLog

class HandsInterstitialProvider(
    private val format: String,
    private val screen: String
) : InterstitialAdsProvider("HANDS"),
    SASAdView.AdResponseHandler {

    private var interstitial: SASInterstitialView? = null
    private var videoCompleted = false
    private var adLoaded = false

    override fun loadAd() {
        // Uses the activity held by the parent, and throws if createInterstitial has not yet
        // created the view.
        SmartAdLoader.load(activity, interstitial!!, true, format, screen, this)
    }

    override fun createInterstitial(activity: Activity) {
        super.createInterstitial(activity)
        interstitial = SASInterstitialView(activity)
        // This is a static setter, so the 30-second timeout (30000 ms) applies to every SASAdView,
        // not just this one.
        SASAdView.setDefaultAdLoadingTimeout(TimeUnit.SECONDS.toMillis(30).toInt())

        interstitial?.addStateChangeListener(SASAdView.OnStateChangeListener { event ->
            if (event.type == 2 && !videoCompleted && adLoaded) {
                interstitialAdslistener?.onAdsClosed()
            }
        })

        // Video events 0, 7 and 8 are forwarded as start, finish and close
        interstitial?.setOnVideoEventListener(SASAdView.OnVideoEventListener { i ->
            when (i) {
                0 -> {
                    interstitialAdslistener?.onAdsStart(true)
                }
                7 -> {
                    videoCompleted = true
                    interstitialAdslistener?.onAdsFinished()
                }
                8 -> {
                    interstitialAdslistener?.onAdsClosed()
                }
            }
        })
    }

    override fun adLoadingCompleted(sasAdElement: SASAdElement?) {
        // Each new ad clears videoCompleted, so the next state event can report a close again.
        adLoaded = true
        videoCompleted = false
    }

    override fun adLoadingFailed(e: Exception?) {
        AdLog.error(e?.message ?: "Unknown error")
        // Hands the failure to the listener on the UI thread, with the flag set to false.
        activity.runOnUiThread {
            interstitialAdslistener?.onAdsLoadingFailed(this@HandsInterstitialProvider, e, false)
        }
    }

    override fun onDestroy() {
        // Closes the view before destroying it, then drops the reference, so a later loadAd needs
        // a new createInterstitial.
        interstitial?.close()
        interstitial?.onDestroy()
        interstitial = null
    }
}
