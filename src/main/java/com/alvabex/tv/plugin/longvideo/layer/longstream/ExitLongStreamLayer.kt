/*
 * Shows an overlay that starts hidden and appears only after an event sets a pending-show request.
 * It hides again on certain video events, when full screen is left, or when a five-second timer
 * runs out. handleVideoEvent sets pendingShow and calls showPendingLayer or hideLayer, and both
 * first make sure the lazily created view exists. The WeakHandler delivers the delayed dismiss
 * message to handleMsg, which hides the view and sends CommonLayerEvent 10041.
 */
package com.alvabex.tv.plugin.longvideo.layer.longstream

import android.content.Context
import android.os.Message
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.event.FullScreenChangeEvent
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer

class ExitLongStreamLayer : BaseVideoLateInitLayer(), WeakHandler.IHandler {

    /**
     * Builds one layout that fills the parent and starts it GONE, so nothing is visible until
     * showPendingLayer sets it VISIBLE.
     */
    override fun onCreateView(context: Context, inflater: LayoutInflater): MutableList<Pair<View, RelativeLayout.LayoutParams>> {
        mLayerView = ExitLongStreamLayout(context)
        mLayerView.setVideoLayer(this)
        UIUtils.setViewVisibility(mLayerView, View.GONE)
        return mutableListOf(Pair<View, RelativeLayout.LayoutParams>(mLayerView, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)))
    }

    /**
     * Lists the event types this layer receives. handleVideoEvent acts on six of them and passes
     * every event on to the base class.
     */
    private val supportEvents: ArrayList<Int> = object : ArrayList<Int>() {
        init {
            this.add(104)
            this.add(300)
            this.add(601)
            this.add(200)
            this.add(10067)
            this.add(10112)
            this.add(10113)
            this.add(10114)
        }
    }

    override fun getSupportEvents(): ArrayList<Int> = supportEvents

    private lateinit var mLayerView: ExitLongStreamLayout

    private var layerInitialized = false
    /**
     * Set by events 10112 and 10113, then used and cleared by showPendingLayer, so one request
     * shows the view at most once.
     */
    private var pendingShow = false
    private val handler = WeakHandler(this)

    companion object {
        private var dismissMessageWhat = 10
        // 5s后dismiss ExitLongStreamLayer
        private var dismissDelayMillis = 5 * 1000L
    }

    override fun handleVideoEvent(event: IVideoLayerEvent): Boolean {
        when (event.type) {
            // 全屏
            300 -> {
                // 退出全屏的时候隐藏
                val fullScreenEvent = event as FullScreenChangeEvent
                // Only leaving full screen hides the view; entering full screen leaves it as it
                // is.
                if (!fullScreenEvent.isFullScreen) {
                    hideLayer()
                }
            }

            104 -> {
                showPendingLayer()
            }

            10067 -> {
                hideLayer()
            }

            // 显示，并在延迟后自动隐藏
            10113 -> {
                pendingShow = true
                // 先移除可能存在的消息
                handler.removeMessages(dismissMessageWhat)
                // Removing the earlier dismiss first restarts the countdown instead of stacking
                // timers, so repeated 10113 events hide the view five seconds after the latest
                // one.
                handler.sendEmptyMessageDelayed(dismissMessageWhat, dismissDelayMillis)
                showPendingLayer()
            }

            10114 -> {
                hideLayer()
            }

            10112 -> {
                pendingShow = true
            }

            else -> {

            }
        }
        return super.handleVideoEvent(event)
    }

    /**
     * Shows the view only when a request is pending: event 104 after 10112 shows it, while 104
     * alone does nothing.
     */
    private fun showPendingLayer() {
        if (pendingShow) {
            ensureLayerInitialized()
            UIUtils.setViewVisibility(mLayerView, View.VISIBLE)
            mLayerView.showTimeReminder()
            pendingShow = false
        }
    }

    /**
     * ExitLongStreamLayer为延迟初始化，
     * 为了保证ExitLongStreamLayer一定存在View，需要在这里手动初始化一把LayerView
     */
    fun ensureLayerInitialized() {
        // The flag alone is not enough, so the view field is also checked and initialisation runs
        // again if the view was never assigned.
        if (!layerInitialized || !::mLayerView.isInitialized) {
            layerInitialized = true
            initLayer()
        }
    }

    /**
     * 是否正在显示
     */
    override fun isShowing(): Boolean = ::mLayerView.isInitialized && mLayerView.visibility == View.VISIBLE

    /**
     * 隐藏
     */
    private fun hideLayer() {
        ensureLayerInitialized()
        UIUtils.setViewVisibility(mLayerView, View.GONE)
        // Drops every queued message, so a hide from any event also cancels a pending auto-dismiss
        // and its 10041 notification.
        handler.removeCallbacksAndMessages(null)
    }

    override fun getZIndex(): Int {
        return IVideoLayerType.LAYER_TYPE_EXIT_LONG_STREAM.ordinal
    }

    override fun handleMsg(msg: Message?) {
        msg?.let {
            // Only the dismiss message hides the view; other message codes and a null message are
            // ignored.
            if (it.what == dismissMessageWhat) {
                hideLayer()
                notifyEvent(CommonLayerEvent(10041))
            }
        }
    }
}
