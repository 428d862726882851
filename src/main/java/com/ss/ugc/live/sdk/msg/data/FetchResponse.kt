/*
 * Wraps a decoded SdkResponse and its decoded messages, and works out the cursor, live cursor,
 * internal ext and server time on each read. Each getter reads the headers of httpResponse when it
 * is set, otherwise those of cursorState, and falls back to the matching SdkResponse field when
 * the header lookup gives null.
 */
package com.ss.ugc.live.sdk.msg.data

import com.ss.ugc.live.sdk.message.data.DataMessage
import com.ss.ugc.live.sdk.message.data.MessagePayload
import com.ss.ugc.live.sdk.msg.network.HttpResponse
import com.ss.ugc.live.sdk.msg.utils.MessageUtils

open class FetchResponse(
    val response: SdkResponse,
    val decodeMessages: List<DataMessage>
) {
    var httpResponse: HttpResponse? = null
    var cursorState: MessagePayload? = null
    var isFromCache = false
    var fromFirstRequest = false
    val timings: ClientTimings = ClientTimings()

    /**
     * httpResponse wins whenever it is non-null, even if cursorState is also set, and assigning
     * either one later changes what this returns.
     */
    val cursor: String?
        get() = MessageUtils.getImCursor(if (httpResponse != null) httpResponse?.headers else cursorState?.headers)
            ?: response.cursor

    val liveCursor: String?
        get() = MessageUtils.getCursor(if (httpResponse != null) httpResponse?.headers else cursorState?.headers)
            ?: response.live_cursor

    val internalExt: String?
        get() = MessageUtils.getImInternalExt(if (httpResponse != null) httpResponse?.headers else cursorState?.headers)
            ?: response.internal_ext

    /**
     * The device clock is the last fallback, so this never returns null: with no header and a null
     * now field it yields System.currentTimeMillis().
     */
    val serverTime: Long
        get() = MessageUtils.getImNow(if (httpResponse != null) httpResponse?.headers else cursorState?.headers)
            ?: response.now
            ?: System.currentTimeMillis()
}
