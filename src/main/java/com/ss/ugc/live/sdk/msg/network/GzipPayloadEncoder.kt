/*
 * Turns a message payload into bytes by returning its body, run through Gzip.decompress when
 * SdkMessageUtils reports its compress type as "gzip" and left unchanged otherwise, while
 * getHeaders advertises compress=gzip.
 */
package com.ss.ugc.live.sdk.msg.network

import com.ss.ugc.live.sdk.message.data.MessagePayload
import com.ss.ugc.live.sdk.msg.config.MessageEncoder
import com.ss.ugc.live.sdk.msg.utils.Gzip
import com.ss.ugc.live.sdk.msg.utils.SdkMessageUtils

class GzipPayloadEncoder : MessageEncoder {
    override fun getHeaders(): Map<String, String> {
        return hashMapOf("compress" to "gzip")
    }

    override fun encode(payloadItem: MessagePayload): ByteArray? {
        return decode(payloadItem)
    }

    private fun decode(payloadItem: MessagePayload): ByteArray {
        var originPayload = payloadItem.body
        val compressType: String? = SdkMessageUtils.getCompressType(payloadItem)
        // Any other type, including null, keeps the body unchanged.
        if (compressType == "gzip") {
            originPayload = Gzip.decompress(originPayload)
        }
        return originPayload
    }
}
