/*
 * Tracks where the playing stream sits in a hot-stream list and drives a bound
 * HotIndicatorLayout's position and visibility. Streams are kept in two lists: setStreams fills
 * the primary list only while it is empty, and it replaces the secondary list with each non-empty
 * list it is given. updateStream and updateIndicator look up a stream by equality or video_id.
 * When a stream is found only through the secondary list, updateIndicator copies that list into
 * primary and empties secondary, so the newer batch takes over once playback reaches it.
 * Visibility and indicator updates have no effect until bindIndicatorLayout is called.
 */
package com.alvabex.tv.plugin.feed.category.utils

import android.view.View
import com.alvabex.tv.plugin.feed.layer.hottopic.indicator.HotIndicatorLayout
import com.alvabex.tv.plugin.library.common.model.StreamBean

class HotIndicatorController {
    private var hotIndicatorLayout: HotIndicatorLayout? = null

    private var currentIndex = -1
    private var primaryStreams: MutableList<StreamBean>? = arrayListOf()
    private var secondaryStreams: MutableList<StreamBean>? = arrayListOf()

    fun bindIndicatorLayout(view: HotIndicatorLayout) {
        hotIndicatorLayout = view
    }

    fun setStreams(list: List<StreamBean>) {
        // An empty list is ignored, and both lists are left unchanged.
        if (list.isNotEmpty()) {
            primaryStreams?.let {
                // Example: setStreams([A,B]) gives primary [A,B] and secondary [A,B]; a later
                // setStreams([C,D]) leaves primary [A,B] and sets secondary to [C,D].
                if (it.isEmpty()) {
                    it.clear()
                    it.addAll(list)
                }
            }
            secondaryStreams?.clear()
            secondaryStreams?.addAll(list)
        }
    }

    fun updateStream(stream: StreamBean?) {
        stream ?: return

        // Nothing happens until setStreams has filled the primary list.
        if (primaryStreams.isNullOrEmpty()) {
            return
        }

        if (stream.businessModel.isEmptyHotData) {
            setIndicatorVisible(false)
            return
        }

        if (!containsStream(stream)) {
            // 不在队列中，隐藏挂角
            setIndicatorVisible(false)
            return
        }

        // The indicator is shown and refreshed only when the stream is first in either list; at
        // other positions visibility stays as it was.
        if (indexInPrimary(stream) == 0 || indexInSecondary(stream) == 0) {
            setIndicatorVisible(true)
            updateIndicator(stream, -1)
        }
    }

    private fun containsStream(stream: StreamBean): Boolean {
        // Equality is checked first, then video_id; a null video_id never matches.
        if (primaryStreams?.contains(stream) == true || secondaryStreams?.contains(stream) == true) {
            return true
        }

        primaryStreams?.forEach {
            if (it.video_id != null && it.video_id == stream.video_id) {
                return true
            }
        }

        secondaryStreams?.forEach {
            if (it.video_id != null && it.video_id == stream.video_id) {
                return true
            }
        }

        return false
    }

    /**
     * 返回 stream 在第一个队列中的下标，不存在时返回 -1
     */
    private fun indexInPrimary(stream: StreamBean): Int {
        // The result is the index of the first element that matches by equality or video_id, or -1.
        primaryStreams?.let {
            it.forEach { bean ->
                if (bean == stream || (bean.video_id != null && bean.video_id == stream.video_id)) {
                    return it.indexOf(bean)
                }
            }
        }
        return -1
    }

    private fun indexInSecondary(stream: StreamBean): Int {
        secondaryStreams?.let {
            it.forEach { bean ->
                if (bean.video_id != null && bean.video_id == stream.video_id) {
                    return it.indexOf(bean)
                }
            }
        }
        return -1
    }

    fun updateIndicator(stream: StreamBean?, playSpeed: Int) {
        stream ?: return

        if (primaryStreams.isNullOrEmpty()) {
            return
        }

        if (stream.businessModel.isEmptyHotData) {
            setIndicatorVisible(false)
            return
        }

        // Continuing the example: stream C is not in primary but matches in secondary, so primary
        // becomes [C,D], secondary empties, and the layout gets index 0 of size 2.
        if (indexInPrimary(stream) == -1 && containsStream(stream)) {
            primaryStreams?.clear()
            primaryStreams?.addAll(secondaryStreams!!)
            secondaryStreams?.clear()
        }

        val curIndex = indexInPrimary(stream)
        if (primaryStreams?.isNotEmpty() == true) {
            // curIndex can be -1 when the stream matches in neither list.
            hotIndicatorLayout?.updateIndicator(curIndex, primaryStreams?.size ?: 0, playSpeed)
        }
    }

    private fun setIndicatorVisible(value: Boolean) {
        // Only switches between GONE and VISIBLE; an INVISIBLE layout is left as it is.
        if (value && hotIndicatorLayout?.visibility == View.GONE) {
            hotIndicatorLayout?.visibility = View.VISIBLE
            return
        }
        if (!value && hotIndicatorLayout?.visibility == View.VISIBLE) {
            hotIndicatorLayout?.visibility = View.GONE
        }
    }
}
