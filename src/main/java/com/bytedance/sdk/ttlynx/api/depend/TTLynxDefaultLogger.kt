/*
 * Implements ITTLynxLogger with bodies that do nothing, so every level, including println with an
 * explicit priority, discards its tag, message and cause; using it switches logging off.
 */
package com.bytedance.sdk.ttlynx.api.depend

/**
 * @Description TTLynxDefaultLogger是留给用户的默认实现，如果用户没有接入自己的日志打印，可以使用默认日志工具
 */
class TTLynxDefaultLogger : ITTLynxLogger {
    override fun v(tag: String, msg: String, cause: Throwable?) {
    }

    override fun d(tag: String, msg: String, cause: Throwable?) {
    }

    override fun i(tag: String, msg: String, cause: Throwable?) {
    }

    override fun w(tag: String, msg: String, cause: Throwable?) {
    }

    override fun e(tag: String, msg: String, cause: Throwable?) {
    }

    override fun println(priority: Int, tag: String, msg: String) {
    }
}
