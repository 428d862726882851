package com.alvabex.tv.plugin.pop.queue

import com.alvabex.tv.plugin.pop.protocol.PopViewItem
import com.alvabex.tv.plugin.pop.protocol.PopViewManager

class PopViewDispatcher : PopViewManager {

    override fun add(view: PopViewItem) {
        PopViewQueue.enqueue(view = view)
    }

    /**
     * remove delegates to enqueueOnce, so it adds the item if it is not already queued.
     */
    override fun remove(view: PopViewItem) {
        PopViewQueue.enqueueOnce(view = view)
    }

    /**
     * show delegates to notifyFinished, which removes the item from the queue.
     */
    override fun show(view: PopViewItem) {
        PopViewQueue.notifyFinished(view = view)
    }

    override fun dismiss(view: PopViewItem) {
        PopViewQueue.removeView(view = view)
    }

    override fun contains(view: PopViewItem): Boolean {
        return PopViewQueue.isQueued(view = view)
    }

    /**
     * clear only stops the queue; queued items are kept and shown again after resume.
     */
    override fun clear() {
        PopViewQueue.stop()
    }

    override fun resume() {
        PopViewQueue.resume()
    }
}
