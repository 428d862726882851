/*
 * Holds what SingleThreadLivePlayer needs to build its core: the context, the worker thread
 * priority and the listener. buildPlayer runs on that player's worker thread. The core it builds
 * resolves stream addresses through HttpStreamResolver, which fetches JSON over the live service's
 * network client.
 */
package com.bytedance.purelive.player.ttplayer

import android.content.Context
import com.bytedance.purelive.player.util.MainThread
import com.ss.ugc.live.sdk.msg.network.HttpRequest
import com.ss.videoarch.liveplayer.LivePlayerCore
import com.ss.videoarch.liveplayer.LivePlayerListener
import com.ss.videoarch.liveplayer.StreamResolver
import com.ss.videoarch.liveplayer.VideoLiveManager
import com.ss.videoarch.liveplayer.x30_b
import org.json.JSONObject

class TTPlayerFactory(
    val context: Context, val threadPriority: Int,
    private val listener: LivePlayerListener
) {

    /**
     * Builds from the application context with HTTP DNS and the DNS cache turned off, and sets
     * option 82 to 1 on the built core before returning it.
     */
    fun buildPlayer(): LivePlayerCore {
        return VideoLiveManager.newBuilder(context.applicationContext)
            .setTimeout(300000)
            .setStreamResolver(HttpStreamResolver())
            .setHttpDnsEnabled(false)
            .setDnsCacheEnabled(false)
            .setPlayerType(2)
            .setListener(listener)
            .a(listener as? x30_b)
            .build().apply {
                setIntOption(82, 1)
            }
    }

    internal class HttpStreamResolver :
        StreamResolver {
        /**
         * Returns null when either argument is null. Otherwise it sends the request with the given
         * host header and wraps the parsed JSON together with the raw text. Any failure, in the
         * network call or in JSON parsing, yields an empty Result instead of null.
         */
        override fun resolve(url: String?, headerHost: String?): StreamResolver.Result? {
            if (url == null || headerHost == null) return null
            return try {
                val httpRequest = HttpRequest.Builder().setUrl(url)
                    .setHeaders(HashMap<String, String>().apply { put("host", headerHost) })
                    .build()
                var response = MainThread.getLiveService().networkClient.toJson(httpRequest)
                val json = JSONObject(response)
                StreamResolver.Result.builder().setJson(json).setRaw(response)
                    .build()
            } catch (throwable: Throwable) {
                StreamResolver.Result.builder().build()
            }
        }

        /**
         * No backup resolution is offered: this always returns null.
         */
        override fun resolveBackup(url: String?, headerHost: String?): StreamResolver.Result? {
            return null
        }

    }
}
