/*
 * Subscribes a message client to the live-room messages picked by the type codes in a
 * MessageConfig, and reports room-status changes to the config's listener. Construction first
 * clears the enter, like and gift entries from the global MessageType.SERVICE_MAP, and re-adds
 * them only when code 1004 is configured. Listeners are created lazily and cached in fields, so
 * codes that share a listener reuse it. start() starts the client and, with auto-register on,
 * enters the room through RoomManager. stop() stops the client and leaves the room the same way.
 */
package com.bytedance.purelive.message

import com.bytedance.purelive.message.action.PureInteractionListener
import com.bytedance.purelive.message.action.ShoppingMessageListener as PureShoppingListener
import com.bytedance.purelive.message.action.PureUserCountListener
import com.bytedance.purelive.message.client.MessageManager as MessageClientConfig
import com.bytedance.purelive.message.client.logInfo
import com.bytedance.purelive.message.message.ControlMessage2
import com.bytedance.purelive.message.message.MessageType
import com.bytedance.purelive.message.proto.PureControlMessage
import com.bytedance.purelive.message.room.RoomEnterListener
import com.bytedance.purelive.message.room.RoomManager
import com.bytedance.purelive.player.util.MainThread
import com.ss.ugc.live.sdk.message.api.ExtendedSubscriber
import com.ss.ugc.live.sdk.message.api.MessageReceiver
import com.ss.ugc.live.sdk.message.data.DataMessage
import com.ss.ugc.live.sdk.msg.config.MessageFactory

/**
 * 直播间消息管理：按配置订阅消息，并在直播间状态变化时回调
 */
class MessageManager(private val config: MessageConfig) {

    private var userSeqMessage: PureUserCountListener? = null

    private var shoppingMessage: PureShoppingListener? = null

    private var controlListener: MessageReceiver? = null

    private var roomMessage: PureInteractionListener? = null

    /**
     * Created once per manager from the config; every subscribe, start and stop goes through this
     * one client.
     */
    private val messageClient: ExtendedSubscriber = MessageFactory.create(MessageClientConfig(config))

     /**
      * The same object goes to both enterRoom and leaveRoom, so RoomManager sees one listener
      * across both calls.
      */
     private val roomListener: RoomEnterListener = object :
        RoomEnterListener {
        override fun onRoomStateChanged(success: Boolean) {
        }

        // Only failed entries are reported: error code 30003 maps to ROOM_FINISH and any other
        // code to ROOM_ENTER_FAILED. Successful entries and onRoomStateChanged report nothing.
        override fun onEnterRoom(success: Boolean, errorCode: Int) {
            if (!success) {
                if(errorCode == 30003){
                    config.callback?.onDataChanged(PureLiveDataType.ROOM_STATUS, LiveRoomStatus.ROOM_FINISH)
                } else {
                    config.callback?.onDataChanged(PureLiveDataType.ROOM_STATUS, LiveRoomStatus.ROOM_ENTER_FAILED)
                }
            }
        }
    }

    /**
     * The client starts before the room is entered. With isAutoRegister false, no room entry is
     * made here.
     */
    fun start() {
        messageClient.onStart()
        if (config.isAutoRegister) RoomManager.instance.enterRoom(config, roomListener)
    }

    fun stop() {
        // Nothing happens while the client reports itself inactive.
        if (!messageClient.isActive) return
        userSeqMessage?.run { messageClient.subscribeAll(this) }
        controlListener?.run { messageClient.subscribeAll(this) }
        shoppingMessage?.run { messageClient.subscribeAll(this) }
        roomMessage?.run { messageClient.subscribeAll(this) }
        // The room is left only when auto-register is on, which matches start().
        messageClient.onStop()
        if (config.isAutoRegister) RoomManager.instance.leaveRoom(config, roomListener)
    }

