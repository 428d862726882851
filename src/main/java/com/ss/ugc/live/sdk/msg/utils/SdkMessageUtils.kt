/*
 * Pulls single header values from message payloads and uplink packets, falling back to null, 0 or
 * an empty string.
 */
package com.ss.ugc.live.sdk.msg.utils

import com.ss.ugc.live.sdk.message.data.MessagePayload
import com.ss.ugc.live.sdk.msg.data.SdkUplinkPacket

import kotlin.jvm.JvmStatic

object SdkMessageUtils {
    @JvmStatic
    fun getCompressType(payload: MessagePayload?): String? {
        return payload?.headers?.firstOrNull { it.key == "compress_type" }?.value
    }

    @JvmStatic
    fun getServerTime(payload: MessagePayload?): Long {
        // A missing or non-numeric value such as "abc" yields 0.
        return payload?.headers?.firstOrNull { it.key == "server_time" }?.value?.toLongOrNull() ?: 0L
    }

    @JvmStatic
    fun getLogId(packet: SdkUplinkPacket?): String {
        val headers = packet?.headers ?: return ""
        // Matching ignores case, so a key written "X-TT-LogId" is found too.
        val logIdKey = headers.keys.find { it.equals("x-tt-logid", ignoreCase = true) } ?: return ""
        return headers[logIdKey] ?: ""
    }
}
