/*
 * Connects stream navigation to the player. It recognizes PlayerActivity, builds PlayerScene
 * instances from a StreamSceneHolder and pushes them onto a NavigationScene. Later stream updates
 * and pop sources are forwarded through the shared PlayerSceneHolder, and progress control for a
 * given VideoContext is handed to VideoProgressHelper.
 */
package com.alvabex.tv.plugin.player.provider

import android.app.Activity
import com.bytedance.scene.Scene
import com.bytedance.scene.a.a.x30_d
import com.bytedance.scene.b.x30_f
import com.bytedance.scene.navigation.NavigationScene
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.video.video.PlayerActivity
import com.alvabex.tv.plugin.video.video.PlayerScene
import com.alvabex.tv.plugin.player.util.PlayerSceneHolder
import com.alvabex.tv.plugin.service.player.StreamSceneFactory
import com.alvabex.tv.plugin.service.player.StreamSceneHolder
import com.alvabex.tv.plugin.service.player.PlayerStreamListSource
import com.alvabex.tv.plugin.service.player.progress.VideoProgressController
import com.alvabex.tv.plugin.video.video.VideoProgressHelper
import com.ss.android.videoshop.context.VideoContext

class PlayerServiceImpl : StreamSceneFactory {

    override fun canEnter(activity: Activity): Boolean {
        return activity is PlayerActivity
    }

    override fun getSceneClass(): Class<*> {
        return PlayerActivity::class.java
    }

    override fun createScene(source: StreamSceneHolder?): Scene {
        return PlayerScene(source)
    }

    override fun pushScene(scene: NavigationScene?, source: StreamSceneHolder) {
        if (scene != null) {
            // A list source must point at an existing item. With three streams, positions 0 to 2
            // push a scene, while -1 or 3 return without pushing, and so does an empty list.
            if (source is PlayerStreamListSource) {
                if (source.list.isEmpty() || source.position < 0 || source.position >= source.list.size) {
                    return
                }
            }
            // With the setting on, the scene is pushed with no extra argument; otherwise a second
            // argument built from x30_f and x30_d is passed.
            if (PluginSettings.inst().mScenePopAnimEnable.enable()) {
                scene.push(PlayerScene(source))
            } else {
                scene.push(
                    PlayerScene(source),
                    x30_f.x30_a().a(x30_d()).a()
                )

            }
        }
    }

    override fun popScene(source: StreamSceneHolder?) {
        // Nothing is popped here; the source is only stored on the holder as its sceneService.
        PlayerSceneHolder.INSTANCE.sceneService = source
    }


    override fun updateStreams(data: List<StreamBean>, showInstant: Boolean) {
        // Does nothing when the holder has no player scene.
        PlayerSceneHolder.INSTANCE.playerScene?.showStreamList(data, showInstant)
    }

    override fun createProgressController(videoContext: VideoContext): VideoProgressController {
        return VideoProgressHelper(videoContext)
    }
}
