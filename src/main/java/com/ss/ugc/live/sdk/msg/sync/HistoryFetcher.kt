/*
 * Loads pages of history messages over HTTP when asked through a main-looper handler. A handler
 * message carrying a MessageLoadListener leads to requestHistory. requestHistory builds a request
 * from the stored cursor and internal ext, sets fetching and gives a HistoryHttpTask to the task
 * scheduler. onResult clears fetching and the delegate's ready flag, stores the new cursors on
 * success, and reports the messages or the error to the listener. A request made while a fetch is
 * in flight is dropped, not queued.
 */
package com.ss.ugc.live.sdk.msg.sync

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.ss.ugc.live.sdk.message.api.MessageLoadListener
import com.ss.ugc.live.sdk.msg.MessageDelegate
import com.ss.ugc.live.sdk.msg.config.ClientOptions
import com.ss.ugc.live.sdk.msg.data.FetchResponse
import com.ss.ugc.live.sdk.msg.dispatch.MessageParser
import com.ss.ugc.live.sdk.msg.network.HttpRequest
import com.ss.ugc.live.sdk.msg.network.NetworkClient2
import com.ss.ugc.live.sdk.msg.task.HistoryFetchTask
import com.ss.ugc.live.sdk.msg.task.HistoryHttpException
import com.ss.ugc.live.sdk.msg.task.HistoryHttpTask
import com.ss.ugc.live.sdk.msg.utils.CallResult
import com.ss.ugc.live.sdk.msg.utils.ResultCallback
import com.ss.ugc.live.sdk.msg.utils.TaskResult
import com.ss.ugc.live.sdk.msg.utils.WeakResultHandler
import com.ss.ugc.live.sdk.msg.utils.debug

class HistoryFetcher(
        private val messageContext: MessageDelegate,
        private val config: ClientOptions
) : ResultCallback {
    companion object {
        private var defaultCursor: String = "0"
    }

    /**
     * Set just before a task is scheduled and cleared in onResult; while it is true,
     * requestHistory returns without sending anything.
     */
    @Volatile
    private var fetching = false

    /**
     * Starts at 0. It is replaced by the delegate's cursor while the delegate is ready, and by the
     * response cursor after each successful fetch.
     */
    private var cursor: String = "0"

    private var internalExt = ""

    private val httpClient: NetworkClient2 = config.networkConfig

    private val decoder: MessageParser = config.connector

    private val requestCallback = WeakResultHandler(this)

    /**
     * Bound to the main looper, so queued history requests run on the main thread.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            this@HistoryFetcher.handleMessage(msg)
        }
    }

    fun cancel() {
        // Clears every pending handler message, so queued requests never run; a task already given
        // to the scheduler still reports to onResult.
        handler.removeCallbacksAndMessages(null)
    }

    private fun handleMessage(message: Message) {
        // history load request; obj carries the listener
        if (message.what == 10001) {
            val listener = message.obj as MessageLoadListener
            requestHistory(listener)
        }
    }

    private fun requestHistory(listener: MessageLoadListener) {
        // Skips when the delegate is not running or a fetch is in flight.
        if (!canFetch() or fetching) {
            return
        }

        val bodyParams: MutableMap<String, String> = HashMap()
        bodyParams.putAll(config.headers)

        val headers: MutableMap<String, String> = HashMap()
        headers["fetch_rule"] = "0"
        headers.putAll(buildQueryParams())

        val request: HttpRequest = HttpRequest.Builder()
                .setUrl(buildHistoryUrl())
                .setBodyParams(bodyParams)
                .setHeaders(headers)
                .setTag("application/x-www-form-urlencoded; charset=UTF-8")
                .build()

        fetching = true

        val historyFetchTask = HistoryHttpTask(
                HistoryFetchTask.instance,
                httpClient,
                decoder,
                listener
        )

        messageContext.taskScheduler.execute(historyFetchTask, request, requestCallback)
    }

    private fun buildHistoryUrl(): String {
        // appendEncodedPath adds history/ as a further path segment, so a base path ending in /im
        // becomes /im/history/.
        val url = Uri.parse(config.url).run {
            buildUpon()
                .appendEncodedPath("history/")
                .build()
                .toString()
        }
        return url
    }

    private fun updateCursors(response: FetchResponse) {
        // A null cursor or ext becomes an empty string; an empty internalExt later keeps
        // internal_ext out of the query.
        cursor = response.cursor ?: ""
        internalExt = response.internalExt ?: ""
        if (messageContext.isDebugEnabled) {
            debug(messageContext, "process common response, history cursor: $cursor")
        }
    }

    private fun buildQueryParams(): Map<String, String> {
        // While the delegate is ready, its cursor overrides the one stored from the last history
        // response.
        if (messageContext.ready) {
            cursor = messageContext.cursor
        }
        val queryMap = HashMap<String, String>()
        queryMap["support_cache"] = "1"
        queryMap["cursor"] = cursor
        // internal_ext is sent only with a non-empty ext and a cursor that is neither blank nor
        // the delegate's default; for example, if the default is 0, a cursor of 0 leaves it out.
        if (internalExt.isNotEmpty() && !TextUtils.equals(cursor, messageContext.defaultCursor)
            && !cursor.isBlank()
        ) {
            queryMap["internal_ext"] = internalExt
        }
        queryMap["resp_content_type"] = "protobuf"
        return queryMap
    }

    private fun canFetch(): Boolean {
        return messageContext.running
    }

    override fun onResult(whatResult: TaskResult) {
        if (whatResult.taskId is HistoryFetchTask) {
            fetching = false
            // ready is cleared on success and on failure, so the next request uses the cursor
            // stored here rather than the delegate's.
            messageContext.ready = false
            when (val callResult = whatResult.taskId.castResult(whatResult.result)) {
                is CallResult.Success -> {
                    val historyResult = callResult.value
                    updateCursors(historyResult)
                    // The second argument is true unless the server marked the history as having
                    // no more pages.
                    historyResult.listener.onLoaded(
                            historyResult.decodeMessages,
                            !historyResult.response.history_no_more!!
                    )
                }
                is CallResult.Failure -> {
                    val error = callResult.error
                    // Only a HistoryHttpException carries a listener; any other failure, or a null
                    // listener, reaches no one.
                    if (error is HistoryHttpException) {
                        val listener: MessageLoadListener? = error.listener
                        listener?.onError(error)
                    }
                }
            }
        }
    }
}
