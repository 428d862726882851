/*
 * Maps LiveShoppingMessage msgType codes for one room to SHOPPING data, logging each recognised
 * code before the callback. Codes 2, 3, 8, 9 and 17 each send a fixed PureShoppingData value. Code
 * 7 instead forwards whatever ShoppingUpdateType.getType derives from the message's updateType.
 * Unlisted codes and other message types produce neither a log nor a callback.
 */
package com.bytedance.android.purelive.base

import com.bytedance.android.livesdk.message.model.LiveShoppingMessage
import com.bytedance.android.purelive.api.PureLiveLogger
import com.bytedance.android.purelive.api.callback.DataType
import com.bytedance.android.purelive.api.callback.PureLiveDataCallback
import com.bytedance.android.purelive.api.model.PureShoppingData
import com.bytedance.android.purelive.api.model.ShoppingUpdateType
import com.ss.ugc.live.sdk.message.data.DataMessage

class ShoppingMessageHandler(
    private val dataCallback: PureLiveDataCallback,
    roomId: Long
) : LongIdBase(roomId) {
    override fun onMessage(message: DataMessage) {
        if (message is LiveShoppingMessage) {
            when (message.msgType) {
                // Creation and update both map to CREATE_OR_UPDATE, so a receiver cannot tell them
                // apart from this value.
                2 -> {
                    PureLiveLogger.log("收到电商创建、更新讲解卡消息, roomId: ${appInfo}")
                    dataCallback.handleData(DataType.SHOPPING, PureShoppingData.CREATE_OR_UPDATE)
                }
                3 -> {
                    PureLiveLogger.log("收到电商下架讲解卡消息, roomId: ${appInfo}")
                    dataCallback.handleData(DataType.SHOPPING, PureShoppingData.CANCEL)
                }
                7 -> {
                    PureLiveLogger.log("更新商品信息, roomId: ${appInfo}")
                    // Unlike the other cases, the value sent here is whatever getType returns for
                    // updateType, not a fixed PureShoppingData constant. Receivers of SHOPPING
                    // data must be ready for it.
                    val type = ShoppingUpdateType.getType(message.updateType)
                    dataCallback.handleData(DataType.SHOPPING, type)
                }
                8 -> {
                    PureLiveLogger.log("闪购开始, roomId: ${appInfo}")
                    dataCallback.handleData(DataType.SHOPPING, PureShoppingData.FLASH_BUY)
                }
                9 -> {
                    PureLiveLogger.log("闪购关闭, roomId: ${appInfo}")
                    dataCallback.handleData(DataType.SHOPPING, PureShoppingData.FLASH_CLOSE)
                }
                17 -> {
                    PureLiveLogger.log("收到拍卖消息变化, roomId: ${appInfo}")
                    dataCallback.handleData(DataType.SHOPPING, PureShoppingData.AUCTION_STATUS_CHANGE)
                }
            }
        }
    }
}
