package com.alvabex.tv.plugin.lynx.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object LynxContextUtils {

    /**
     * The activity a Lynx view's context wraps, following ContextWrapper bases; null when there
     * is none.
     */
    @JvmStatic
    fun getActivity(context: Context?): Activity? {
        var current = context
        while (current != null) {
            if (current is Activity) {
                return current
            }
            current = (current as? ContextWrapper)?.baseContext ?: return null
        }
        return null
    }
}
