/*
 * Exposes one shared TagLogger for the long_video_preload tag, created when the class is
 * initialised.
 */
package com.alvabex.tv.plugin.longvideo.detail.presenter;

import com.alvabex.tv.plugin.common.business.live.support.TagLogger;

public final class LongVideoPreloadConfig {

    public static final TagLogger preloadConfig;

    public static final TagLogger getPreloadConfig() {
        return preloadConfig;
    }

    static {
        preloadConfig = TagLogger.forTag("long_video_preload");
    }
}
