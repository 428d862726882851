/*
 * A strategy that pauses or resumes playback through layer commands, sending each only when the
 * player's playing state calls for it.
 */
package com.alvabex.tv.plugin.videolayer.invalidwatch

import com.ss.android.videoshop.command.BaseLayerCommand
import com.ss.android.videoshop.layer.ILayer

object PauseStrategy : InvalidWatchStrategy2() {
    val instance get() = this
    override fun resume(layer: ILayer, playFinish: Boolean) {
        // This does nothing when the layer has no state inquirer, and playFinish is ignored.
        layer.videoStateInquirer?.run {
            if (!isPlaying) {
                layer.execCommand(BaseLayerCommand(207))
            }
        }
    }

    override fun pause(layer: ILayer, playFinish: Boolean) {
        layer.videoStateInquirer?.run {
            if (isPlaying) {
                layer.execCommand(BaseLayerCommand(208))
            }
        }
    }

}
