/*
 * A cover-image item for a center player block. It binds the cell's cover at a fixed pixel size
 * and applies the channel's gray and border styling. It notifies the focus listener when focus is
 * gained, and it swallows left D-pad presses. Callers toggle the cover with showCover and
 * hideCover.
 */
package com.alvabex.tv.plugin.longvideo.base.item.centerplayer

import com.alvabex.tv.plugin.library.common.widget.applyBorder
import com.alvabex.tv.plugin.library.common.widget.applyImageGray
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.FocusLightView
import com.alvabex.tv.plugin.longvideo.base.item.BaseVideoItemView
import com.alvabex.tv.plugin.longvideo.base.item.ItemActionListener
import com.alvabex.tv.plugin.longvideo.utils.LVImageBindUtils
import com.alvabex.tv.plugin.ui.VUIUtils

class CenterPlayerElement @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseVideoItemView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Converted once in the companion, so every instance shares the same 268 by 238.5 dp cover
         * size in pixels.
         */
        private val coverWidth = VUIUtils.dp2px(268f)
        private val coverHeight = VUIUtils.dp2px(238.5f)
    }

    /**
     * The lookup is lazy, so it runs on first use rather than at construction.
     */
    private val cover by lazy {
        findViewById<AsyncImageView>(R.id.cover)
    }

    private val mFocusLightView by lazy {
        findViewById<FocusLightView>(R.id.focus_light_view)
    }


    override fun getLayoutResource(): Int = R.layout.long_video_block_center_player_element


    /**
     * A null config leaves the cover and border unchanged.
     */
    override fun setUIControl(uiConf: ChannelUiConf?) {
        uiConf?.let { conf ->
            conf.applyImageGray(cover)
            conf.applyBorder(this, true)
        }
    }

    override fun initView(context: Context) {
        super.initView(context)
        setOnClickListener(clickListener)
        setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                focusListener.onFocus()
            }
        }
        // The listener is a singleton object without state, and every instance shares it.
        setOnKeyListener(DpadLeftListener)
    }

    // Consumes DPAD_LEFT key-down events so focus does not move left
    private object DpadLeftListener : OnKeyListener {
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
            // Key-up events and all other keys return false, so they go through normal handling.
            return event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT
        }
    }

    override fun bindData(cellRef: BlockCells, videoCell: LVideoCell, listener: ItemActionListener?) {
        super.bindData(cellRef, videoCell, listener)
        // The cover is requested at the precomputed pixel size.
        LVImageBindUtils.bindCover(videoCell, cover, 1, 1, coverWidth, coverHeight)
    }

    fun showCover() {
        UIUtils.setViewVisibility(cover, View.VISIBLE)
    }

    fun hideCover() {
        // GONE, not INVISIBLE, so the hidden cover takes no layout space.
        UIUtils.setViewVisibility(cover, View.GONE)
    }
}
