/*
 * Sends the SDK's HTTP requests through the live service's network client, first adding the room
 * id and an empty room_tag to the request body. Any exception becomes a failed CallResult instead
 * of being thrown, with a log call in debug mode. enqueue and dispatch have empty bodies.
 */
package com.bytedance.purelive.message.client

import com.bytedance.purelive.player.util.MainThread
import com.ss.ugc.live.sdk.msg.network.HttpRequest
import com.ss.ugc.live.sdk.msg.network.HttpResponse
import com.ss.ugc.live.sdk.msg.network.NetworkClient2
import com.ss.ugc.live.sdk.msg.network.ResponseCallback
import com.ss.ugc.live.sdk.msg.utils.CallResult

class RoomHttpClient(private val roomId: Long): NetworkClient2 {
    override fun execute(request: HttpRequest): CallResult<HttpResponse?, Exception> {
        return try {
            // Writes into the caller's request object and overwrites any room_id it already held.
            request.bodyParams["room_id"] = roomId.toString()
            request.bodyParams["room_tag"] = ""
            return MainThread.getLiveService().networkClient.toResult(request)
        } catch (e: Exception) {
            if (MainThread.getLiveService().isDebug) {
                logTagged("LiveMessageHttpClient", "http post failed: ${e.message}")
            }
            return CallResult.failure(e)
        }
    }

    override fun enqueue(request: HttpRequest, callback: ResponseCallback) {
    }

    override fun dispatch(request: HttpRequest, callback: ResponseCallback) {
    }
}
