/*
 * Implements ILongConnectionService with no effect: it never connects, reports neither support nor
 * connection, and its send methods drop the message without invoking the listener.
 */
package com.alvabex.tv.plugin.connection

import com.alvabex.android.tv.connection.abs.ILongConnectionService

internal class NoOpLongConnectionService : ILongConnectionService {
    override fun makeSureConnected() {
        // ignore
    }

    override fun isConnected(): Boolean {
        return false
    }

    override fun isSupportLongConnection(): Boolean {
        return false
    }

    override fun sendUserMsg(msg: ByteArray, listener: (isSuccess: Boolean, errMsg: String?) -> Unit) {
        // ignore
    }

    override fun sendDeviceMsg(msg: ByteArray, listener: (isSuccess: Boolean, errMsg: String?) -> Unit) {
        // ignore
    }
}
