/*
 * Implements the Frontier service with no effect: both listener methods ignore their argument and
 * do nothing, and isSupportFrontier always returns false.
 */
package com.alvabex.tv.plugin.connection.business.frontier

import com.alvabex.android.tv.connection.abs.IFrontierService
import com.alvabex.android.tv.connection.listener.IFrontierListener

/**
 * 空实现：不支持 Frontier 长连接
 */
class NoOpFrontierService : IFrontierService {

    override fun registerFrontierMessage(listener: IFrontierListener) {
        // 无操作
    }

    override fun unregisterFrontierMessage(listener: IFrontierListener) {
        // 无操作
    }

    override fun isSupportFrontier(): Boolean = false
}
