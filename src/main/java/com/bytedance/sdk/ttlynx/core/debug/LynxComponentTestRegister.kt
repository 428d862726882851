/*
 * Appends three fixed component entries to the given list. Every call adds them again, so calling
 * twice leaves duplicates.
 */
package com.bytedance.sdk.ttlynx.core.debug

import java.util.concurrent.CopyOnWriteArrayList

// 业务可以在这里添加自己的测试Bean
object LynxComponentTestRegister {

    /**
     * A CopyOnWriteArrayList lets readers iterate while these entries are being added.
     */
    fun register(configs: CopyOnWriteArrayList<LynxComponentTestBean>) {
        configs.add(LynxComponentTestBean("tt-rich-text", "富文本组件", listOf("rich-text-tag")))
        configs.add(LynxComponentTestBean("tt-lottie", "Lottie动画组件", listOf("lottie-tag")))
        configs.add(LynxComponentTestBean("x-video", "视频组件", listOf("video-tag")))
    }
}
