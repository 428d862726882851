package com.alvabex.tv.plugin.library.common.widget

import android.graphics.drawable.Drawable
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.ui.tvview.TvStateListDrawable
import com.alvabex.tv.plugin.ui.VUIUtils

/**
 * Backgrounds of buttons in teenager mode: the focused look is drawn by the state drawable with the
 * given corner radius and a 4dp gap around the content.
 */
object StateDrawables {

    @JvmStatic
    @JvmOverloads
    fun createStateDrawable(
        radius: Float = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_corner_radius_normal)
    ): Drawable {
        return TvStateListDrawable()
            .mwFocusStyle(2)
            .mwBgRadius(radius)
            .mwBgGapWidth(VUIUtils.dp2px(4f).toFloat())
    }
}
