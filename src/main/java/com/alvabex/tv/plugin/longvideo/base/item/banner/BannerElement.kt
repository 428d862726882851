/*
 * Shows one cell's cover image as a focusable banner tile. setUIControl styles the cover, the
 * tile's border and the focus light from a ChannelUiConf. initView wires the click and focus
 * callbacks inherited from BaseVideoItemView. bindCell runs the base binding and then loads the
 * cover at a fixed pixel size. bindData routes through bindCell with position 2, while
 * BannerViewHolder calls bindCell directly with the position its adapter picks.
 */
package com.alvabex.tv.plugin.longvideo.base.item.banner

import com.alvabex.tv.plugin.library.common.widget.applyBorder
import com.alvabex.tv.plugin.library.common.widget.applyCover
import com.alvabex.tv.plugin.library.common.widget.applyFocusLightView
import com.alvabex.tv.plugin.library.common.widget.applyImageGray
import android.content.Context
import android.util.AttributeSet
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.FocusLightView
import com.alvabex.tv.plugin.longvideo.base.item.BaseVideoItemView
import com.alvabex.tv.plugin.longvideo.base.item.ItemActionListener
import com.alvabex.tv.plugin.longvideo.utils.LVImageBindUtils
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.VUIUtils

class BannerElement @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseVideoItemView(context, attrs, defStyleAttr) {

    /**
     * Both views are looked up lazily on first use, so the inflated layout must contain these ids
     * before setUIControl or bindCell touches them.
     */
    private val cover: AsyncImageView by lazy { findViewById(R.id.banner) }
    private val focusLightView: FocusLightView by lazy { findViewById(R.id.focus_light_view) }

    override fun setUIControl(conf: ChannelUiConf?) {
        // A null configuration leaves the views with whatever styling they already have.
        conf ?: return
        conf.applyImageGray(cover)
        conf.applyCover(cover, CornerStyle.ALL)
        conf.applyBorder(this)
        conf.applyFocusLightView(focusLightView)
    }

    override fun initView(context: Context) {
        super.initView(context)
        setOnClickListener(clickListener)
        // Only gaining focus is reported; losing focus triggers nothing.
        onFocusChangeListener = OnFocusChangeListener { _, hasFocus -> if (hasFocus) focusListener.onFocus() }
    }

    override fun bindData(cellRef: BlockCells, cell: LVideoCell, listener: ItemActionListener?) {
        // Binding through the base entry point uses position 2, the same value BannerLargeItem
        // passes.
        bindCell(cellRef, cell, listener, 2)
    }

    fun bindCell(cellRef: BlockCells, cell: LVideoCell, listener: ItemActionListener?, position: Int) {
        // The base binding runs before the cover request, so the cell and listener are stored
        // first.
        super.bindData(cellRef, cell, listener)
        LVImageBindUtils.bindCover(cell, cover, 1, position, coverWidth, coverHeight)
    }

    companion object {
        /**
         * These sizes are converted once, when the class is loaded, and are shared by every
         * instance as the target size of the cover request.
         */
        private val coverWidth = VUIUtils.dp2px(872f)
        private val coverHeight = VUIUtils.dp2px(112f)
    }

    override fun getLayoutResource(): Int {
        return R.layout.long_video_block_banner_element
    }
}
