/*
 * Hosts a rotating series of ad providers. A placeholder image sits beneath a content frame, and
 * the current provider's view is added to that frame. switchAdsProvider unbinds the old provider
 * (stop calls, view removal, pending rotation cancelled) and binds the new one. The new provider's
 * loadView callback adds its view, starts it and schedules rotateRunnable after rotationSeconds. A
 * provider's onAdsProviderChanged also advances the rotation. The transitioning flag is set before
 * a switch is posted to the main-thread handler and cleared once the switch runs, so a second
 * switch cannot be queued in between.
 */
package br.com.bellalio.mobioda.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import br.com.bellalio.mobioda.R
import br.com.bellalio.mobioda.api.AdsProvider
import br.com.bellalio.mobioda.interfaces.AdsProviderListener
import br.com.bellalio.mobioda.interfaces.AdsViewCallback
import br.com.bellalio.mobioda.interfaces.OnPlaceholderClickedListener
import br.com.bellalio.mobioda.logging.AppLogger
import br.com.bellalio.mobioda.util.DimensionUnit
import java.util.concurrent.TimeUnit

class MobiodaView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set true in initialize; rotateRunnable does nothing while it is false.
     */
    var isRunning: Boolean = false

    /**
     * Read by rotateRunnable: "rotate" steps forward, "restart" returns to index 0, and any other
     * value keeps the current index.
     */
    var rotationMode: String = "none"

    /**
     * Delay from a provider's view being ready to the next rotation; 60 becomes 60000 ms.
     */
    var rotationSeconds: Long = 60L

    private var adsProvider: AdsProvider? = null

    private var adsIndex: Int = 0

    private var transitioning: Boolean = false

    /**
     * Bound to the main looper, so switches and rotation run on the UI thread, where the content
     * frame is changed.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val adsList = mutableListOf<AdsProvider>()
    /**
     * Same list object as adsList, not a copy, so items added to either are seen by both names.
     */
    private val adsItems = adsList

    var placeholderImage: Drawable? = null
        set(value) {
            // The setter reads the lazy placeholder, so an assignment during initialize creates
            // the ImageView at that point.
            field = value
            placeholder.setImageDrawable(value)
        }

    var placeholderClickedListener: OnPlaceholderClickedListener =
            object : OnPlaceholderClickedListener {
                override fun onClick(view: View) {}
            }

        set(listener) {
            // Only an assignment makes the placeholder clickable; the default no-op object is
            // never wired to the view, because a property initializer does not run the setter.
            field = listener
            placeholder.apply {
                isClickable = true
                setOnClickListener { listener.onClick(it) }
            }
        }

    private val content: FrameLayout by lazy { FrameLayout(context) }
    private val placeholder: ImageView by lazy { ImageView(context) }

    private val rotateRunnable = Runnable {
        if (!transitioning && isRunning) {
            // Example with three items in rotate mode: index 2 wraps to 0. In "none" mode the same
            // provider is chosen, and switchAdsProvider then only clears transitioning, so no
            // further rotation is scheduled.
            adsIndex = when (rotationMode) {
                "rotate" -> if (adsIndex + 1 < adsItems.size) adsIndex + 1 else 0 // next ad, back to the first after the last
                "restart" -> 0 // back to the first ad
                else -> adsIndex // none, stays the same
            }

            transitioning = true

            // Posting runs the switch on a later main-loop turn; setting transitioning just before
            // keeps onAdsProviderChanged from queueing a second switch meanwhile.
            handler.post {
                switchAdsProvider(adsItems[adsIndex])
            }
        }
    }

    init {
        initialize(context, attrs, defStyleAttr)
    }

    fun initialize(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        isRunning = true

        // Reads style attributes inside try/finally, so the TypedArray is recycled even if reading
        // throws. Missing values fall back to "none", 60 seconds and no placeholder.
        context.theme.obtainStyledAttributes(attrs, R.styleable.MobiodaView, defStyleAttr, 0).run {
            try {
                rotationMode = getString(R.styleable.MobiodaView_rotation_mode) ?: "none"
                rotationSeconds = getInt(R.styleable.MobiodaView_rotation_seconds, 60).toLong()

                val placeholderImageResId = getResourceId(R.styleable.MobiodaView_placeholder_image, 0)
                if (placeholderImageResId != 0) {
                    placeholderImage = ContextCompat.getDrawable(context, placeholderImageResId)
                }
            } finally {
                recycle()
            }
        }

        // The placeholder fills the width at a fixed height of 50 dp.
        placeholder.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimensionUnit.DP.toPx(50))

        placeholder.scaleType = ImageView.ScaleType.FIT_CENTER

        // Added before content, so an ad view in the content frame draws over the placeholder.
        addView(placeholder)
        addView(content)
    }

    private fun switchAdsProvider(provider: AdsProvider?) {
        // Compared by equals: picking the current provider again skips the unbind and bind.
        if (provider == adsProvider) {
            transitioning = false
            return
        }
        // Must run before the reference is replaced, since unbinding acts on the provider still
        // held in adsProvider.
        unbindAdsProvider()
        adsProvider = provider
        bindAdsProvider()
        transitioning = false
    }

    private fun bindAdsProvider() {
        adsProvider?.bindListener(object : AdsProviderListener {
            override fun onAdsProviderChanged(provider: AdsProvider) {
                // Only the currently bound provider can trigger a switch; a late callback from a
                // replaced provider no longer equals adsProvider and is ignored.
                if (adsItems.isNotEmpty() && provider == adsProvider) {
                    if (!transitioning) {
                        transitioning = true
                        adsIndex = if (adsIndex + 1 < adsItems.size) adsIndex + 1 else 0

                        handler.post {
                            switchAdsProvider(adsItems[adsIndex])
                        }
                    } else {
                        AppLogger.info("MobiodaView", "There's an adsProvider changing right now. Not changing.")
                    }
                } else if (adsItems.isEmpty()) {
                    AppLogger.warning("MobiodaView", "Empty AdsProvider list")
                }
            }
        })

        // Rotation is armed only when a non-null view arrives; a null view leaves the provider
        // unstarted, with nothing scheduled.
        adsProvider?.loadView(context, object : AdsViewCallback {
            override fun onAdsViewReady(adsView: View?) {
                if (adsView != null) {
                    content.addView(adsView)
                    adsProvider?.onAttached()
                    adsProvider?.onStarted()
                    handler.postDelayed(rotateRunnable, TimeUnit.SECONDS.toMillis(rotationSeconds))
                } else {
                    AppLogger.warning("MobiodaView", "Received a null adsView")
                }
            }
        })
    }

    private fun unbindAdsProvider() {
        adsProvider?.onDetached()
        adsProvider?.onStopped()
        content.removeAllViews()
        // Removing rotateRunnable keeps a delay posted for the old provider from firing soon after
        // the new one binds.
        handler.removeCallbacks(rotateRunnable)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Reschedules only when an ad view is showing. Removing first avoids two pending
        // rotations, and the full delay restarts from the attach time.
        if (content.childCount > 0) {
            handler.removeCallbacks(rotateRunnable)
            handler.postDelayed(rotateRunnable, TimeUnit.SECONDS.toMillis(rotationSeconds))
        }
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacks(rotateRunnable)
        super.onDetachedFromWindow()
    }
}
