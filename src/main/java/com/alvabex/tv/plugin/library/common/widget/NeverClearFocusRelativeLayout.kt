/*
 * A RelativeLayout whose clearFocus does nothing while it has no parent.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class NeverClearFocusRelativeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    var canClearFocus = false

    override fun clearFocus() {
        // Detached layouts ignore the call; attached ones clear focus normally.
        if (parent != null) super.clearFocus()
    }
}
