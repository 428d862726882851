/*
 * Runs a message fetch over HTTP and dispatches the decoded batch as a FetchResponse. Successful
 * responses are decoded into an SdkResponse, and each raw message is stamped, parsed and tagged
 * with timing data before the kept DataMessages go into the response. The fromFirstRequest flag
 * given at construction is copied onto every message and onto the response. Failures are
 * dispatched as the raw Exception: an HttpException for an unsuccessful status, or whatever the
 * client reported.
 */
package com.ss.ugc.live.sdk.msg.task

import com.ss.ugc.live.sdk.message.data.DataMessage
import com.ss.ugc.live.sdk.msg.data.FetchResponse
import com.ss.ugc.live.sdk.msg.data.SdkResponse
import com.ss.ugc.live.sdk.msg.dispatch.MessageParser
import com.ss.ugc.live.sdk.msg.network.HttpRequest
import com.ss.ugc.live.sdk.msg.network.HttpResponse
import com.ss.ugc.live.sdk.msg.network.NetworkClient2
import com.ss.ugc.live.sdk.msg.utils.CallResult
import com.ss.ugc.live.sdk.msg.utils.CallResult.Companion.toFailure
import com.ss.ugc.live.sdk.msg.utils.CallResult.Companion.toSuccess
import com.ss.ugc.live.sdk.msg.utils.MessageUtils
import com.ss.ugc.live.sdk.msg.utils.task.SingleInputTask
import com.ss.ugc.live.sdk.msg.utils.task.base.IdentifiedTask

class HttpMessageTask(
    id: IdentifiedTask,
    private val httpClient: NetworkClient2,
    private val messageDecoder: MessageParser,
    private val fromFirstRequest: Boolean
) : SingleInputTask<HttpRequest, FetchResponse>(id) {

    override fun process(params: HttpRequest) {
        // Read before execute, so the span from send to receive covers both the request and the
        // body decoding.
        val sendTime = System.currentTimeMillis()
        val taskResult = httpClient.execute(params)
        val result: CallResult<FetchResponse, Exception> = taskResult.flatMap<Pair<HttpResponse, SdkResponse>, Exception> { httpResponse ->
            if (httpResponse.isSuccessful) {
                val sdkResponse = SdkResponse.ADAPTER.decode(httpResponse.body)
                (httpResponse to sdkResponse).toSuccess()
            } else {
                HttpException(httpResponse.statusCode, MessageUtils.getLogId(httpResponse)).toFailure()
            }
        }.map {
            val receiveTime = System.currentTimeMillis()
            val httpResponse = it.first
            val sdkResponse = it.second

            val messages = mutableListOf<DataMessage>()
            // A null list and an empty list both skip decoding, which leaves messages empty.
            if (sdkResponse.messages?.isNotEmpty() == true) {
                val decodeStartTime = System.currentTimeMillis()
                for (message in sdkResponse.messages) {
                    // If getImNow returns a header value, it overrides both now and the local
                    // clock.
                    message.timestamp = sdkResponse.now ?: System.currentTimeMillis()
                    MessageUtils.getImNow(httpResponse.headers)?.let { imNow ->
                        message.timestamp = imNow
                    }
                    message.fromHttp = true
                    // Null parses are dropped, so messages may hold fewer entries than the
                    // response.
                    val dataMessage = messageDecoder.parse(message)
                    if (dataMessage != null) {
                        dataMessage.messageMethod = message.method
                        dataMessage.setHttpSendTime(sendTime)
                        dataMessage.setReceiveTime(receiveTime)
                        dataMessage.setIsFromFirstRequest(fromFirstRequest)
                        messages.add(dataMessage)
                    }
                }
                //record decode end time
                val decodeEndTime = System.currentTimeMillis()

                //set decode time info
                for (message in messages) {
                    // Every kept message gets the same start and end, and that window covers the
                    // whole parse loop.
                    message.setDecodeStartTime(decodeStartTime)
                    message.setDecodeEndTime(decodeEndTime)
                }
            }
            val fetchResponse = FetchResponse(sdkResponse, messages)
            fetchResponse.httpResponse = httpResponse
            fetchResponse.fromFirstRequest = fromFirstRequest
            fetchResponse
        }

        dispatchResult(result)
    }
}
