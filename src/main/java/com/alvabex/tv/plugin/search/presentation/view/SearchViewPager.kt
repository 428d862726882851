/*
 * A horizontal view pager whose touch paging can be switched off. While the flag is set, it
 * neither intercepts nor consumes touch events.
 */
package com.alvabex.tv.plugin.search.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.alvabex.tv.plugin.library.common.widget.viewpager.HorizontalViewPager

class SearchViewPager @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null)
  : HorizontalViewPager(context, attrs) {

  private var needBlockTouchedScroll: Boolean = false

  override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
    // Returning false lets the touch pass to children and parents instead of paging.
    return if (needBlockTouchedScroll) false else super.onInterceptTouchEvent(ev)
  }

  override fun onTouchEvent(ev: MotionEvent?): Boolean {
    return if (needBlockTouchedScroll) false else super.onTouchEvent(ev)
  }

  //是否阻断触摸屏滑动
  fun setNeedBlockTouchedScroll(block: Boolean) {
    needBlockTouchedScroll = block
  }
}
