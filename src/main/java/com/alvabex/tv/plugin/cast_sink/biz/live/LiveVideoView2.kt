/*
 * Hosts video layers over a live cast stream without binding a player. A full-size RelativeLayout
 * root is added as the layer container, and a BaseVideoLayerHost is pointed back at this view as
 * its proxy. Layers reach outward through execCommand, which forwards to the injected executor,
 * and through getVideoStateInquirer, which returns the injected CastLiveStateInquirer. Events flow
 * inward through dispatchEvent, dispatchKeyCodeClick and touches on the root. Player-facing proxy
 * queries return null and listener registration is ignored, so layers that depend on them get
 * nothing.
 */
package com.alvabex.tv.plugin.cast_sink.biz.live

import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.ss.android.videoshop.api.IKeyEventCallback
import com.ss.android.videoshop.api.IVideoControllerMonitor
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.api.PlaySettingsExecutor
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.command.IVideoLayerCommand
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.event.KeyCodeClickEvent
import com.ss.android.videoshop.event.VideoGestureEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLayer
import com.ss.android.videoshop.layer.stub.BaseVideoLayerHost
import com.ss.android.videoshop.settings.PlaySettings

class LiveVideoView2(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context, attrs, defStyleAttr
), BaseVideoLayerHost.IVideoLayerHostProxy {
    /**
     * Both lazies are forced in init, so the root and the host exist as soon as the view is
     * constructed.
     */
    private val layerRootLazy = lazy { RelativeLayout(context) }
    private val layerHostLazy = lazy { BaseVideoLayerHost() }

    /**
     * Stays null until setCommandExecutor is called; commands issued before then are dropped by
     * execCommand.
     */
    private var commandExecutor: ((IVideoLayerCommand?) -> Unit)? = null
    private var liveVideoStateInquirer: CastLiveStateInquirer? = null

    fun setCommandExecutor(executor: (IVideoLayerCommand?) -> Unit) {
        commandExecutor = executor
    }

    fun setLiveVideoStateInquirer(inquirer: CastLiveStateInquirer) {
        liveVideoStateInquirer = inquirer
    }

    /**
     * The callback sees the key code before any layer does, and the layers then receive it as a
     * KeyCodeClickEvent; the callback's result does not stop the layer dispatch.
     */
    fun dispatchKeyCodeClick(keyCode: Int) {
        keyEventCallback?.onKeyCodeClick(keyCode)
        dispatchEvent(KeyCodeClickEvent(keyCode))
    }

    private var keyEventCallback: IKeyEventCallback? = null
    fun setKeyEventCallback(callback: IKeyEventCallback?) {
        keyEventCallback = callback
    }

    override fun isDispatchingEvent(): Boolean {
        return false
    }

    /**
     * Returns whether the layer host reports the event as handled; a null event is never passed on
     * and yields false.
     */
    fun dispatchEvent(event: IVideoLayerEvent?): Boolean {
        return if (event != null) {
            layerHostLazy.value.notifyEvent(event)
        } else {
            false
        }
    }

    /**
     * Stays null until setLiveVideoStateInquirer runs.
     */
    override fun getVideoStateInquirer(): VideoStateInquirer? {
        return liveVideoStateInquirer
    }

    override fun getPlaySettingsExecutor(): PlaySettingsExecutor? {
        return null
    }

    override fun getLayerRootContainer(): ViewGroup? {
        return layerRootLazy.value
    }

    override fun getLayerForePlayContainer(): ViewGroup? {
        return null
    }

    override fun getLayerMainContainer(): ViewGroup {
        return layerRootLazy.value
    }

    override fun getBindPlayEntity(): PlayEntity? {
        return null
    }

    override fun getObservedLifecycle(): Lifecycle? {
        return null
    }

    override fun registerVideoPlayListener(listener: IVideoPlayListener?) {
    }

    override fun unregisterVideoPlayListener(listener: IVideoPlayListener?) {
    }

    override fun registerVideoMonitor(monitor: IVideoControllerMonitor?) {
    }

    override fun unregisterVideoMonitor(monitor: IVideoControllerMonitor?) {
    }

    override fun execCommand(command: IVideoLayerCommand?) {
        commandExecutor?.invoke(command)
    }

    fun addLayer(layer: BaseVideoLayer) {
        layerHostLazy.value.addLayers(layer)
    }

    fun removeLayer(type: Int) {
        layerHostLazy.value.removeLayer(type)
    }

    /**
     * Yields null when no layer of that type is registered or when that layer is not a
     * BaseVideoLayer.
     */
    fun getLayer(type: Int) = layerHostLazy.value.getLayer(type) as? BaseVideoLayer

    override fun getPlaySettings(): PlaySettings? {
        return null
    }

    override fun getPlayEntity(): PlayEntity? {
        return null
    }

    init {
        addView(
            layerRootLazy.value,
            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        // Links the host back to this view so that layer commands and state queries route through
        // the overrides above.
        layerHostLazy.value.setHostProxy(this)
        layerRootLazy.value.setOnTouchListener { _, event ->
            // Layers get the gesture first; only unhandled touches reach the press handlers
            if (!layerHostLazy.value.notifyEvent(VideoGestureEvent(event))) {
                // Only DOWN and UP are acted on; MOVE and CANCEL fall through with no effect.
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        onPressDown()
                    }
                    MotionEvent.ACTION_UP -> {
                        onPressUp()
                    }
                }
            }
            // Returning true consumes the touch, so later events in the same gesture reach this
            // listener.
            true
        }
    }

    private fun onPressUp() {
        // Notifies the layers with common event 304 once an unhandled touch lifts.
        layerHostLazy.value.notifyEvent(CommonLayerEvent(304))
    }

    private fun onPressDown() {
    }
}
