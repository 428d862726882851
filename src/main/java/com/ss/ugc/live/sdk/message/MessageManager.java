/*
 * Runs a live-message client on its own worker thread, with a second handler on the main looper
 * for delivery. The worker looper drives the connection: it starts the channel, requests the
 * strategy, polls over HTTP, connects the websocket, arms the fallback timer, sends heartbeats and
 * sends raw frames. Channel callbacks in connectionListener update the shared cursor, fetch
 * interval and server time. They then post message lists to the main handler, sometimes with a
 * delay, and schedule the next poll on the worker. On the main thread, lists are dispatched at
 * once or queued by priority and released in paced batches. Each message passes through the
 * filters to either the consumers or the per-type receivers. Every handler case first checks the
 * volatile state, so work posted after a stop is dropped.
 */
package com.ss.ugc.live.sdk.message;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.bytedance.android.livesdk.message.MessageHandler;
import com.ss.ugc.live.sdk.message.api.MessageChannel;
import com.ss.ugc.live.sdk.message.api.MessageToken;
import com.ss.ugc.live.sdk.message.api.ReliableSubscriber;
import com.ss.ugc.live.sdk.message.api.MessageConsumer;
import com.ss.ugc.live.sdk.message.api.DuplicateListener;
import com.ss.ugc.live.sdk.message.api.MessageReceiver;
import com.ss.ugc.live.sdk.message.api.MessageFilter;
import com.ss.ugc.live.sdk.message.api.ConnectionCallback;
import com.ss.ugc.live.sdk.message.data.ChannelConfig;
import com.ss.ugc.live.sdk.message.data.DataMessage;
import com.ss.ugc.live.sdk.message.data.MessageExtra;
import com.ss.ugc.live.sdk.message.data.MessagePayload;
import com.ss.ugc.live.sdk.message.dedup.MessageDeduplicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Extends HandlerThread so its own looper backs workerHandler. Duplicate reports from the built-in
 * deduplicator come back through onDuplicate.
 */
class MessageManager extends HandlerThread implements ReliableSubscriber, DuplicateListener {
    private static final String TAG = "LiveMessageManager";

    // 默认间隔
    private static final int DEFAULT_INTERVAL = 1000;
    // 异常间隔
    private static final int EXCEPTION_INTERVAL = 5000;
    // 预估每次获取一次数据服务端下发数据所需要时间
    private static final int APPROXIMATE_PULL_TIME = 200;

    /**
     * Lifecycle values for state, where 0 means never started. STARTING is set only by onStart
     * before the thread starts, RUNNING by SYNC_TIME, RELEASED by STOP_CONNECTION or RELEASE, and
     * STOPPING by onStop.
     */
    private static final int STATE_STARTING = 1;
    private static final int STATE_RUNNING = 2;
    private static final int STATE_RELEASED = 3;
    private static final int STATE_STOPPING = 4;

    /**
     * What codes handled by workerHandler in handleWorkerMessage.
     */
    static final int SYNC_TIME = 101;
    static final int STOP_CONNECTION = 102;
    static final int CALL_API_POLLING = 103;
    static final int RELEASE = 104;
    static final int CONN_WS = 105;
    static final int WS_TIMEOUT = 106;
    static final int SEND_PAYLOAD = 107;
    static final int SEND_RAW = 108;
    static final int RETRY_API = 109;
    static final int SEND_HEARTBEAT = 110;
    static final int CANCEL_PAYLOAD = 111;
    static final int SEND_FRONTIER_ACK = 112;

    /**
     * What codes handled by mainHandler in handleMainMessage.
     */
    static final int RECEIVED_MESSAGE_LIST = 201;
    static final int RECEIVED_MESSAGE = 202;
    static final int ENQUEUE_ACK_ID_LIST = 203;
    static final int ENQUEUE_ACK_ID = 204;
    private static final int SMOOTHLY_DISPATCH_MESSAGE = 205;

    /**
     * Volatile because the worker thread, the main thread and the callers of onStart and onStop
     * all read or write it.
     */
    volatile int state = 0;

    // 用来控制消息下发速度
    private final List<DataMessage> messageQueue = new ArrayList<>();

    // 添加过滤器用于过滤重复消息
    private final List<MessageFilter> filters = new CopyOnWriteArrayList<>();

    // 处理消息的listener, 可以有多个listener同时消费消息
    private final List<MessageConsumer> listeners = new CopyOnWriteArrayList<>();

    /**
     * Ids of delivered messages waiting to be acknowledged. The main handler appends to it, and
     * pullMessages joins it into the ack_ids parameter and then clears it.
     */
    final List<Long> ackIds = new ArrayList<>();

