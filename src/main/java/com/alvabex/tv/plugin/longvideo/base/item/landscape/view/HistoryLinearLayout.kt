/*
 * Redirects upward focus in this LinearLayout: when its last direct child has focus, up moves to
 * the nearest earlier direct child that is a HistoryCardLayout, and every other case uses the
 * default search.
 */
package com.alvabex.tv.plugin.longvideo.base.item.landscape.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.alvabex.tv.plugin.longvideo.base.item.landscape.history.HistoryCardLayout

class HistoryLinearLayout @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : LinearLayout(context, attributeSet) {

    override fun focusSearch(focused: View?, direction: Int): View? {
        if (focused != null) {
            when (direction) {
                View.FOCUS_UP -> {
                    //查找到当前focused的位置
                    val focusedIndex = indexOfChild(focused)
                    // 当最后一个子view持有焦点时，从后往前查找 HistoryCardLayout
                    // 仅仅遍历第一层
                    if (focusedIndex == childCount - 1 && focusedIndex >= 1) {
                        // With four children and focus on index 3, indexes 2, 1 and 0 are tried in
                        // turn; nested views are not searched.
                        for (index in focusedIndex - 1 downTo 0) {
                            getChildAt(index)?.let {
                                if (it is HistoryCardLayout) {
                                    return it
                                }
                            }
                        }
                    }
                }
            }
        }

        // Also reached when no earlier card exists or focus is not on the last child.
        return super.focusSearch(focused, direction)
    }
}
