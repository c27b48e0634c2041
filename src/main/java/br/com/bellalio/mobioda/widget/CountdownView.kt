/*
 * Shows a countdown overlay: a progress bar that drains from full to empty over the given time, a
 * seconds label for the last seconds, and then a close icon. startCountdown drives two things
 * together: an ObjectAnimator on the bar and a CountDownTimer that ticks every 500 ms. When the
 * timer finishes, showCloseButton swaps the bar and label for the close icon. The listener hears
 * onCountdownFinished then, and onCloseClicked later on tap. Calling showCloseButton directly
 * cancels the timer and shows the icon early.
 */
package br.com.bellalio.mobioda.widget

import ads.log.AdsLogger
import android.animation.ObjectAnimator
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import br.com.bellalio.mobioda.resources.getResourceId
import br.com.bellalio.mobioda.resources.inflateLayout
import java.util.concurrent.TimeUnit

internal class CountdownView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated on first access; the init block reads the child views, so inflation actually
     * happens during construction.
     */
    private val view by lazy {
        inflateLayout(context, getResourceId(context, "layout", "widget_countdown"), this)
    }

    private val countdownProgress by lazy {
        view.findViewById<View>(getResourceId(context, "id", "mobioda_countdown_progress")) as ProgressBar
    }

    private val countdownCount by lazy {
        view.findViewById<View>(getResourceId(context, "id", "mobioda_countdown_count")) as TextView
    }

    private val countdownClose by lazy {
        view.findViewById<View>(getResourceId(context, "id", "mobioda_countdown_close")) as ImageView
    }

    private var timer: CountDownTimer? = null

    var listener: CountdownListener? = null

    /**
     * All three children stay hidden until startCountdown or showCloseButton runs.
     */
    init {
        countdownProgress.visibility = View.GONE
        countdownCount.visibility = View.GONE
        countdownClose.visibility = View.GONE
    }

    fun startCountdown(time: Long, timeUnit: TimeUnit) {
        // Example: startCountdown(10, TimeUnit.SECONDS) gives 10000 ms. A zero or negative total
        // is rejected below and leaves the view unchanged.
        val millis = timeUnit.toMillis(time)

        if (millis <= 0) {
            AdsLogger.debug("Will not continue. Set a positive value.")
            return
        }

        // Preparing UI
        countdownProgress.visibility = View.VISIBLE
        countdownCount.visibility = View.VISIBLE
        countdownClose.visibility = View.GONE

        // Progress
        countdownProgress.max = 1000
        countdownProgress.progress = 1000
        countdownProgress.interpolator = DecelerateInterpolator()
        val progressAnimator = ObjectAnimator.ofInt(countdownProgress, "progress", countdownProgress.max, 0).apply {
            duration = millis
        }

        // Countdown
        timer = object : CountDownTimer(millis, 500L) {
            override fun onFinish() {
                // Clears the label, then takes the same close-button path as a direct call.
                countdownCount.text = ""
                showCloseButton()
                listener?.onCountdownFinished()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 5999 ms left shows 5 and 900 ms shows 0. With 500
                // ms ticks the label changes during roughly the last six seconds.
                if (millisUntilFinished / 1000 <= 5) {
                    val secs = millisUntilFinished / 1000
                    countdownCount.text = secs.toString()
                }
            }
        }

        timer?.start()
        progressAnimator.start()
    }

    fun showCloseButton() {
        // Cancelling is harmless when reached from onFinish; on an early call it stops further
        // ticks and the pending onFinish.
        timer?.cancel()
        countdownProgress.visibility = View.GONE
        countdownCount.visibility = View.GONE
        countdownClose.visibility = View.VISIBLE

        // The click handler is attached only here, so the close icon does nothing before this
        // method runs.
        countdownClose.setOnClickListener(object: OnClickListener {
            override fun onClick(view: View?) {
                listener?.onCloseClicked()
            }
        })
    }

    interface CountdownListener {
        fun onCountdownFinished()
        fun onCloseClicked()
    }
}
