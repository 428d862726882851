/*
 * Waits ten seconds on the main thread after each run of the animation ends, then plays it again
 * on the same view, so it repeats with a pause.
 */
package com.alvabex.tv.plugin.live.layer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.AutoHideLottieView
import com.alvabex.utility.GlobalHandler

class DelayedReplayListener(
  private val view: AutoHideLottieView) : AnimatorListenerAdapter() {

  override fun onAnimationEnd(animation: Animator) {
    GlobalHandler.getMainHandler().postDelayed({
      view.playAnimation()
    }, 10_000L)
  }
}
