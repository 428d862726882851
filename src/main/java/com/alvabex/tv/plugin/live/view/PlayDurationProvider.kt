/*
 * Each invocation returns a new PlayDuration, never a shared one.
 */
package com.alvabex.tv.plugin.live.view

import com.ss.ttvideoengine.utils.PlayDuration

internal object PlayDurationProvider: () -> PlayDuration {
    override fun invoke(): PlayDuration {
        return PlayDuration()
    }
}
