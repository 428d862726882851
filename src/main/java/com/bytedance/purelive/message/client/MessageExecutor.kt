/*
 * Hands the message SDK one single-thread executor, so its tasks run one at a time in submission
 * order. After shutdown it accepts no new tasks.
 */
package com.bytedance.purelive.message.client

import com.ss.ugc.live.sdk.msg.config.ExecutorProvider
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class MessageExecutor : ExecutorProvider {

    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    override fun getExecutor(): ExecutorService = executor

    fun shutdown() {
        executor.shutdownNow()
    }
}
