/*
 * Hosts a view supplied by DanmakuReflectHelper as a video layer and keeps it in step with player
 * event codes by pausing or resuming the danmaku and hiding or showing the view. onCreateView asks
 * the helper for layout params and a view, and gives the player no view unless both are non-null.
 * Codes 106, 105 and 113 act at once. Codes 10017 and 10016 act only after inited() is true. Every
 * event is then passed on to the base layer.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.danmaku

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.alvabex.tv.aidl.cast.DanmakuSettingProxy
import com.alvabex.tv.plugin.cast_sink.biz.layers.CastVideoLayerType
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer

class DanmakuLayer : BaseVideoLateInitLayer() {
    private var view: View? = null
    private val danmakuHelper = DanmakuReflectHelper()

    /**
     * Null when the helper class or its instance could not be obtained at runtime.
     */
    val danmakuObject: Any?
        get() = danmakuHelper.danmakuObject

    override fun handleVideoEvent(event: IVideoLayerEvent?): Boolean {
        when (event?.type) {
            // Pauses but leaves the view's visibility as it is.
            106 -> {
                danmakuHelper.pauseAllDanmaku()
            }

            105 -> {
                danmakuHelper.resumeAllDanmaku()
                view?.visibility = View.VISIBLE
            }

            113 -> {
                danmakuHelper.pauseAllDanmaku()
                view?.visibility = View.GONE
            }

            10017 -> {
                // The same pause-and-hide as 113, but skipped until the layer reports inited().
                if (inited()) {
                    danmakuHelper.pauseAllDanmaku()
                    view?.visibility = View.GONE
                }
            }

            10016 -> {
                if (inited()) {
                    danmakuHelper.resumeAllDanmaku()
                    view?.visibility = View.VISIBLE
                }
            }

        }
        // The returned value always comes from the base layer, whichever branch ran.
        return super.handleVideoEvent(event)
    }

    fun applyDanmakuSetting(proxy: DanmakuSettingProxy?) {
        danmakuHelper.applyDanmakuSetting(proxy)
    }

    override fun getSupportEvents(): ArrayList<Int> {
        return supportedEvents
    }

    override fun getZIndex(): Int {
        // Stacking follows this entry's position in CastVideoLayerType, so reordering that enum
        // moves the layer.
        return CastVideoLayerType.LAYER_TYPE_DANMAKU.ordinal
    }

    override fun onCreateView(context: Context): MutableMap<View, RelativeLayout.LayoutParams>? {
        val params = danmakuHelper.getLayoutParams()
        val providerView = danmakuHelper.createProviderView(context)
        // The view is kept for visibility changes even when null params stop it from being
        // returned.
        view = providerView
        if (params == null || providerView == null) return null
        return mutableMapOf<View, RelativeLayout.LayoutParams>().apply {
            put(providerView, params)
        }
    }

    override fun isShowing(): Boolean {
        return super.isShowing()
    }

    companion object {
        /**
         * Shared by every instance; each code here has a branch in handleVideoEvent.
         */
        private val supportedEvents = arrayListOf<Int>()
            .also {
                it.add(106)
                it.add(105)
                it.add(113)
                it.add(10017)
                it.add(10016)
            }
    }
}
