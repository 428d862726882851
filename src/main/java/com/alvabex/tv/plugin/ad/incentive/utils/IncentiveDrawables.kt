/*
 * Builds focus-aware StateListDrawable backgrounds. Each has a focused state and a plain normal
 * state. The focused state is either a gradient running from the bottom-right to the top-left
 * between the two vip background colours, or an icon taken from a service. Each function is
 * independent and reads its colours, dimensions and drawables from the plugin application instance
 * when it is called, so that instance must exist before any of them runs.
 */
package com.alvabex.tv.plugin.ad.incentive.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.support.v4.content.ContextCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.framework.service.manager.ServiceManager
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.ui.withFocusNormal
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost as IVipService
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.DrawableUtils

internal object IncentiveDrawables {
    fun createBackgroundDrawable(): StateListDrawable {
        // A missing transparent_bg resource throws Error rather than an Exception, so catch(e:
        // Exception) handlers in callers will not intercept it.
        val drawable =
            ContextCompat.getDrawable(
                AbsPluginApplication.getInst() as Context,
                R.drawable.transparent_bg
            )
                ?: throw Error("drawable is null")
        // The gradient starts from the end colour and ends at the start colour. The small label
        // radius is truncated by toInt, so 6.5 px becomes 6.
        val focusDrawable =
            DrawableUtils
                .makeGradientRectShape(
                    CornerStyle.ALL.style,
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst() as Context,
                        R.color.ui_vip_bg_end_normal
                    ),
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst() as Context,
                        R.color.ui_vip_bg_start_normal
                    ),
                    AbsPluginApplication.getInst()
                        .resources
                        .getDimension(R.dimen.ui_corner_radius_label_small)
                        .toInt(),
                    GradientDrawable.Orientation.BR_TL
                )
        return StateListDrawable().withFocusNormal(
            focus = focusDrawable,
            normal = drawable
        )
    }

    /**
     * The default radius is computed again on each call that omits it. A caller-supplied radius
     * shapes the normal and focused drawables identically.
     */
    fun createRoundedStateDrawable(
        radius: Int = AbsPluginApplication.getInst()
            .resources
            .getDimension(R.dimen.ui_corner_radius_normal)
            .toInt()
    ): StateListDrawable {
        // The normal state is a flat white_12 fill.
        val drawable =
            DrawableUtils.makeShape(
                CornerStyle.ALL.style,
                ContextCompat.getColor(
                    AbsPluginApplication.getInst() as Context,
                    R.color.white_12
                ),
                radius
            )
        // This is the same gradient as the one in createBackgroundDrawable, but it uses the radius
        // passed to this function.
        val focusDrawable =
            DrawableUtils
                .makeGradientRectShape(
                    CornerStyle.ALL.style,
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst() as Context,
                        R.color.ui_vip_bg_end_normal
                    ),
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst() as Context,
                        R.color.ui_vip_bg_start_normal
                    ),
                    radius,
                    GradientDrawable.Orientation.BR_TL
                )
        return StateListDrawable().withFocusNormal(
            focus = focusDrawable,
            normal = drawable
        )
    }

    fun createVipStateDrawable(): StateListDrawable {
        // The normal state is a white_6 fill with the normal corner radius, truncated to Int.
        val drawable = DrawableUtils.makeShape(
            CornerStyle.ALL.style,
            ContextCompat.getColor(
                AbsPluginApplication.getInst() as Context,
                R.color.white_6
            ),
            AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_corner_radius_normal)
                .toInt(),
        )
        // The service is looked up on every call. The focused state is whatever getPauseIcon
        // returns, so its size and shape are decided outside this object.
        val vipService: IVipService = ServiceManager.getService(
            IVipService::class.java
        )
        val focusDrawable: Drawable = vipService.getPauseIcon()
        return StateListDrawable().withFocusNormal(
            focus = focusDrawable,
            normal = drawable
        )
    }
}
