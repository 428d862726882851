/*
 * Keeps, per LynxView, an ordered list of every data object created for it, so the newest can be
 * looked up and the whole list dropped when the view is done.
 */
package com.bytedance.android.monitorV2.lynx.data.handler

import android.view.View

import com.bytedance.android.monitorV2.base.BaseNativeInfo
import com.lynx.tasm.LynxView

import java.util.WeakHashMap

abstract class AbsMonitorDataListHandler<C : BaseNativeInfo> : IMonitorDataHandler<LynxView, C> {
    private val mCacheMap = WeakHashMap<LynxView, MutableList<C>>()

    override fun createNewDataWithView(view: LynxView): C {
        // The list is created on the first call for a view; each call then appends, so the last
        // element is always the newest one.
        var cacheList = mCacheMap[view]
        if (cacheList == null) {
            cacheList = ArrayList()
            mCacheMap[view] = cacheList
        }
        val result = getNewData(view as View) as C
        cacheList.add(result)
        return result
    }

    override fun findLastDataWithView(view: LynxView): C? {
        val cacheList: List<C>? = findDataListWithView(view)
        return if (cacheList?.isNotEmpty() == true) {
            cacheList.last()
        } else null
    }

    fun findDataListWithView(view: LynxView): MutableList<C>? {
        return mCacheMap[view]
    }

    fun removeDataListWithView(view: LynxView): MutableList<C>? {
        return mCacheMap.remove(view)
    }
}
