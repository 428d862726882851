/*
 * Status block with a title row flanked by two icons and a subtitle row with an optional remote
 * icon, all looked up once in the constructor. updateStatus hides each row whose text is null or
 * empty. When either row has text, it also makes the whole view visible. It never hides the view
 * itself, so two empty strings leave the view's current visibility as it was.
 */
package com.alvabex.tv.plugin.common.business.live.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.ImageBinder
import com.alvabex.tv.plugin.ui.VUIUtils

class LiveStatusView : LinearLayout {
    private val titleView: TextView
    private val subtitleView: TextView
    private val leftIcon: View
    private val rightIcon: View
    private val subIconView: AsyncImageView

    private val titleContainer: View
    private val subtitleContainer: View

    private val iconSizePx = VUIUtils.dp2px(50f)
    /**
     * Holds the last URL bound into subIconView so the same image is not loaded twice. It is not
     * cleared when the icon is hidden, so showing the same URL again does not rebind it.
     */
    private var currentIconUrl = ""

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        val root =
            LayoutInflater.from(context).inflate(R.layout.layout_live_status_view, this)
        // Each !! requires the id to exist in layout_live_status_view. A missing id throws during
        // construction.
        titleView = root.findViewById(R.id.live_status)!!
        subtitleView = root.findViewById(R.id.sub_live_status)!!
        leftIcon = root.findViewById(R.id.left_icon)!!
        rightIcon = root.findViewById(R.id.right_icon)!!
        subIconView = root.findViewById(R.id.sub_live_status_icon)!!

        titleContainer = root.findViewById(R.id.layout_live_status)!!
        subtitleContainer = root.findViewById(R.id.layout_sub_live_status)!!

        this.orientation = LinearLayout.VERTICAL
    }

    fun updateStatus(
        titleString: String?,
        subtitleString: String?,
        setIcon: Boolean,  // 是否显示标题两侧的图标
        setSubIcon: Boolean,  // 是否显示副标题的图标
        iconUrl: String? = null,
        mainTitleSize: Int = 0,
        mainTitleAlpha:Float,
    ) {

        if (titleString.isNullOrEmpty()) {
            UIUtils.setViewVisibility(titleContainer, View.GONE)
        } else {
            // Passing 0 keeps the current size. A size set in sp persists through later calls that
            // pass 0.
            if (mainTitleSize != 0) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mainTitleSize * 1.0f)
            }

            // Alpha is assigned on every call that has a title, so passing 1 resets an earlier
            // faded value.
            if (mainTitleAlpha != 1f) {
                titleView.alpha = mainTitleAlpha
            } else {
                titleView.alpha = 1.0f
            }

            UIUtils.setViewVisibility(this, View.VISIBLE)
            UIUtils.setViewVisibility(titleContainer, View.VISIBLE)
            titleView.text = titleString
            UIUtils.setViewVisibility(leftIcon, if (setIcon) View.VISIBLE else View.GONE)
            UIUtils.setViewVisibility(rightIcon, if (setIcon) View.VISIBLE else View.GONE)
        }

        if (subtitleString.isNullOrEmpty()) {
            UIUtils.setViewVisibility(subtitleContainer, View.GONE)
        } else {
            UIUtils.setViewVisibility(this, View.VISIBLE)
            UIUtils.setViewVisibility(subtitleContainer, View.VISIBLE)
            subtitleView.text = subtitleString
            // The sub icon needs both setSubIcon and a non-empty iconUrl. If either is missing, it
            // is hidden.
            if (setSubIcon && !iconUrl.isNullOrEmpty()) {
                UIUtils.setViewVisibility(subIconView, View.VISIBLE)

                if (currentIconUrl != iconUrl) {
                    currentIconUrl = iconUrl
                    // The image is requested at iconSizePx, which is 50dp in pixels, for both
                    // width and height.
                    ImageBinder.bindDirectUrl(
                        subIconView,
                        currentIconUrl,
                        iconSizePx,
                        iconSizePx,
                        false,
                        false
                    )
                }
            } else {
                UIUtils.setViewVisibility(subIconView, View.GONE)
            }
        }
    }

}
