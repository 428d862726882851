/*
 * Integer experiment flagged sticky, with default 0 and three fixed step values: 0, 200 and 400.
 * It counts as enabled only if isBeforeDate returned true when the companion was initialized; that
 * result is computed once and never rechecked.
 */
package com.alvabex.tv.plugin.common.experiment.flags

import com.bytedance.dataplatform.IntegerExperiment
import com.alvabex.tv.plugin.app.framework.abtest.time.isBeforeDate

class StepThresholdExperiment: IntegerExperiment() {
    fun getStepOne() = 0

    fun getStepTwo() = 200

    fun getStepThree() = 400

    override fun isEnable(): Boolean = abTestEnabled

    override fun getDefault(): Int = 0

    fun isSticky() = true

    companion object {
        private val abTestEnabled: Boolean = run {
            isBeforeDate(2023, 7, 30)
        }
    }


}
