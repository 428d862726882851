/*
 * Plays a repeating bounce-and-tilt animation on one view while a settings flag is on. start
 * schedules a Timer whose ticks are posted to the main thread, where runChain plays a dip and then
 * a five-step chain; stop clears the shared running flag and cancels the timer.
 */
package com.alvabex.tv.plugin.feed.category.view.ad

import android.view.View
import android.view.ViewPropertyAnimator
import com.bytedance.sdk.ttlynx.container.popup.anim.CubicBezierInterpolator
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.utility.GlobalHandler
import java.util.Timer
import java.util.TimerTask

object ThrashAnimator {
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    private var running = false
    /**
     * Control points (0.42, 0, 0.58, 1) give an ease-in-out curve, used by every step.
     */
    private val interpolator = CubicBezierInterpolator(0.42f, 0f, 0.58f, 1f)

    fun start(view: View?) {
        if (!PluginSettings.inst().mEnableDDCThrashAnim.enable()) {
            return
        }
        running = true
        // A start while a timer already exists only sets running, so the view passed to the first
        // start keeps being animated.
        if (timer == null && timerTask == null) {
            timer = Timer()
            val task = ThrashTimerTask(view)
            timerTask = task
            // First run after 10 s, then every 3 s
            timer?.schedule(task, 10000, 3000)
        }
    }

    fun stop() {
        // With the flag off, stop leaves running and any timer as they are.
        if (!PluginSettings.inst().mEnableDDCThrashAnim.enable()) {
            return
        }
        running = false
        cancelTimers()
    }

    private fun cancelTimers() {
        timer?.cancel()
        timer?.purge()
        timer = null
        timerTask?.cancel()
        timerTask = null
    }

    private fun runChain(view: View?) {
        if (view == null) {
            return
        }
        // A tick posted just before stop still arrives here, so this check keeps it from starting
        // a new chain.
        if (!running) {
            return
        }
        // The six steps' translationY offsets sum to zero (11 − 30 + 22 − 12 + 11 − 2), rotation
        // to zero (−5 + 5), and scale ends at 1.0, so each cycle returns the view to rest in 767
        // ms, inside the 3 s period.
        dipAnimation(view).withEndAction(ThrashChainRunnable(view))
    }

    private fun dipAnimation(view: View): ViewPropertyAnimator {
        return view.animate()
            .setInterpolator(interpolator)
            .translationYBy(11.0f)
            .setDuration(167)
    }

    private fun popAnimation(view: View): ViewPropertyAnimator {
        return view.animate()
            .setInterpolator(interpolator)
            .translationYBy(-30.0f)
            .scaleX(1.0f)
            .scaleY(1.0f)
            .rotationBy(-5.0f)
            .setDuration(167)
    }

    private fun scaleUpAnimation(view: View): ViewPropertyAnimator {
        return view.animate()
            .setInterpolator(interpolator)
            .translationYBy(22.0f)
            .scaleX(1.1f)
            .scaleY(1.1f)
            .setDuration(133)
    }

    private fun settleAnimation(view: View): ViewPropertyAnimator {
        return view.animate()
            .setInterpolator(interpolator)
            .translationYBy(-12.0f)
            .setDuration(100)
    }

    private fun tiltAnimation(view: View): ViewPropertyAnimator {
        return view.animate()
            .setInterpolator(interpolator)
            .translationYBy(11.0f)
            .rotationBy(5.0f)
            .scaleX(1.0f)
            .scaleY(1.0f)
            .setDuration(100)
    }

    private fun restAnimation(view: View): ViewPropertyAnimator {
        return view.animate()
            .setInterpolator(interpolator)
            .translationYBy(-2.0f)
            .setDuration(100)
    }

    class ThrashTimerTask(private val view: View?) : TimerTask() {
        override fun run() {
            // Timer runs tasks on its own background thread, so the chain is posted to the main
            // thread, where view animations must run.
            GlobalHandler.getMainHandler().post {
                runChain(view)
            }
        }
    }

    private class ThrashChainRunnable(private val view: View) : Runnable {
        /**
         * Each step starts from the previous step's end action; stop does not cancel view
         * animations, so a chain in progress plays to the end.
         */
        override fun run() {
            popAnimation(view).withEndAction {
                scaleUpAnimation(view).withEndAction {
                    settleAnimation(view).withEndAction {
                        tiltAnimation(view).withEndAction {
                            restAnimation(view).withEndAction(RestartRunnable)
                        }
                    }
                }
            }
        }

        // Cancels the timers when the chain finishes after the animation was stopped
        private object RestartRunnable : Runnable {
            override fun run() {
                if (!running) {
                    cancelTimers()
                }
            }
        }
    }
}
