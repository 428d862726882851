/*
 * Hosts cast playback. An empty container scene is shown first, and 100 ms later a live scene or a
 * play scene is pushed onto it, chosen by the "play_type_key" extra. That same delayed step can
 * first finish the activities below this one. onNewIntent re-reads the type and replaces the
 * pushed scene only when the type changed. onDestroy releases the pre-draw and preload managers,
 * which are shared across playback.
 */
package com.alvabex.tv.plugin.cast_sink.biz

import android.content.Intent
import android.os.Bundle
import com.bytedance.scene.Scene
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.tv.plugin.cast_sink.biz.live.CastLiveScene
import com.alvabex.tv.plugin.cast_sink.biz.pre.PreDrawManager
import com.alvabex.tv.plugin.cast_sink.biz.pre.PreloadManager
import com.alvabex.tv.plugin.cast_sink.biz.settings.CastSettings
import com.alvabex.tv.plugin.cast_sink.biz.utils.ThreadHelper
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.scene.TvSceneActivity

class CastActivity : TvSceneActivity() {
    /**
     * Last play type used to pick the scene. Compared in onNewIntent to decide whether the scene
     * must be rebuilt.
     */
    private var playType = 0

    companion object;

    override fun getSceneClass(): Class<out Scene> {
        return CastContainerScene::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing intent or missing extra falls back to 0, which createScene treats as non-live.
        playType = intent?.getIntExtra("play_type_key", 0) ?: 0
        ThreadHelper.runOnMainThreadDelayed({
            val finishHome = try {
                // If reading the setting throws anything, the finishing of lower activities is
                // skipped.
                PluginSettings.inst().mFinishHomeActivityInCast.enable()
            } catch (t: Throwable) {
                false
            }
            if (finishHome) {
                // Finish every activity below the top one
                ActivityStack.getActivityStack().let {
                    // The range stops one short of the top. With 3 activities it finishes indices
                    // 0 and 1; with 0 or 1 activities the range is empty and nothing is finished.
                    for (index in 0..(it.size - 2)) {
                        it[index].finish()
                    }
                }
            }
            // The scene is pushed onto the container's navigation. If the current scene or its
            // navigation is null, nothing is pushed.
            this.currentScene?.navigationScene?.push(createScene())
        }, 100)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Reads the type from the activity's current intent, not from the parameter.
        val newType = this.intent?.getIntExtra("play_type_key", 0) ?: 0
        if (newType != playType) {
            // The player controller detaches before the old scene is popped and the scene for the
            // new type is pushed.
            SinkVideoPlayerControllerProxy.instance.detachScene()
            playType = newType
            getmDelegate()?.navigationScene?.apply {
                pop()
                push(createScene())
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (CastSettings.fixCastException && outState != null) {
            // Only when the cast setting is on, the saved fragment state under this key is
            // replaced with null.
            outState.putParcelable("android:support:fragments", null)
        }
    }

    private fun createScene(): Scene {
        // Type 1 gives the live scene; any other value, including the default 0, gives the play
        // scene.
        return if (playType == 1) CastLiveScene() else PlayScene()
    }

    override fun onBackPressed() {
        // Back key is ignored here
    }

    override fun supportRestore(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        PreDrawManager.instance.releaseAll()
        PreloadManager.instance.reset()
    }
}
