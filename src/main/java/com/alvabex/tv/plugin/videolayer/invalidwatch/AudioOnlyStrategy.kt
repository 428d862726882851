/*
 * Strategy that targets Resolution.High on every pause, whatever the current resolution passed in.
 */
package com.alvabex.tv.plugin.videolayer.invalidwatch

import com.ss.ttvideoengine.Resolution

object AudioOnlyStrategy : InvalidWatchStrategy() {

    override fun getTargetResolution(curResolution: Resolution): Resolution {
        return Resolution.High
    }

}
