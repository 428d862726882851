package com.bytedance.sdk.ttlynx.container.page

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * The header of a Lynx page: the bar itself and its back, title and more controls.
 */
interface ITitleBarView {
    fun getTitleBar(): ViewGroup

    fun getBackBtn(): View?

    fun getTitleTextView(): TextView?

    fun getRightMoreBtn(): View?

    fun setBackgroundColor(color: Int)
}
