/*
 * Same integer experiment as DateBoundIntExperiment, defaulting to control value 0, but enabled
 * until a later day in the same month.
 */
package com.alvabex.tv.plugin.app.framework.abtest.experiment

import com.bytedance.dataplatform.IntegerExperiment
import com.alvabex.tv.plugin.app.framework.abtest.time.isBeforeDate

/**
 * Int类型的experiment实验，用于绑定日期，不在日期之内就一直返回 **control** 的值。
 */
internal class LateDateBoundIntExperiment : IntegerExperiment() {
    override fun getDefault(): Int {
        return controlValue
    }

    // 定义默认值
    val controlValue: Int
        get() = 0

    // 定义试验组的值
    val experimentValue: Int
        get() = 1

    override fun isEnable(): Boolean {
        return enabled
    }

    fun isSticky(): Boolean {
        return true
    }

    /**
     * Computed once at companion initialization. The month argument is zero-based, as in Calendar.
     */
    companion object {
        // 定义日期范围，不在日期之内就全部使用 controlValue
        private val enabled = isBeforeDate(2022, 2, 30)
    }
}
