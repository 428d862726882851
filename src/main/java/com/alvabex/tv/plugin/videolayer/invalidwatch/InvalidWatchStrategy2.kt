/*
 * Sealed base for strategies that pause and resume a layer's playback, given whether play
 * finished.
 */
package com.alvabex.tv.plugin.videolayer.invalidwatch

import com.ss.android.videoshop.layer.ILayer

sealed class InvalidWatchStrategy2 {
    abstract fun pause(layer: ILayer, playFinish: Boolean)
    abstract fun resume(layer: ILayer, playFinish: Boolean)
}
