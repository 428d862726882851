/*
 * Exception that keeps the history load listener together with the failure cause.
 */
package com.ss.ugc.live.sdk.msg.task

import com.ss.ugc.live.sdk.message.api.MessageLoadListener

class HistoryHttpException(
    val listener: MessageLoadListener,
    cause: Throwable
) : Exception(cause)
