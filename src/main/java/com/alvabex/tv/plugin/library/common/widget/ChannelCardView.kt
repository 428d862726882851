/*
 * Builds a focusable content card: inflates a cover, title, subtitle, corner and bottom labels, a
 * playing indicator, a progress line and a delete overlay, then sizes the card by layout mode.
 * applyLayout stores the mode, the title and subtitle flags and the margins, recomputes the sizes,
 * writes layout params, and applies a ChannelUiConf once. bind reads those stored flags and that
 * conf to pick title lines and label styles, so applyLayout should run before bind.
 * setSelectedState, setPlaying, setProgress and applyColorTheme change the card's state
 * afterwards.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.LabelConstants
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.ui.MiddleImageTextView
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.RightTopLabel
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout

class ChannelCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ShadowRelativeLayout(context, attrs, defStyleAttr) {
    private var needGrey = false
    /**
     * Latches after the first non-null conf, so setUIControl ignores every later conf, and uiConf
     * keeps that first one for bind's labels.
     */
    private var uiConfApplied: Boolean = false
    private var uiConf: ChannelUiConf? = null
    /**
     * Mode 1 uses the horizontal dimensions and is the only mode that allows the two-line title;
     * mode 2 uses the vertical ones; any other value leaves the sizes as they were (zero on a
     * fresh card).
     */
    private var layoutMode = 1
    private var hasTwoLineTitle = false
    private var subtitleVisible: Boolean = false
    /**
     * These are float pixels from getDimension, truncated by toInt in updateLayoutParams.
     */
    private var cardWidth = 0f
    private var cardHeight = 0f
    private var coverWidth = 0f
    private var coverHeight = 0f
    private var rightMargin = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_margin_right_18dp).toInt()
    private var bottomMargin = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_margin_bottom).toInt()
    /**
     * setUIControl overwrites this once a conf is applied.
     */
    private var cornerRadius = VUIUtils.dp2px(resources.getDimension(R.dimen.ui_corner_radius_normal))

    // 是否允许标题显示两行
    private var showTwoLineTitleFlag = true
    /**
     * These are filled in init, and the !! asserts make construction throw if the layout lacks any
     * of these ids.
     */
    var mCoverLayout: ShadowRelativeLayout
    var mAivCover: AsyncImageView
    var mTvLeftBottom: TextView
    var mTvTitle: TextView
    var mTvSubtitle: TextView
    var mCornerText: RightTopLabel
    var mFocusLightView: FocusLightView
    var mPlayingView: PlayingView
    var mProgressLine: VideoItemProgressLine
    var mDeleteBg: View
    var mDeleteHint: MiddleImageTextView

    init {
        // Inflating with this as the root attaches the layout's children directly under the card.
        LayoutInflater.from(context).inflate(R.layout.ui_card, this)
        mCoverLayout = findViewById(R.id.card_cover_Layout)!!
        mAivCover = findViewById(R.id.card_image)!!
        mTvLeftBottom = findViewById(R.id.card_left_bottom_hint)!!
        mTvTitle = findViewById(R.id.card_title)!!
        mTvSubtitle = findViewById(R.id.card_sub_title)!!
        mCornerText = findViewById(R.id.card_right_top_label)!!
        mFocusLightView = findViewById(R.id.focus_light_view)!!
        mPlayingView = findViewById(R.id.card_playing_view)!!
        mProgressLine = findViewById(R.id.card_progress_line)!!
        mDeleteBg = findViewById(R.id.card_delete_bg)!!
        mDeleteHint = findViewById(R.id.card_delete_hint)!!
        if (mCoverLayout is ShadowRelativeLayout) {
            mCoverLayout.setForceInvalidateWhenNeedUnion(true)
        }
        mTvLeftBottom.paint.isFakeBoldText = true
        // The card itself takes focus and its children never do, so key and focus handling stay on
        // the card.
        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        isClickable = true
        isFocusable = true
        isFocusableInTouchMode = true
        setBorderWidth(0)
        setScaleXSize(1.0f)
        setScaleYSize(1.0f)
        // The title starts multi-line with no ellipsis until bind chooses maxLines and ellipsize.
        mTvTitle.setSingleLine(false)
        mTvTitle.ellipsize = null
    }

    /**
     * This is read only by shouldShowTwoLine, so a change shows on the next bind or applyLayout.
     */
    fun setShowTwoLineTitle(show: Boolean) {
        showTwoLineTitleFlag = show
    }

    /**
     * Two lines are allowed only in mode 1 with the flag set and both hasTwoLineTitle and
     * subtitleVisible false; with applyLayout's default hasTwoLineTitle=true this is false, so the
     * title stays on one line.
     */
    private fun shouldShowTwoLine() = !subtitleVisible && !hasTwoLineTitle && showTwoLineTitleFlag && layoutMode == 1

    fun applyLayout(
        layoutMode: Int = 1,
        hasTwoLineTitle: Boolean = true,
        subtitleVisible: Boolean = false,
        rightMargin: Int = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_margin_right_18dp).toInt(),
        bottomMargin: Int = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_margin_bottom).toInt(),
        conf: ChannelUiConf? = null,
    ) {
        this.rightMargin = rightMargin
        this.bottomMargin = bottomMargin
        this.hasTwoLineTitle = hasTwoLineTitle
        this.subtitleVisible = subtitleVisible
        this.layoutMode = layoutMode
        // Dimensions and layout params are recomputed on every call, so changes to
        // hasTwoLineTitle, subtitleVisible or the margins take effect on a reused card.
        updateDimensions()
        updateLayoutParams()
        // This runs last, so a conf's corner radius and styles are set after the sizes and do not
        // change them.
        setUIControl(conf)
    }

    fun setSelectedState(selected: Boolean) {
        mCoverLayout.isSelected = selected
        mTvTitle.isSelected = selected
        mTvTitle.paint.isFakeBoldText = selected
        // The subtitle shows when selected with hasTwoLineTitle, or when unselected with
        // subtitleVisible. For example, with hasTwoLineTitle=true and subtitleVisible=false it
        // shows only while the card is selected.
        UIUtils.setViewVisibility(mTvSubtitle,
            if ((selected && hasTwoLineTitle)
                || (!selected && subtitleVisible)) View.VISIBLE
            else View.GONE)
    }

    fun bind(
        imageUrl: String? = "",
        title: String? = "",
        subtitle: String? = "",
        cornerLabelInfo: LabelConstants.LabelInfo? = null,
        leftBottomLabel: LeftBottomLabel? = null,
    ) {
        // A null or empty URL skips setUrl, so a reused card keeps its previous cover.
        if (imageUrl != null && imageUrl.isNotEmpty()) {
            mAivCover.setUrl(imageUrl)
        }
        mTvTitle.text = title ?: ""
        UIUtils.setViewVisibility(mTvTitle, View.VISIBLE)
        // The two-line title truncates with an end ellipsis, and the one-line title scrolls as a
        // marquee instead.
        if (shouldShowTwoLine()) {
            mTvTitle.maxLines = 2
            mTvTitle.ellipsize = TextUtils.TruncateAt.END
        } else {
            mTvTitle.maxLines = 1
            mTvTitle.ellipsize = TextUtils.TruncateAt.MARQUEE
        }
        mTvSubtitle.text = subtitle ?: ""
        UIUtils.setViewVisibility(mTvSubtitle, if (subtitleVisible) View.VISIBLE else View.GONE)
        // uiConf is null until applyLayout has passed a conf, and in that case both labels are
        // styled without one.
        LabelStyleHelper.applyLabelStyle(mCornerText, cornerLabelInfo, false, uiConf)
        LabelStyleHelper.bindBottomLabel(mTvLeftBottom, leftBottomLabel, uiConf = uiConf)
    }

    fun setPlaying(playing: Boolean) {
        // Visibility and the indicator's show/hide calls are switched together.
        if (playing) {
            UIUtils.setViewVisibility(mPlayingView, View.VISIBLE)
            mPlayingView.show()
        } else {
            UIUtils.setViewVisibility(mPlayingView, View.GONE)
            mPlayingView.hide()
        }
    }

    fun setProgress(progress: Float) {
        // Nothing here hides the line again, so once a progress is set it stays visible.
        UIUtils.setViewVisibility(mProgressLine, View.VISIBLE)
        mProgressLine.setProgress(progress)
    }

    fun applyColorTheme(isVip: Boolean) {
        setBorderColor(isVip)
        // These color state lists let the title and subtitle colors follow the selected state set
        // in setSelectedState.
        mTvTitle.setTextColor(if (isVip) ContextCompat.getColorStateList(AbsPluginApplication.getInst(), R.color.selector_vip_text_light_50) else {
            ContextCompat.getColorStateList(AbsPluginApplication.getInst(), R.color.selector_text_white_90_90_70)
        })
        mTvSubtitle.setTextColor(if (isVip) ContextCompat.getColorStateList(AbsPluginApplication.getInst(), R.color.ui_vip_text_normal) else {
            ContextCompat.getColorStateList(AbsPluginApplication.getInst(), R.color.white_70_50_selector)
        })
    }

    fun setBorderColor(isVip: Boolean) {
        if (isVip) mCoverLayout.setBorderColor(-0x2) else mCoverLayout.setBorderColor(-0x1)
    }

    private fun setUIControl(uiConf: ChannelUiConf?) {
        if (uiConf != null && !uiConfApplied) {
            needGrey = uiConf.needGrey
            ChannelStyleUtils.applyImageGray(uiConf, mAivCover)
            ChannelStyleUtils.applyBorder(uiConf, mCoverLayout)
            ChannelStyleUtils.applyFocusLight(uiConf, mFocusLightView)
            // A positive cardRound is treated as dp and converted to pixels; otherwise the default
            // dimension, already in pixels, is used.
            cornerRadius = if (uiConf.cardRound > 0) VUIUtils.dp2px(uiConf.cardRound.toFloat()) else {
                AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_corner_radius_normal).toInt()
            }
            uiConfApplied = true
            this.uiConf = uiConf
        }
    }

    private fun updateLayoutParams() {
        // On a card without params, new MarginLayoutParams are created; existing params of any
        // other type make the cast throw ClassCastException.
        val params = if (layoutParams == null) {
            MarginLayoutParams(cardWidth.toInt(), cardHeight.toInt())
        } else {
            layoutParams as MarginLayoutParams
        }
        params.width = cardWidth.toInt()
        params.height = cardHeight.toInt()
        params.rightMargin = rightMargin
        params.bottomMargin = bottomMargin
        layoutParams = params
        val coverParams = mCoverLayout.layoutParams
        // The cover is resized only if it already has params, which it normally gets from
        // inflation.
        if (coverParams != null) {
            coverParams.width = coverWidth.toInt()
            coverParams.height = coverHeight.toInt()
            mCoverLayout.layoutParams = coverParams
        }
    }

    private fun updateDimensions() {
        when (layoutMode) {
            1 -> {
                coverWidth = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_normal_horizontal_width)
                coverHeight = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_normal_horizontal_height_zero_line)
                cardWidth = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_normal_horizontal_width)
                cardHeight = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_normal_horizontal_height_card_two_line)
                // Because shouldShowTwoLine requires both flags to be false, this reduces to
                // hasTwoLineTitle || subtitleVisible || showTwoLineTitleFlag. For example, false,
                // false and false gives the one-line height, while false, false and true gives the
                // two-line height.
                cardHeight = if (shouldShowTwoLine() || hasTwoLineTitle || subtitleVisible) {
                    AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_normal_horizontal_height_card_two_line)
                } else {
                    AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_normal_horizontal_height_card_one_line)
                }
            }

            2 -> {
                coverWidth = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_normal_vertical_width)
                coverHeight = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_normal_vertical_height_zero_line)
                cardWidth = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_normal_vertical_width)
                // In mode 2 only hasTwoLineTitle picks the height, and subtitleVisible has no
                // effect.
                cardHeight = if (hasTwoLineTitle) {
                    AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_normal_vertical_height_two_line)
                } else {
                    AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_normal_vertical_height_one_line)
                }
            }
        }
    }
}
