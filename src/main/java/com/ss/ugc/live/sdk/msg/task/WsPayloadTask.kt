/*
 * Turns a payload received over the websocket into a FetchResponse and dispatches it. The
 * encoder's output for the payload is decoded as an SdkResponse, and each raw message is stamped
 * and parsed. Payload headers decide both the timestamp override and the first-push flag. Unlike
 * the HTTP tasks, this method has no failure branch and dispatches only a success result.
 */
package com.ss.ugc.live.sdk.msg.task

import com.ss.ugc.live.sdk.message.data.DataMessage
import com.ss.ugc.live.sdk.message.data.MessagePayload
import com.ss.ugc.live.sdk.msg.config.MessageEncoder
import com.ss.ugc.live.sdk.msg.data.FetchResponse
import com.ss.ugc.live.sdk.msg.data.SdkResponse
import com.ss.ugc.live.sdk.msg.dispatch.MessageParser
import com.ss.ugc.live.sdk.msg.utils.CallResult.Companion.toSuccess
import com.ss.ugc.live.sdk.msg.utils.MessageUtils
import com.ss.ugc.live.sdk.msg.utils.task.SingleInputTask

class WsPayloadTask(
    private val messageDecoder: MessageParser,
    private val wsPayloadCompressStrategy: MessageEncoder
) : SingleInputTask<MessagePayload, FetchResponse>(WsPayloadDecodeTask.instance) {
    override fun process(params: MessagePayload) {
        // This start time covers encoding, decoding and parsing, and it becomes
        // timings.startPackTime. decodeStartTime2 below covers only the message loop.
        val decodeStartTime = System.currentTimeMillis()

        val buildInPayload = wsPayloadCompressStrategy.encode(params)
        val sdkResponse = SdkResponse.ADAPTER.decode(buildInPayload)

        val messages = mutableListOf<DataMessage>()
        // Read once from the headers and applied to every message and to the response.
        val isFirstRequest = MessageUtils.isFirstPushFlag(params.headers)

        if (sdkResponse.messages?.isNotEmpty() == true) {
            //record decode start time
            val decodeStartTime2 = System.currentTimeMillis()

            for (message in sdkResponse.messages) {
                message.timestamp = sdkResponse.now ?: System.currentTimeMillis()
                MessageUtils.getImNow(params.headers)?.let {
                    message.timestamp = it
                }
                // Marks these messages as not from HTTP, the opposite of what the HTTP tasks set.
                message.fromHttp = false
                val dataMessage = messageDecoder.parse(message)
                if (dataMessage != null) {
                    dataMessage.messageMethod = message.method
                    // The receive time comes from params.sequence rather than the clock, and
                    // timings.recvTime below uses the same value.
                    dataMessage.setReceiveTime(params.sequence)
                    dataMessage.setIsFromFirstRequest(isFirstRequest)
                    messages.add(dataMessage)
                }
            }

            //record decode end time
            val decodeEndTime2 = System.currentTimeMillis()

            //set decode time info
            for (dataMessage in messages) {
                dataMessage.setDecodeStartTime(decodeStartTime2)
                dataMessage.setDecodeEndTime(decodeEndTime2)
            }
        }

        val response = FetchResponse(sdkResponse, messages).apply {
            // The whole payload is kept on the response as cursorState.
            this.cursorState = params
            this.timings.recvTime = params.sequence
            this.timings.startPackTime = decodeStartTime
            this.timings.finishPackTime = System.currentTimeMillis()
            this.fromFirstRequest = isFirstRequest
        }

        dispatchResult(response.toSuccess())
    }
}
