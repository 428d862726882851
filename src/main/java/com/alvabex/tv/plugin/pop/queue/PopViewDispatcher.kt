package com.alvabex.tv.plugin.pop.queue

import com.alvabex.tv.plugin.pop.protocol.PopViewItem
import com.alvabex.tv.plugin.pop.protocol.PopViewManager
import com.alvabex.tv.plugin.pop.protocol.PopViewService

class PopViewDispatcher : PopViewManager, PopViewService {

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

    /** The feed stopped: the pop view showing goes, queued ones wait. */
    override fun hideAll() {
        PopViewQueue.stop()
    }

    /** A live room is the feed's current item: pop views wait until a video is. */
    override fun onLiveShow() {
        PopViewQueue.stop()
    }

    /** A video is the feed's current item: queued pop views may show. */
    override fun onVideoShow() {
        PopViewQueue.resume()
    }
}
