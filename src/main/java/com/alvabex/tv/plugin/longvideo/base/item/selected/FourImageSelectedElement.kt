/*
 * Renders one video card with a cover image, a two-line title, a stat subtitle, a bottom hint and
 * either a corner label or a lazily inflated animated live tag. setUIControl records the channel's
 * grey flag and corner radius, and bindData later reads both, so the channel config must be
 * applied before binding for it to take effect. Focus and click handlers mirror focus into
 * selection and bold text, and report focus and click through LongVideoCellUtils. A click removes
 * the focus listener and the onFocus override binds it again.
 */
package com.alvabex.tv.plugin.longvideo.base.item.selected

import com.alvabex.tv.plugin.library.common.widget.applyBorder
import com.alvabex.tv.plugin.library.common.widget.applyFocusLightView
import com.alvabex.tv.plugin.library.common.widget.applyImageGray
import com.alvabex.tv.plugin.library.common.widget.LabelStyleHelper.applyLabelStyle
import com.alvabex.tv.plugin.library.common.widget.LabelStyleHelper.bgGrayColor
import com.alvabex.tv.plugin.library.common.widget.LabelStyleHelper.cornerRadiusSmall
import com.alvabex.tv.plugin.library.common.widget.LabelStyleHelper.textFocusedNormalColor
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.bytedance.common.utility.UIUtils
import com.alvabex.commonui.click.DebouncedClickListener
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.FocusLightView
import com.alvabex.tv.plugin.longvideo.base.item.BaseVideoItemView
import com.alvabex.tv.plugin.longvideo.base.item.ItemActionListener
import com.alvabex.tv.plugin.longvideo.utils.LVImageBindUtils
import com.alvabex.tv.plugin.longvideo.utils.LongVideoCellUtils
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.transferCornerStyle2Drawable
import com.alvabex.tv.plugin.widget.RightTopLabel
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout

/**
 * The views below come from R.layout.ui_card through getLayoutResource, so their findViewById
 * lookups rely on the base class having inflated that layout before these initializers run.
 */
class FourImageSelectedElement @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseVideoItemView(context, attrs, defStyleAttr) {

    private val coverLayout: ShadowRelativeLayout = findViewById(R.id.card_cover_Layout)
    private val coverImage: AsyncImageView = findViewById(R.id.card_image)
    private val moreView: TextView = findViewById(R.id.card_more)
    private val bottomHintView: TextView = findViewById(R.id.card_left_bottom_hint)
    private val titleView: TextView = findViewById(R.id.card_title)
    private val subTitleView: TextView = findViewById(R.id.card_sub_title)

    /**
     * These stay null until the first card that shows a live tag, because the live layout lives in
     * a ViewStub that is inflated only on demand.
     */
    private var liveTagContainer: LinearLayout? = null
    private var liveTagText: TextView? = null
    private var liveTagFlag: LottieAnimationView? = null

    private val focusLightView: FocusLightView = findViewById(R.id.focus_light_view)
    /**
     * Copied from the channel config in setUIControl and passed to bindBottomLabel in bindData.
     */
    private var needGrey = false
    /**
     * Fixed cover size, applied to coverLayout and passed as the bind size for the cover image on
     * every bindData.
     */
    private var cardWidth = VUIUtils.dp2px(204f)
    private var cardHeight = VUIUtils.dp2px(114f)
    private val rightTopLabel: RightTopLabel = findViewById(R.id.card_right_top_label)
    /**
     * Defaults to the normal corner dimension, and setUIControl may replace it with the channel's
     * cardRound.
     */
    private var cornerRadius = AbsPluginApplication.getInst().resources.getDimension(
        R.dimen.ui_corner_radius_normal
    ).toInt()

    override fun getLayoutResource(): Int {
        return R.layout.ui_card
    }

    init {
        bottomHintView.paint?.isFakeBoldText = true
        // The title may wrap to two lines and is cut with an ellipsis after that.
        titleView.isSingleLine = false
        titleView.maxLines = 2
        titleView.ellipsize = TextUtils.TruncateAt.END
        // The subtitle is anchored below the title with a 3dp gap, but only when the layout gives
        // it RelativeLayout params.
        val subTitleLayoutParams = subTitleView.layoutParams
        if (subTitleLayoutParams is RelativeLayout.LayoutParams) {
            subTitleLayoutParams.apply {
                addRule(RelativeLayout.BELOW, R.id.card_title)
                topMargin = VUIUtils.dp2px(3f)
            }
        }
        // Assigning the params back makes the view pick up the changed rule and margin.
        subTitleView.layoutParams = subTitleLayoutParams
        bindFocusListener()
        bindClickListener()
        setGap(0.0f)
        setBorderWidth(0)
        setShowScaleAni(false)
    }

    private fun bindFocusListener() {
        // Focus drives the selected state of both the card and its cover, and turns bold title
        // text on or off.
        this.onFocusChangeListener = OnFocusChangeListener { v: View?, hasFocus: Boolean ->
            isSelected = hasFocus
            coverLayout.isSelected = hasFocus
            titleView.paint?.isFakeBoldText = hasFocus
            if (hasFocus) {
                focusListener.onFocus()
                // The parent is invalidated so it redraws once this card gains focus.
                if (v?.parent is View) {
                    (v?.parent as? View)?.invalidate()
                }
                LongVideoCellUtils.reportCellFocus(category, cell, block)
            }
        }
    }

    private fun bindClickListener() {
        this.setOnClickListener(object : DebouncedClickListener() {
            override fun onValidClick(v: View?) {
                // The focus listener is dropped before the click is handled, so focus changes that
                // follow the click cause no selection change and no focus report until onFocus
                // binds the listener again.
                setOnFocusChangeListener(null)
                LongVideoCellUtils.reportCellClick(category, cell, block)
                clickListener.onValidClick(v)
            }
        })
    }

