package com.bytedance.android.livesdk.utils

/**
 * Holds message client settings in public fields filled by RoomOptionsBuilder. The constructor is
 * private, so new instances come only from build. Each build copies the builder's current values
 * into a new object, so later setter calls do not change options already built, though the public
 * fields can still be reassigned.
 */
class RoomOptions private constructor() {
    @JvmField
    var interval: Long = 0L
    @JvmField
    var useHttp: Boolean = false
    @JvmField
    var useWs: Boolean = false
    @JvmField
    var debug: Boolean = false
    @JvmField
    var logId: String? = null
    /**
     * Null means no user id was set.
     */
    @JvmField
    var userId: Long? = null

    class RoomOptionsBuilder {
        private var interval: Long = 0L
        private var useHttp: Boolean = false
        private var useWs: Boolean = false
        private var debug: Boolean = false
        private var logId: String? = null
        private var userId: Long? = null

        /**
         * Each setter returns the same builder so calls can be chained before build.
         */
        fun setInterval(interval: Long): RoomOptionsBuilder {
            this.interval = interval
            return this
        }

        fun setUseHttp(useHttp: Boolean): RoomOptionsBuilder {
            this.useHttp = useHttp
            return this
        }


        fun setUserId(userId: Long?): RoomOptionsBuilder {
            this.userId = userId
            return this
        }

        fun setDebug(debug: Boolean): RoomOptionsBuilder {
            this.debug = debug
            return this
        }

        fun build(): RoomOptions {
            val options = RoomOptions()
            options.interval = interval
            options.useHttp = useHttp
            options.useWs = useWs
            options.debug = debug
            options.logId = logId
            options.userId = userId
            return options
        }
    }
}
