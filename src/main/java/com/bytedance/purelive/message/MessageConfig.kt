/*
 * Holds the settings of one live-room message session, and only the nested Builder can fill them
 * in. Its build() hands the finished config to a new MessageManager. Every setter writes into one
 * private instance, so each call changes that same config, and every later build reuses it.
 */
package com.bytedance.purelive.message

import com.bytedance.purelive.player.util.MainThread

class MessageConfig
private constructor() {

    var roomId: Long = 0
        private set

    // As a set, this keeps a repeated type code only once. Its public reference keeps it mutable
    // even after build.
    val msgTypes = mutableSetOf<Int>()

    var isAutoRegister: Boolean = true
        private set

    var callback: PureLiveDataListener? = null
        private set

    var heartbeatInterval: Long = 1000
        private set

    var token: String? = null
        private set


    class Builder {
        /**
         * Every build() passes this same instance, so two managers built from one builder share
         * one config.
         */
        private val config: MessageConfig = MessageConfig()

        /**
         * 不设置时 build() 无法创建 MessageManager（返回 null，调试模式下抛出异常）
         */
        fun roomId(roomId: Long): MessageConfig.Builder {
            config.roomId = roomId
            return this
        }

        fun msgTypes(vararg msgType: Int): MessageConfig.Builder {
            // An empty vararg leaves the set untouched; for example, msgTypes(1000, 1002) adds
            // both codes.
            msgType.toTypedArray().takeIf { it.isNotEmpty() }?.let { config.msgTypes.addAll(it) }
            return this
        }

        fun msgType(msgType: Int): MessageConfig.Builder {
            config.msgTypes.add(msgType)
            return this
        }

        fun autoRegister(autoRegister: Boolean): MessageConfig.Builder {
            config.isAutoRegister = autoRegister
            return this
        }

        fun callback(callback: PureLiveDataListener?): Builder {
            config.callback = callback
            return this
        }

        fun heartbeatInterval(interval: Long): MessageConfig.Builder {
            config.heartbeatInterval = interval
            return this
        }

        fun token(token: String?): MessageConfig.Builder {
            config.token = token
            return this
        }

        fun build(): MessageManager? {
            // A roomId of 0 counts as unset. Debug builds throw here and other builds return null,
            // so callers must handle a null result.
            return if (config.roomId == 0L) {
                if (MainThread.getLiveService().isDebug()) throw IllegalStateException("MessageConfig : the room info must not be null!")
                null
            } else MessageManager(config)
        }
    }
}
