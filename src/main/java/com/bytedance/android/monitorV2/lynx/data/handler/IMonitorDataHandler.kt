package com.bytedance.android.monitorV2.lynx.data.handler

import android.view.View

/**
 * Creates and looks up the monitor data record kept for each view.
 */
interface IMonitorDataHandler<V : View, C> {
    /** A new, empty record for the view. */
    fun getNewData(view: View): Any?

    fun createNewDataWithView(view: V): C

    fun findLastDataWithView(view: V): C?
}
