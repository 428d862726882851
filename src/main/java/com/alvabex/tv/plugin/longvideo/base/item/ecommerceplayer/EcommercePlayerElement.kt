/*
 * A fixed-size Android TV card that shows a cover image inside an e-commerce player block.
 * createView builds the card with a 278×100 dp margin layout and a right margin. initView looks up
 * the cover view and attaches the click and focus listeners. bindCell and setUIControl both use
 * mAivCover, which is only assigned in initView. Whenever focus changes, the card reports its
 * block to PlaybackTracker, and only the last card in a row installs the key listener that blocks
 * moving right.
 */
package com.alvabex.tv.plugin.longvideo.base.item.ecommerceplayer

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.utility.playback.PlaybackTracker
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.FocusLightView
import com.alvabex.tv.plugin.library.common.widget.applyBorder
import com.alvabex.tv.plugin.library.common.widget.applyCover
import com.alvabex.tv.plugin.library.common.widget.applyFocusLightView
import com.alvabex.tv.plugin.library.common.widget.applyImageGray
import com.alvabex.tv.plugin.longvideo.base.item.BaseVideoItemView
import com.alvabex.tv.plugin.longvideo.base.item.ItemActionListener
import com.alvabex.tv.plugin.longvideo.utils.LVImageBindUtils
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.VUIUtils

class EcommercePlayerElement constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : BaseVideoItemView(context, attributeSet, defStyleAttr) {
    companion object {
        fun createView(context: Context): EcommercePlayerElement {
            return EcommercePlayerElement(context).apply {
                val params =  ViewGroup.MarginLayoutParams(COVER_LAYOUT_W, COVER_LAYOUT_H)
                params.rightMargin = rightMargin
                layoutParams = params
                setScaleXSize(1.05f)
                setScaleYSize(1.05f)
            }
        }

        /**
         * LazyThreadSafetyMode.NONE adds no locking, so these dp-to-px sizes are safe only when
         * first read on a single thread; each is computed once and reused by every card.
         */
        private val rightMargin by lazy(LazyThreadSafetyMode.NONE) { VUIUtils.dp2px(18f) }
        private val COVER_LAYOUT_H by lazy(LazyThreadSafetyMode.NONE) { VUIUtils.dp2px(100f) }
        private val COVER_LAYOUT_W by lazy(LazyThreadSafetyMode.NONE) { VUIUtils.dp2px(278f) }
    }

    /**
     * 获取每一个view的layout文件资源id
     */
    override fun getLayoutResource(): Int  = R.layout.long_video_block_ecommerce_player_element

    private lateinit var mAivCover: AsyncImageView

    private val focusLightView: FocusLightView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.focus_light_view) }

    // On the last element, swallow DPAD_RIGHT and shake the view instead of moving focus.
    private val lastElementKeyListener: OnKeyListener  by lazy(LazyThreadSafetyMode.NONE) {
        object : OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent?): Boolean {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        // Both the DOWN and UP events of a right press are consumed, but the shake
                        // runs only on DOWN, so one press gives one shake; a null event is still
                        // consumed without a shake.
                        if (event?.action == KeyEvent.ACTION_DOWN) {
                            ViewShakeHelper.shakeHorizontal(this@EcommercePlayerElement)
                        }
                        return true
                    }
                    else -> return false
                }
            }
        }
    }

    override fun initView(context: Context) {
        super.initView(context)
        setShowFocusLight(true)
        mAivCover = findViewById(R.id.aiv_cover)
        setOnClickListener(clickListener)
        // Only focus gain does anything: the feed helper is told about the current cell when a
        // listener is bound, and focusListener is notified either way.
        onFocusChangeListener = object : OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    listener?.feedHelper?.onCellChanged(cell)
                    focusListener.onFocus()
                }
            }
        }
    }


    override fun setUIControl(cfg: ChannelUiConf?) {
        // A null config applies nothing, so the cover and border keep whatever styling they had
        // before.
        cfg?.let {
            cfg.applyImageGray(mAivCover)
            cfg.applyCover(mAivCover, cornerStyle = CornerStyle.ALL)
            cfg.applyBorder(this)
            cfg.applyFocusLightView(focusLightView)
        }
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // Runs on both focus gain and focus loss; when blockName is null the tracker is not
        // updated.
        blockName?.let {
            PlaybackTracker.update(blockId, it)
        }
    }

    public fun bindCell(block: BlockCells?, cell: LVideoCell, actionListener: ItemActionListener?, lastCell: Boolean) {
        // The base bind runs first, so cell and listener are set before the focus listener can
        // read them.
        super.bindData(block, cell, actionListener)
        // The cover URL is requested at the same pixel size as the layout, 278×100 dp after
        // conversion.
        LVImageBindUtils.bindCover(cell, mAivCover, 1, 3,
            setUrlWidth = COVER_LAYOUT_W, setUrlHeight = COVER_LAYOUT_H)
        // Passing null removes a last-cell listener left over from an earlier bind of this view.
        setOnKeyListener(if (lastCell) lastElementKeyListener else null)
    }


}
