/*
 * Integer experiment that defaults to control value 0 and reports itself enabled only while the
 * current time is before a fixed cutoff, checked through isBeforeDate.
 */
package com.alvabex.tv.plugin.app.framework.abtest.experiment

import com.bytedance.dataplatform.IntegerExperiment
import com.alvabex.tv.plugin.app.framework.abtest.time.isBeforeDate

/**
 * Int类型的experiment实验，用于绑定日期，不在日期之内就一直返回 **control** 的值。
 */
internal class DateBoundIntExperiment : IntegerExperiment() {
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
     * The cutoff check runs once, when the companion initializes, so a running process keeps this
     * result even after the cutoff passes.
     */
    companion object {
        // 定义日期范围，不在日期之内就全部使用 controlValue
        private val enabled = isBeforeDate(2022, 2, 15)
    }
}
