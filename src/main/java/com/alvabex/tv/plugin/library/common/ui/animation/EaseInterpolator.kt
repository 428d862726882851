/*
 * Maps animation progress onto one of three sine or cosine easing curves, chosen by the mode given
 * at construction; an unknown mode makes every frame return 0.
 */
package com.alvabex.tv.plugin.library.common.ui.animation

import android.view.animation.Interpolator
import kotlin.math.cos
import kotlin.math.sin

class EaseInterpolator(private val mode: Int) : Interpolator {

    /**
     * At input 0.5, IN gives about 0.293, OUT about 0.707 and IN_OUT exactly 0.5.
     */
    override fun getInterpolation(input: Float): Float {
        return when (mode) {
            IN -> easeIn(input)
            OUT -> easeOut(input)
            IN_OUT -> easeInOut(input)
            else -> 0.0f
        }
    }

    /**使用 y= -cos(x)+1 ，x 的取值范围为 [0, PI / 2]*/
    private fun easeIn(input: Float): Float {
        return (-cos(input.toDouble() * (Math.PI / 2)) + 1.0).toFloat()
    }

    /**使用 y= sin(x)， 取值范围为 x:[0, PI / 2]*/
    private fun easeOut(input: Float): Float {
        return sin(input.toDouble() * (Math.PI / 2)).toFloat()
    }

    /**使用 y = -0.5 * (cos(x * PI) - 1) ， 取值范围为 x:[0, 1]*/
    private fun easeInOut(input: Float): Float {
        return (-0.5f * (cos(Math.PI * input) - 1)).toFloat()
    }

    companion object {
        const val IN = 0
        const val OUT = 1
        const val IN_OUT = 2
    }

}
