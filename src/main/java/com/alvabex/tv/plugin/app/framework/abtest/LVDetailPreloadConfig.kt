package com.alvabex.tv.plugin.app.framework.abtest

import com.bytedance.dataplatform.IntegerExperiment

/**
 * Long-video detail preload experiment; 0 (no preload) when no group is assigned.
 */
class LVDetailPreloadConfig : IntegerExperiment() {
    fun isSticky() = true

    override fun getDefault() = 0
}
