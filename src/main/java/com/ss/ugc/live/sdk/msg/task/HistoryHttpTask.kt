/*
 * Fetches a page of history messages over HTTP and dispatches the outcome as one result. The
 * request goes through the client, and a successful response body is decoded into an SdkResponse.
 * Each raw message is then stamped, parsed into a DataMessage and given timing data, and the batch
 * is wrapped in a HistoryResult with the listener. Any failure along the way is wrapped in
 * HistoryHttpException, so the listener travels with the error.
 */
package com.ss.ugc.live.sdk.msg.task

import com.ss.ugc.live.sdk.message.api.MessageLoadListener
import com.ss.ugc.live.sdk.message.data.DataMessage
import com.ss.ugc.live.sdk.msg.data.HistoryResult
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

class HistoryHttpTask(
    id: IdentifiedTask,
    private val httpClient: NetworkClient2,
    private val messageDecoder: MessageParser,
    private val listener: MessageLoadListener
) : SingleInputTask<HttpRequest, HistoryResult>(id) {

    override fun process(params: HttpRequest) {
        //record http start time
        val httpStartTime = System.currentTimeMillis()
        // Only a successful response has its body decoded. Otherwise the status code and log id
        // become an HttpException, so the map below runs only on decoded responses.
        val response: CallResult<Pair<HttpResponse, SdkResponse>, Exception> = httpClient.execute(params)
            .flatMap<Pair<HttpResponse, SdkResponse>, Exception> {
                if (it.isSuccessful) {
                    val sdkResponse = SdkResponse.ADAPTER.decode(it
                        .body)
                    (it to sdkResponse).toSuccess()
                } else {
                    HttpException(it.statusCode, MessageUtils.getLogId(it)).toFailure()
                }
            }
        // httpEndTime is read after the body was decoded in the step above, so the receive time
        // also covers decoding the whole response body.
        val historyResult = response.map<HistoryResult, Exception> { pair ->
            //record http end time
            val httpEndTime = System.currentTimeMillis()
            val httpResponse = pair.first
            // response is parsed
            val sdkResponse = pair.second

            val messages: MutableList<DataMessage> = ArrayList()
            // If the message list is null or empty, the result still goes out, with an empty
            // messages list.
            if (sdkResponse.messages != null && !sdkResponse.messages.isEmpty()) {
                //record decode start time
                val decodeStartTime = System.currentTimeMillis()
                for (message in sdkResponse.messages) {
                    // The timestamp is chosen in this order: the getImNow header value if it is
                    // non-null, else sdkResponse.now, else the local clock. For example, now =
                    // null with no header gives the current millis.
                    message.timestamp = sdkResponse.now ?: System.currentTimeMillis()
                    MessageUtils.getImNow(httpResponse.headers)?.let {
                        message.timestamp = it
                    }
                    message.fromHttp = true
                    // Messages the parser returns null for are dropped, so messages can be shorter
                    // than sdkResponse.messages.
                    val dataMessage = messageDecoder.parse(message)
                    if (dataMessage != null) {
                        dataMessage.messageMethod = message.method
                        dataMessage.setHttpSendTime(httpStartTime)
                        dataMessage.setReceiveTime(httpEndTime)
                        messages.add(dataMessage)
                    }
                }
                //record decode end time
                val decodeEndTime = System.currentTimeMillis()

                //set decode time info
                for (message in messages) {
                    // All kept messages share one decode window that spans the whole loop, not a
                    // time per message.
                    message.setDecodeStartTime(decodeStartTime)
                    message.setDecodeEndTime(decodeEndTime)
                }
            }
            HistoryResult(sdkResponse, messages, listener).apply {
                this.httpResponse = httpResponse
            }
        }
            .mapFailure {
                // Wraps both client errors and HttpException, so the listener can still be reached
                // on failure.
                HistoryHttpException(listener, it)
            }
        dispatchResult(historyResult)
    }
}
