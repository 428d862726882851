/*
 * Wraps one Resolution in a public field so it can be passed as an event.
 */
package com.alvabex.tv.plugin.common.business.videolayer.event;

import com.ss.ttvideoengine.Resolution;

public class ResolutionResetEvent {
    public ResolutionResetEvent(Resolution resolution) {
        mResolution = resolution;
    }

    public Resolution mResolution;
}