    /**
     * Kotlin runs initializers in text order and this block comes after messageClient's
     * declaration, so the client already exists; moving the block above it would touch an
     * uninitialized field.
     */
    init {
        // SERVICE_MAP is global, so clearing it first means the three entries exist only if this
        // config holds 1004. Each new manager resets them for every other user of the map.
        unregisterServiceMessages()

        // 按 MessageConfig 中配置的消息类型编号订阅
        config.msgTypes.forEach {
            // Codes outside 1000..1004 are ignored. For example, msgTypes(1000, 1001) subscribes
            // one cached user-count listener to two message types.
            when (it) {
                1000 -> messageClient.subscribe(
                    MessageType.USER_SEQ.intType,
                    getUserSeqMessage()
                )
                1001 -> messageClient.subscribe(
                    MessageType.VS_ROOM_SHOW_WATCH_INFO_MESSAGE.intType,
                    getUserSeqMessage()
                )
                1002 -> messageClient.subscribe(
                    MessageType.LIVE_SHOPPING.intType,
                    getShoppingMessage()
                )
                1003 -> messageClient.subscribe(
                    MessageType.CONTROL.intType,
                    getControlListener()
                )
                // Restores the three map entries cleared at construction, then subscribes one
                // shared interaction listener to the enter, like and gift types.
                1004 -> {
                    MessageType.SERVICE_MAP[MessageType.ENTER.wsMethod] = MessageType.ENTER
                    MessageType.SERVICE_MAP[MessageType.LIKE_MESSAGE.wsMethod] =
                        MessageType.LIKE_MESSAGE
                    MessageType.SERVICE_MAP[MessageType.GIFT.wsMethod] = MessageType.GIFT
                    messageClient.subscribe(MessageType.ENTER.intType, getRoomMessage())
                    messageClient.subscribe(MessageType.LIKE_MESSAGE.intType, getRoomMessage())
                    messageClient.subscribe(MessageType.GIFT.intType, getRoomMessage())
                }
            }
        }
    }

    /**
     * Creates the listener on first use and caches it. Later calls reuse that instance, bound to
     * the roomId and callback held by the config at that moment.
     */
    private fun getUserSeqMessage(): PureUserCountListener {
        return userSeqMessage ?: PureUserCountListener(config.roomId, config.callback).apply {
            userSeqMessage = this
        }
    }

    private fun getShoppingMessage(): PureShoppingListener {
        return shoppingMessage ?: PureShoppingListener(config.roomId, config.callback).apply {
            shoppingMessage = this
        }
    }

    /**
     * Cached like the other listeners, so codes that reach this method share one receiver.
     */
    private fun getControlListener(): MessageReceiver {
        return controlListener ?: object :
            MessageReceiver {
            override fun onMessage(message: DataMessage?) {
                if (message is ControlMessage2) {
                    val msgRoomId = message.message.sequence
                    // The message's sequence field is matched against three control constants,
                    // each mapped to a ROOM_STATUS value. Other values, and messages that are not
                    // ControlMessage2, are dropped; debug builds also log the room id.
                    when (msgRoomId) {
                        PureControlMessage.TYPE_1 -> {
                            if (MainThread.getLiveService().isDebug) logInfo("room finished during watching and roomId: ${config.roomId}.")
                            config.callback?.onDataChanged(PureLiveDataType.ROOM_STATUS, LiveRoomStatus.ROOM_FINISH)
                        }
                        PureControlMessage.TYPE_2 -> {
                            if (MainThread.getLiveService().isDebug) logInfo("anchor leave during watching and roomId: ${config.roomId}.")
                            config.callback?.onDataChanged(PureLiveDataType.ROOM_STATUS, LiveRoomStatus.ROOM_ANCHOR_LEAVING)
                        }
                        PureControlMessage.TYPE_3 -> {
                            if (MainThread.getLiveService().isDebug) logInfo("anchor back during watching and roomId: ${config.roomId}.")
                            config.callback?.onDataChanged(PureLiveDataType.ROOM_STATUS, LiveRoomStatus.ROOM_ANCHOR_BACK)
                        }
                    }
                }
            }
        }.apply { controlListener = this }
    }

    private fun getRoomMessage(): PureInteractionListener {
        return roomMessage ?: PureInteractionListener(config.roomId, config.callback).also {
            roomMessage = it
        }
    }

    // 不注册系统层基础消息
    private fun unregisterServiceMessages() {
        MessageType.SERVICE_MAP.remove(MessageType.ENTER.wsMethod)
        MessageType.SERVICE_MAP.remove(MessageType.LIKE_MESSAGE.wsMethod)
        MessageType.SERVICE_MAP.remove(MessageType.GIFT.wsMethod)
    }
}
