/*
 * Recycles SimpleMediaView instances through a thread-safe support-library pool. On a miss, obtain
 * falls back to a new view, and release reports whether the view was taken back.
 */
package com.alvabex.tv.plugin.library.player.common

import android.content.Context
import android.support.v4.util.Pools
import com.bytedance.common.utility.Logger
import com.ss.android.videoshop.mediaview.SimpleMediaView

class SimpleMediaViewPool(size: Int) {
    /**
     * A size of 0 or less means there is no pool: obtain always creates a view and release always
     * returns false.
     */
    private val pool: Pools.SynchronizedPool<SimpleMediaView>? = if (size > 0) Pools.SynchronizedPool(size) else null

    fun obtain(context: Context): SimpleMediaView {
        val view = pool?.acquire()
        if (view == null) {
            Logger.e("SimpleMediaViewPool", "new Instance! 地址：$view")
            return SimpleMediaView(context)
        } else {
            Logger.e("SimpleMediaViewPool", "hit pool! 地址：$view")
            return view
        }
    }

    fun acquire(): SimpleMediaView? {
        return pool?.acquire()
    }

    fun release(view: SimpleMediaView?): Boolean {
        // The pool throws IllegalStateException for a view it already holds, and that case counts
        // as released; a full pool yields false, and the surface holder is then left untouched.
        var release = view != null && pool != null && try {
            pool.release(view)
        } catch (e: IllegalStateException) {
            true
        }
        if (release) {
            view?.cleanSurfaceHolder()
            Logger.e("SimpleMediaViewPool", "release true ! 地址:$view")
        }
        return release
    }

    interface PoolProvider {
        fun providePool(): SimpleMediaViewPool
    }

    companion object
}
