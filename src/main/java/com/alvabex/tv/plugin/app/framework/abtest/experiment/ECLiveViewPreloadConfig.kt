package com.alvabex.tv.plugin.app.framework.abtest.experiment

import com.bytedance.dataplatform.IntegerExperiment

/**
 * E-commerce live view preload experiment; 0 (off) when no group is assigned.
 */
class ECLiveViewPreloadConfig : IntegerExperiment() {
    fun isSticky() = true

    override fun getDefault() = 0
}
