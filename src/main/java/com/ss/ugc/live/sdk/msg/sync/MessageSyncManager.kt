/*
 * Runs message delivery for one session, switching between HTTP polling and a WebSocket. A start
 * request goes through a control handler and then begins a direct socket connect, a strategy
 * request or a plain fetch. Each HTTP result comes back through onResult and queues the next step
 * on the main-looper handler. processCommonResponse writes the cursor, live cursor, internal ext,
 * fetch interval and heartbeat interval, which buildFetchParams and the schedulers then read. When
 * the socket opens, queued HTTP work is dropped and heartbeats start. When the listener's
 * onMessage fires, heartbeats stop and a new strategy request is queued at once.
 */
package com.ss.ugc.live.sdk.msg.sync

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.ss.ugc.live.sdk.message.api.ConnectionCallback
import com.ss.ugc.live.sdk.message.data.DataMessage
import com.ss.ugc.live.sdk.message.data.MessagePayload
import com.ss.ugc.live.sdk.message.data.PayloadItemType
import com.ss.ugc.live.sdk.msg.MessageDelegate
import com.ss.ugc.live.sdk.msg.config.ClientOptions
import com.ss.ugc.live.sdk.msg.config.MessageEncoder
import com.ss.ugc.live.sdk.msg.data.FetchResponse
import com.ss.ugc.live.sdk.msg.data.HeartbeatPacket
import com.ss.ugc.live.sdk.msg.data.SdkResponse
import com.ss.ugc.live.sdk.msg.dispatch.MessageParser
import com.ss.ugc.live.sdk.msg.dispatch.TimeWindow
import com.ss.ugc.live.sdk.msg.heartbeat.DefaultPayloadCodec
import com.ss.ugc.live.sdk.msg.heartbeat.HeartbeatHandler
import com.ss.ugc.live.sdk.msg.network.ConnectListener
import com.ss.ugc.live.sdk.msg.network.GzipPayloadEncoder
import com.ss.ugc.live.sdk.msg.network.Header
import com.ss.ugc.live.sdk.msg.network.HttpRequest
import com.ss.ugc.live.sdk.msg.network.NetworkClient2
import com.ss.ugc.live.sdk.msg.network.WsConnectionManager
import com.ss.ugc.live.sdk.msg.task.DetermineStrategyTask
import com.ss.ugc.live.sdk.msg.task.HttpApiFetchTask
import com.ss.ugc.live.sdk.msg.task.HttpMessageTask
import com.ss.ugc.live.sdk.msg.task.WsPayloadDecodeTask
import com.ss.ugc.live.sdk.msg.task.WsPayloadTask
import com.ss.ugc.live.sdk.msg.utils.CallResult
import com.ss.ugc.live.sdk.msg.utils.ResultCallback
import com.ss.ugc.live.sdk.msg.utils.TaskResult
import com.ss.ugc.live.sdk.msg.utils.WeakResultHandler
import com.ss.ugc.live.sdk.msg.utils.debug
import com.ss.ugc.live.sdk.msg.utils.MessageUtils.getLogId
import com.ss.ugc.live.sdk.msg.utils.SdkMessageUtils.getServerTime
import com.ss.ugc.live.sdk.msg.utils.MessageUtils.joinMessageKeys
import com.ss.ugc.live.sdk.msg.utils.trace
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * 消息同步管理器：负责消息拉取、心跳维护与WebSocket协调。
 */
