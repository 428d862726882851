/*
 * Sets visibility through UIUtils only when the argument is a View; null or any other type is
 * silently ignored.
 */
package com.alvabex.tv.plugin.library.common.ui.lottie.impl

import android.view.View
import com.bytedance.common.utility.UIUtils

// 仅当传入对象是View时设置其可见性
class VisibilityHelper {
    companion object {
        @JvmStatic
        fun setViewVisibility(any: Any?, visibility: Int) {
            val view = any as? View
            if (view != null) {
                UIUtils.setViewVisibility(view, visibility)
            }
        }
    }
}
