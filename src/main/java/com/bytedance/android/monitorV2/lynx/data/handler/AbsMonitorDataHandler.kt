package com.bytedance.android.monitorV2.lynx.data.handler

import android.view.View
import com.lynx.tasm.LynxView
import java.util.WeakHashMap

/**
 * Keeps one data record per view: a new record replaces the view's previous one.
 */
abstract class AbsMonitorDataHandler<C> : IMonitorDataHandler<LynxView, C> {
    private val mCacheMap = WeakHashMap<LynxView, C>()

    abstract fun getNewData(view: LynxView): C & Any

    override fun getNewData(view: View): Any? = getNewData(view as LynxView)

    override fun createNewDataWithView(view: LynxView): C & Any {
        val result = getNewData(view)
        mCacheMap[view] = result
        return result
    }

    override fun findLastDataWithView(view: LynxView): C? = mCacheMap[view]
}
