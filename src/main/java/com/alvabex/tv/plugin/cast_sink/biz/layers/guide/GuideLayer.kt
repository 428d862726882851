/*
 * Shows a guide overlay through the host's CastHostAbility when the player sends event 112 or
 * 10018, and hides it on 10019. onCreateView builds a full-screen RelativeLayout container and
 * registers it with addGuide. The token it gets back is then passed to showGuide, dismissGuide and
 * removeGuide. onUnregister removes the guide and clears the token. showGuide continues only when
 * shouldShowGuide's checks against CastListPlayHelper pass; it records the show time and posts
 * hideRunnable to dismiss the guide after 3000 ms, and hideGuide cancels that pending post first.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.guide

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.cast_sink.biz.layers.CastVideoLayerType
import com.alvabex.tv.plugin.cast_sink.biz.list.CastListPlayHelper
import com.alvabex.tv.plugin.cast_sink.biz.utils.delegate.LazyReadOnlyVar
import com.alvabex.tv.plugin.projectcast.CastHostAbility
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.ILayerHost
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer

class GuideLayer : BaseVideoLateInitLayer() {
    private val hostAbility by LazyReadOnlyVar(GuideHostAbilityProvider);
    private var container: RelativeLayout? = null
    /**
     * Handle returned by addGuide; null until onCreateView registers the container and again after
     * onUnregister.
     */
    private var guideToken: Any? = null
    private val hideAction: () -> Unit = { this.hideGuide() }
    // one shared instance so that removeCallbacks cancels the pending hide
    private val hideRunnable = GuideDismissRunnable(hideAction)

    override fun getZIndex(): Int {
        return CastVideoLayerType.LAYER_TYPE_GUIDE.ordinal
    }

    override fun getSupportEvents(): ArrayList<Int> {
        return arrayListOf(112, 10018, 10019)
    }

    override fun onCreateView(context: Context): Map<View, RelativeLayout.LayoutParams> {
        if (container == null) {
            container = RelativeLayout(context)
        }
        container?.setId(R.id.layout_player_guide)
        // The previous token is handed back, so a rebuilt view can reuse the existing registration
        // instead of starting fresh.
        guideToken = hostAbility?.addGuide(container, guideToken)
        return mutableMapOf(
            container!! to RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        )
    }

    override fun onUnregister(layerHost: ILayerHost?) {
        super.onUnregister(layerHost)
        hostAbility?.removeGuide(container, guideToken)
        guideToken = null
    }

    override fun handleVideoEvent(iVideoLayerEvent: IVideoLayerEvent?): Boolean {
        super.handleVideoEvent(iVideoLayerEvent)
        when (iVideoLayerEvent?.type) {
            112 -> {
                showGuide()
            }
            10018 -> {
                showGuide()
            }
            10019 -> {
                hideGuide()
            }
        }
        // Reports every event as handled, including types this layer ignores.
        return true
    }

    fun showGuide() {
        if (!shouldShowGuide()) {
            return
        }
        initLayer()
        hostAbility?.showGuide(guideToken, false)
        // Marks the guide as shown in CastListPlayHelper, which later calls to shouldShowGuide
        // read.
        CastListPlayHelper.onGuideShown(System.currentTimeMillis())
        // hide the guide again after three seconds
        container?.postDelayed(hideRunnable, 3000)
    }

    fun hideGuide() {
        container?.removeCallbacks(hideRunnable)
        hostAbility?.dismissGuide(guideToken)
    }

    /**
     * Rules apply in order: never once guideShown is set, never with fewer than 2 list items,
     * always when castCount is 3 or less, otherwise only when showGuide is set and the last show
     * fell on another day. Example: guideShown false, playListSize 5, castCount 4 leaves the
     * result to showGuide and the date.
     */
    private fun shouldShowGuide(): Boolean {
        if (CastListPlayHelper.guideShown) {
            return false
        }
        if (CastListPlayHelper.playListSize < 2) {
            return false
        }
        if (CastListPlayHelper.castCount <= 3) {
            return true
        }
        return CastListPlayHelper.showGuide && isNotToday(CastListPlayHelper.lastGuideShowTime)
    }

    // compares whole days since the epoch
    private fun isSameDay(time: Long): Boolean {
        // Integer division by 86,400,000 ms gives a UTC day number; for example 90,000,000 and
        // 100,000,000 both give day 1, so they count as the same day.
        return (time / 1000 / 3600 / 24) == (System.currentTimeMillis() / 1000 / 3600 / 24)
    }

    private fun isNotToday(time: Long): Boolean {
        return !isSameDay(time)
    }
}
