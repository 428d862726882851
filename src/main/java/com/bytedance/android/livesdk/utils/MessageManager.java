/*
 * Creates, tracks and tears down one message subscriber per room, keyed by room id.
 * createMessageManager builds a LiveMessageChannel and a ChannelConfig, adds filters and gift
 * handlers when their services exist, creates the subscriber through MessageManagerFactory, and
 * stores it with its MessageParser. dispatchMessage later subscribes receivers to a stored
 * subscriber, and destroyMessageManager stops it and drops its entries. The static messageHelper
 * and lastRoomId are shared across rooms, so the most recent create call owns them.
 */
package com.bytedance.android.livesdk.utils;

import android.content.Context;
import android.support.v4.util.LongSparseArray;

import com.bytedance.android.live.core.gift.IGiftCoreService;
import com.bytedance.android.live.service.ServiceManager;
import com.bytedance.android.live.user.IUserService;
import com.bytedance.android.livesdk.message.MessageHandler;
import com.bytedance.android.livesdk.message.channel.LiveMessageChannel;
import com.bytedance.android.livesdk.message.channel.MessageConverter;
import com.bytedance.android.livesdk.message.filter.LiveDebugMessageInterceptor;
import com.bytedance.android.livesdk.message.filter.LiveRoomMessageInterceptor;
import com.bytedance.android.livesdk.message.filter.LotteryMessageFilter;
import com.bytedance.android.livesdk.message.filter.MessageParser;
import com.ss.ugc.live.sdk.message.MessageManagerFactory;
import com.ss.ugc.live.sdk.message.api.MessageReceiver;
import com.ss.ugc.live.sdk.message.api.MessageSubscriber;
import com.ss.ugc.live.sdk.message.data.ChannelConfig;

public class MessageManager {

    /**
     * Room id from the latest create call. For example, after creating rooms 1 then 2, destroying
     * 1 keeps messageHelper and destroying 2 releases it.
     */
    private static long lastRoomId;
    private static LongSparseArray<MessageSubscriber> messageClients = new LongSparseArray<>(2);
    private static LongSparseArray<MessageParser> messageParsers = new LongSparseArray<>(2);
    /**
     * Shared across rooms; each create call made while the gift service is present replaces it.
     */
    private static MessageHandler messageHelper;

    public static MessageSubscriber createMessageManager(Context context, RoomOptions options, String pageType) {
        long roomId = options.interval;
        boolean useHttp = options.useHttp;
        String cursor = options.logId;
        boolean useWebsocket = options.useWs;
        Long streamId = options.userId;

        lastRoomId = roomId;

        // Without IUserService the user id is an empty string, and the room filters further down
        // are also left out.
        String userId = ServiceManager.getService(IUserService.class) == null ? "" : ServiceManager.getService(IUserService.class).user().getCurrentUserId();

        LiveMessageChannel messageChannel = new LiveMessageChannel(useHttp, userId, pageType);
        messageChannel.init(roomId, context);
        messageChannel.setCursor(cursor);
        messageChannel.setUseWebsocket(useWebsocket);
        // The stream id is optional; when it is null, setStreamId is skipped.
        if (streamId != null) {
            messageChannel.setStreamId(streamId.longValue());
        }

        MessageHandler giftMessageHandler = null;
        // The per-room gift handler and the shared helper are both created only when the gift
        // service is registered; otherwise the config gets no message handlers.
        if (ServiceManager.getService(IGiftCoreService.class) != null) {
            giftMessageHandler = ServiceManager.getService(IGiftCoreService.class).createMessageHandler(roomId, useHttp);
            messageHelper = ServiceManager.getService(IGiftCoreService.class).createMessageHelper(useHttp);
        }
        MessageParser messageParser = new MessageParser();
        // A second create for the same room id replaces the earlier parser and subscriber entries
        // in both maps, and the earlier ones are not released here.
        messageParsers.put(roomId, messageParser);
        ChannelConfig config = new ChannelConfig()
                .setChannel(messageChannel)
                .setConverter(new MessageConverter())
                .setParser(messageParser)
                .setUseHttp(useHttp).setDebug(false)
                .setAutoStart(true);
        if (ServiceManager.getService(IUserService.class) != null) {
            config.addFilter(new LiveRoomMessageInterceptor(roomId))
                    .addFilter(new LiveDebugMessageInterceptor())
                    .addFilter(new LotteryMessageFilter());
        }
        if (giftMessageHandler != null) {
            config.addMessageHandler(giftMessageHandler)
                    .addMessageHandler(messageHelper);
        }
        MessageSubscriber result = MessageManagerFactory.create(config);
        messageClients.put(roomId, result);
        // Handlers are attached only after the factory returns, because attach takes the created
        // subscriber.
        if (giftMessageHandler != null) {
            giftMessageHandler.attach(result);
            messageHelper.attach(result);
        }
        return result;
    }

    /**
     * 销毁消息通道
     *
     * @param roomId 房间id
     */
    public static void destroyMessageManager(long roomId) {
        final MessageSubscriber messageSubscriber = messageClients.get(roomId);
        // Unknown room ids return early, leaving the helper, the parser and both maps untouched.
        if (messageSubscriber == null) {
            return;
        }
        messageSubscriber.onStop();

        // This releases the shared helper only when the room that created it last is destroyed.
        if (messageHelper != null && roomId == lastRoomId) {
            messageHelper.release();
            messageHelper = null;
        }
        MessageParser messageParser = messageParsers.get(roomId);
        if (messageParser != null) {
            messageParser.release();
        }
        // Both the parser entry and the client entry for the room are removed.
        messageParsers.remove(roomId);
        messageClients.remove(roomId);
    }

    /**
     * 订阅消息
     *
     * @param roomId 房间id
     */
    public static void dispatchMessage(long roomId, MessageReceiver messageReceiver) {
        MessageSubscriber messageSubscriber = messageClients.get(roomId);
        // A null receiver or a room with no stored subscriber is ignored silently.
        if (messageSubscriber != null && messageReceiver != null) {
            messageSubscriber.subscribeAll(messageReceiver);
        }
    }

}
