package com.bytedance.android.livesdk.message.filter

import android.util.Log
import com.ss.ugc.live.sdk.message.api.MessageFilter
import com.ss.ugc.live.sdk.message.data.DataMessage

/**
 * Writes each message that reaches it in the client's filter chain to the Android log while the
 * LiveDebugMessage tag is loggable at debug level; it filters nothing.
 */
class LiveDebugMessageInterceptor : MessageFilter {
    override fun isDuplicate(message: DataMessage?): Boolean {
        if (message != null && Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "method: ${message.messageMethod}, type: ${message.intType}, id: ${message.messageId}")
        }
        return false
    }

    companion object {
        private const val TAG = "LiveDebugMessage"
    }
}
