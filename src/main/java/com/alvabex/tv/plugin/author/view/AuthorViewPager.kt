package com.alvabex.tv.plugin.author.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import com.alvabex.commonui.view.SafeViewPager

class AuthorViewPager constructor(
    context: Context, attrs: AttributeSet? = null
) : SafeViewPager(context, attrs) {
    // The pager itself does not react to key events.
    override fun executeKeyEvent(event: KeyEvent): Boolean {
        // Returning false leaves key handling to the caller, so arrow keys never change pages.
        return false
    }

}
