/*
 * Background init step: it registers the shared activation listener with Gecko, forces an update
 * check, and then tells the client bridge that init has finished, passing false.
 */
package com.bytedance.sdk.ttlynx.core.template

import com.bytedance.frameworks.core.thread.TTRunnable
import com.bytedance.sdk.ttlynx.core.TTLynxDepend

class TemplateConfigInitRunnable : TTRunnable() {
    override fun run() {
        val geckoApi = TTLynxDepend.geckoImpl
        // The listener is added before checkUpdate, so activations caused by that check reach it.
        geckoApi?.addGeckoListener(TemplateManager.activatePackageCallback)
        TTLynxDepend.geckoImpl?.checkUpdate(true)
        TTLynxDepend.clientBridge?.onTemplateInitFinished(false)
    }
}
