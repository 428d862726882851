/*
 * Lays children out left to right in rows, starting a new row when a child no longer fits, and
 * stops after mLines rows. onMeasure decides which children go in which row and stores them in
 * rows. onLayout then positions exactly those children, makes them visible and sets every later
 * child to GONE, so it relies on a measure pass having run first.
 */
package com.alvabex.tv.plugin.library.common.widget.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * 自动换行的布局，最多排列 mLines 行，排不下的子 view 在 layout 时被隐藏
 */
open class FlowLayout2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Rows built by the latest onMeasure, each holding children in index order; cleared at the
     * start of every measure and read unchanged by onLayout.
     */
    private val rows = ArrayList<ArrayList<View>>()

    private var horizontalSpacing: Int = 0
    private var verticalSpacing: Int = 0

    /**
     * Number of children positioned by the last onLayout; it is reset to 0 there, so it only holds
     * a count once a layout pass has finished.
     */
    var mDisplayItemCount: Int = 0

    /**
     * Row limit read by onMeasure. A value of 0 measures no rows, and a negative value never
     * equals the counter, so only running out of children ends the loop. Call requestRelayout
     * after changing it.
     */
    var mLines: Int = 2

    /**
     * 按倒序返回所有子 view
     */
    val childViews: List<View?>
        get() {
            val views = ArrayList<View?>(childCount)
            for (i in childCount-1 downTo 0) {
                views.add(getChildAt(i))
            }
            return views
        }

    /**
     * Triggers a fresh measure and layout, which is what rebuilds rows after mLines or the
     * children change.
     */
    fun requestRelayout() {
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        rows.clear()
        val selfWidth = MeasureSpec.getSize(widthMeasureSpec)
        val selfHeight = MeasureSpec.getSize(heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        val horizontalPadding = paddingLeft + paddingRight
        val verticalPadding = paddingTop + paddingBottom
        val contentWidth = selfWidth - horizontalPadding
        val contentHeight = selfHeight - verticalPadding
        // Width cap for children measured while at least half the row is still free. For example,
        // a width of 1000 with no padding or spacing gives 500, so the child is measured against
        // 1000 - 500 = 500 available pixels.
        val halfWidth = (horizontalSpacing + contentWidth) / 2

        if (contentWidth > 0 && childCount > 0) {
            val childCount = childCount
            var longestRowWidth = horizontalPadding
            var totalHeight = 0
            var lineCount = 0
            var i = 0
            while (i < childCount && lineCount != mLines) {
                lineCount++
                val row = ArrayList<View>()
                var currentRowWidth = contentWidth
                var rowHeight = 0
                while (i < childCount) {
                    val child = getChildAt(i)
                    // 行内剩余宽度较多时，以半行宽作为 padding 测量子 view
                    if (currentRowWidth >= halfWidth) {
                        child.measure(
                                ViewGroup.getChildMeasureSpec(widthMeasureSpec, halfWidth, child.layoutParams.width),
                                ViewGroup.getChildMeasureSpec(heightMeasureSpec, contentHeight, child.layoutParams.height)
                        )
                    } else {
                        // Once less than half the row remains, the child may use the full content
                        // width. If it then exceeds what is left, the check below moves it to the
                        // next row, where it is measured again with the half-width cap.
                        child.measure(
                                ViewGroup.getChildMeasureSpec(widthMeasureSpec, horizontalPadding, child.layoutParams.width),
                                ViewGroup.getChildMeasureSpec(heightMeasureSpec, contentHeight, child.layoutParams.height)
                        )
                    }
                    val remainingWidth = currentRowWidth - (if (row.isEmpty()) child.measuredWidth else horizontalSpacing + child.measuredWidth)
                    // 当前行放不下，换到下一行
                    if (remainingWidth < 0) {
                        break
                    }
                    rowHeight = Math.max(rowHeight, child.measuredHeight)
                    row.add(child)
                    i++
                    currentRowWidth = remainingWidth
                }
                rows.add(row)
                longestRowWidth = Math.max(longestRowWidth, contentWidth - currentRowWidth)
                // totalHeight starts at 0, so the first row gets no verticalSpacing added.
                if (totalHeight != 0) {
                    rowHeight += verticalSpacing
                }
                totalHeight += rowHeight
            }
            setMeasuredDimension(
                    if (widthMode == MeasureSpec.EXACTLY) selfWidth else longestRowWidth + horizontalPadding,
                    if (heightMode == MeasureSpec.EXACTLY) selfHeight else totalHeight + verticalPadding
            )
            return
        }

        setMeasuredDimension(
                if (widthMode == MeasureSpec.EXACTLY) selfWidth else horizontalPadding,
                if (heightMode == MeasureSpec.EXACTLY) selfHeight else verticalPadding
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var topOffset = paddingTop
        mDisplayItemCount = 0
        var displayCount = 0

        for (row in rows) {
            var leftOffset = paddingLeft
            var rowHeight = 0
            for (view in row) {
                displayCount++
                view.visibility = VISIBLE
                mDisplayItemCount++
                view.layout(
                        leftOffset,
                        topOffset,
                        leftOffset + view.measuredWidth,
                        topOffset + view.measuredHeight
                )
                leftOffset += view.measuredWidth + horizontalSpacing
                rowHeight = Math.max(rowHeight, view.measuredHeight)
            }
            topOffset += rowHeight + verticalSpacing
        }
        val childCount = childCount
        // displayCount and mDisplayItemCount grow together, so this equals childCount, and the
        // loop hides every index from mDisplayItemCount on. For example, 10 children with 6 placed
        // hides children 6 to 9. onMeasure ignores visibility, so hidden children can be placed
        // again later.
        val gone = childCount - (displayCount - mDisplayItemCount)
        for (i in mDisplayItemCount until gone) {
            val childAt = getChildAt(i)
            childAt?.visibility = View.GONE
        }
    }
}