    override fun onFocus() {
        super.onFocus()
        // Restores the focus listener that a valid click removed.
        bindFocusListener()
    }

    override fun bindData(block: BlockCells?, cell: LVideoCell, actionListener: ItemActionListener?) {
        super.bindData(block, cell, actionListener)
        // Relies on coverLayout already having layout params, and otherwise the size is silently
        // skipped.
        coverLayout.layoutParams?.width = cardWidth
        coverLayout.layoutParams?.height = cardHeight
        val uiConf = actionListener?.uiConf
        UIUtils.setViewVisibility(bottomHintView, View.VISIBLE)
        UIUtils.setViewVisibility(coverImage, View.VISIBLE)
        // The more label is INVISIBLE rather than GONE, so it keeps its place in the layout.
        UIUtils.setViewVisibility(moreView, View.INVISIBLE)
        coverImage.setRoundRadius(cornerRadius)
        LVImageBindUtils.bindCover(cell, coverImage, 1, 3, cardWidth, cardHeight, false, null)
        titleView.text = LongVideoCellUtils.getTitle(cell, true)
        // An empty title is made INVISIBLE and keeps its space, whereas an empty subtitle below is
        // made GONE.
        if (titleView.text.toString().isNotEmpty()) {
            UIUtils.setViewVisibility(titleView, View.VISIBLE)
        } else {
            UIUtils.setViewVisibility(titleView, View.INVISIBLE)
        }
        LongVideoCellUtils.bindBottomLabel(bottomHintView, cell, selected, needGrey, uiConf)
        // When this returns true it has already shown the live tag and hidden rightTopLabel, so
        // the branch below only handles the non-live case.
        val showLiveStatus = showLiveStatus(cell, actionListener?.uiConf)
        if (!showLiveStatus) {
            UIUtils.setViewVisibility(liveTagContainer, View.GONE)
            // A reused card may still be running the live animation from an earlier live cell, so
            // the animation is stopped.
            if ((liveTagFlag?.isAnimating == true)) {
                liveTagFlag?.cancelAnimation()
            }
            rightTopLabel.cornerStyle = CornerStyle.ALL
            applyLabelStyle(
                rightTopLabel,
                LongVideoCellUtils.getFrontLabel(cell),
                false,
                uiConf
            )
        }

        val statText = LongVideoCellUtils.getStatText(cell)
        subTitleView.text = statText ?: ""
        if (subTitleView.text.toString().isNotEmpty()) {
            UIUtils.setViewVisibility(subTitleView, View.VISIBLE)
        } else {
            UIUtils.setViewVisibility(subTitleView, View.GONE)
        }
        // The whole card is forced to 213.5dp tall, so its layoutParams must already be set at
        // this point.
        layoutParams.height = VUIUtils.dp2px(213.5f)
    }

    private fun showLiveStatus(cell: LVideoCell?, uiConf: ChannelUiConf?): Boolean {
        // 直播卡片
        if (cell != null && cell.cell_type == 33) {
            if (PlayerLocalDefaultSettings.isLowerDevice()) {
                // 低端设备不展示直播角标
                return false
            }
            if (cell.liveCell?.streamBean?.liveBean?.roomStatus != 2
                && cell.liveCell?.streamBean?.liveBean?.roomStatus != 3
            ) {
                return false
            }
            // 首次展示时才加载直播角标布局
            if (liveTagContainer == null && liveTagFlag == null) {
                liveTagContainer =
                    findViewById<ViewStub>(R.id.card_live_play_right_top_viewstub).inflate() as? LinearLayout
                liveTagText = liveTagContainer?.findViewById(R.id.card_live_play_right_top_text)
                if (liveTagText != null) {
                    liveTagText?.text = AbsPluginApplication.getInst().resources.getString(R.string.live_playing)
                }
                liveTagFlag = liveTagContainer?.findViewById(R.id.card_live_play_right_top_flag)
            }
            // The grey styling is applied only when the config asks for it. It is never undone, so
            // a tag greyed once stays grey on later binds.
            if (uiConf?.needGrey == true) {
                liveTagText?.setTextColor(textFocusedNormalColor)
                liveTagContainer?.background = DrawableUtils.makeShape(
                    transferCornerStyle2Drawable(CornerStyle.ALL),
                    bgGrayColor,
                    cornerRadiusSmall
                )
            }
            UIUtils.setViewVisibility(liveTagContainer, View.VISIBLE)
            UIUtils.setViewVisibility(rightTopLabel, View.GONE)
            liveTagFlag?.playAnimation()
            return true
        }
        return false
    }

    override fun setUIControl(control: ChannelUiConf?) {
        // The autoPlay flag serves as a once-only guard here. After the first non-null config is
        // applied it becomes true, and later calls change nothing.
        if (control != null && !autoPlay) {
            this.needGrey = control.needGrey
            control.applyImageGray(coverImage)
            control.applyBorder(coverLayout, false)
            control.applyFocusLightView(focusLightView)
            // For example, a cardRound of 6 gives dp2px(6f), while 0 or less falls back to the
            // normal corner dimension. The new radius reaches the cover only on the next bindData.
            if (control.cardRound > 0) {
                cornerRadius = VUIUtils.dp2px(control.cardRound.toFloat())
            } else {
                cornerRadius = AbsPluginApplication.getInst().resources.getDimension(
                    R.dimen.ui_corner_radius_normal
                ).toInt()
            }
            autoPlay = true
        }
    }
}