    // 业务层订阅消息的listener分发表
    private final SparseArray<Set<MessageReceiver>> listenersByType = new SparseArray<>();

    MessageToken connectionFactory;

    // Released when this client stops.
    private final List<MessageHandler> handlers = new CopyOnWriteArrayList<>();

    // Keeps HTTP polling even when the strategy reply offers a websocket.
    private final boolean useHttp;

    // 在线日志
    final ConnectionCallback logger;

    /**
     * Always the first filter, given this as its DuplicateListener so its reports reach monitor
     * through onDuplicate.
     */
    private final MessageDeduplicator defaultFilter = new MessageDeduplicator(this);

    /**
     * May be null; onDuplicate checks before forwarding.
     */
    private final DuplicateListener monitor;

    /**
     * Ring buffer of the five most recent gaps, in ms, between starting a fetch and handling the
     * resulting list on the main thread; maxDispatchTime reads the largest.
     */
    private final long[] dispatchTimes = new long[5];
    /**
     * Next slot in dispatchTimes to overwrite; wraps from 4 back to 0.
     */
    private int dispatchTimeIndex = 0;

    /**
     * Number of queued messages that one SMOOTHLY_DISPATCH_MESSAGE pass delivers when smooth
     * dispatch is on; recomputed by updateDispatchSize on each arriving list.
     */
    private volatile int nextDispatchSize = 1;

    /**
     * Poll delay in ms taken from each server reply; a value of zero or less makes
     * scheduleNextPull use DEFAULT_INTERVAL instead.
     */
    volatile long fetchInterval;

    // 服务器时间
    volatile long serverTimestamp = 0L;

    // 消息游标
    volatile String cursor = "0";

    /**
     * Milliseconds CONN_WS waits for the websocket before WS_TIMEOUT switches back to HTTP.
     */
    private volatile long wsTimeout = 3 * 1000L;

    // 是否需要进行平滑分发
    private volatile boolean enableSmoothDispatch;

    // 是否需要开启消息优先级
    private volatile boolean enablePriority;

    // 是否需要上报消息ack
    volatile boolean enableAck;

    // 是否需要将消息放入队列
    private volatile boolean enableQueueing;

    // 回退http的等待时长
    private volatile long fallbackWait;

    /**
     * Starts as HTTP and becomes WS only when a strategy reply selects the websocket.
     */
    volatile MessageStrategy strategy = MessageStrategy.HTTP;

    /**
     * Heartbeat period in seconds, multiplied by 1000 in scheduleHeartbeat; the callbacks never
     * set it below 10.
     */
    volatile long heartbeatInterval = 10L;

    /**
     * Optional channel; every use is guarded by a null check.
     */
    MessageChannel connection;

    int pendingCount = 0;

    /**
     * incrementAndGet runs before each send, so heartbeat sequence ids start at 1.
     */
    private AtomicInteger seqIdCounter = new AtomicInteger(0);

    private long heartbeatSentTime = 0L;

    /**
     * Frontier acks waiting to be sent. They are joined with commas into frontier_ack on a
     * strategy request or frontier_ext on a poll, then cleared, so each goes out once.
     */
    ArrayList<String> frontierAcks = new ArrayList<>();

    /**
     * Merged into every request map last, so on a key clash these values replace the built-in
     * cursor, user_id or ack fields.
     */
    private final Map<String, String> extraParams = new HashMap<>();

