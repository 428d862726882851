/*
 * Carries the data for one live room: id, stream address, anchor id, login state and the isMW
 * flag. Instances come only from the nested Builder, whose chained setters store values that build
 * then copies into a new PureRoom. Fields left unset keep 0, null, "-1" or false.
 */
package com.bytedance.android.purelive.api.model

import com.bytedance.android.livesdkapi.depend.model.live.StreamUrl

class PureRoom private constructor() {

    /**
     * 直播 ID
     */
    var id: Long = 0

    /**
     * 直播流地址
     */
    var streamUrl: StreamUrl? = null

    /**
     * 主播 ID
     */
    var anchorId : String = "-1"

    /**
     * 用户信息
     *
     * true： 已登录
     */
    var isLogin = false

    /**
     * 是否是MW
     */
    var isMW = false

    class Builder {
        private var anchorId : String = "-1"
        private var id: Long = 0
        private var streamUrl: StreamUrl? = null
        private var isLogin = false
        private var isMW = false

        fun id(id: Long): Builder {
            this.id = id
            return this
        }

        fun anchorId(anchorId: String): Builder {
            this.anchorId = anchorId
            return this
        }

        fun streamUrl(streamUrl: StreamUrl): Builder {
            this.streamUrl = streamUrl
            return this
        }

        fun isLogin(isLogin: Boolean): Builder {
            this.isLogin = isLogin
            return this
        }

        fun isMW(isMW: Boolean): Builder {
            this.isMW = isMW
            return this
        }

        /**
         * Each call copies the current values into a new room, so Builder().id(42).build() gives
         * id 42, anchorId "-1" and a null streamUrl.
         */
        fun build(): PureRoom = PureRoom().apply {
            id = this@Builder.id
            streamUrl = this@Builder.streamUrl
            anchorId = this@Builder.anchorId
            isLogin = this@Builder.isLogin
            isMW = this@Builder.isMW
        }
    }
}
