/*
 * When settings change, runs the dynamic channel config update again, but only once channel
 * collection has finished. Changes that arrive earlier are logged and dropped.
 */
package com.bytedance.sdk.ttlynx.core.template

import android.content.Context
import com.bytedance.sdk.ttlynx.core.TTLynxDepend

class SettingsChangedListener(private val context: Context) : Function0<Unit> {
    override fun invoke() {
        TTLynxDepend.logger.i("TemplateManager", "on settings changed: isInitingConfig: ${TemplateManager.isInitingConfig}")
        if (!TemplateManager.finishChannelCollect.get()) {
            return
        }
        TemplateManager.UpdateDynamicChannelConfigTask().execute(context)
    }
}
