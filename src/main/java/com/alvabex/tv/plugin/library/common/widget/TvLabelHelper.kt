/*
 * Builds the small corner labels placed on TV cards as TextViews. Every label starts from
 * createRightTopLabel, which gives the shared size, padding, margin, corners and bold 12-size
 * text. The three entry points then differ only in text source, style and color. Tag labels match
 * fixed texts to pick a VIP style. Stream labels take text and color from the bean's TvExtra, with
 * a fallback text for followed authors in certain categories. Each entry point returns null
 * instead of a label when there is nothing to show.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.TvExtra
import com.alvabex.tv.plugin.library.common.ui.text.DrawableTextUtils
import com.alvabex.tv.plugin.library.common.utility.StreamExtraUtils
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.RightTopLabel
import com.alvabex.tv.plugin.widget.RightTopLabelStyle

object TvLabelHelper {
    /**
     * Exposes the object to Java callers as a static field.
     */
    @JvmField val instance = this

    @JvmStatic
    fun createTagLabel(context: Context?, text: String?): TextView? {
        // Null context or null or empty text means no label is created.
        if (context == null || text.isNullOrEmpty()) return null

        val label = createRightTopLabel(context)
        label.text = text

        // Exact string matches only; any other text gets the white_90 color with the default
        // style.
        if ("付费" == text || "会员" == text) {
            label.setStyle(RightTopLabelStyle.Vip)
            label.setTextColor(LabelStyleHelper.vipTextFocusedColor)
        } else {
            label.setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_90))
        }

        // Checked after the block above, so this text first gets white_90 and then has it replaced
        // with the VIP color here.
        if ("免费看" == text) {
            label.setStyle(RightTopLabelStyle.Vip)
            label.setTextColor(LabelStyleHelper.vipTextFocusedColor)
            val inFeedText = PluginSettings.inst().mIadInFeedText.get()
            // With no configured in-feed text, the label text is cleared and its content is drawn
            // entirely by an icon on the left and a background drawable on the right.
            if (inFeedText.isNullOrEmpty()) {
                label.text = ""
                // A missing drawable throws an Error rather than returning a label without it.
                val vipIconDrawable = ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.ic_vip_dark_new)
                        ?: throw Error("drawable is null")
                val freeBackDrawable = ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.text_free_look_vip)
                        ?: throw Error("drawable is null")
                val iconSize = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_icon_size_18dp).toInt()
                vipIconDrawable.setBounds(0, 0, iconSize, iconSize)
                // Compound drawables need explicit bounds: the icon is square at the 18dp size and
                // the right-hand drawable is 88 by 12 dp.
                freeBackDrawable.setBounds(0, 0, VUIUtils.dp2px(88.0f), VUIUtils.dp2px(12.0f))
                label.setCompoundDrawables(vipIconDrawable, null, freeBackDrawable, null)
                label.compoundDrawablePadding = AbsPluginApplication.getInst().resources.getDimension(R.dimen.default_border_corner_radius).toInt()
            } else {
                // With a configured text, that text is shown with the VIP icon added through
                // DrawableTextUtils, using a gap and the icon size.
                label.text = inFeedText
                val vipIconDrawable = ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.ic_vip_dark_new)
                        ?: throw Error("drawable is null")
                val gap = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_border_gap_normal).toInt()
                val iconSize = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_icon_size_18dp).toInt()
                with(DrawableTextUtils) { label.addDrawable(vipIconDrawable, null, null, null, gap, iconSize) }
            }
        }
        return label

    }

    @JvmStatic
    fun createStreamLabel(context: Context?, bean: StreamBean?, showFamiliarText: Boolean): TextView? {
        if (context != null && bean != null) {
            // Returns null when neither TvExtra nor the familiar fallback yields a text.
            val labelText = getTopLabelText(bean, showFamiliarText)
            if (labelText.isNullOrEmpty()) {
                return null
            }
            val label = createRightTopLabel(context)
            // The color comes from TvExtra through parseLabelColor, so a missing or non-hex color
            // falls back to the default.
            label.setTextColor(parseLabelColor(StreamExtraUtils.extractTvExtra(bean)))
            label.setStyle(RightTopLabelStyle.TvTop)
            label.text = labelText
            return label
        }
        return null
    }

    @JvmStatic
    fun createSubLabel(context: Context?, text: String?): TextView? {
        if (context == null || text.isNullOrEmpty()) return null
        val label = createRightTopLabel(context)
        label.setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_70))
        label.setStyle(RightTopLabelStyle.Black)
        label.text = text
        return label
    }

    /**
     * True only for a followed author, a small video or video, and one of three category names.
     */
    private fun isFamiliarFeed(bean: StreamBean?) : Boolean {
        return (bean != null
                && bean.user_info?.isFollow == true
                && (StreamTypeUtils.isSmallVideo(bean) || StreamTypeUtils.isVideo(bean))
                && (bean.businessModel.category_name == "xg_tv_familiar"
                        || bean.businessModel.category_name == "xg_tv_feed"
                        || bean.businessModel.category_name == TvConstants.CATEGORY_IMMERSIVE_TAB))
    }

    private fun getTopLabelText(bean: StreamBean, showFamiliarText: Boolean) : String? {
        var labelText = StreamExtraUtils.extractTvExtra(bean)?.tvTopLabelName
        // The fallback applies only when TvExtra gives no label name, the bean is familiar and the
        // caller asks for it; e.g. a followed video in xg_tv_feed with no tvTopLabelName and
        // showFamiliarText true gets the your_familiar string.
        if (labelText.isNullOrEmpty() && isFamiliarFeed(bean) && showFamiliarText) {
            labelText = AbsPluginApplication.getInst().resources.getString(R.string.your_familiar)
        }
        return labelText
    }

    /**
     * The layout params are LinearLayout.LayoutParams with wrap-content width and a 20dp height,
     * plus a 12dp right margin and 6dp horizontal padding. The label is centered, has all corners
     * rounded and uses fake-bold text at size 12.
     */
    fun createRightTopLabel(context: Context): RightTopLabel {
        val label = RightTopLabel(context)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, VUIUtils.dp2px(20.0f))
        layoutParams.rightMargin = VUIUtils.dp2px(12.0f)
        label.layoutParams = layoutParams
        label.setPadding(VUIUtils.dp2px(6.0f), 0, VUIUtils.dp2px(6.0f), 0)
        label.cornerStyle = CornerStyle.ALL
        label.gravity = Gravity.CENTER
        label.textSize = 12.0f
        label.paint.isFakeBoldText = true
        return label
    }

    /**
     * "#FF0000" is parsed; a value without a leading # or a null TvExtra gives
     * textFocusedNormalColor. A value that starts with # but is malformed makes Color.parseColor
     * throw.
     */
    fun parseLabelColor(tvExtra: TvExtra?): Int {
        return tvExtra?.tvTopLabelColor?.let {
            if (it.startsWith("#")) Color.parseColor(it) else LabelStyleHelper.textFocusedNormalColor
        } ?: LabelStyleHelper.textFocusedNormalColor
    }
}
