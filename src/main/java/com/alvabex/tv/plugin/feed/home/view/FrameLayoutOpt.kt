/*
 * A FrameLayout that, when the frame-rate boost setting is on, returns true from
 * gatherTransparentRegion without collecting any transparent areas, so the layout is treated as
 * opaque.
 */
package com.alvabex.tv.plugin.feed.home.view

import android.content.Context
import android.graphics.Region
import android.util.AttributeSet
import android.widget.FrameLayout
import com.alvabex.tv.plugin.common.settings.PluginSettings

class FrameLayoutOpt @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Read once per view at construction, so a later settings change does not affect this view.
     */
    private val frameRateBoostEnabled: Boolean = PluginSettings.inst().mFrameRateBoost.enable()

    override fun gatherTransparentRegion(region: Region?): Boolean {
        if (frameRateBoostEnabled) {
            return true
        }
        return super.gatherTransparentRegion(region)
    }
}
