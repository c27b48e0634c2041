package core.ads.smart.sdk.request.loader.util

import android.app.Activity
import com.smartadserver.android.library.ui.SASAdView

/**
 * Loads Smart AdServer ("HANDS") ads into a view for an ad format ("BANNER", "INTERSTITIAL") and
 * a screen of the app, which names the page of the placement.
 */
object SmartAdLoader {

    /** The app's Smart site; the real placement ids are not in the app. */
    private const val SITE_ID = 0

    private fun formatId(format: String) = when (format) {
        "BANNER" -> 1
        "INTERSTITIAL" -> 2
        else -> 0
    }

    @JvmStatic
    fun load(
        activity: Activity,
        adView: SASAdView?,
        master: Boolean,
        format: String,
        screen: String,
        handler: SASAdView.AdResponseHandler
    ) {
        activity.runOnUiThread {
            adView?.loadAd(SITE_ID, screen, formatId(format), master, "", handler)
        }
    }
}
