/*
 * Builds and binds a horizontal shelf row of five fixed-size cards for a RecyclerView-backed
 * adapter. createViewHolder assembles the row container and its cards, and the container throttles
 * left and right D-pad presses before passing them on. bindViewHolder gives the row holder the
 * presenter listener and then the block's cells. Every row built by one adapter instance shares
 * the same lastKeyTime throttle state.
 */
package com.alvabex.tv.plugin.longvideo.base.item.newshelf

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemAdapter
import com.alvabex.tv.plugin.longvideo.base.item.normalshelf.NormalShelfCardView
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.KeyEventUtils

class NewShelfItem2 : BaseItemAdapter<NewShelfRowHolder>() {
    /**
     * Taken once per adapter instance from viewTypeCounter and returned by getViewType, so each
     * instance reports its own view type.
     */
    private val instanceId = viewTypeCounter.incrementAndGet()

    companion object {
        private val itemWidth = VUIUtils.dp2px(159.5f)
        private val itemHeight = VUIUtils.dp2px(272f)
        val containerHeight = VUIUtils.dp2px(290f)
    }

    private val itemMarginPx = VUIUtils.dp2px(9f)
    /**
     * Down time of the last left or right press that was let through, shared by all rows this
     * adapter creates.
     */
    private var lastKeyTime = 0L

    override fun createViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        layoutId: Int
    ): NewShelfRowHolder {
        val layout = object : LinearLayout(context) {
            override fun dispatchKeyEvent(event: KeyEvent): Boolean {
                // Only left and right key-down events are filtered; all other events go straight
                // to the default dispatch.
                if (event.action == KeyEvent.ACTION_DOWN && (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT || event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                    when {
                        KeyEventUtils.isLongPress(event.keyCode) -> {
                            // 长按，拦截
                            return true
                        }

                        // Presses within 100 ms of the last accepted one are dropped. For example,
                        // with the last press at 5000, a press at 5080 gives 80 and is swallowed,
                        // while one at 5150 passes and becomes the new lastKeyTime.
                        event.downTime - lastKeyTime <= 100 -> {
                            // 短时间内重复事件，拦截
                            return true
                        }

                        else -> {
                            lastKeyTime = event.downTime
                        }
                    }
                }
                return super.dispatchKeyEvent(event)
            }
        }
        layout.orientation = LinearLayout.HORIZONTAL
        // Five cards of 159.5dp with 9dp on each side make a row 887.5dp wide, centred in the
        // parent width; the 272dp cards sit in a 290dp container.
        layout.gravity = Gravity.CENTER_HORIZONTAL
        layout.layoutParams =
            RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, containerHeight)
        // The row and each of its cards get the same tag value under the R.id.new_shelf_container
        // key.
        layout.setTag(R.id.new_shelf_container, "new_shelf_container")
        // Clipping is off on the row and on each card, so card content may draw outside its own
        // bounds.
        layout.clipChildren = false
        layout.clipToPadding = false

        // Five cards, the same count as the cells in each placeholder block of NewShelfManager.
        for (index in 1..5) {
            val itemView = object : NormalShelfCardView(context) {
                override fun onFocusChanged(
                    gainFocus: Boolean,
                    direction: Int,
                    previouslyFocusedRect: Rect?
                ) {
                    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
                }
            }
            itemView.clipChildren = false
            itemView.clipToPadding = false
            val layoutParams = LinearLayout.LayoutParams(itemWidth, itemHeight)
            layoutParams.marginStart = itemMarginPx
            layoutParams.marginEnd = itemMarginPx
            itemView.layoutParams = layoutParams
            itemView.setTag(R.id.new_shelf_container, "new_shelf_container")
            layout.addView(itemView)
        }

        return NewShelfRowHolder(context, layout)
    }

    override fun bindViewHolder(
        vh: NewShelfRowHolder,
        blockCellRef: BlockCells,
        position: Int
    ) {
        // The base binding runs first, and the listener is set before the cells are bound.
        super.bindViewHolder(vh, blockCellRef, position)
        vh.setListener(listener.presenter)
        vh.bindCells(blockCellRef)
    }

    override fun getDataType(): Any {
        // The same 998 that NewShelfManager uses as the style and type of its placeholder blocks.
        return 998
    }

    override fun getViewType(): Int {
        return instanceId
    }

}
