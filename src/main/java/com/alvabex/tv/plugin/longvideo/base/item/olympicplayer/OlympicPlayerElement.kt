/*
 * A focusable card for the Olympic block's player slot. It inflates its own layout, loads the
 * cell's cover at a fixed player size, and lets its holder show or hide that cover. Clicks go to
 * the shared click listener, and gaining focus notifies the focus listener. D-pad left presses are
 * consumed, so focus cannot leave the card to the left.
 */
package com.alvabex.tv.plugin.longvideo.base.item.olympicplayer

import com.alvabex.tv.plugin.library.common.widget.applyBorder
import com.alvabex.tv.plugin.library.common.widget.applyImageGray
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.longvideo.base.item.BaseVideoItemView
import com.alvabex.tv.plugin.longvideo.base.item.ItemActionListener
import com.alvabex.tv.plugin.longvideo.utils.LVImageBindUtils

class OlympicPlayerElement @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseVideoItemView(context, attrs, defStyleAttr) {

    /**
     * One stateless instance is shared by every card. Returning true on left key-down marks the
     * event as handled, so no focus move runs for it. Key-up and all other keys return false and
     * get normal handling.
     */
    private object LeftKeyListener : OnKeyListener {

        override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
            // Left
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                //这里拦截Left
                return true
            }
            return false
        }
    }

    companion object {
        /**
         * Both sizes are read once from the plugin application's resources when the companion
         * loads. They are cut to whole pixels and shared by all instances.
         */
        private val playerWidth =
            AbsPluginApplication.getInst().resources.getDimension(R.dimen.olympic_player_width)
                .toInt()
        private val playerHeight =
            AbsPluginApplication.getInst().resources.getDimension(R.dimen.olympic_player_height)
                .toInt()
    }

    private val coverLazy = lazy { findViewById<AsyncImageView>(R.id.cover) }
    private val cover by coverLazy

    override fun getLayoutResource(): Int {
        return R.layout.long_video_block_olympic_player_element
    }

    override fun setUIControl(conf: ChannelUiConf?) {
        // A null config leaves the gray filter and border as they were.
        if (conf == null) return
        conf.applyImageGray(cover)
        conf.applyBorder(this, true)
    }

    override fun initView(context: Context?) {
        super.initView(context)
        setOnClickListener(clickListener)
        // Only focus gain is reported; losing focus does nothing here.
        onFocusChangeListener = object : OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    focusListener.onFocus()
                }
            }
        }
        setOnKeyListener(LeftKeyListener)
    }

    override fun bindData(cellRef: BlockCells, videoCell: LVideoCell, listener: ItemActionListener?) {
        super.bindData(cellRef, videoCell, listener)
        // The cover is requested at the fixed companion size, not at the view's measured size.
        LVImageBindUtils.bindCover(videoCell, cover, 1, 1, playerWidth, playerHeight)
    }

    /**
     * showCover and hideCover switch between VISIBLE and GONE, so a hidden cover takes no layout
     * space.
     */
    fun showCover() {
        UIUtils.setViewVisibility(cover, VISIBLE)
    }

    fun hideCover() {
        UIUtils.setViewVisibility(cover, GONE)
    }
}
