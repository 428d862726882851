/*
 * Carries one action record from where it is built to the sender that delivers it: Payload holds
 * the identifiers, titles, image URLs and open URL, and Playback holds the content type, the
 * origin code, a weak player context and an optional list of streams. The alias properties read
 * and write the same backing fields, so a value set under any one name shows up under all of its
 * other names.
 */
package com.alvabex.tv.plugin.action.broadcast

import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.ss.android.videoshop.context.VideoContext
import com.alvabex.utility.GlobalContext
import java.lang.ref.WeakReference

class ActionInfo {
    val payload = Payload()

    val playback = Playback()

    /**
     * Inner class, so each instance keeps a reference to its ActionInfo; its fields stay empty
     * strings or null until a builder fills them.
     */
    inner class Payload {
        var id: String = ""

        var albumTitle: String = ""

        var title: String = ""

        var coverUrl: String? = null

        var imageUrl: String? = null

        var openUrl: String = ""

        // The names the channel senders use for the fields above.
        var videoId: String get() = id; set(value) { id = value }
        // Read-only aliases of id, so they cannot be used to set it.
        val sessionId: String get() = id
        val deviceId: String get() = id
        var videoName: String get() = title; set(value) { title = value }
        var volumeName: String get() = albumTitle; set(value) { albumTitle = value }
        var posterUrl: String? get() = coverUrl; set(value) { coverUrl = value }
        var videoImgUrl: String? get() = imageUrl; set(value) { imageUrl = value }
        var schema: String get() = openUrl; set(value) { openUrl = value }

        /** The package of the app that sends the record. */
        val srcApp: String get() = GlobalContext.getApplication().packageName
    }

    inner class Playback {
        // 1-视频 2-专辑 3-小视频
        var type = 1

        var origin: Int = 1

        /**
         * Held weakly, so a queued record does not keep the player context alive; get() may return
         * null by the time the record is handled.
         */
        var videoContextRef: WeakReference<VideoContext>? = null

        var streamList: ArrayList<StreamBean>? = null

        // The names the channel senders use for the fields above.
        var mode: Int get() = type; set(value) { type = value }
        /**
         * Three writable aliases of type, so setting any one of them changes the content type that
         * the sender uses for thresholds and open URLs.
         */
        var videoType: Int get() = type; set(value) { type = value }
        var playFrom: Int get() = type; set(value) { type = value }
        val kind: Int get() = type
        /**
         * Writable aliases of origin, which the sender copies into Message.what.
         */
        var actionType: Int get() = origin; set(value) { origin = value }
        var eventType: Int get() = origin; set(value) { origin = value }
        var code: Int get() = origin; set(value) { origin = value }
        val videoContext: WeakReference<VideoContext>? get() = videoContextRef
        val contextRef: WeakReference<VideoContext>? get() = videoContextRef
    }

    var data: Any? = null
}
