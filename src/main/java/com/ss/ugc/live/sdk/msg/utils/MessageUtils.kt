/*
 * Reads values out of HTTP headers, requests and SDK responses. Each header lookup uses the first
 * header whose key matches case-insensitively, and yields null, an empty string or false when the
 * list, header or value is absent.
 */
package com.ss.ugc.live.sdk.msg.utils

import android.text.TextUtils
import com.ss.ugc.live.sdk.msg.data.SdkResponse
import com.ss.ugc.live.sdk.msg.network.Header
import com.ss.ugc.live.sdk.msg.network.HttpRequest
import com.ss.ugc.live.sdk.msg.network.HttpResponse

object MessageUtils {

    @JvmStatic
    fun getLogId(response: HttpResponse?): String =
        response?.headers?.firstOrNull {
            "x-tt-logid".equals(it.key, true)
        }?.value ?: ""

    /**
     * Builds one method:msg_type:msg_id entry per message, so two messages give "a:1:10,b:2:11". A
     * null response or null message list gives an empty string.
     */
    @JvmStatic
    fun joinMessageKeys(response: SdkResponse?): String = TextUtils.join(
        ",", response?.messages
            ?.map { "${it.method}:${it.msg_type}:${it.msg_id}" }
            ?: emptyList<String>()
    )

    /**
     * Picks the body by priority: the raw body, then the requestBody bytes, then the form-encoded
     * headers, then an empty array. The result is never null.
     */
    @JvmStatic
    fun getRequestBody(httpRequest: HttpRequest): ByteArray =
        when {
            httpRequest.body != null -> {
                // 直接设置body
                httpRequest.body
            }
            httpRequest.requestBody != null -> {
                // 提供了HttpRequestBody实现
                httpRequest.requestBody.bytes
            }
            !httpRequest.headers.isNullOrEmpty() -> {
                // 未提供RequestBody的实现，且设置了headers 则对headers编码
                FormEncoder.encode(httpRequest.headers)
            }
            else -> {
                // 实在未设置则使用空byte[]处理
                byteArrayOf()
            }
        }

    @JvmStatic
    fun getCursor(list: List<Header>?): String? =
        list?.firstOrNull {
            "im-live_cursor".equals(it.key, true)
        }?.value

    @JvmStatic
    fun getImCursor(list: List<Header>?): String? =
        list?.firstOrNull {
            "im-cursor".equals(it.key, true)
        }?.value

    @JvmStatic
    fun getImInternalExt(list: List<Header>?): String? =
        list?.firstOrNull {
            "im-internal_ext".equals(it.key, true)
        }?.value

    /**
     * Gives null when the header is missing or its value does not parse as a Long.
     */
    @JvmStatic
    fun getImNow(list: List<Header>?): Long? =
        list?.firstOrNull {
            "im-now".equals(it.key, true)
        }?.run { value?.toLongOrNull() }

    /**
     * Only the exact lowercase value "true" counts, so "TRUE" or a missing header gives false.
     */
    @JvmStatic
    fun isFirstPushFlag(list: List<Header>?): Boolean =
        list?.firstOrNull {
            "im-first_push_flag".equals(it.key, true)
        }?.value == "true"
}
