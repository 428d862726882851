package com.bytedance.android.livesdk.player

import com.ss.videoarch.liveplayer.log.LiveError
import com.ss.videoarch.liveplayer.x30_b
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import org.json.JSONObject

/**
 * Holds the client only weakly, so the player keeps no strong reference to it and the client can
 * be collected; once it is gone, every callback quietly does nothing.
 */
class PlayerClientListener(playerClient: WeakReference<LivePlayerClient>) : x30_b {

    private val clientRef = playerClient

    override fun m() {
        clientRef.get()?.m()
    }

    override fun a(obj: JSONObject?, s: String?) {
        clientRef.get()?.a(obj, s)
    }

    override fun a(i: Int) {
        clientRef.get()?.a(i)
    }

    override fun b(s: String?) {
        clientRef.get()?.b(s)
    }

    override fun n() {
        clientRef.get()?.n()
    }

    override fun a(i: Int, s: String?) {
        clientRef.get()?.a(i, s)
    }

    override fun c(s: String?) {
        clientRef.get()?.c(s)
    }

    override fun a(buffer: ByteBuffer?) {
        clientRef.get()?.a(buffer)
    }

    override fun a(flag: Boolean) {
        clientRef.get()?.a(flag)
    }

    override fun q() {
        clientRef.get()?.q()
    }

    override fun r() {
        clientRef.get()?.r()
    }

    override fun o() {
        clientRef.get()?.o()
    }

    override fun b(first: Int, second: Int) {
        clientRef.get()?.b(first, second)
    }

    override fun d(s: String?) {
        clientRef.get()?.d(s)
    }

    override fun p() {
        clientRef.get()?.p()
    }

    override fun a(error: LiveError?) {
        clientRef.get()?.a(error)
    }

    override fun b(i: Int) {
        clientRef.get()?.b(i)
    }
}
