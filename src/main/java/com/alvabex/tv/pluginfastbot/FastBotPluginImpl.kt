/*
 * Turns both personalized recommendation switches off when a stored fast bot state asks for it,
 * using a registered RecommandChangeReceiver to make the change. The receiver must be registered
 * first: both branches reach it through a nullable field and do nothing while it is null.
 * Unregistering cancels any pending poll and drops the receiver, so the next registration creates
 * a new one.
 */
package com.alvabex.tv.pluginfastbot

import android.content.Context
import android.content.IntentFilter
import com.bytedance.common.utility.Logger
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FastBotPluginImpl {
    private val scope = MainScope()
    private var job: Job? = null
    private var recommandChangeReceiver: RecommandChangeReceiver? = null
    fun registerRecommandReceiver(
        context: Context
    ) {
        // This guard makes repeated registration a no-op, so at most one receiver instance is
        // registered by this object.
        if (recommandChangeReceiver == null) {
            val intentFilter =
                IntentFilter().apply {
                    this.addAction("com.bytedance.autotest")
                }
            recommandChangeReceiver = RecommandChangeReceiver()
            context.registerReceiver(recommandChangeReceiver, intentFilter)
        }
    }

    fun unregisterRecommandReceiver(context: Context) {
        // The polling job is cancelled first, so it cannot call into a receiver after that
        // receiver has been unregistered.
        job?.cancel()
        recommandChangeReceiver?.let { recommandChangeReceiver ->
            context.unregisterReceiver(recommandChangeReceiver)
        }
        recommandChangeReceiver = null
    }

    fun checkFastBot(context: Context) {
        // The state is only acted on while at least one switch is on. When both switches are
        // already off, the stored state is left alone.
        if (PersonalRecommendManager.isAdPersonalRecommend() ||
            PersonalRecommendManager.isPersonalRecommend()
        ) {
            Logger.d(
                "HostApplicationUtils",
                "getAdRecommandStatus()= ${PersonalRecommendManager.isAdPersonalRecommend()} " +
                    "getContentRecommandStatus() = ${PersonalRecommendManager.isPersonalRecommend()}"
            )
            // Any other stored value falls through with no action. This includes 2, which the
            // receiver writes after switching recommendation off.
            when (FastBotStateStore.getFastBotState(context)) {
                0 -> {
                    try {
                        // Polling runs off the main thread and waits 500ms after every miss. If
                        // the state never becomes 1, the job ends after five checks and about 2.5s
                        // without changing anything.
                        job = scope.launch(Dispatchers.Default) {
                            // 最多检查 5 次，每次间隔 500ms，等待状态变为 1
                            repeat(5) {
                                if (FastBotStateStore.getFastBotState(context) == 1) {
                                    // This switches to the main thread, so the delayed path calls
                                    // the receiver on the same thread as the immediate state-1
                                    // branch.
                                    withContext(Dispatchers.Main) {
                                        recommandChangeReceiver?.applyRecommandStatus(context, false)
                                    }
                                    return@launch
                                } else {
                                    delay(500)
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        Logger.d("HostApplicationUtils", "getIsFastBot failed")
                    }
                }
                1 -> {
                    recommandChangeReceiver?.applyRecommandStatus(context, false)
                }
            }
        }
    }
}
