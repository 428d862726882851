/*
 * Runs at most one shake at a time per view. shake starts a back-and-forth translation animator on
 * the given property and keeps it in a weak map while it runs. When it ends or is cancelled, the
 * view goes back to 0 and leaves the map. The horizontal and vertical entry points differ only in
 * the property they pass.
 */
package com.alvabex.tv.plugin.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.util.Property
import android.view.View
import android.view.animation.CycleInterpolator
import java.util.WeakHashMap

/**
 * Feedback when the focus cannot move on: the focused view shakes along the blocked direction.
 */
object FocusHelper {
    private const val SHAKE_DURATION = 400L
    private const val SHAKE_CYCLES = 2f
    private const val SHAKE_DISTANCE_DP = 4f

    private val running = WeakHashMap<View, Animator>()

    @JvmStatic
    fun shakeHorizontal(view: View?) = shake(view, View.TRANSLATION_X)

    @JvmStatic
    fun shakeVertical(view: View?) = shake(view, View.TRANSLATION_Y)

    @JvmStatic
    fun onHorizontalFocusBlocked(view: View?) = shakeHorizontal(view)

    @JvmStatic
    fun onVerticalFocusBlocked(view: View?) = shakeVertical(view)

    /**
     * A shake still running on the view is left to finish, so holding a key does not stack shakes.
     */
    private fun shake(view: View?, property: Property<View, Float>) {
        view ?: return
        if (running[view]?.isRunning == true) {
            return
        }
        // Example: CycleInterpolator with 2 cycles swings the offset from 0 out to +4dp and -4dp
        // and back, twice, within 400ms.
        val distance = VUIUtils.dp2px(SHAKE_DISTANCE_DP).toFloat()
        val animator = ObjectAnimator.ofFloat(view, property, 0f, distance)
        animator.duration = SHAKE_DURATION
        animator.interpolator = CycleInterpolator(SHAKE_CYCLES)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Resetting to 0 also drops any translation the view had before the shake, since
                // the animation always starts from 0.
                property.set(view, 0f)
                running.remove(view)
            }

            override fun onAnimationCancel(animation: Animator) {
                property.set(view, 0f)
                running.remove(view)
            }
        })
        running[view] = animator
        animator.start()
    }
}
