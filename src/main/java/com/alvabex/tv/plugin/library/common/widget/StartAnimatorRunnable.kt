/*
 * A Runnable that starts the held animator when run, ignoring null.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.animation.Animator

internal class StartAnimatorRunnable(private val animator: Animator?) : Runnable {
    override fun run() {
        animator?.start()
    }
}
