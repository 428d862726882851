package com.alvabex.tv.plugin.action.broadcast

import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.ss.android.videoshop.context.VideoContext
import java.lang.ref.WeakReference

/**
 * Carries one action from the calling thread to the handler thread; fields are filled before
 * sendInfo and read in dispatch.
 */
class ActionInfo {
    val payload = Payload()

    val playback = Playback()

    inner class Payload {
        var id: String = ""

        var albumTitle: String = ""

        var title: String = ""

        var coverUrl: String? = null

        var imageUrl: String? = null

        var openUrl: String = ""
    }

    inner class Playback {
        // 1-视频 2-专辑 3-小视频
        var type = 1

        var origin: Int = 1

        /**
         * Held weakly so a queued message does not keep the player context alive; it may be
         * cleared by the time dispatch runs.
         */
        var videoContextRef: WeakReference<VideoContext>? = null

        var streamList: ArrayList<StreamBean>? = null
    }

    var data: Any? = null
}
