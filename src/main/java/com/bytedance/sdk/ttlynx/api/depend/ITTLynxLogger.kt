package com.bytedance.sdk.ttlynx.api.depend

/**
 * @Description TTLynxLogger是TTLynx的日志工具接口，所有需要的日志都应通过对这个接口的实现来完成
 */
interface ITTLynxLogger {

    //详细日志
    fun v(tag: String, msg: String, cause: Throwable? = null)

    //调试日志
    fun d(tag: String, msg: String, cause: Throwable? = null)

    //信息日志
    fun i(tag: String, msg: String, cause: Throwable? = null)

    //警告日志
    fun w(tag: String, msg: String, cause: Throwable? = null)

    //错误日志
    fun e(tag: String, msg: String, cause: Throwable? = null)

    //按指定优先级别写日志
    fun println(priority: Int, tag: String, msg: String)
}