class MessageSyncManager internal constructor(
    private val messageContext: MessageDelegate,
    private val wsState: WsConnectionManager,
    private val config: ClientOptions,
    private val plugins: List<HeartbeatHandler>
) : TimeWindow, ResultCallback {

    /**
     * Passed into every HttpMessageTask as the transport for both strategy requests and rule
     * fetches.
     */
    private val httpApi: NetworkClient2 = config.networkConfig
    /**
     * When true, start goes through a direct socket connect or a strategy request, and HTTP
     * successes queue a strategy request. When false, only fetchWithRule polling is used.
     */
    private val pollingEnabled: Boolean = config.isSecure
    /**
     * Built once and shared by the HTTP tasks and WsPayloadTask, so every path decodes with the
     * same codec and heartbeat plugins.
     */
    private val payloadCodec: MessageParser = DefaultPayloadCodec(config.connector, plugins)

    /**
     * Falls back to GzipPayloadEncoder when the config gives no encoder. Its headers are added to
     * every socket connect, and it is handed to WsPayloadTask.
     */
    private val wsFactory: MessageEncoder = config.encoder ?: GzipPayloadEncoder()
    /**
     * True only when reconnect is enabled and authToken is non-empty. authToken is then used as
     * the socket URL in connectDirectWs, and the flag is also reported in the first-message
     * metric.
     */
    private val directConnect: Boolean = config.isReconnectEnabled && !config.authToken.isNullOrEmpty()

    /**
     * Every timer, fetch, socket step and heartbeat runs through this handler. Its queue also
     * serves as the duplicate check that scheduleRedetermine and scheduleNextFetch use.
     */
    private val mainHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) = this@MessageSyncManager.handleMessage(msg)
    }

    /**
     * Holds only start and pause. release clears it together with mainHandler.
     */
    private val controlHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) = handleControlMessage(msg)
    }

    /**
     * lastRtt, recvCount and parseCount describe the previous response and are sent back as
     * last_rtt, recv_cnt and parse_cnt. After a failure, resetStats sets them to -1, 0 and 0.
     */
    private var lastRtt = 0L
    private var recvCount = 0L
    private var parseCount = 0L
    /**
     * Set on every start. processCommonResponse measures the first-message cost from it while it
     * is above zero.
     */
    private var firstFetchStart = 0L
    /**
     * Server time of the last response. It is sent as fetch_time only when above zero, so the
     * first request leaves it out.
     */
    private var fetchTime = 0L
    /**
     * Exposed as the window start through getStartTime.
     */
    private var requestTime = 0L
    /**
     * Reference point for lastRtt and for the server time gap computed when an HTTP response
     * arrives.
     */
    private var lastRequestTime = 0L

    /**
     * Set when an HTTP task is submitted and cleared on success or error. While it is set,
     * fetchWithStrategy and fetchWithRule refuse to start a second request.
     */
    @Volatile
    private var fetching = false

    /**
     * "0" means no response has been processed yet. isFirstFetch reads this, and so does the
     * decision to send internal_ext.
     */
    @Volatile
    private var cursor = "0"

    /**
     * Live cursor of this manager. processCommonResponse only overwrites it with a non-empty
     * value; setPaused(true) resets it together with cursor and internalExt.
     */
    private var liveCursor: String = "0"

    /**
     * Sent as internal_ext only once the cursor is neither "0" nor blank. It is also the body of
     * each socket ack.
     */
    private var internalExt = ""

    /**
     * Milliseconds. Every reader treats zero or negative as 1000.
     */
    private var fetchInterval = 1000L
    /**
     * Seconds, since scheduleHeartbeat multiplies it by 1000. processCommonResponse never lets it
     * fall below 10.
     */
    private var heartbeatInterval = 10L
    /**
     * Consecutive HTTP failures. It sets the polling backoff in onApiError and returns to 0 on any
     * HTTP success.
     */
    private var failCount = 0

    /**
     * Every task is given this handler, so results return through onResult.
     */
    private val resultHandler: WeakResultHandler = WeakResultHandler(this)
    /**
     * Ids of monitored messages waiting to go out as ack_ids. buildFetchParams empties the list,
     * and so does the socket opening.
     */
    private val pendingAckIds = mutableListOf<Long>()
    /**
     * Increases by one per heartbeat. Its value is both the packet sequence and the expire-time
     * argument.
     */
    private val seqCounter = AtomicLong(0L)
    /**
     * Sequence of the latest heartbeat. checkHeartbeatAck ignores acks carrying any other value.
     */
    private var heartbeatSeq = 0L
    /**
     * Send time of the latest heartbeat, used to compute the ack RTT.
     */
    private var heartbeatSentTime = 0L

    /**
     * 启动消息拉取流程。
     */
    fun start() {
        // Only queues the request. handleControlMessage decides which path to take.
        controlHandler.obtainMessage(MSG_CONTROL_START).sendToTarget()
    }

    /**
     * 清空待处理消息并断开WebSocket。
     */
    fun release() {
        // Both queues are cleared first. The disconnect is posted after the clear, so it is not
        // removed by it.
        mainHandler.removeCallbacksAndMessages(null)
        controlHandler.removeCallbacksAndMessages(null)
        mainHandler.sendMessage(mainHandler.obtainMessage(MSG_DISCONNECT_WS, "release"))
    }

    /**
     * 暂停通信。
     *
     * @param resetCursor 是否同时重置游标
     */
    fun setPaused(resetCursor: Boolean) {
        // The flag is boxed into Message.obj and read back as a Boolean in handleControlMessage.
        controlHandler.obtainMessage(MSG_CONTROL_TOGGLE_PAUSE, resetCursor).sendToTarget()
    }

    /**
     * 复用启动逻辑。
     */
    fun restart() {
        // The cursor is not reset here, so fetching resumes from the last cursor unless
        // setPaused(true) ran before.
        start()
    }

    /**
     * 构建拉取请求所需的通用参数。
     */
    private fun buildFetchParams(): Map<String, String> {
        // Builds the request parameters and also empties pendingAckIds. Whichever call comes first
        // (an HTTP request or a socket connect) carries the queued ids, and they are sent only
        // once.
        val params = HashMap<String, String>()
        params[KEY_SUPPORT_CACHE] = "1"
        params[KEY_LIVE_CURSOR] = liveCursor
        params[KEY_CURSOR] = cursor
        // internal_ext travels only with a real cursor. When the cursor is "0" or blank it is left
        // out even if a value is held.
        if (internalExt.isNotEmpty() && !TextUtils.equals(cursor, "0") && !cursor.isBlank()) {
            params[KEY_INTERNAL_EXT] = internalExt
        }
        params[KEY_RESP_CONTENT_TYPE] = "protobuf"
        if (fetchTime > 0) {
            params[KEY_FETCH_TIME] = fetchTime.toString()
        }
        params[KEY_PARSE_CNT] = parseCount.toString()
        params[KEY_RECV_CNT] = recvCount.toString()
        params[KEY_LAST_RTT] = lastRtt.toString()
        params[KEY_SUPPORT_WRDS] = "1"
        // Ids are joined with commas, so [5, 9] becomes "5,9", and the list is cleared right
        // after.
        if (pendingAckIds.isNotEmpty()) {
            val ackIdsStr = android.text.TextUtils.join(",", pendingAckIds)
            params[KEY_ACK_IDS] = ackIdsStr
            pendingAckIds.clear()
        }
        return params
    }

    /**
     * 触发一次消息拉取消息的策略判定。
     */
    private fun fetchWithStrategy() {
        // Skips when inactive, when a request is already in flight, or when the socket is up.
        if (!isActive() || fetching || wsState.isConnected) {
            return
        }
        if (messageContext.isTraceEnabled) {
            trace(
                messageContext as ConnectionCallback?,
                "determine message fetch strategy, cursor: $cursor"
            )
        }
        // config.headers go into the form body. The fetch rule and the fetch parameters go into
        // the request headers.
        val body = HashMap<String, String>()
        body.putAll(config.headers)
        val headers = HashMap<String, String>()
        headers[KEY_FETCH_RULE] = "1"
        headers.putAll(buildFetchParams())
        val httpRequest = HttpRequest.Builder()
            .setUrl(buildBaseUrl())
            .setBodyParams(body)
            .setHeaders(headers)
            .setTag("application/x-www-form-urlencoded; charset=UTF-8")
            .build()

        // Both timestamps are taken just before submission, so RTT and server gap measure from
        // here.
        requestTime = System.currentTimeMillis()
        lastRequestTime = requestTime
        fetching = true
        // The DetermineStrategyTask instance is how onResult routes this result to
        // onDetermineStrategySuccess.
        val task = HttpMessageTask(
            DetermineStrategyTask.instance,
            httpApi,
            payloadCodec,
            isFirstFetch
        )
        messageContext.taskScheduler.execute(task, httpRequest, resultHandler)
    }

    /**
     * Appends "first/" to the path only when compression is on and the cursor is still "0". A path
     * ending in "fetch/" becomes "fetch/first/"; all later requests use config.url unchanged.
     */
    private fun buildBaseUrl(): String =
        if (config.isCompressed && isFirstFetch) {
            Uri.parse(config.url).buildUpon().appendEncodedPath("first/").build().toString()
        } else {
            config.url
        }

    /**
     * Becomes true again after setPaused(true) resets the cursor.
     */
    private val isFirstFetch: Boolean
        get() = cursor == "0"

    /**
     * 处理消息拉取策略判定返回的结果。
     */
    private fun onDetermineStrategySuccess(fetchResponse: FetchResponse) {
        if (messageContext.isDebugEnabled) {
            debug(
                messageContext as ConnectionCallback?,
                "onDetermineMessageFetchStrategy, logId: ${getLogId(fetchResponse.httpResponse)}"
            )
        }
        // Clears the in-flight flag and the failure count before processCommonResponse, so the
        // step scheduled next is not blocked by them.
        fetching = false
        failCount = 0
        processCommonResponse(fetchResponse, false)
        val response = fetchResponse.response
        val fetchType = response.fetch_type
        // The socket is chosen only for fetch_type 1 with a non-empty push_server while not
        // connected. Anything else keeps HTTP.
        if (fetchType == FETCH_TYPE_WS && !TextUtils.isEmpty(response.push_server) && !wsState.isConnected) {
            if (messageContext.isDebugEnabled) {
                debug(messageContext as ConnectionCallback?, "onDetermineMessageFetchStrategy, use ws")
            }
            // Messages from this response are delivered before the socket connect is queued.
            recordMonitorMessages(fetchResponse.decodeMessages)
            // The whole response is passed along so handleMessage can read push_server and
            // route_params from it.
            mainHandler.obtainMessage(MSG_START_WS, response).sendToTarget()
        } else {
            if (messageContext.isDebugEnabled) {
                debug(
                    messageContext as ConnectionCallback?,
                    "onDetermineMessageFetchStrategy, use http, redetermine"
                )
            }
            recordMonitorMessages(fetchResponse.decodeMessages)
            // Waits at least the heartbeat time. With fetchInterval 0 and heartbeatMillis 3000,
            // the delay is max(1000, 3000) = 3000 ms.
            val delay = maxOf(
                if (fetchInterval <= 0) 1000L else fetchInterval,
                config.heartbeatMillis
            )
            scheduleRedetermine(delay)
        }
        if (messageContext.isTraceEnabled) {
            trace(
                messageContext as ConnectionCallback?,
                "on messages fetch from http, determine strategy: " +
                        fetchType +
                        ", messages: " +
                        joinMessageKeys(response)
            )
        }
    }

    /**
     * Connects using authToken as the URL, with no strategy request first. An empty value falls
     * back to the strategy request.
     */
    private fun connectDirectWs() {
        if (!isActive()) {
            return
        }
        val url = config.authToken
        if (messageContext.isTraceEnabled) {
            trace(messageContext as ConnectionCallback?, "direct connect ws, url: $url")
        }
        if (url.isNullOrEmpty()) {
            if (messageContext.isTraceEnabled) {
                trace(messageContext as ConnectionCallback?, "direct ws url is empty")
            }
            fallbackToStrategy()
            return
        }
        val headers = HashMap<String, String>()
        headers.putAll(wsFactory.getHeaders())
        headers.putAll(buildFetchParams())
        // Later putAll calls overwrite earlier keys. config.headers win over fetch params, and
        // fetch params win over encoder headers.
        headers.putAll(config.headers)

        wsState.connect(url, headers, createWsListener())
        // If the socket is still connecting after 3000 ms, the fallback timer drops it and asks
        // for a strategy.
        scheduleWsFallback(3000)
    }

    private fun fallbackToStrategy() {
        if (messageContext.isTraceEnabled) {
            trace(messageContext as ConnectionCallback?, "fallback to determine message fetch strategy")
        }
        // Zero delay, but scheduleRedetermine ignores it if a fetch or strategy message is already
        // queued.
        scheduleRedetermine(0)
    }

    /**
     * Route params go in first, so every other source can overwrite them.
     */
    private fun connectWs(url: String, params: Map<String, String>?) {
        if (!isActive()) {
            return
        }
        if (messageContext.isTraceEnabled) {
            trace(messageContext as ConnectionCallback?, "connect ws, url: $url")
        }
        val headers = HashMap<String, String>()
        params?.let { headers.putAll(it) }
        headers.putAll(wsFactory.getHeaders())
        headers.putAll(buildFetchParams())
        headers.putAll(config.headers)
        wsState.connect(url, headers, createWsListener())

        // The timeout comes from config.retryDelayMillis, with scheduleWsFallback raising it to at
        // least 1000 ms.
        scheduleWsFallback(config.retryDelayMillis)
        // HTTP polling continues while the socket connects. onApiSuccess keeps it going while
        // isConnecting, and onOpen removes the queued fetch.
        scheduleNextFetch(FETCH_RULE_CONTINUOUS)
    }

    private fun disconnectWs(reason: String) {
        if (messageContext.isTraceEnabled) {
            trace(messageContext as ConnectionCallback?, "disconnect ws due to $reason")
        }
        wsState.disconnect(reason)
    }

    /**
     * Each connect gets a new listener object that reports back into this manager's timers.
     */
    private fun createWsListener(): ConnectListener = object : ConnectListener {
        override fun onOpen() {
            if (messageContext.isTraceEnabled) {
                trace(messageContext as ConnectionCallback?, "on ws connected")
            }
            // Ids collected for HTTP acks are dropped. From here on, acks go out through sendAck.
            pendingAckIds.clear()
            // Removes queued HTTP work and the fallback timer so polling stops on the open socket,
            // then starts heartbeats.
            mainHandler.removeMessages(MSG_FETCH_MESSAGE)
            mainHandler.removeMessages(MSG_REDETERMINE_STRATEGY)
            cancelWsFallback()
            scheduleHeartbeat()
        }

        // Stops heartbeats and the fallback timer, then asks for a strategy with no delay.
        override fun onMessage(reason: String) {
            if (messageContext.isTraceEnabled) {
                trace(messageContext as ConnectionCallback?, "on ws disconnected, reason: $reason")
            }
            cancelHeartbeat()
            cancelWsFallback()
            scheduleRedetermine(0)
        }
    }

    /**
     * Copies the cursor state and timing from any response into the fields read by the next
     * request. fromWs decides whether RTT and server gap are updated.
     */
    private fun processCommonResponse(fetchResponse: FetchResponse, fromWs: Boolean) {
        val response = fetchResponse.response

        val liveCursorValue = fetchResponse.liveCursor.orEmpty()
        // The live cursor is replaced only by a non-empty value, so an empty one keeps the
        // previous value.
        if (!TextUtils.isEmpty(liveCursorValue)) {
            liveCursor = liveCursorValue
        }
        // The cursor is always replaced. A null becomes "", which is not "0", so isFirstFetch
        // turns false and internal_ext stops being sent.
        cursor = fetchResponse.cursor.orEmpty()
        // A missing fetch_interval becomes 1000 ms.
        fetchInterval = response.fetch_interval ?: 1000L
        fetchTime = fetchResponse.serverTime
        internalExt = fetchResponse.internalExt.orEmpty()

        // Only first-request responses push the cursor to messageContext and set running to the
        // opposite of history_no_more.
        if (fetchResponse.fromFirstRequest) {
            fetchResponse.cursor?.let { messageContext.cursor = it }
            response.history_no_more?.let { messageContext.running = !it }
            if (firstFetchStart > 0) {
                val cost = System.currentTimeMillis() - firstFetchStart
                val attrs = JSONObject().apply {
                    put("direct_connect_ws", directConnect)
                    put("ws_received", fromWs)
                }
                val metrics = JSONObject().apply {
                    put("use_time", cost)
                }
                messageContext.reportMetric("receive_first_im_message_cost", attrs, metrics, JSONObject())
            }
        }

        // A null message list counts as 0 received.
        recvCount = response.messages?.size?.toLong() ?: 0L
        parseCount = fetchResponse.decodeMessages.size.toLong()
        // The value is floored at 10 seconds: 5 gives 10, 30 gives 30, and null gives 10.
        heartbeatInterval = maxOf(10L, response.heartbeat_duration ?: 0L)

        // Socket pushes have no matching request time, so RTT and gap are computed only for HTTP.
        if (!fromWs) {
            val now = System.currentTimeMillis()
            lastRtt = now - lastRequestTime
            // Gap is serverTime + rtt/2 - now. For a request at 1000, a reply at 1200 and
            // serverTime 5000: rtt is 200, and the gap is 5000 + 100 - 1200 = 3900.
            val serverTimeGap = fetchResponse.serverTime + ((now - lastRequestTime) / 2) - now
            messageContext.onServerGapUpdate(serverTimeGap, true)
        }

        if (messageContext.isDebugEnabled) {
            debug(
                messageContext as ConnectionCallback?,
                "process common response, cursor: $cursor, live_cursor: $liveCursorValue, next use live_cursor:$liveCursor"
            )
        }
    }

    /**
     * Chooses the next step after a fetch. While the socket is connecting, continuous fetching
     * goes on. With polling enabled, a strategy request follows after the interval. Otherwise a
     * normal fetch follows.
     */
    private fun onApiSuccess(fetchResponse: FetchResponse) {
        if (messageContext.isDebugEnabled) {
            debug(messageContext as ConnectionCallback?, "onApiSuccess, logId: ${getLogId(fetchResponse.httpResponse)}")
        }
        fetching = false
        failCount = 0
        processCommonResponse(fetchResponse, false)
        recordMonitorMessages(fetchResponse.decodeMessages)
        if (wsState.isConnecting()) {
            scheduleNextFetch(FETCH_RULE_CONTINUOUS)
        } else if (pollingEnabled) {
            val delay = if (fetchInterval <= 0) 1000L else fetchInterval
            scheduleRedetermine(delay)
        } else {
            scheduleNextFetch(FETCH_RULE_NORMAL)
        }
        if (messageContext.isTraceEnabled) {
            trace(
                messageContext as ConnectionCallback?,
                "on messages fetch from http, messages: ${joinMessageKeys(fetchResponse.response)}"
            )
        }
    }

    /**
     * Failures from both HTTP task kinds end here. They clear the stats sent with the next
     * request.
     */
    private fun onApiError(error: Throwable) {
        if (messageContext.isTraceEnabled) {
            trace(messageContext as ConnectionCallback?, "onApiError: ${error.message}")
        }
        fetching = false
        failCount++
        resetStats()
        if (pollingEnabled) {
            // Backoff: failures 1, 2 and 3 wait 1000, 2000 and 3000 ms, and every later failure
            // waits 5000 ms.
            var delay = failCount * 1000L
            if (failCount > 3) {
                delay = 5000
            }
            scheduleRedetermine(delay)
        } else {
            // Without polling, the retry uses the normal fetchInterval delay, whatever failCount
            // is.
            scheduleNextFetch(FETCH_RULE_NORMAL)
        }
    }

    /**
     * Sends -1 as last_rtt on the next request.
     */
    private fun resetStats() {
        lastRtt = -1L
        recvCount = 0L
        parseCount = 0L
    }

    /**
     * Handles a decoded socket payload. Cursor state is taken only from message-type payloads,
     * while messages are delivered for every payload.
     */
    private fun onWsPayloadDecoded(fetchResponse: FetchResponse) {
        if (messageContext.isDebugEnabled) {
            debug(messageContext as ConnectionCallback?, "onWSPayloadDecoded")
        }
        if (fetchResponse.cursorState?.type == PayloadItemType.PAYLOAD_TYPE_MSG) {
            processCommonResponse(fetchResponse, true)
        }
        recordMonitorMessages(fetchResponse.decodeMessages)
        val response = fetchResponse.response
        // Acks are sent only when the server asks for one, and sendAck drops them if the socket
        // has closed.
        if (response.need_ack) {
            if (messageContext.isDebugEnabled) {
                debug(messageContext as ConnectionCallback?, "need send ack: " + fetchResponse.internalExt)
            }
            sendAck(fetchResponse)
        }
        if (messageContext.isTraceEnabled) {
            trace(
                messageContext as ConnectionCallback?,
                "on messages fetch from ws, messages: ${joinMessageKeys(response)}"
            )
        }
    }

    /**
     * The result comes back through resultHandler into onResult.
     */
    private fun sendPayloadTask(payload: MessagePayload) {
        val task = WsPayloadTask(payloadCodec, wsFactory)
        messageContext.taskScheduler.execute(task, payload, resultHandler)
    }

    /**
     * Drops the request when inactive or connected, or when a fetch or strategy message is already
     * queued. At most one HTTP step is ever waiting.
     */
    private fun scheduleRedetermine(delay: Long) {
        if (!isActive()) {
            return
        }
        if (wsState.isConnected) {
            return
        }
        if (mainHandler.hasMessages(MSG_FETCH_MESSAGE) || mainHandler.hasMessages(MSG_REDETERMINE_STRATEGY)) {
            return
        }
        // A queued strategy request replaces any pending socket fallback timer.
        cancelWsFallback()
        if (messageContext.isTraceEnabled) {
            trace(messageContext as ConnectionCallback?, "redetermineMessageFetchStrategy, delay: $delay")
        }
        mainHandler.sendEmptyMessageDelayed(MSG_REDETERMINE_STRATEGY, delay)
    }

    /**
     * Has the same guards as scheduleRedetermine, but uses the current fetchInterval as the delay
     * and leaves the fallback timer in place.
     */
    private fun scheduleNextFetch(rule: String) {
        if (!isActive()) {
            return
        }
        if (wsState.isConnected) {
            return
        }
        if (mainHandler.hasMessages(MSG_FETCH_MESSAGE) || mainHandler.hasMessages(MSG_REDETERMINE_STRATEGY)) {
            return
        }
        if (messageContext.isTraceEnabled) {
            trace(messageContext as ConnectionCallback?, "start next fetch with rule $rule")
        }
        val delay = if (fetchInterval <= 0) 1000L else fetchInterval
        mainHandler.sendMessageDelayed(mainHandler.obtainMessage(MSG_FETCH_MESSAGE, rule), delay)
    }

    /**
     * Same request as fetchWithStrategy, except fetch_rule comes from the message and
     * HttpApiFetchTask routes the result to onApiSuccess.
     */
    private fun fetchWithRule(rule: String) {
        if (!isActive() || fetching || wsState.isConnected) {
            return
        }
        if (messageContext.isTraceEnabled) {
            trace(
                messageContext as ConnectionCallback?,
                "fetch message with rule $rule, cursor: $cursor"
            )
        }
        val body = HashMap<String, String>()
        body.putAll(config.headers)
        val headers = HashMap<String, String>()
        headers[KEY_FETCH_RULE] = rule
        headers.putAll(buildFetchParams())
        val httpRequest = HttpRequest.Builder()
            .setUrl(buildBaseUrl())
            .setBodyParams(body)
            .setHeaders(headers)
            .setTag("application/x-www-form-urlencoded; charset=UTF-8")
            .build()
        requestTime = System.currentTimeMillis()
        lastRequestTime = requestTime
        fetching = true
        val task = HttpMessageTask(
            HttpApiFetchTask.instance,
            httpApi,
            payloadCodec,
            isFirstFetch
        )
        messageContext.taskScheduler.execute(task, httpRequest, resultHandler)
    }

    /**
     * Null or empty lists are ignored. Otherwise ids of messages with needMonitor are queued for
     * ack_ids, and every message goes to the consumer.
     */
    private fun recordMonitorMessages(messages: List<DataMessage>?) {
        if (messages.isNullOrEmpty()) {
            return
        }
        pendingAckIds.addAll(messages.filter { it.needMonitor() }.map { it.getMessageId() })
        messageContext.messageConsumer.onMessages(messages)
    }

    /**
     * Results are routed by task object. A failed socket decode is only traced and not retried.
     */
    override fun onResult(whatResult: TaskResult) {
        when (val task = whatResult.taskId) {
            is DetermineStrategyTask -> {
                when (val result = task.castResult(whatResult.result)) {
                    is CallResult.Success -> onDetermineStrategySuccess(result.value)
                    is CallResult.Failure -> onApiError(result.error)
                }
            }

            is HttpApiFetchTask -> {
                when (val result = task.castResult(whatResult.result)) {
                    is CallResult.Success -> onApiSuccess(result.value)
                    is CallResult.Failure -> onApiError(result.error)
                }
            }

            is WsPayloadDecodeTask -> {
                when (val result = task.castResult(whatResult.result)) {
                    is CallResult.Success -> onWsPayloadDecoded(result.value)
                    is CallResult.Failure -> {
                        if (messageContext.isTraceEnabled) {
                            trace(
                                messageContext as ConnectionCallback?,
                                "ws payload decode failed due to ${result.error.message}"
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Main-handler dispatch. Each message code runs one step, and obj carries that step's
     * argument.
     */
    private fun handleMessage(message: Message) {
        when (message.what) {
            MSG_REDETERMINE_STRATEGY -> fetchWithStrategy()
            MSG_FETCH_MESSAGE -> fetchWithRule(message.obj as String)
            MSG_WHAT_SEND_HEARTBEAT -> sendHeartbeat()
            MSG_START_WS -> {
                val response = message.obj as SdkResponse
                val pushServer = response.push_server
                val routeParams = response.route_params
                connectWs(pushServer, routeParams)
            }

            // A socket still connecting when the timer fires is dropped. A strategy request is
            // then queued, which is ignored if the socket is connected.
            MSG_WHAT_WS_FALLBACK_TIMER -> {
                if (wsState.isConnecting()) {
                    disconnectWs("ws connect timeout")
                }
                scheduleRedetermine(0)
            }

            MSG_CHECK_HEARTBEAT_ACK -> checkHeartbeatAck(message.obj as MessagePayload)
            MSG_SEND_WS_PAYLOAD -> sendPayloadTask(message.obj as MessagePayload)
            MSG_DISCONNECT_WS -> disconnectWs(message.obj as String)
            MSG_DIRECT_CONNECT_WS -> connectDirectWs()
            else -> {}
        }
    }

    /**
     * Runs start and pause in order on the control handler.
     */
    private fun handleControlMessage(message: Message) {
        when (message.what) {
            MSG_CONTROL_START -> {
                firstFetchStart = System.currentTimeMillis()
                if (pollingEnabled) {
                    if (directConnect) {
                        mainHandler.obtainMessage(MSG_DIRECT_CONNECT_WS).sendToTarget()
                    } else {
                        mainHandler.obtainMessage(MSG_REDETERMINE_STRATEGY).sendToTarget()
                    }
                } else {
                    // Without polling, the first fetch runs at once with rule "0".
                    mainHandler.obtainMessage(MSG_FETCH_MESSAGE, "0").sendToTarget()
                }
            }

            // An optional cursor reset, then all queued main work is cleared and the socket is
            // disconnected with reason "pause".
            MSG_CONTROL_TOGGLE_PAUSE -> {
                val resetCursor = message.obj as Boolean
                if (resetCursor) {
                    cursor = "0"
                    liveCursor = "0"
                    internalExt = ""
                }
                mainHandler.removeCallbacksAndMessages(null)
                mainHandler.sendMessage(mainHandler.obtainMessage(MSG_DISCONNECT_WS, "pause"))
            }

            else -> {}
        }
    }

    /**
     * Runs only while the socket is connected. Each call sends one packet and queues the next, so
     * the heartbeat loop continues until cancelHeartbeat or a clear.
     */
    private fun sendHeartbeat() {
        if (!isActive()) {
            return
        }
        if (!wsState.isConnected) {
            return
        }
        val expireTime = seqCounter.incrementAndGet()
        heartbeatSeq = expireTime
        heartbeatSentTime = System.currentTimeMillis()
        val builder = HeartbeatPacket.HeartbeatPacketBuilder()
        // Each heartbeat plugin writes its fields into the same builder before encoding.
        plugins.forEach { it.fillPacket(builder) }
        val heartbeatPacket = builder.create()
        if (messageContext.isTraceEnabled) {
            trace(messageContext as ConnectionCallback?, "send heartbeat packet: seqId is $expireTime")
        }
        val headers = ArrayList<Header>()
        val body = HeartbeatPacket.ADAPTER.encode(heartbeatPacket)
        // The sequence number is passed in both of the last two slots. checkHeartbeatAck later
        // compares the ack's expireTime with heartbeatSeq.
        wsState.send("none", "hb", body, headers, expireTime, expireTime)
        scheduleHeartbeat()
    }

    /**
     * Cancels before posting, so only one heartbeat is ever queued. An interval of 10 gives a
     * delay of 10000 ms.
     */
    private fun scheduleHeartbeat() {
        if (!isActive()) {
            return
        }
        if (messageContext.isTraceEnabled) {
            trace(messageContext as ConnectionCallback?, "trigger heartbeat timer")
        }
        cancelHeartbeat()
        val message = mainHandler.obtainMessage(MSG_WHAT_SEND_HEARTBEAT)
        mainHandler.sendMessageDelayed(message, heartbeatInterval * 1000)
    }

    private fun cancelHeartbeat() {
        if (mainHandler.hasMessages(MSG_WHAT_SEND_HEARTBEAT)) {
            mainHandler.removeMessages(MSG_WHAT_SEND_HEARTBEAT)
        }
    }

    /**
     * The delay is floored at 1000 ms, so a retryDelayMillis of 0 waits 1000 ms.
     */
    private fun scheduleWsFallback(delay: Long) {
        if (!isActive()) {
            return
        }
        if (messageContext.isTraceEnabled) {
            trace(messageContext as ConnectionCallback?, "trigger ws fallback timer")
        }
        cancelWsFallback()
        val message = mainHandler.obtainMessage(MSG_WHAT_WS_FALLBACK_TIMER)
        mainHandler.sendMessageDelayed(message, maxOf(1000, delay))
    }

    private fun cancelWsFallback() {
        if (mainHandler.hasMessages(MSG_WHAT_WS_FALLBACK_TIMER)) {
            mainHandler.removeMessages(MSG_WHAT_WS_FALLBACK_TIMER)
        }
    }

    /**
     * Accepts an ack only for the latest sequence, with positive times, server time not behind
     * local receive time, and RTT of at most 1000 ms. Sent at 1000, received at 1300 with
     * serverTime 5000 gives a gap of 5000 + 150 - 1300 = 3850.
     */
    private fun checkHeartbeatAck(payload: MessagePayload) {
        try {
            val seqID = payload.expireTime
            val sendPacketTime = heartbeatSentTime
            val serverTime: Long = getServerTime(payload)
            val receivePacketTime = System.currentTimeMillis()
            val rtt = receivePacketTime - sendPacketTime

            if (messageContext.isTraceEnabled) {
                val serverTimeGap = serverTime + rtt / 2 - receivePacketTime
                trace(
                    messageContext as ConnectionCallback?,
                    "sendPacketTime = $sendPacketTime, serverTime = $serverTime, receivePacketTime = $receivePacketTime, serverTimeGap = $serverTimeGap"
                )
            }

            if (seqID != heartbeatSeq) {
                return
            }
            if (receivePacketTime > sendPacketTime && sendPacketTime > 0 && serverTime > 0 && serverTime >= receivePacketTime && rtt <= 1000) {
                val serverTimeGap = serverTime + rtt / 2 - receivePacketTime
                messageContext.onServerGapUpdate(serverTimeGap, false)
            }
        } catch (tr: Throwable) {
        }
    }

    /**
     * Sends the internal ext as UTF-8 bytes over the socket. The timing headers are built after
     * sendAckTime is stamped, so they include it.
     */
    private fun sendAck(fetchResponse: FetchResponse) {
        if (!isActive()) {
            return
        }
        if (!wsState.isConnected) {
            return
        }
        // With no cursor state there is nothing to ack, and the method returns.
        val payload = fetchResponse.cursorState ?: return
        val internalExtValue = fetchResponse.internalExt.orEmpty()
        fetchResponse.timings.sendAckTime = System.currentTimeMillis()
        val headers: List<Header> = fetchResponse.timings.toParams()
        if (messageContext.isTraceEnabled) {
            trace(
                messageContext as ConnectionCallback?,
                "send ack, payload type: $PAYLOAD_TYPE_ACK, internal_ext: $internalExtValue"
            )
        }
        val ack = internalExtValue.toByteArray(Charsets.UTF_8)
        wsState.send(
            "none",
            PAYLOAD_TYPE_ACK,
            ack,
            headers,
            payload.timestamp,
            payload.expireTime
        )
    }

    /**
     * Every scheduler and connect path checks this first, so disabling messageContext stops new
     * work.
     */
    private fun isActive(): Boolean = messageContext.isEnabled

    /**
     * The window starts at the time of the last HTTP request.
     */
    override fun getStartTime(): Long = requestTime

    /**
     * The window end is the fetch interval value, in milliseconds.
     */
    override fun getEndTime(): Long = fetchInterval

    /**
     * Start and pause codes go to controlHandler; all other codes go to mainHandler.
     */
    companion object {
        private const val MSG_CONTROL_START = 2101
        private const val MSG_CONTROL_TOGGLE_PAUSE = 2102
        private const val MSG_FETCH_MESSAGE = 2103
        private const val MSG_REDETERMINE_STRATEGY = 2104
        private const val MSG_START_WS = 2105
        private const val MSG_DISCONNECT_WS = 2106
        private const val MSG_SEND_WS_PAYLOAD = 2107
        private const val MSG_WHAT_SEND_HEARTBEAT = 2108
        private const val MSG_CHECK_HEARTBEAT_ACK = 2109
        private const val MSG_DIRECT_CONNECT_WS = 2112
        private const val MSG_WHAT_WS_FALLBACK_TIMER = 2111

        private const val KEY_SUPPORT_CACHE = "support_cache"
        private const val KEY_LIVE_CURSOR = "live_cursor"
        private const val KEY_CURSOR = "cursor"
        private const val KEY_INTERNAL_EXT = "internal_ext"
        private const val KEY_RESP_CONTENT_TYPE = "resp_content_type"
        private const val KEY_FETCH_TIME = "fetch_time"
        private const val KEY_PARSE_CNT = "parse_cnt"
        private const val KEY_RECV_CNT = "recv_cnt"
        private const val KEY_LAST_RTT = "last_rtt"
        private const val KEY_FETCH_RULE = "fetch_rule"
        private const val KEY_SUPPORT_WRDS = "support_wrds"
        private const val KEY_ACK_IDS = "ack_ids"

        /**
         * The start path's literal "0" has the same value as FETCH_RULE_NORMAL.
         */
        private const val FETCH_RULE_CONTINUOUS = "2"
        private const val FETCH_RULE_NORMAL = "0"
        private const val FETCH_TYPE_WS = 1
        private const val PAYLOAD_TYPE_ACK = "ack"
    }
}
