/*
 * Adapts a Kotlin lambda to LiveSDKManager.InitListener and runs it when onInitFinish fires.
 */
package com.alvabex.tv.plugin.cast_sink.biz.service

import com.alvabex.tv.plugin.LiveSDKManager

class InitFinishCallback(private val callback: () -> Unit) : LiveSDKManager.InitListener {
    override fun onInitFinish() = callback.invoke()
}
