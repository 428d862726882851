/*
 * Shows a loading label whose trailing dots cycle on a main-thread timer and exposes it through
 * AnimationController. Starting sets the full text and posts a task that reposts itself. Each run
 * steps the text through one, two and three dots, and stopping removes the task. Registered
 * listeners get start, cancel and end callbacks with placeholder animators. The cycle stops on
 * detach and restarts on the next attach.
 */
package com.alvabex.tv.plugin.library.common.ui.lottie.impl.text

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.View
import com.alvabex.tv.plugin.library.common.ui.lottie.animation.AnimationController
import com.alvabex.utility.GlobalHandler

class LoadingTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr), AnimationController {
    /**
     * Also the three-dot frame, so the width check in resetWidthIfNeed can match on the first tick
     * and whenever the cycle returns to it.
     */
    private val initText = "正在加载中..."

    /**
     * Delay before the first tick after start. Later ticks use interval.
     */
    private val firstInterval = 50L
    private val interval = 300L

    private var dynamicWidth = 0
    private var isAnimating = false
    /**
     * Set on detach only if a cycle was running, so attaching again restarts it. It is
     * cleared once that attach has restarted the cycle.
     */
    private var wasAnimatingWhenDetached = false // 解决view被detached时，textView无法自动恢复动画的问题。

    /**
     * Chooses the next frame, for example 1 shows one dot and moves to 2, and 3 shows initText and
     * wraps to 1. Any other value only resets to 1 without changing the text.
     */
    private var count = 1 // 计数

    private val listenerSet: MutableSet<Animator.AnimatorListener> = mutableSetOf()

    private val animationTask = object : Runnable {
        override fun run() {
            isAnimating = true
            //在“正在加载中”文案首次切换到第一频时，将TextView宽度固定下来，防止文案跳动
            resetWidthIfNeed()
            when (count) {
                1 -> {
                    setText("正在加载中.")
                    count = 2
                }
                2 -> {
                    setText("正在加载中..")
                    count = 3
                }
                3 -> {
                    setText("$initText")
                    count = 1
                }
                else -> count = 1
            }
            // The loop continues only through this repost and ends only when removeCallbacks drops
            // the pending task.
            postNextTask()
        }
    }

    private fun postNextTask() {
        GlobalHandler.getMainHandler().postDelayed(animationTask, interval)
    }

    private fun stopAnimation() {
        isAnimating = false
        GlobalHandler.getMainHandler().removeCallbacks(animationTask) // 停止loading文案闪烁

        listenerSet.forEach {
            // No Animator exists here, so listeners get a placeholder; each gets cancel before end.
            it.onAnimationCancel(ValueAnimator())
            it.onAnimationEnd(ValueAnimator())
        }
    }

    private fun startAnimation() {
        isAnimating = true

        setText(initText)
        // Removing first means a second start while running restarts the timer instead of running
        // two loops.
        GlobalHandler.getMainHandler().removeCallbacks(animationTask) // loading 文案闪烁
        GlobalHandler.getMainHandler().postDelayed(animationTask, firstInterval)

        listenerSet.forEach {
            it.onAnimationStart(ValueAnimator())
        }
    }


    private fun resetWidthIfNeed() {
        // dynamicWidth == 0 makes the pin happen once, and width > 0 waits until the view has been
        // laid out.
        if (dynamicWidth == 0 && text == initText && width > 0) {
            dynamicWidth = width
            // Reassigning the params makes the new width take effect in layout, so shorter frames
            // no longer shrink the view.
            layoutParams = layoutParams.apply { this.width = dynamicWidth }
        }
    }


    //-------Start: AnimationController------------------------------
    override fun playAnimationX() {
        // Made visible before starting because callers may have hidden the view.
        visibility = View.VISIBLE
        startAnimation()
    }

    override fun pauseAnimationX() {
        stopAnimation()
    }

    override fun cancelAnimationX() {
        stopAnimation()
    }

    /**
     * These controller methods do nothing here because the label has no animation source and no
     * loop setting.
     */
    fun setAnimationX(animationName: String?) {
        return
    }

    override fun setAnimationX(rawRes: Int) {
        return
    }

    fun addAnimatorListenerX(listener: Animator.AnimatorListener) {
        // A set, so adding the same listener twice still gives one callback per event.
        listenerSet.add(listener)
    }

    fun removeAnimatorListenerX(listener: Animator.AnimatorListener) {
        listenerSet.remove(listener)
    }

    override fun isAnimatingX(): Boolean {
        return isAnimating
    }

    override fun loopX(loop: Boolean) {
        return
    }
    //-------End-----------------------------------------------------

    override fun onAttachedToWindow() {
        // Cleared before restarting, so one detach leads to at most one restart.
        if (wasAnimatingWhenDetached) {
            wasAnimatingWhenDetached = false
            playAnimationX()
        }
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        if (isAnimating) {
            // This also sends cancel and end to listeners, so they see a detach as the end of the
            // animation.
            cancelAnimationX()
            wasAnimatingWhenDetached = true
        }
        super.onDetachedFromWindow()
    }
}
