/*
 * Turns incoming shopping data messages for one room into PureLiveDataListener callbacks of type
 * SHOPPING. onMessage unwraps a LiveShoppingMessage2 to its PureLiveShoppingMessage and picks an
 * outcome from the numeric category. When the host service reports debug mode, it logs the event
 * with the room id before calling the listener. Messages of other classes, messages without a
 * payload and messages with an unlisted category are dropped silently.
 */
package com.bytedance.purelive.message.action;

import com.bytedance.purelive.message.PureLiveDataListener;
import com.bytedance.purelive.message.PureLiveDataType;
import com.bytedance.purelive.message.PureLiveShoppingData;
import com.bytedance.purelive.message.ShoppingMsgType;
import com.bytedance.purelive.message.client.MessageLogKt;
import com.bytedance.purelive.message.message.LiveShoppingMessage2;
import com.bytedance.purelive.message.proto.PureLiveShoppingMessage;
import com.bytedance.purelive.player.util.MainThread;
import com.ss.ugc.live.sdk.message.api.MessageReceiver;
import com.ss.ugc.live.sdk.message.data.DataMessage;

public final class ShoppingMessageListener implements MessageReceiver {

    /**
     * Used only in debug log lines; messages are not filtered by room here.
     */
    private final long roomId;
    /**
     * May be null; messages are then still parsed and logged, but no callback fires.
     */
    private PureLiveDataListener listener;

    public ShoppingMessageListener(long roomId, PureLiveDataListener listener) {
        this.roomId = roomId;
        this.listener = listener;
    }


    @Override
    public void onMessage(DataMessage dataMessage) {
        if (dataMessage == null) {
            return;
        }
        // Other DataMessage subclasses delivered to this receiver are ignored rather than
        // rejected.
        LiveShoppingMessage2 shoppingMessage = (dataMessage instanceof LiveShoppingMessage2) ? (LiveShoppingMessage2) dataMessage : null;
        if (shoppingMessage == null) {
            return;
        }
        PureLiveShoppingMessage message = shoppingMessage.getMessage();
        if (message == null) {
            return;
        }
        // numeric category codes of the shopping message
        switch (message.category) {
            // Codes 2, 3, 8, 9 and 17 map one-to-one onto PureLiveShoppingData values; for
            // example, category 8 yields FLASH_BUY and category 3 yields CANCEL.
            case 2:
                if (MainThread.getLiveService().isDebug()) {
                    MessageLogKt.logInfo("收到电商创建、更新讲解卡消息, roomId: " + roomId);
                }
                if (listener != null) {
                    listener.onDataChanged(PureLiveDataType.SHOPPING, PureLiveShoppingData.CREATE_OR_UPDATE);
                }
                break;
            case 17:
                if (MainThread.getLiveService().isDebug()) {
                    MessageLogKt.logInfo("收到拍卖消息变化, roomId: " + roomId);
                }
                if (listener != null) {
                    listener.onDataChanged(PureLiveDataType.SHOPPING, PureLiveShoppingData.AUCTION_STATUS_CHANGE);
                }
                break;
            case 8:
                if (MainThread.getLiveService().isDebug()) {
                    MessageLogKt.logInfo("闪购开始, roomId: " + roomId);
                }
                if (listener != null) {
                    listener.onDataChanged(PureLiveDataType.SHOPPING, PureLiveShoppingData.FLASH_BUY);
                }
                break;
            case 9:
                if (MainThread.getLiveService().isDebug()) {
                    MessageLogKt.logInfo("闪购关闭, roomId: " + roomId);
                }
                if (listener != null) {
                    listener.onDataChanged(PureLiveDataType.SHOPPING, PureLiveShoppingData.FLASH_CLOSE);
                }
                break;
            case 3:
                if (MainThread.getLiveService().isDebug()) {
                    MessageLogKt.logInfo("收到电商下架讲解卡消息, roomId: " + roomId);
                }
                if (listener != null) {
                    listener.onDataChanged(PureLiveDataType.SHOPPING, PureLiveShoppingData.CANCEL);
                }
                break;
            case 7:
                // Category 7 passes a ShoppingMsgType derived from the message level instead of a
                // PureLiveShoppingData, so listeners must check the data's class before casting
                // it.
                int level = ((LiveShoppingMessage2) dataMessage).getMessage().level;
                ShoppingMsgType messageType = ShoppingMsgType.Companion.fromValue(level);
                // A level unknown to fromValue gives null, and the message is dropped without
                // logging.
                if (messageType == null) {
                    return;
                }
                if (MainThread.getLiveService().isDebug()) {
                    MessageLogKt.logInfo("更新商品信息, roomId: " + roomId + ", messageType: " + messageType);
                }
                if (listener != null) {
                    listener.onDataChanged(PureLiveDataType.SHOPPING, messageType);
                }
            default:
                break;
        }
    }
}
