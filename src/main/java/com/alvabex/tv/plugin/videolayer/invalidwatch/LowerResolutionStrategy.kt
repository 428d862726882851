/*
 * A strategy object whose target resolution is whatever ResolutionUtils.stepDownSkipHdr returns
 * for the current resolution.
 */
package com.alvabex.tv.plugin.videolayer.invalidwatch

import com.alvabex.tv.plugin.library.player.resolution.ResolutionUtils
import com.ss.ttvideoengine.Resolution

object LowerResolutionStrategy : InvalidWatchStrategy(

) {
    override fun getTargetResolution(curResolution: Resolution): Resolution {
        return ResolutionUtils.stepDownSkipHdr(curResolution)
    }
}
