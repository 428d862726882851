package com.alvabex.tv.plugin.app.framework.abtest.experiment

import com.bytedance.dataplatform.IntegerExperiment

/**
 * Plug-in test experiment; 0 (control) when no group is assigned.
 */
class PluginTestLibraConfig : IntegerExperiment() {
    fun isSticky() = true

    override fun getDefault() = 0
}
