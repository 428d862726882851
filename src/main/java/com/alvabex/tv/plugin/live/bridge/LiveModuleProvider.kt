/*
 * Supplies the live module's pieces through the LiveViewFactory interface: the LiveActivity class,
 * a LiveVideoView as the player view, a LiveRoomFragment as the live scene, and the player and
 * async layer layouts. createLiveScene and isSceneSupported both use LiveRoomFragment, so any
 * scene this provider creates passes its own check.
 */
package com.alvabex.tv.plugin.live.bridge

import android.content.Context
import android.util.AttributeSet
import android.view.ViewParent
import com.bytedance.scene.Scene
import com.alvabex.tv.plugin.common.business.live.BaseLiveScene
import com.alvabex.tv.plugin.common.business.live.view.LivePlayerView
import com.alvabex.tv.plugin.live.LiveActivity
import com.alvabex.tv.plugin.live.LiveRoomFragment
import com.alvabex.tv.plugin.live.view.LiveLayerContainer
import com.alvabex.tv.plugin.live.view.LiveVideoView
import com.alvabex.tv.plugin.service.live.LiveViewFactory

class LiveModuleProvider : LiveViewFactory {

    override fun getPriority(): Int = 0

    override fun getViewClass(): Class<*> {
        return LiveActivity::class.java
    }

    override fun getLiveVideoView(context: Context, attrs: AttributeSet?, defStyle: Int): LivePlayerView {
        return LiveVideoView(context, attrs, defStyle)
    }

    override fun createLiveScene(): BaseLiveScene {
        return LiveRoomFragment()
    }

    /**
     * Only LiveRoomFragment counts as a live scene, matching the scene that createLiveScene
     * returns.
     */
    override fun isSceneSupported(scene: Scene): Boolean {
        return scene is LiveRoomFragment
    }

    /**
     * Parents that are not a LiveLayerContainer are skipped without error, so only that container
     * type hears about the visibility change.
     */
    override fun attachToParent(viewParent: ViewParent, visible: Boolean) {
        (viewParent as? LiveLayerContainer)?.notifyParent(visible)
    }

    override fun getLayoutId(): Int {
        return com.alvabex.tv.plugin.R.layout.layout_live_player
    }

    /**
     * This is not an override, so a caller must hold a LiveModuleProvider, not a LiveViewFactory,
     * to reach it.
     */
    fun getAsyncLayerLayout(): Int {
        return com.alvabex.tv.plugin.R.layout.async_live_layer
    }
}