    /**
     * Copies the config into fields without starting the thread. The worker handler does not exist
     * until onStart starts the looper.
     */
    MessageManager(ChannelConfig config) {
        super("LiveMessageManager");

        // Bound to the main looper, so queueing, dispatch and the receivers' onMessage calls all
        // run on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleMainMessage(msg);
            }
        };

        this.connectionFactory = config.getToken();
        this.useHttp = config.isUseHttp();
        handlers.addAll(config.getMessageHandlers());

        // 外部过滤器
        filters.add(defaultFilter);
        // Config filters run after the default deduplicator, in list order.
        filters.addAll(config.getFilters());

        // 外部消费者
        listeners.addAll(config.getConsumers());

        this.monitor = config.getDuplicateListener();
        ConnectionCallback cb = config.getCallback();
        // With no callback supplied, the fallback logger writes to the Android log only when the
        // config is in debug mode.
        if (cb == null) {
            final boolean debug = config.isDebug();
            logger = new ConnectionCallback() {
                @Override
                public void onReport(String tag, String log) {
                    if (debug) {
                        Log.d(tag, log);
                    }
                }

                @Override
                public boolean isOpen() {
                    return true;
                }

                @Override
                public boolean isClosing() {
                    return true;
                }
            };
        } else {
            logger = cb;
        }

        // Registering the listener routes every channel reply and error into connectionListener.
        connection = config.getChannel();
        if (connection != null) {
            connection.addListener(connectionListener);
        }

        this.enableSmoothDispatch = config.isRetryEnabled();
        this.enablePriority = config.isAckEnabled();
        this.enableAck = config.isDedupEnabled();
        this.fallbackWait = config.getTimeoutMillis();

        logger.onReport(TAG, "mEnableSmoothlyDispatch: " + enableSmoothDispatch);
        logger.onReport(TAG, "mEnablePriority: " + enablePriority);
        logger.onReport(TAG, "mFallbackWaitDuration: " + fallbackWait);

        // Queueing is needed whenever batches are paced or reordered; with both flags off,
        // arriving lists are dispatched at once.
        this.enableQueueing = enableSmoothDispatch || enablePriority;
    }

    /**
     * Runs on the new thread before its loop begins. The handler is created here, and the first
     * SYNC_TIME starts the client without onStart having to post it.
     */
    @Override
    protected void onLooperPrepared() {
        workerHandler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleWorkerMessage(msg);
            }
        };
        workerHandler.sendEmptyMessage(SYNC_TIME);
    }

    /**
     * Runs on the main looper; all access to messageQueue and dispatchTimes happens here.
     */
    void handleMainMessage(Message msg) {
        switch (msg.what) {
            case RECEIVED_MESSAGE_LIST:
                // Lists still in flight after a stop or release are dropped.
                if (state != STATE_RUNNING) {
                    return;
                }
                List<DataMessage> dataMessageList = (List<DataMessage>) msg.obj;
                logger.onReport(TAG, "main thread receive message list, size is " + dataMessageList.size());
                if (!enableQueueing) {
                    logger.onReport(TAG, "don't need enqueue message, directly dispatch messages");
                    for (DataMessage message : dataMessageList) {
                        dispatchMessage(message);
                    }
                } else {
                    logger.onReport(TAG, "add message list to message queue, size is " + dataMessageList.size());
                    for (DataMessage message : dataMessageList) {
                        enqueueMessage(message);
                    }
                    // Measures the gap from the request start on the worker to handling here,
                    // including any post delay. For example, a fetch started at 10,000 ms and
                    // handled at 10,700 ms stores 700.
                    long diff = System.currentTimeMillis() - lastFetchTime;
                    if (diff > 0) {
                        dispatchTimes[dispatchTimeIndex] = diff;
                        dispatchTimeIndex++;
                        if (dispatchTimeIndex > dispatchTimes.length - 1) {
                            dispatchTimeIndex = 0;
                        }
                    }
                    // The size is recomputed before scheduling so the pass posted next uses the
                    // new queue length.
                    updateDispatchSize();
                    scheduleDispatch(false);
                }
                break;
            case RECEIVED_MESSAGE:
                if (state != STATE_RUNNING) {
                    return;
                }
                DataMessage message = (DataMessage) msg.obj;
                logger.onReport(TAG, "main thread receive single message");
                if (!enableQueueing) {
                    logger.onReport(TAG, "don't need enqueue message, directly dispatch message");
                    dispatchMessage(message);
                } else {
                    logger.onReport(TAG, "add single message to message queue");
                    enqueueMessage(message);
                    scheduleDispatch(false);
                }
                break;
            case ENQUEUE_ACK_ID_LIST:
                ackIds.addAll((List<Long>) msg.obj);
                break;
            case ENQUEUE_ACK_ID:
                ackIds.add((Long) msg.obj);
                break;
            case SMOOTHLY_DISPATCH_MESSAGE:
                if (state != STATE_RUNNING) {
                    return;
                }
                // With smooth dispatch off, or a queue no longer than nextDispatchSize, the whole
                // queue goes. Otherwise only nextDispatchSize messages go: a queue of 12 with size
                // 3 delivers 3 and leaves 9.
                int messageQueueSize = messageQueue.size();
                logger.onReport(TAG, "before dispatch, message queue size is " + messageQueue.size());
                int dispatchCount = (!enableSmoothDispatch || messageQueueSize <= nextDispatchSize)
                        ? messageQueueSize
                        : nextDispatchSize;
                // A view of the queue's head; clearing it below removes exactly the delivered
                // messages from messageQueue.
                List<DataMessage> paybackList = messageQueue.subList(0, dispatchCount);
                for (DataMessage each : paybackList) {
                    if (null == each) {
                        continue;
                    }
                    dispatchMessage(each);
                    // onStop sets STOPPING and empties the collections; if that happened during
                    // delivery, the pass ends here without clearing the view or rescheduling.
                    if (state == STATE_STOPPING) {
                        return;
                    }
                }
                paybackList.clear();
                logger.onReport(TAG, "after dispatch, message queue size is " + messageQueue.size());

                // Leftovers get another pass, 200 ms later when smooth dispatch is on and
                // immediately otherwise.
                if (messageQueue.size() > 0) {
                    scheduleDispatch(true);
                }
                break;
        }
    }

    /**
     * Spreads the queue over the time until the next fetch, in 200 ms slots. Take fetchInterval
     * 1000 and a largest gap of 600: the window is 1600, and (1600 + 100) / 200 gives 8 slots. A
     * queue of 20 then gives (20 + 4) / 8 = 3 per pass, while a queue of 5 gives 1. The window is
     * at least 200, so there is at least one slot and the division never divides by zero.
     */
    private void updateDispatchSize() {
        if (enableSmoothDispatch) {
            int count = messageQueue.size();
            logger.onReport(TAG, "message queue size is: " + messageQueue.size());
            long maxDispatchTime = fetchInterval + maxDispatchTime();
            if (maxDispatchTime < APPROXIMATE_PULL_TIME) {
                maxDispatchTime = APPROXIMATE_PULL_TIME;
            }
            int expectDispatchCount = (int) ((maxDispatchTime + APPROXIMATE_PULL_TIME / 2) / APPROXIMATE_PULL_TIME);
            logger.onReport(TAG, "expect dispatch count: " + expectDispatchCount);
            if ((count / expectDispatchCount) >= 1) {
                nextDispatchSize = (count + expectDispatchCount / 2) / expectDispatchCount;
            } else {
                nextDispatchSize = 1;
            }
            logger.onReport(TAG, "next time dispatch size: " + nextDispatchSize);
        } else {
            nextDispatchSize = 1;
        }
    }

    /**
     * Returns the largest recorded gap, or 200 when no entry is positive, as before the first list
     * arrives.
     */
    private long maxDispatchTime() {
        long max = 0L;
        for (long it : dispatchTimes) {
            if (it > max) {
                max = it;
            }
        }

        logger.onReport(TAG, "maxTime: " + max);

        return max <= 0 ? APPROXIMATE_PULL_TIME : max;
    }

    /**
     * Runs on the worker looper; each case except SYNC_TIME and the stop cases does nothing unless
     * the state is RUNNING.
     */
    void handleWorkerMessage(Message msg) {
        switch (msg.what) {
            // Repeated SYNC_TIME while running is ignored; otherwise it marks running, starts the
            // channel and sends the first strategy request.
            case SYNC_TIME:
                if (state == STATE_RUNNING) {
                    return;
                }
                logger.onReport(TAG, "start message manager");
                state = STATE_RUNNING;
                if (connection != null) {
                    connection.start();
                }
                // request message strategy
                requestStrategy();
                break;
            // RELEASE also resets the cursor so the next start requests from "0". Both cases drop
            // every pending message on both handlers, and stop and reset the channel only if it
            // was running.
            case STOP_CONNECTION:
            case RELEASE:
                logger.onReport(TAG, "stop message manager");
                if (msg.what == RELEASE) {
                    cursor = "0";
                }
                workerHandler.removeCallbacksAndMessages(null);
                mainHandler.removeCallbacksAndMessages(null);
                if (state == STATE_RUNNING) {
                    if (connection != null) {
                        connection.stop();
                        connection.reset();
                    }
                }
                state = STATE_RELEASED;
                break;
            case CALL_API_POLLING:
                if (state == STATE_RUNNING) {
                    pullMessages();
                }
                break;
            // The reply's route extras become the channel headers together with the current
            // cursor, and the fallback timer is armed in case the socket never comes up.
            case CONN_WS:
                if (state == STATE_RUNNING) {
                    if (connection != null) {
                        @SuppressWarnings("unchecked")
                        Map<String, String> headers = (Map<String, String>) msg.obj;
                        connection.setHeaders(headers, cursor);
                        scheduleFallback(wsTimeout, "ws_connect_timeout");
                    }
                }
                break;
            case WS_TIMEOUT:
                if (state == STATE_RUNNING) {
                    switchToHttp((String) msg.obj);
                }
                break;
            case SEND_PAYLOAD:
                if (state == STATE_RUNNING) {
                    if (connection != null) {
                        MessagePayload payload = (MessagePayload) msg.obj;
                        connection.send(payload);
                    }
                }
                break;
            case CANCEL_PAYLOAD:
                if (state == STATE_RUNNING) {
                    if (connection != null) {
                        MessagePayload payload = (MessagePayload) msg.obj;
                        connection.cancel(payload);
                    }
                }
                break;
            // Sends the ack frame carrying internalExt, using logId for both id arguments; nothing
            // is sent when internalExt is null.
            case SEND_RAW:
                if (state == STATE_RUNNING) {
                    if (connection != null) {
                        MessageExtra extra = (MessageExtra) msg.obj;
                        if (extra.internalExt != null) {
                            connection.sendRaw(
                                    "none",
                                    "ack",
                                    extra.internalExt.getBytes(),
                                    extra.logId,
                                    extra.logId
                            );
                        }
                    }
                }
                break;
            case RETRY_API:
                if (state == STATE_RUNNING) {
                    if (connection != null) {
                        requestStrategy();
                    }
                }
                break;
            // Each heartbeat schedules the next one, so they keep going until the manager stops or
            // scheduleHeartbeat finds the channel not running.
            case SEND_HEARTBEAT:
                if (state == STATE_RUNNING) {
                    if (connection != null) {
                        int seqId = seqIdCounter.incrementAndGet();
                        String seqIdStr = String.valueOf(seqId);
                        heartbeatSeqId = seqIdStr;
                        heartbeatSentTime = System.currentTimeMillis();
                        logger.onReport(TAG, "send heartbeat packet: seqId is " + seqIdStr);
                        connection.sendRaw("none", "hb", seqIdStr.getBytes(), seqId, seqId);
                        scheduleHeartbeat();
                    }
                }
                break;
            // Sends a frontier_ack frame built the same way as the SEND_RAW ack.
            case SEND_FRONTIER_ACK:
                if (state == STATE_RUNNING) {
                    if (connection != null) {
                        MessageExtra extra = (MessageExtra) msg.obj;
                        connection.sendRaw("none", "frontier_ack",
                                extra.internalExt.getBytes(),
                                extra.logId,
                                extra.logId
                        );
                    }
                }
                break;
        }
    }

    /**
     * Cancels any pending WS_TIMEOUT, marks the strategy HTTP, resets the channel and posts an
     * immediate poll.
     */
    void switchToHttp(String msg) {
        if (connection != null) {
            logger.onReport(TAG, "switchToHttp");
            cancelFallback();
            strategy = MessageStrategy.HTTP;
            connection.reset();
            workerHandler.sendEmptyMessage(CALL_API_POLLING);
        }
    }

    /**
     * With priority on, a message is inserted before the first queued message of lower or equal
     * priority. Given priorities [5, 3, 3], a new 3 lands at index 1, ahead of the older 3s. An
     * empty queue, or one where every queued message has a higher priority, gets it appended.
     */
    private void enqueueMessage(DataMessage message) {
        if (enablePriority) {
            int size = messageQueue.size();
            boolean enqueued = false;
            for (int i = 0; i < size; i++) {
                if (message.getPriority() >= messageQueue.get(i).getPriority()) {
                    messageQueue.add(i, message);
                    enqueued = true;
                    break;
                }
            }
            if (!enqueued) {
                messageQueue.add(message);
            }
        } else {
            messageQueue.add(message);
        }
    }

    /**
     * Keeps at most one dispatch pass pending; only follow-up passes with smooth dispatch on are
     * delayed.
     */
    private void scheduleDispatch(boolean isDelayed) {
        if (state != STATE_RUNNING || mainHandler == null) {
            return;
        }

        // 避免重复添加
        if (!mainHandler.hasMessages(SMOOTHLY_DISPATCH_MESSAGE)) {
            if (enableSmoothDispatch && isDelayed) {
                mainHandler.sendEmptyMessageDelayed(SMOOTHLY_DISPATCH_MESSAGE, APPROXIMATE_PULL_TIME);
            } else {
                mainHandler.sendEmptyMessage(SMOOTHLY_DISPATCH_MESSAGE);
            }
        }
    }

    /**
     * Written on the worker when a request starts and read on the main thread to measure dispatch
     * gaps.
     */
    long lastFetchTime;
    /**
     * Blocks a second request while one is in flight; each channel callback clears it first, even
     * when the manager is no longer running.
     */
    volatile boolean mIsApiLoading;

    /**
     * Builds the strategy request and hands it to the channel through setParams; the reply arrives
     * in onReceive.
     */
    private void requestStrategy() {
        if (connection == null) {
            return;
        }

        if (mIsApiLoading) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("cursor", cursor);
        params.put("user_id", String.valueOf(connection.getUrl()));

        if (!frontierAcks.isEmpty()) {
            String ack = TextUtils.join(",", frontierAcks);
            params.put("frontier_ack", ack);
            frontierAcks.clear();
        }

        if (!extraParams.isEmpty()) {
            params.putAll(extraParams);
        }

        logger.onReport(TAG, "first call api, to determine message strategy");

        lastFetchTime = System.currentTimeMillis();
        mIsApiLoading = true;
        connection.setParams(params);
    }

    /**
     * Consecutive failed requests; reset by every successful reply and used by onError to grow the
     * retry delay.
     */
    int failedCount;

    /**
     * Builds a poll request and hands it to the channel through addParams; the reply arrives in
     * onSent.
     */
    private void pullMessages() {
        if (connection == null) {
            return;
        }

        if (mIsApiLoading) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("cursor", cursor);
        params.put("user_id", String.valueOf(connection.getUrl()));

        // Ack fields are sent only with acks enabled, and fetch_time only once a positive server
        // time has been received.
        if (enableAck) {
            if (serverTimestamp > 0) {
                params.put("fetch_time", String.valueOf(serverTimestamp));
            }

            int count = ackIds.size();
            if (count > 0) {
                // Pre-sizes for about 20 characters per id; ids 11 and 12 join as "11,12".
                StringBuilder builder = new StringBuilder(count * 20);
                builder.append(ackIds.get(0));
                for (int i = 1; i < count; i++) {
                    builder.append(",");
                    builder.append(ackIds.get(i));
                }
                params.put("ack_ids", builder.toString());

                ackIds.clear();
            }
        }

        if (!frontierAcks.isEmpty()) {
            String ack = TextUtils.join(",", frontierAcks);
            params.put("frontier_ext", ack);
            frontierAcks.clear();
        }

        if (!extraParams.isEmpty()) {
            params.putAll(extraParams);
        }

        logger.onReport(TAG, "call api");

        lastFetchTime = System.currentTimeMillis();
        mIsApiLoading = true;
        connection.addParams(params);
    }

    /**
     * Stops at the first filter that flags the message. A flagged message goes to every
     * MessageConsumer; an unflagged one goes only to the receivers subscribed to its type.
     */
    private void dispatchMessage(DataMessage message) {
        boolean dispatched = false;
        for (MessageFilter filter : filters) {
            dispatched = filter.isDuplicate(message);
            if (dispatched) {
                break;
            }
        }

        if (!dispatched) {
            dispatchToListeners(message);
        } else {
            for (MessageConsumer consumer : listeners) {
                consumer.consume(message);
            }
        }
    }

    /**
     * Messages of a type with no subscribers are dropped.
     */
    private void dispatchToListeners(DataMessage message) {
        Set<MessageReceiver> receivers = listenersByType.get(message.getIntType());
        if (null == receivers || receivers.isEmpty()) {
            return;
        }

        for (MessageReceiver receiver : receivers) {
            receiver.onMessage(message);
        }
    }

    /**
     * Null callbacks are ignored. A set is created the first time a type is subscribed, and since
     * it is a set, registering the same callback twice keeps one entry.
     */
    @Override
    public void subscribe(int type, MessageReceiver callback) {
        if (null == callback) {
            return;
        }

        Set<MessageReceiver> subscribers = listenersByType.get(type);
        if (null == subscribers) {
            subscribers = new CopyOnWriteArraySet<>();
            listenersByType.put(type, subscribers);
        }
        subscribers.add(callback);
    }

    /**
     * Removes the callback from the set of every subscribed type; the sets stay in the table even
     * when left empty.
     */
    @SuppressWarnings("WeakerAccess")
    @Override
    public void subscribeAll(MessageReceiver callback) {
        if (null == callback) {
            return;
        }

        for (int i = 0, size = listenersByType.size(); i < size; i++) {
            Set<MessageReceiver> subscribers = listenersByType.valueAt(i);
            if (null != subscribers) {
                subscribers.remove(callback);
            }
        }
    }

    /**
     * Before the thread is alive, getLooper returns null, so this starts the thread and
     * onLooperPrepared posts SYNC_TIME; once it is alive, SYNC_TIME is posted directly.
     */
    @Override
    public void onStart() {
        if (state == STATE_RUNNING || state == STATE_STARTING) {
            return;
        }
        //noinspection ConstantConditions
        if (getLooper() == null) {
            state = STATE_STARTING;
            start();
        } else {
            if (workerHandler != null) {
                workerHandler.sendEmptyMessage(SYNC_TIME);
            }
        }
    }

    /**
     * Sets STOPPING first so a dispatch loop in progress exits. It then drops pending work, quits
     * the looper, stops and detaches the channel, releases the handlers, and empties every queue
     * and subscription.
     */
    @Override
    public void onStop() {
        state = STATE_STOPPING;
        //noinspection ConstantConditions
        if (getLooper() != null) {
            if (workerHandler != null) {
                workerHandler.removeCallbacksAndMessages(null);
            }
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
            }
            quit();
        }

        if (connection != null) {
            connection.reset();
            connection.stop();
            connection.addListener(null);
        }

        for (MessageHandler handler : handlers) {
            handler.release();
        }
        handlers.clear();

        ackIds.clear();
        messageQueue.clear();
        listeners.clear();
        filters.clear();
        listenersByType.clear();
    }

    /**
     * Sequence id of the last heartbeat sent.
     */
    private String heartbeatSeqId;

    /**
     * Null until onLooperPrepared runs, which is why most callers check it.
     */
    volatile Handler workerHandler;
    volatile Handler mainHandler;

    /**
     * Arms WS_TIMEOUT only while running and while the channel is not yet running, replacing any
     * earlier timer. After CONN_WS with the default 3000 ms, HTTP takes over unless the timer is
     * cancelled first.
     */
    public void scheduleFallback(long duration, String msg) {
        if (state != STATE_RUNNING) {
            return;
        }

        if (connection != null && connection.isRunning()) {
            return;
        }

        if (workerHandler == null) {
            return;
        }

        logger.onReport(TAG, "trigger fallback timer");

        cancelFallback();

        Message timeout = workerHandler.obtainMessage(WS_TIMEOUT, msg);
        workerHandler.sendMessageDelayed(timeout, duration);
    }

    public void cancelFallback() {
        if (workerHandler == null) {
            return;
        }

        if (workerHandler.hasMessages(WS_TIMEOUT)) {
            workerHandler.removeMessages(WS_TIMEOUT);
        }
    }

    /**
     * Replaces any pending heartbeat. An interval of 10 posts SEND_HEARTBEAT 10,000 ms later.
     */
    void scheduleHeartbeat() {
        if (state != STATE_RUNNING) {
            return;
        }

        if (connection != null && !connection.isRunning()) {
            return;
        }

        if (workerHandler == null) {
            return;
        }

        logger.onReport(TAG, "trigger heartbeat timer");

        cancelHeartbeat();

        Message timeout = workerHandler.obtainMessage(SEND_HEARTBEAT);
        workerHandler.sendMessageDelayed(timeout, heartbeatInterval * 1000L);
    }

    public void cancelHeartbeat() {
        if (workerHandler == null) {
            return;
        }

        if (workerHandler.hasMessages(SEND_HEARTBEAT)) {
            workerHandler.removeMessages(SEND_HEARTBEAT);
        }
    }

    /**
     * Receives the channel's replies. Each updates the shared cursor and timing fields, then
     * routes messages to the main handler and decides whether to poll again.
     */
    private MessageChannel.Listener connectionListener = new MessageChannel.Listener() {
        @Override
        public void onReceive(MessageExtra extra) {
            mIsApiLoading = false;
            failedCount = 0;
            if (state != STATE_RUNNING || mainHandler == null) {
                return;
            }

            // The reply's host becomes the cursor, startTime the poll delay and endTime the server
            // time used for fetch_time.
            cursor = extra.host;
            fetchInterval = extra.startTime;
            serverTimestamp = extra.endTime;

            // A server heartbeat of 5 becomes 10, while 30 stays 30.
            heartbeatInterval = Math.max(10L, extra.seq);

            long count = extra.messages == null ? 0 : extra.messages.size();
            logger.onReport(TAG, "onDetermineMessageStrategy, cursor: " + cursor +
                    ", fetch_interval: " + fetchInterval +
                    ", timestamp: " + serverTimestamp +
                    ", size: " + count +
                    ", heartbeat duration is " + heartbeatInterval);

            // A retryCount of 1 selects WS unless the config keeps HTTP: messages from the
            // strategy reply are still delivered, but no HTTP poll is scheduled.
            if (extra.retryCount == 1 && !useHttp) {
                if (workerHandler != null) {
                    logger.onReport(TAG, "onDetermineMessageStrategy, use ws, start connect to ws, server route params is " + extra.joinExtras());
                    strategy = MessageStrategy.WS;
                    queueMessages(extra.messages, extra.duration);
                    // The websocket setup runs on the worker thread, with the reply's extras
                    // passed as the CONN_WS headers.
                    workerHandler.obtainMessage(CONN_WS, extra.extras).sendToTarget();
                }
            } else {
                logger.onReport(TAG, "onDetermineMessageStrategy, use http");
                strategy = MessageStrategy.HTTP;

                // The HTTP path delivers the strategy reply's messages and starts the polling
                // loop.
                deliverMessages(extra.messages, extra.duration);
            }
        }

        // Reply to an HTTP poll; it leaves heartbeatInterval unchanged and always schedules the
        // next poll.
        @Override
        public void onSent(MessageExtra extra) {
            mIsApiLoading = false;
            failedCount = 0;
            if (state != STATE_RUNNING || mainHandler == null) {
                return;
            }

            cursor = extra.host;
            fetchInterval = extra.startTime;
            serverTimestamp = extra.endTime;

            long count = extra.messages == null ? 0 : extra.messages.size();
            logger.onReport(TAG, "onApiSuccess, cursor: " + cursor +
                    ", fetch_interval: " + fetchInterval +
                    ", timestamp: " + serverTimestamp +
                    ", size: " + count
            );
            deliverMessages(extra.messages, extra.duration);
        }

        // The next poll is scheduled even for an empty list, since only queueMessages returns
        // early.
        private void deliverMessages(List<DataMessage> messages, long duration) {
            queueMessages(messages, duration);
            scheduleNextPull();
        }

        // Only messages that need monitoring contribute ids. The ack list is posted without delay,
        // while the message list waits for the reply's duration.
        private void queueMessages(List<DataMessage> messages, long duration) {
            if (messages == null || messages.isEmpty()) {
                return;
            }

            if (enableAck) {
                // Ids are collected into a local list and added to the shared ackIds on the main
                // thread.
                List<Long> ackIds = new ArrayList<>();
                for (DataMessage message : messages) {
                    if (!message.needMonitor()) {
                        continue;
                    }
                    ackIds.add(message.getMessageId());
                }

                Message msg = mainHandler.obtainMessage(ENQUEUE_ACK_ID_LIST, ackIds);
                msg.sendToTarget();
            }

            Message msg = mainHandler.obtainMessage(RECEIVED_MESSAGE_LIST, messages);
            mainHandler.sendMessageDelayed(msg, duration);
        }

        // Keeps HTTP polling going: each successful reply posts the next CALL_API_POLLING after
        // the server interval, or after 1000 ms by default.
        private void scheduleNextPull() {
            if (workerHandler == null) {
                return;
            }

            long delay = fetchInterval > 0 ? fetchInterval : DEFAULT_INTERVAL;
            logger.onReport(TAG, "call api after " + delay);
            workerHandler.sendEmptyMessageDelayed(CALL_API_POLLING, delay);
        }

        // Websocket delivery: unlike queueMessages, it collects no ack ids and schedules no poll.
        private void deliverDelayed(List<DataMessage> messages, long duration) {
            if (messages == null || messages.isEmpty()) {
                return;
            }

            Message msg = mainHandler.obtainMessage(RECEIVED_MESSAGE_LIST, messages);
            mainHandler.sendMessageDelayed(msg, duration);
        }

        // The retry delay grows with failures: 1 gives 1000 ms, 2 gives 2000, 3 gives 3000, and 4
        // or more give 5000.
        @Override
        public void onError(Exception e) {
            mIsApiLoading = false;
            if (state != STATE_RUNNING || workerHandler == null) {
                return;
            }

            failedCount++;
            long delay = (failedCount > 3) ? EXCEPTION_INTERVAL : failedCount * 1000;
            String content = "onApiError: " + e.toString() + ". failed count: " + failedCount +
                    ", retry after " + delay;
            workerHandler.sendEmptyMessageDelayed(CALL_API_POLLING, delay);
        }

        // Handles a websocket payload. An ack frame goes back through SEND_RAW only when the
        // source tag is "msg" and the urgent flag is set.
        @Override
        public void onAck(MessageExtra extra) {
            if (state != STATE_RUNNING || workerHandler == null || extra == null) {
                return;
            }

            logger.onReport(TAG, "onWebSocketPayloadDecoded");

            cursor = extra.host;
            fetchInterval = extra.startTime;
            serverTimestamp = extra.endTime;

            heartbeatInterval = Math.max(10L, extra.seq);

            logger.onReport(TAG, "onWebSocketPayloadDecoded, cursor: " + cursor +
                    ", fetch_interval: " + fetchInterval +
                    ", timestamp: " + serverTimestamp +
                    ", size: " + (extra.messages == null ? 0 : extra.messages.size()) +
                    ", heartbeat duration is " + heartbeatInterval);

            deliverDelayed(extra.messages, extra.duration);

            if (TextUtils.equals(extra.sourceTag, "msg") && extra.urgent) {
                logger.onReport(TAG, "onWebSocketPayloadDecoded, need send ack: " + extra.toLogString());
                workerHandler.obtainMessage(SEND_RAW, extra).sendToTarget();
            }
        }
    };

    /**
     * Forwards duplicate reports only when a listener was configured.
     */
    @Override
    public void onDuplicate(long messageId, int method, int kind, long timestamp) {
        if (null != monitor) {
            monitor.onDuplicate(messageId, method, kind, timestamp);
        }
    }
}
