/*
 * Hosts banner ads in a FrameLayout and passes their lifecycle to a MobiodaController. It stacks
 * two child frames: a placeholder that a separate BannerAdsProvider fills, and a content frame
 * that receives the rotating ads and is drawn over it. Assigning controller links it back to this
 * view and starts it. The paused flag stops showAds from resuming the controller while the host is
 * paused.
 */
package br.com.bellalio.platypus.ads.mobioda.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout

import br.com.bellalio.platypus.ads.mobioda.api.BannerAdsProvider
import br.com.bellalio.platypus.ads.mobioda.widget.controller.MobiodaController
import br.com.bellalio.platypus.ads.mobioda.widget.controller.MobiodaViewController
import br.com.bellalio.platypus.ads.mobioda.widget.controller.MobiodaViewSupport

open class MobiodaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr), MobiodaViewController {

    private val content by lazy {
        FrameLayout(context)
    }

    private val placeholder by lazy {
        FrameLayout(context).apply { layoutParams = ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT) }
    }

    /**
     * The back-reference is set before start() because start attaches a banner, and that step
     * aborts when the controller has no view controller. Assigning null only stores null and
     * starts nothing.
     */
    var controller: MobiodaController? = null
        set(value) {
            field = value

            value?.viewController = this

            field?.start()
        }

    /**
     * If layoutParams is still null when init runs this, new wrap-content params are created; in
     * either case gravity is centred before the params are stored back.
     */
    fun initialize(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        layoutParams.let {
            ((layoutParams as LayoutParams?) ?: LayoutParams(WRAP_CONTENT, WRAP_CONTENT)).apply {
                gravity = Gravity.CENTER
                layoutParams = this
            } }

        // The placeholder is added first, so it lies beneath content in the frame's drawing order.
        addView(placeholder)
        addView(content)
    }

    private var paused = false

    fun onPause(){
        paused = true
        controller?.onPause()
    }

    fun onResume(){
        paused = false
        controller?.onResume()
    }

    fun onDestroy(){
        controller?.onDestroy()
        controller = null
    }

    override fun addAdsView(v: View) {
        content.addView(v)
    }

    override fun removeAdsView(v: View) {
        content.removeView(v)
    }

    override fun removeAdsView() {
        content.removeAllViews()
    }

    /**
     * The controller calls this once an ad has loaded. While paused it does nothing, so a late
     * load cannot restart the timers.
     */
    override fun showAds() {
        if (!paused) controller?.onResume()
    }

    /**
     * Only banners are accepted, so the controller treats every interstitial provider as
     * incompatible and skips it.
     */
    override fun hasSupportTo(support: MobiodaViewSupport): Boolean {
        return when(support){
            MobiodaViewSupport.BANNER -> true
            else -> false
        }
    }

    init {
        initialize(context, attrs, defStyleAttr)
    }

    fun clearPlaceholder(){
        placeholder.removeAllViews()
    }

    fun addPlaceholderProvider(provider: BannerAdsProvider){
        try {
            provider.createAdView(context as Activity){ placeholder.addView(it) }
        } catch (e: ClassCastException){
            // The placeholder needs an Activity context; otherwise it stays empty
        }
    }
}
