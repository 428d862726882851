/*
 * Static logging facade for the cast sink: each function forwards its tag and message unchanged to
 * the top-level CastSinkLogger, so entries share its prefix and logcat level. The nested object
 * exposes the same calls under this object's name.
 */
package com.alvabex.tv.plugin.cast_sink.biz

/**
 * Detail logs of the cast sink; they go to the same log as [com.alvabex.tv.plugin.cast_sink.biz.CastSinkLogger].
 */
object CastDebugLogger {

    /**
     * Inside this object the bare name CastSinkLogger resolves to the nested object, which then
     * forwards to the top-level logger; log writes at info level.
     */
    @JvmStatic
    fun log(tag: String, msg: String) = CastSinkLogger.log(tag, msg)

    @JvmStatic
    fun debug(tag: String, msg: String) = CastSinkLogger.d(tag, msg)

    @JvmStatic
    fun info(tag: String, msg: String) = CastSinkLogger.i(tag, msg)

    @JvmStatic
    fun d(tag: String, msg: String) = CastSinkLogger.d(tag, msg)

    @JvmStatic
    fun e(tag: String, msg: String) = CastSinkLogger.e(tag, msg)

    /**
     * The same log reached through this object.
     */
    object CastSinkLogger {
        // The full package name is needed: here a bare CastSinkLogger would mean this nested
        // object and call itself.
        @JvmStatic
        fun log(tag: String, msg: String) = com.alvabex.tv.plugin.cast_sink.biz.CastSinkLogger.log(tag, msg)

        @JvmStatic
        fun v(tag: String, msg: String) = com.alvabex.tv.plugin.cast_sink.biz.CastSinkLogger.v(tag, msg)

        @JvmStatic
        fun d(tag: String, msg: String) = com.alvabex.tv.plugin.cast_sink.biz.CastSinkLogger.d(tag, msg)

        @JvmStatic
        fun i(tag: String, msg: String) = com.alvabex.tv.plugin.cast_sink.biz.CastSinkLogger.i(tag, msg)

        @JvmStatic
        fun e(tag: String, msg: String) = com.alvabex.tv.plugin.cast_sink.biz.CastSinkLogger.e(tag, msg)
    }
}
