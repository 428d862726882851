/*
 * A FetchResponse that also carries the listener to notify once the history page has been handled.
 */
package com.ss.ugc.live.sdk.msg.data

import com.ss.ugc.live.sdk.message.api.MessageLoadListener
import com.ss.ugc.live.sdk.message.data.DataMessage

class HistoryResult(
        response: SdkResponse,
        decodeMessages: List<DataMessage>,
        val listener: MessageLoadListener
) : FetchResponse(response, decodeMessages)
