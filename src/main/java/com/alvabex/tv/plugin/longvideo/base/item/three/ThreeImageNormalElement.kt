/*
 * Draws one card of the three-image row: a rounded cover with a bottom hint and a top-right label,
 * plus a title and an optional subtitle whose visibility follows focus. bindCell stores the
 * compact and hideSubtitle flags, sizes the cover, fills the texts and sets the card height. The
 * focus listener then reads those same flags to show or hide the title and subtitle. setUIControl
 * applies channel styling and sets needGrey and cornerRadius, which bindCell reads, so it must run
 * before bindCell for those values to affect that bind.
 */
package com.alvabex.tv.plugin.longvideo.base.item.three

import com.alvabex.tv.plugin.library.common.widget.applyBorder
import com.alvabex.tv.plugin.library.common.widget.applyFocusLightView
import com.alvabex.tv.plugin.library.common.widget.applyImageGray
import com.alvabex.tv.plugin.library.common.widget.LabelStyleHelper.applyLabelStyle
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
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
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.RightTopLabel
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout

internal class ThreeImageNormalElement @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseVideoItemView(context, attrs, defStyleAttr) {

    /**
     * Replaced in setUIControl by the channel's cardRound when that value is positive; the new
     * value only reaches the cover at the next bindCell.
     */
    private var cornerRadius: Int =
        AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_corner_radius_normal)
            .toInt()

    private val coverLayout: ShadowRelativeLayout = findViewById(R.id.card_cover_Layout)
    private val coverImage: AsyncImageView = findViewById(R.id.card_image)
    private val hintText: TextView = findViewById(R.id.card_left_bottom_hint)
    private val titleView: TextView = findViewById(R.id.card_title)
    private val subtitleView: TextView = findViewById(R.id.card_sub_title)
    private val rightTopLabel: RightTopLabel = findViewById(R.id.card_right_top_label)
    private val focusLightView: FocusLightView = findViewById(R.id.focus_light_view)

    /**
     * Fixed cover size, used both for the cover's layout params and for the image request in
     * bindCover.
     */
    private var cardWidth: Int = VUIUtils.dp2px(278f)
    private var cardHeight: Int = VUIUtils.dp2px(155.5f)

    private var compact: Boolean = false
    private var hideSubtitle: Boolean = false
    private var needGrey: Boolean = false

    init {
        setBorderWidth(0)
        setShowScaleAni(false)
        setupFocusListener()
        this.setOnClickListener(clickListener)
        hintText.paint.setFakeBoldText(true)
    }

    fun bindCell(
        cellRef: BlockCells,
        videoCell: LVideoCell,
        actionListener: ItemActionListener?,
        compact: Boolean,
        hideSubtitle: Boolean
    ) {
        this.compact = compact
        this.hideSubtitle = hideSubtitle
        super.bindData(cellRef, videoCell, actionListener)

        coverLayout.layoutParams.width = cardWidth
        coverLayout.layoutParams.height = cardHeight
        coverImage.setRoundRadius(cornerRadius)

        LVImageBindUtils.bindCover(
            videoCell,
            coverImage,
            1,
            2,
            cardWidth,
            cardHeight
        )
        // isSelected mirrors focus through the focus listener, so the label is built for the
        // card's focus state at bind time.
        LongVideoCellUtils.setBottomLabel(
            hintText,
            videoCell,
            isSelected,
            needGrey,
            channelUiConf = actionListener?.uiConf
        )
        titleView.text = LongVideoCellUtils.getTitleOrEmpty(videoCell,true)
        // In compact mode the title keeps its space but stays hidden until the card gains focus.
        UIUtils.setViewVisibility(titleView, if (compact) View.INVISIBLE else View.VISIBLE)
        subtitleView.text = LongVideoCellUtils.getSubtitle(videoCell)
        // While unfocused, a shown non-empty subtitle is INVISIBLE so it still takes space; it is
        // GONE when hidden or empty.
        UIUtils.setViewVisibility(
            subtitleView,
            if (hideSubtitle || subtitleView.text.isNullOrEmpty()) View.GONE else View.INVISIBLE
        )
        rightTopLabel.cornerStyle = CornerStyle.ALL
        applyLabelStyle(
            rightTopLabel,
            LongVideoCellUtils.getLabel(videoCell),
            uiConf = actionListener?.uiConf
        )
        // The height depends on whether a subtitle can show. For example, a non-empty subtitle
        // with hideSubtitle and following both false gives 179.5 dp when compact and 222.5 dp
        // otherwise. Any of those three conditions blocking the subtitle gives 210 dp.
        layoutParams.height =
            if ((hideSubtitle || following || LongVideoCellUtils.getSubtitle(videoCell).isEmpty())) {
                VUIUtils.dp2px(210f)
            } else {
                if (compact) {
                    VUIUtils.dp2px(179.5f)
                } else {
                    VUIUtils.dp2px(222.5f)
                }
            }
    }

    private fun setupFocusListener() {
        // Gaining focus shows the title and, unless hideSubtitle is set or the text is empty, the
        // subtitle. Losing focus restores the compact title rule and hides the subtitle.
        this.onFocusChangeListener =
            OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                isSelected = hasFocus
                coverLayout.isSelected = hasFocus
                titleView.paint.setFakeBoldText(hasFocus)
                if (hasFocus) {
                    (v?.parent as? View)?.invalidate()
                    focusListener.onFocus()
                    UIUtils.setViewVisibility(titleView, View.VISIBLE)

                    UIUtils.setViewVisibility(
                        subtitleView, if (
                            subtitleView.text.isNullOrEmpty() || hideSubtitle
                        ) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                    )
                } else {
                    UIUtils.setViewVisibility(titleView, if (compact) View.INVISIBLE else View.VISIBLE)
                    // After focus leaves, the subtitle is GONE rather than the INVISIBLE set at
                    // bind, so it no longer reserves space until the next bindCell.
                    UIUtils.setViewVisibility(subtitleView, View.GONE) //失去焦点后一律不展示
                }
            }
    }

    override fun setUIControl(uiConf: ChannelUiConf?) {
        // autoPlay acts as an applied-once flag: after the first non-null config, later calls
        // return here without changing anything.
        if (uiConf == null || autoPlay) {
            return
        }
        needGrey = uiConf.needGrey
        uiConf.applyImageGray(coverImage)
        uiConf.applyBorder(coverLayout)
        uiConf.applyFocusLightView(focusLightView)

        // For example, cardRound 8 gives dp2px(8f); zero or a negative value falls back to the
        // default dimension.
        cornerRadius = if (uiConf.cardRound > 0) {
            VUIUtils.dp2px(uiConf.cardRound.toFloat())
        } else {
            AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_corner_radius_normal)
                .toInt()
        }
        autoPlay = true
    }

    override fun getLayoutResource(): Int {
        return R.layout.ui_card
    }
}
