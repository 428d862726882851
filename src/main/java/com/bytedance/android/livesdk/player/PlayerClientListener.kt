/*
 * Forwards each core player callback of x30_b to the matching method of a LivePlayerClient, which
 * it holds only through a weak reference. The client can therefore be garbage-collected while the
 * core still holds this listener, and once it is gone every callback turns into a no-op through
 * the ?. call. Each callback passes its arguments through as they come, nulls included, except the
 * SEI callback.
 */
package com.bytedance.android.livesdk.player

import com.ss.videoarch.liveplayer.log.LiveError
import com.ss.videoarch.liveplayer.x30_b
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import org.json.JSONObject

class PlayerClientListener(playerClient: WeakReference<LivePlayerClient>) : x30_b {

    private val clientRef = playerClient

    override fun m() {
        // get() is read again on every callback, so a client collected between two callbacks is
        // skipped from then on.
        clientRef.get()?.onPrepared()
    }

    override fun a(obj: JSONObject?, s: String?) {
        clientRef.get()?.onMonitorLog(obj, s)
    }

    override fun a(i: Int) {
        clientRef.get()?.onVideoRenderStall(i)
    }

    override fun b(s: String?) {
        clientRef.get()?.onInfoReceived(s)
    }

    override fun n() {
        clientRef.get()?.onCompletion()
    }

    override fun a(i: Int, s: String?) {
        clientRef.get()?.onReportALog(i, s)
    }

    override fun c(s: String?) {
        // A null string returns before the client is reached, so onSeiUpdate only ever gets
        // non-null values.
        clientRef.get()?.onSeiUpdate(s ?: return)
    }

    override fun a(buffer: ByteBuffer?) {
        clientRef.get()?.onByteBufferUpdate(buffer)
    }

    override fun a(flag: Boolean) {
        clientRef.get()?.onFirstFrame(flag)
    }

    override fun q() {
        clientRef.get()?.onStallStart()
    }

    override fun r() {
        clientRef.get()?.onStallEnd()
    }

    override fun o() {
        clientRef.get()?.onPlayerStateEvent()
    }

    /**
     * first and second are handed on to onVideoSizeChanged in the same order.
     */
    override fun b(first: Int, second: Int) {
        clientRef.get()?.onVideoSizeChanged(first, second)
    }

    override fun d(s: String?) {
        clientRef.get()?.onMessageReceived(s)
    }

    override fun p() {
        clientRef.get()?.onPlayerInfoEvent()
    }

    override fun a(error: LiveError?) {
        clientRef.get()?.onError(error)
    }

    override fun b(i: Int) {
        clientRef.get()?.onAudioRenderStall(i)
    }
}
