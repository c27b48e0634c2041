/*
 * Runs a visual countdown made of a progress bar drained by an animation, a seconds label for the
 * final seconds, and a close image revealed at the end. startCountdown drives an ObjectAnimator on
 * the progress bar and a CountDownTimer that ticks every 500 ms. When the timer finishes,
 * stopCountdownAndShowClose hides the progress bar and label, shows the close image and routes its
 * clicks to listener.onCloseClicked. stopCountdown cancels the timer and hides all three views,
 * which also start hidden from each constructor.
 */
package br.com.bellalio.platypus.ads.mobioda.widget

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
import br.com.bellalio.platypus.ads.mobioda.extension.LayoutUtil
import br.com.bellalio.platypus.ads.mobioda.extension.Res
import timber.log.Timber
import java.util.concurrent.TimeUnit

class CountdownView : FrameLayout {

    private val view: View by lazy {
        LayoutUtil.inflate(context, LayoutUtil.fromRes(context, Res.LAYOUT, "widget_countdown"), this)
    }

    private val countdownProgress: ProgressBar by lazy {
        view.findViewById<View>(LayoutUtil.fromRes(context, Res.ID, "mobioda_countdown_progress")) as ProgressBar
    }

    private val countdownCount: TextView by lazy {
        view.findViewById<View>(LayoutUtil.fromRes(context, Res.ID, "mobioda_countdown_count")) as TextView
    }

    private val countdownClose: ImageView by lazy {
        view.findViewById<View>(LayoutUtil.fromRes(context, Res.ID, "mobioda_countdown_close")) as ImageView
    }

    var listener: CountdownListener? = null

    /**
     * Holds the timer from the latest startCountdown so both stop methods can cancel it.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Both callbacks have empty defaults, so an implementer overrides only the ones it needs.
     */
    interface CountdownListener {
        fun onCountdownFinished() {}

        fun onCloseClicked() {}
    }

    constructor(context: Context) : super(context) {
        countdownProgress.visibility = View.GONE
        countdownCount.visibility = View.GONE
        countdownClose.visibility = View.GONE
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        countdownProgress.visibility = View.GONE
        countdownCount.visibility = View.GONE
        countdownClose.visibility = View.GONE
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        countdownProgress.visibility = View.GONE
        countdownCount.visibility = View.GONE
        countdownClose.visibility = View.GONE
    }

    fun startCountdown(time: Long, timeUnit: TimeUnit) {
        val duration = timeUnit.toMillis(time)
        // A zero or negative time, such as 0 seconds, returns here and leaves the views as they
        // were.
        if (duration <= 0L) {
            Timber.w("Will not continue. Set a positive value.")
            return
        }

        countdownProgress.visibility = View.VISIBLE
        countdownCount.visibility = View.VISIBLE
        countdownClose.visibility = View.GONE

        // Progress uses a fixed 0 to 1000 scale whatever the duration, so a 10 s countdown
        // animates 1000 down to 0 across 10000 ms.
        countdownProgress.max = 1000
        countdownProgress.progress = 1000
        countdownProgress.interpolator = DecelerateInterpolator()
        val animation = ObjectAnimator.ofInt(countdownProgress, "progress", countdownProgress.max, 0)
        animation.duration = duration

        countDownTimer = object : CountDownTimer(duration, 500L) {
            override fun onFinish() {
                // Clears the last shown second before the label is hidden.
                countdownCount.text = ""
                stopCountdownAndShowClose()
                listener?.onCountdownFinished()
            }
            override fun onTick(millisUntilFinished: Long) {
                // Only show the remaining seconds during the last five
                if (millisUntilFinished/1000 <= 5) {
                    // Integer division truncates, so 5999 ms left shows 5 and 800 ms shows 0.
                    countdownCount.text = (millisUntilFinished / 1000).toString()
                }
            }
        }
        countDownTimer?.start()
        // The animator is not kept in a field, so the stop methods cancel only the timer.
        animation.start()
    }

    fun stopCountdown() {
        countDownTimer?.cancel()
        countdownProgress.visibility = View.GONE
        countdownCount.visibility = View.GONE
        countdownClose.visibility = View.GONE
    }

    fun stopCountdownAndShowClose() {
        countDownTimer?.cancel()
        countdownProgress.visibility = View.GONE
        countdownCount.visibility = View.GONE
        countdownClose.visibility = View.VISIBLE
        // The click handler reads listener at click time, so a listener set after the countdown
        // ended still receives onCloseClicked.
        countdownClose.setOnClickListener { listener?.onCloseClicked() }
    }
}
