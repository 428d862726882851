package com.alvabex.tv.plugin.app.framework.abtest.experiment

import com.bytedance.dataplatform.IntegerExperiment

/**
 * E-commerce trailer experiment; 0 (off) when no group is assigned.
 */
class ECTrailerConfig : IntegerExperiment() {
    fun isSticky() = true

    override fun getDefault() = 0
}
