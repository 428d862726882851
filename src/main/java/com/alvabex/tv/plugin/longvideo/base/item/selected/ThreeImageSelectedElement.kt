/*
 * A focusable TV card that shows a cover image, a bold bottom hint, a title of up to two lines, a
 * stat subtitle under it, and either a top-right label or an animated live badge. The constructor
 * looks up the child views in R.layout.ui_card, fixes the cover size and installs the focus and
 * click handlers. bindData fills these views from an LVideoCell and the channel's ChannelUiConf.
 * setUIControl stores needGrey and cornerRadius, which only reach the views on the next bindData.
 * A click clears the focus handler, and onFocus installs it again.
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

class ThreeImageSelectedElement @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseVideoItemView(context, attrs, defStyleAttr) {

    /**
     * Copied from the config in setUIControl and passed to the bottom-label binding; it stays
     * false until then.
     */
    private var needGrey = false

    // 直播角标，首次需要时从 ViewStub 中加载
    private var liveTagLayout: LinearLayout? = null
    private var liveTagText: TextView? = null
    private var liveFlagView: LottieAnimationView? = null

    /**
     * Starts from the theme dimension. setUIControl may replace it with the config's cardRound,
     * and bindData applies it to the cover image.
     */
    private var cornerRadius = 0

    private val cardCoverLayout: ShadowRelativeLayout
    private val cardImage: AsyncImageView
    private val leftBottomHint: TextView
    private val titleView: TextView
    private val subtitleView: TextView
    private val rightTopLabel: RightTopLabel
    private val focusLightView: FocusLightView

    /**
     * Cover size in pixels, set once in init. It is used both for the cover layout params and as
     * the requested image size.
     */
    private var cardWidth = 0
    private var cardHeight = 0


    override fun getLayoutResource(): Int {
        return R.layout.ui_card
    }

    init {
        cornerRadius = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_corner_radius_normal).toInt()

        cardCoverLayout = findViewById(R.id.card_cover_Layout)
        cardImage = findViewById(R.id.card_image)
        leftBottomHint = findViewById(R.id.card_left_bottom_hint)
        titleView = findViewById(R.id.card_title)
        subtitleView = findViewById(R.id.card_sub_title)
        rightTopLabel = findViewById(R.id.card_right_top_label)
        focusLightView = findViewById(R.id.focus_light_view)

        cardWidth = VUIUtils.dp2px(278f)
        cardHeight = VUIUtils.dp2px(155.5f)

        // With no border width and no scale animation, focus shows through the selected state set
        // in the focus listener.
        setBorderWidth(0)
        setShowScaleAni(false)

        setupFocusListener()
        setupClickListener()

        leftBottomHint.paint.isFakeBoldText = true

        // The title can wrap to two lines, so the subtitle is anchored below it with a 3 dp gap.
        // The rule is only added when the params are RelativeLayout ones.
        titleView.setSingleLine(false)
        titleView.setMaxLines(2)
        titleView.setEllipsize(TextUtils.TruncateAt.END)
        val lp = subtitleView.layoutParams
        if (lp is RelativeLayout.LayoutParams) {
            lp.addRule(RelativeLayout.BELOW, R.id.card_title)
            lp.topMargin = VUIUtils.dp2px(3f)
        }
        subtitleView.setLayoutParams(lp)

    }

    private fun setupFocusListener() {
        // Every focus change mirrors focus as the selected state of the view and the cover, and
        // bolds the title. Only gaining focus notifies focusListener, redraws the parent and
        // reports the focus.
        onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            isSelected = hasFocus
            cardCoverLayout.setSelected(hasFocus)
            titleView.paint.isFakeBoldText = hasFocus
            if (hasFocus) {
                focusListener.onFocus()
                // 重绘父容器，使焦点效果生效
                if (v.parent is View) {
                    val parent = v.parent as? View
                    parent?.invalidate()
                }

                LongVideoCellUtils.reportCellFocus(category, cell, block)
            }
        }
    }

    private fun setupClickListener() {
        // Only debounced clicks count. The focus listener is removed first, so later focus changes
        // do no reporting or restyling until onFocus installs a new one. Then the click is
        // reported and forwarded.
        setOnClickListener(object : DebouncedClickListener() {
            override fun onValidClick(v: View?) {
                this@ThreeImageSelectedElement.onFocusChangeListener = null
                LongVideoCellUtils.reportCellClick(category, cell, block)
                clickListener.onValidClick(v)
            }
        })
    }

    /**
     * Rebuilds the focus listener, restoring it after a click has cleared it.
     */
    override fun onFocus() {
        super.onFocus()
        setupFocusListener()
    }

    override fun bindData(cellRef: BlockCells, videoCell: LVideoCell, actionListener: ItemActionListener?) {
        super.bindData(cellRef, videoCell, actionListener)

        // On each bind the cover gets the fixed size, and the image is requested at that same size
        // with the current cornerRadius.
        cardCoverLayout.layoutParams.width = cardWidth
        cardCoverLayout.layoutParams.height = cardHeight
        cardImage.setRoundRadius(cornerRadius)
        LVImageBindUtils.bindCover(videoCell, cardImage, 1, 2, cardWidth, cardHeight)
        LongVideoCellUtils.bindBottomLabel(leftBottomHint, videoCell, selected, needGrey, actionListener?.getUiConf())
      
        titleView.text = LongVideoCellUtils.getTitleOrEmpty(videoCell, true)
        UIUtils.setViewVisibility(titleView, View.VISIBLE)
        subtitleView.text = LongVideoCellUtils.getStatText(videoCell) ?: ""
        // A null stat text becomes "", and the subtitle is then GONE instead of leaving an empty
        // line.
        UIUtils.setViewVisibility(subtitleView, if (subtitleView.text.isEmpty()) GONE else VISIBLE)

        // This view can be rebound, so a badge shown for an earlier cell is hidden here and its
        // animation stopped. The regular front label is then styled with all corners rounded.
        if (!bindLiveBadge(videoCell, actionListener?.getUiConf())) {
            UIUtils.setViewVisibility(liveTagLayout, View.GONE)
            if (liveFlagView != null && liveFlagView!!.isAnimating) {
                liveFlagView?.cancelAnimation()
            }

            rightTopLabel.cornerStyle = CornerStyle.ALL
            applyLabelStyle(rightTopLabel, LongVideoCellUtils.getFrontLabel(videoCell), uiConf = actionListener?.getUiConf())
        }

        // The item is 257.5 dp tall against a 155.5 dp cover, which leaves room for the title and
        // subtitle.
        layoutParams.height = VUIUtils.dp2px(257.5f)
    }

    /**
     * Returns true only when it shows the badge: cell_type 33, not a lower device, and roomStatus
     * 2 or 3. For example, roomStatus 1 returns false, and the caller shows the normal label.
     */
    private fun bindLiveBadge(cell: LVideoCell?, conf: ChannelUiConf?): Boolean {
        if (cell == null || cell.cell_type != 33) {
            return false
        }

        if (PlayerLocalDefaultSettings.isLowerDevice()) {  // 低端机型不展示直播角标
            return false
        }
        val liveCell = cell.liveCell
        val streamBean = liveCell?.streamBean
        val liveBean = streamBean?.liveBean
        // Both branches need liveCell, streamBean and liveBean to be non-null. A missing link
        // yields false.
        val needShow = (liveCell != null && streamBean != null && liveBean != null
                && liveBean.roomStatus == 2)
                || (cell.liveCell?.streamBean?.liveBean?.roomStatus == 3)
        if (!needShow) {
            return false
        }

        // The stub is inflated only once, and the cached views are reused after that. Once
        // inflated, a ViewStub leaves the hierarchy, so looking it up again would return null.
        if (liveTagLayout == null) {
            liveTagLayout =
                findViewById<ViewStub>(R.id.card_live_play_right_top_viewstub).inflate() as? LinearLayout
            liveTagText = liveTagLayout?.findViewById(R.id.card_live_play_right_top_text)
            liveTagText?.text = AbsPluginApplication.getInst().resources.getString(R.string.live_playing)
            liveFlagView = liveTagLayout?.findViewById(R.id.card_live_play_right_top_flag)
        }

        // Grey text and a grey rounded background are set only when the config asks for them.
        // Nothing here sets them back.
        if (conf?.needGrey == true) {
            liveTagText?.setTextColor(textFocusedNormalColor)
            liveTagLayout?.background = DrawableUtils.makeShape(transferCornerStyle2Drawable(CornerStyle.ALL), bgGrayColor, cornerRadiusSmall)
        }

        // The badge takes the place of the top-right label, which is hidden.
        UIUtils.setViewVisibility(liveTagLayout, View.VISIBLE)
        UIUtils.setViewVisibility(rightTopLabel, View.GONE)

        liveFlagView?.playAnimation()
        return true
    }

    override fun setUIControl(conf: ChannelUiConf?) {
        // autoPlay acts as a once-only guard. The first non-null config is applied, and it sets
        // autoPlay to true, so later calls do nothing.
        if (conf != null && !autoPlay) {
            needGrey = conf.needGrey

            conf.applyImageGray(cardImage)
            conf.applyBorder(cardCoverLayout)
            conf.applyFocusLightView(focusLightView)

            // cardRound is read as dp, so 8 becomes dp2px(8). Zero or a negative value falls back
            // to the theme dimension.
            if (conf.cardRound > 0) {
                cornerRadius = VUIUtils.dp2px(conf.cardRound.toFloat())
            } else {
                cornerRadius = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_corner_radius_normal).toInt()
            }


            autoPlay = true
        }
    }
}
