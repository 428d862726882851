/*
 * Builds a popup's display settings from a schema Uri's query parameters plus two string entries
 * of a Bundle, and holds them in one data class. convert reads every parameter first, then derives
 * the mode, width and height, and converts dp values to pixels in a fixed order, because the
 * aspect-ratio height is computed from the already converted width. rgbaToArgb rewrites the mask
 * color, and isFullScreen reads the finished width and height.
 */
package com.bytedance.sdk.ttlynx.container.popup

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.bytedance.sdk.ttlynx.container.utils.UIUtils
import org.json.JSONObject

/**
 * extras and maskColor have no defaults, so every direct construction must pass them; width,
 * height and radius hold pixels when built by convert.
 */
data class TTLynxPopUpConfig(
    val mode: Int = DIALOG,
    val extras: JSONObject,
    val silentLoad: Boolean = true,
    val triggerOrigin: Int = TRIGGER_FINISH,
    val schema: Uri = Uri.EMPTY,
    val showClose: Boolean = false,
    val width: Int = 0,
    val height: Int = 0,
    val touchLimit: Int = 0,
    val maskColor: String,
    val closeByMask: Boolean = false, //点击 mask 关闭弹层
    val closeByGesture: Boolean = false,
    val keyboardStyle: JSONObject? = null,
    val style: JSONObject? = null,
    val blockBackPress: Boolean = false, //禁止返回键关闭
    val listenKeyboard: Boolean = false,
    val lastContainerID: String = "",
    var extraBundle: Bundle? = null,
    val screenWidth: Int? = null,
    val screenHeight: Int? = null,
    val ensureShowOnForeground: Boolean = false,
    val showLoading: Boolean = false,
    val showError: Boolean = false,
    val showBack: Boolean = false,
    val radius: Int = UNDEFINED,
    val closeByMaskUntilLoaded: Boolean = false,
    val exitAnimateType: String = "",
    val allowClosed: Boolean = true,
    val disableExtraUX: Boolean = false,
    val bid: String = "",
    val channelId:String = "",
    val bundleId:String = "",
    val isAppUpdatePopUp:Boolean = false,
    val animationDuration: Int = 300
) {
    companion object {
        const val DIALOG = 0
        const val BOTTOM_UP = 1
        const val BOTTOM_UP_DRAGGABLE = 2
        const val RIGHT_IN = 3

        /**
         * Sentinel for width, height, radius, the percentages and aspect ratio when the schema
         * leaves them out.
         */
        const val UNDEFINED = -1
        const val MASK_TRANSPARENT = "#00000000"
        /**
         * Values stored in triggerOrigin; convert does not range-check trigger_origin, so any
         * integer passes through.
         */
        const val TRIGGER_FINISH = 0
        const val TRIGGER_RESUME = 1
        const val TRIGGER_KEEP = 2
        const val TRIGGER_HIDE = 3

        /**
         * Keys read from the Bundle argument, not from the schema.
         */
        const val BUNDLE_KEY_CHANNEL = "x_channel"
        const val BUNDLE_KEY_BUNDLE = "x_bundle"

        @JvmStatic
        fun convert(bid: String?, schema: Uri, bundle: Bundle, context: Context): TTLynxPopUpConfig {
            // 未下发 type 时用 popup_enter_type 兜底
            var mode = schema.getQueryParameter("type")
                ?.toInt()
                ?.let { value ->
                    when (value) {
                        // A present numeric type wins over popup_enter_type: "1" gives BOTTOM_UP,
                        // "2" gives RIGHT_IN, any other integer gives DIALOG, and a non-numeric
                        // value makes toInt throw NumberFormatException.
                        1 -> BOTTOM_UP
                        2 -> RIGHT_IN
                        else -> DIALOG
                    }
                }
                ?: schema.getQueryParameter("popup_enter_type")?.let { enterType ->
                    when (enterType) {
                        "bottom" -> BOTTOM_UP
                        "right" -> RIGHT_IN
                        "center" -> DIALOG
                        else -> DIALOG
                    }
                } ?: DIALOG

            val triggerOrigin =
                schema.getQueryParameter("trigger_origin")?.toInt() ?: TRIGGER_FINISH
            // For these flags only the exact value "1" turns them on; an absent parameter leaves
            // them false.
            val showClose = schema.getQueryParameter("show_close") == "1"
            val maskColorS = schema.getQueryParameter("mask_color") ?: MASK_TRANSPARENT
            // For example "#11223380" becomes "#80112233".
            val maskColor = rgbaToArgb(maskColorS)

            // 点击 mask 关闭弹层
            val closeByMask = schema.getQueryParameter("close_by_mask") == "1"

            // 开启手势关闭的底部弹窗会改用 BOTTOM_UP_DRAGGABLE，可拖拽关闭
            val closeByGesture = schema.getQueryParameter("close_by_gesture") == "1"

            val blockBackPress = schema.getQueryParameter("block_back_press") == "1"
            val listenKeyboard = schema.getQueryParameter("listen_keyboard") == "1"
            val lastContainerID = schema.getQueryParameter("origin_container_id") ?: ""

            var width = schema.getQueryParameter("width")?.toInt() ?: UNDEFINED
            var height = schema.getQueryParameter("height")?.toInt() ?: UNDEFINED
            var widthPercent = schema.getQueryParameter("width_percent")?.toInt() ?: UNDEFINED
            var heightPercent = schema.getQueryParameter("height_percent")?.toInt() ?: UNDEFINED
            val aspectRatio = schema.getQueryParameter("aspect_ratio")?.toDouble() ?: UNDEFINED
            val touchLimit = schema.getQueryParameter("touch_limit")?.toInt() ?: 0
            val ensureShowOnForeground = schema.getQueryParameter("show_on_foreground") == "1"
            // These flags default to true and only the exact value "0" turns them off.
            val showLoading = schema.getQueryParameter("show_loading") != "0"
            val showError = schema.getQueryParameter("show_error") != "0"
            val showBack = schema.getQueryParameter("show_back") == "1"
            val silentLoad = schema.getQueryParameter("silent_load") != "0"
            val radius = schema.getQueryParameter("radius")?.toInt() ?: UNDEFINED
            val closeByMaskUntilLoaded = schema.getQueryParameter("mask_close_until_loaded") == "1"
            val allowClosed = schema.getQueryParameter("allowClosed") != "0"
            val exitAnimateType = schema.getQueryParameter("exitAnimateType") ?: ""
            val disableExtraUX = schema.getQueryParameter("disable_extra_ux") == "1"
            // The empty-string default is returned when the key is missing.
            val channelId = bundle.getString(BUNDLE_KEY_CHANNEL, "")
            val bundleId = bundle.getString(BUNDLE_KEY_BUNDLE, "")
            val isAppUpdatePopUp = schema.getQueryParameter("app_update_popup")?.let { it == "1" } ?: false
            // Falls back to 300, the same as the constructor default.
            val animationDuration = schema.getQueryParameter("animate_duration")?.toInt() ?: 300

            // Only BOTTOM_UP is upgraded; DIALOG and RIGHT_IN keep their mode even with
            // close_by_gesture set.
            if (closeByGesture && mode == BOTTOM_UP) {
                mode = BOTTOM_UP_DRAGGABLE
            }

            // width_percent 是基于屏幕宽度的百分比
            if (width == UNDEFINED && widthPercent != UNDEFINED && widthPercent != 100) {
                val displayMetricsParams = UIUtils.getDisplayMetrics(context)
                width = (widthPercent * displayMetricsParams.width / 100.0).toInt()
            }
            width = if (width != UNDEFINED) UIUtils.dpToPx(width, context) else width

            // 如果有 aspect_ratio 则使用该参数计算，没有再判断是否有 height_percent 参数
            // height_percent 是基于屏幕高度的百分比
            if (aspectRatio != UNDEFINED) {
                // aspect_ratio takes precedence over height and height_percent, and it multiplies
                // the width after dpToPx, so the product is already in pixels and skips dpToPx
                // below. When no width is given, width is -1 and the height comes out
                // negative, e.g. 1.5 * -1 gives -1.
                height = ((aspectRatio as Double) * width).toInt()
            } else if (height == UNDEFINED) {
                // As with width, 100 percent is skipped and leaves the height UNDEFINED.
                if (heightPercent != UNDEFINED && heightPercent != 100) {
                    val displayMetricsParams = UIUtils.getDisplayMetrics(context)
                    height = (heightPercent * displayMetricsParams.height / 100.0).toInt()
                }
            }
            // An explicit or percent height is converted from dp here, while an aspect-ratio
            // height is already in pixels and is left as it is.
            height = if (height != UNDEFINED && aspectRatio == UNDEFINED) UIUtils.dpToPx(height, context) else height

            // extras, keyboardStyle and style are always fresh empty objects here.
            var extras = JSONObject()
            // Zero or a negative touch_limit becomes 0 instead of being converted.
            val touchLimitPx = if (touchLimit > 0) UIUtils.dpToPx(touchLimit, context) else 0
            val keyboardStyle = JSONObject()
            val style = JSONObject()

            // The screen size is only filled in for a dimension left UNDEFINED, and is passed
            // through dpToPx like the other sizes; otherwise it stays null.
            val screenWidth = if (width == UNDEFINED) {
                UIUtils.dpToPx(UIUtils.getDisplayMetrics(context).width, context)
            } else {
                null
            }
            val screenHeight = if (height == UNDEFINED) {
                UIUtils.dpToPx(UIUtils.getDisplayMetrics(context).height, context)
            } else {
                null
            }
            // Only a positive radius is converted; 0 and UNDEFINED pass through unchanged.
            val radiusPx = if (radius > 0) UIUtils.dpToPx(radius, context) else radius

            // extraBundle starts null and, being a var, can be set later by the holder of the
            // config.
            return TTLynxPopUpConfig(
                mode = mode,
                extras = extras,
                silentLoad = silentLoad,
                triggerOrigin = triggerOrigin,
                schema = schema,
                showClose = showClose,
                width = width,
                height = height,
                touchLimit = touchLimitPx,
                maskColor = maskColor,
                closeByMask = closeByMask,
                closeByGesture = closeByGesture,
                keyboardStyle = keyboardStyle,
                style = style,
                blockBackPress = blockBackPress,
                listenKeyboard = listenKeyboard,
                lastContainerID = lastContainerID,
                extraBundle = null,
                screenWidth = screenWidth,
                screenHeight = screenHeight,
                ensureShowOnForeground = ensureShowOnForeground,
                showLoading = showLoading,
                showError = showError,
                showBack = showBack,
                radius = radiusPx,
                closeByMaskUntilLoaded = closeByMaskUntilLoaded,
                exitAnimateType = exitAnimateType,
                allowClosed = allowClosed,
                disableExtraUX = disableExtraUX,
                bid = bid ?: "",
                channelId = channelId,
                bundleId = bundleId,
                isAppUpdatePopUp = isAppUpdatePopUp,
                animationDuration = animationDuration
            )
        }

        /**
         * Moves the trailing alpha pair to the front, turning "#RRGGBBAA" or "RRGGBBAA" into
         * "#AARRGGBB". Any other length, such as "#RRGGBB", is returned untouched. The default
         * "#00000000" maps to itself.
         */
        private fun rgbaToArgb(color: String): String {
            if (color.length == 8 || color.length == 9) {
                val colorProcess = if (color.startsWith("#")) color.drop(1) else color
                return "#" + colorProcess.takeLast(2) + colorProcess.dropLast(2)
            }
            return color
        }

        /**
         * True only when both sizes are zero or negative, which covers UNDEFINED from omitted or
         * 100-percent sizes. A width without a height is not full screen.
         */
        fun isFullScreen(config: TTLynxPopUpConfig): Boolean {
            return config.width <= 0 && config.height <= 0
        }
    }
}
