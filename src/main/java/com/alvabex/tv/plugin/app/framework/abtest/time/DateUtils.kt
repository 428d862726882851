/*
 * Builds local-time epoch milliseconds for a year, zero-based month and day at hour, minute and
 * second zero, and tests whether the current time is still earlier.
 */
package com.alvabex.tv.plugin.app.framework.abtest.time

import java.util.Calendar

fun getTimeMillis(year: Int, month: Int, day: Int): Long {
    val calendar = Calendar.getInstance()
    calendar[year, month, day, 0, 0] = 0
    return calendar.timeInMillis
}

/**
 * 时间条件是否在真实时间之后。
 */
fun isBeforeDate(year: Int, month: Int, day: Int): Boolean {
    return System.currentTimeMillis() < getTimeMillis(year, month, day)
}
