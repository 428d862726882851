/*
 * Invoking the task queues a reusable checker on ThreadPlus and returns true at once, so the
 * result only says the job was submitted, not that data loaded. On the worker thread the checker
 * reads the top activity's intent and calls loadStreamData with offset 0 and null only when
 * neither saved extra is present.
 */
package com.alvabex.tv.plugin.feed.category.stream.resume

import android.os.Parcelable
import com.bytedance.common.utility.concurrent.ThreadPlus
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.tv.plugin.feed.category.stream.author.StreamPage

/**
 * 顶部页面没有保存的状态时，在子线程重新加载指定位置的流数据
 */
class ResumeStreamTask(private val position: Int, private val stream: StreamPage) : () -> Boolean {

    override fun invoke(): Boolean {
        return resume()
    }

    private class SavedStateChecker(private val stream: StreamPage) : Runnable {

        private var position: Int = 0

        fun setPosition(position: Int) {
            this.position = position
        }

        override fun run() {
            if (hasSavedState()) return
            stream.loadStreamData(position, 0, null)
        }

        private fun hasSavedState(): Boolean {
            val topActivity = ActivityStack.getTopActivity()
            return topActivity?.intent?.let {
                val bundle = it.getBundleExtra("saved_bundle")
                val data = it.getParcelableExtra<Parcelable>("saved_data")
                // Either extra alone counts as saved state; a missing top activity or intent gives
                // false, so loading goes ahead.
                bundle != null || data != null
            } ?: false
        }
    }

    private var checker: SavedStateChecker? = null
    fun resume(): Boolean {
        // One checker per task is reused across calls, and its position is written again before
        // every submit.
        checker = checker ?: SavedStateChecker(stream)
        checker!!.setPosition(position)
        ThreadPlus.submitRunnable(checker)
        return true
    }
}
