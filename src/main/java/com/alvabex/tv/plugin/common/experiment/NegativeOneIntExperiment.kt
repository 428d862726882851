/*
 * Integer experiment flagged sticky, with -1 as its default value.
 */
package com.alvabex.tv.plugin.common.experiment

import com.bytedance.dataplatform.IntegerExperiment

class NegativeOneIntExperiment : IntegerExperiment() {
    fun isSticky() = true

    override fun getDefault() = -1

    companion object
}
