/*
 * Span record whose Gson names give short keys; sessionId has no annotation, so it serializes
 * under its own name.
 */
package com.bytedance.ies.bullet.service.base.diagnose

import com.google.gson.annotations.SerializedName
import java.util.concurrent.ConcurrentHashMap

class SpanInfo() {
    @SerializedName("name")
    var name: String? = null

    @SerializedName("cat")
    var cat: String? = null

    @SerializedName("ph")
    var ph: PhaseType = PhaseType.SPAN_INSTANT

    @SerializedName("pid")
    var pid: Long = 0L

    @SerializedName("tid")
    var tid: Long = 0L

    @SerializedName("ts")
    var ts: Long? = null

    var sessionId: String? = null

    /**
     * ConcurrentHashMap rejects null keys and values, so args cannot hold nulls.
     */
    @SerializedName("args")
    var args: MutableMap<String, Any> = ConcurrentHashMap()

    /**
     * Duration defaults to 1, not 0.
     */
    @SerializedName("dur")
    var dur: Long = 1
}
