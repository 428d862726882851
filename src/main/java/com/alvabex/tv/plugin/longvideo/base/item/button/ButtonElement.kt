/*
 * A focusable text button used as a long-video block item. It shows the cell's title. It bolds the
 * text while focused and tells the focus listener when focus is gained. It rebuilds its rounded
 * selector background whenever its size changes. Click and focus listeners are inherited from
 * BaseVideoItemView and wired in initView.
 */
package com.alvabex.tv.plugin.longvideo.base.item.button

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds
import com.alvabex.tv.plugin.longvideo.base.item.BaseVideoItemView
import com.alvabex.tv.plugin.longvideo.base.item.ItemActionListener
import com.alvabex.tv.plugin.longvideo.utils.LongVideoCellUtils
import com.alvabex.tv.plugin.ui.makeCustomButtonSelector

class ButtonElement @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null)
    : BaseVideoItemView(context, attrs) {

    private val textView = this.findViewById<TextView>(R.id.content)

    override fun getLayoutResource() = R.layout.long_video_block_button_element

    override fun initView(context: Context) {
        super.initView(context)
        // clickListener comes from the base class, which also holds the bound cell and listener.
        this.setOnClickListener(clickListener)

        this.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                focusListener.onFocus()
            }
            // The flag is set on both gain and loss, so the text returns to normal weight when
            // focus leaves.
            textView.paint.isFakeBoldText = hasFocus
        }
        // The scale animation is disabled for this element.
        setShowScaleAni(false)
    }

    /**
     * Channel UI config is ignored, so no gray or border styling is applied here.
     */
    override fun setUIControl(uiConf: ChannelUiConf?) = Unit

    override fun bindData(cellRef: BlockCells?, cell: LVideoCell?, listener: ItemActionListener?) {
        super.bindData(cellRef, cell, listener)
        // A null cell sets the text to null, which TextView shows as empty.
        textView.text = cell?.let { LongVideoCellUtils.getTitleOrEmpty(it, false) }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The background is rebuilt only when a dimension actually changed. The corner radius is
        // read from the application's resources.
        if (w != oldw || h != oldh) {
            ViewBackgrounds.setTvBackground(this, makeCustomButtonSelector(
                    AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_corner_radius_normal)
            ))
        }
    }
}
