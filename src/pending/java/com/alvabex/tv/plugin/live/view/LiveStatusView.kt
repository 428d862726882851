/*
 * Shows a vertical stack of a main status line, with optional icons on both sides, and a
 * sub-status line with an optional image loaded from a URL. updateStatus is the single entry
 * point. Each line's layout is hidden when its text is null or empty, and otherwise shown together
 * with the whole view. The last loaded image URL is remembered, so repeating the same URL skips a
 * reload.
 */
package com.alvabex.tv.plugin.live.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.ImageLoaderHelper
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView

class LiveStatusView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet) {
    private val statusText: TextView
    private val subStatusText: TextView
    private val leftIcon: View
    private val rightIcon: View
    private val subStatusIcon: AsyncImageView
    private val statusLayout: View
    private val subStatusLayout: View
    /**
     * 50 dp in pixels, passed as both the width and height target for the sub-status image.
     */
    private val iconSize = VUIUtils.dp2px(50f)
    /**
     * Last URL handed to the image loader; it is not cleared when the icon is hidden, so the same
     * URL shown again later is not reloaded.
     */
    private var currentImageUrl: String = "";

    init {
        orientation = VERTICAL;
        // 初始化布局
        val view = LayoutInflater.from(context).inflate(R.layout.layout_live_status_view, this)
        statusText = view.findViewById(R.id.live_status)
        subStatusText = view.findViewById(R.id.sub_live_status)
        leftIcon = view.findViewById(R.id.left_icon)
        rightIcon = view.findViewById(R.id.right_icon)
        subStatusIcon = view.findViewById(R.id.sub_live_status_icon)
        statusLayout = view.findViewById(R.id.layout_live_status)
        subStatusLayout = view.findViewById(R.id.layout_sub_live_status)

    }

    /**
     * When both texts are null or empty, only the two inner layouts are hidden, and the view's own
     * visibility is left as it was.
     */
    fun updateStatus(
        status: String?, subStatus: String?,
        showIcons: Boolean, showSubIcon: Boolean,
        imageUrl: String? = null, size: Int = 0,
        alpha: Float
    ) {
        if (status.isNullOrEmpty()) {
            UIUtils.setViewVisibility(statusLayout, View.GONE)
        } else {
            // A size of 0 keeps the current text size; a size of 18 sets it to 18 sp.
            if (size != 0) {
                statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size * 1.0f)
            }
            // Alpha is set on the status text on every call, so a value from an earlier call does
            // not carry over.
            if (alpha != 1.0f) statusText.alpha = alpha else statusText.alpha = 1.0f
            // 显示状态文本和图标
            UIUtils.setViewVisibility(this, View.VISIBLE)
            UIUtils.setViewVisibility(statusLayout, View.VISIBLE)
            statusText.text = status
            UIUtils.setViewVisibility(
                leftIcon,
                if (showIcons) View.VISIBLE else View.GONE
            )
            UIUtils.setViewVisibility(
                rightIcon,
                if (showIcons) View.VISIBLE else View.GONE
            );
        }

        if (subStatus.isNullOrEmpty()) {
            UIUtils.setViewVisibility(subStatusLayout, View.GONE)
        } else {
            // 显示子状态文本和图标
            UIUtils.setViewVisibility(this, View.VISIBLE)
            UIUtils.setViewVisibility(subStatusLayout, View.VISIBLE)
            subStatusText.text = subStatus

            // 显示或隐藏子状态图标
            if (showSubIcon && !imageUrl.isNullOrEmpty()) {
                UIUtils.setViewVisibility(subStatusIcon, View.VISIBLE)
                if (currentImageUrl != imageUrl) {
                    currentImageUrl = imageUrl
                    ImageLoaderHelper.loadImage(
                        subStatusIcon,
                        currentImageUrl,
                        iconSize,
                        iconSize
                    )
                }
            } else {
                UIUtils.setViewVisibility(subStatusIcon, View.GONE)
            }
        }
    }
}
