/*
 * Provides view and threading helpers: hiding a view, testing membership by equality, and running
 * a lambda on the main thread through one shared main-looper Handler.
 */
package com.bytedance.android.live.core.utils

import android.os.Handler
import android.os.Looper
import android.view.View
import com.bytedance.common.utility.UIUtils

/**
 * 设置不可见
 */
inline fun View.setVisibilityGone(){
    UIUtils.setViewVisibility(this, View.GONE)
}

inline fun Any.isAnyOf(vararg args : Any) = args.any {
    it == this
}

fun runOnMainThread(delayMillis: Long = 0, atFrontOfQueue: Boolean = false, forcePost : Boolean = false, action: () -> Unit){
    val mainRunnable = ActionRunnable(action)
    if(delayMillis > 0){
        handler.postDelayed(mainRunnable, delayMillis)
    }else{
        // The action runs inline only when there is no delay, the caller is on the main thread and
        // forcePost is false; otherwise it is posted.
        if(Looper.myLooper() == Looper.getMainLooper() && forcePost.not()){
            action.invoke()
        }else{
            if(atFrontOfQueue) {
                // An uptime of 1 is earlier than any normally queued message, so this runs before
                // the rest of the queue.
                handler.postAtTime(mainRunnable, 1)
            }else{
                handler.post(mainRunnable)
            }
        }
    }
}

private val handler = Handler(Looper.getMainLooper())
