/*
 * Two singleton cases, Press and Focus, used to choose a scale animation.
 */
package com.alvabex.tv.plugin.ui

/**
 *  动画效果类型
 */
sealed class ScaleAnimationType {
    object Press : ScaleAnimationType()
    object Focus : ScaleAnimationType()
}
