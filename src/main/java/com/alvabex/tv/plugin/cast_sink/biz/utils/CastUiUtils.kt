package com.alvabex.tv.plugin.cast_sink.biz.utils

import com.alvabex.tv.plugin.cast_sink.biz.settings.CastSettings

object CastUiUtils {
    /**
     * Whether the cast player leaves the video title empty; the cast config decides, and the title
     * is shown by default.
     */
    @JvmStatic
    fun shouldHideTitle(): Boolean = CastSettings.hideCastTitle
}
