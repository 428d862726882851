/*
 * Builds the LynxCommonData for a LynxView from the monitor's stored config and the view's
 * context, with find and create synchronized on this handler.
 */
package com.bytedance.android.monitorV2.lynx.data.handler

import com.bytedance.android.monitorV2.lynx.LynxViewMonitor
import com.bytedance.android.monitorV2.lynx.data.entity.LynxCommonData
import com.bytedance.android.monitorV2.util.ActivityUtil
import com.lynx.tasm.LynxView

internal class LynxCommonDataHandler : AbsMonitorDataHandler<LynxCommonData>() {
    override fun getNewData(view: LynxView): LynxCommonData {
        val config = LynxViewMonitor.INSTANCE.configHandler.get(view)
        val nativeCommonData = LynxCommonData()
        // A view without a registered config, or a config whose virtual AID is null, gets an empty
        // string.
        val virtualAid: String = config?.virtualAID ?:""
        nativeCommonData.virtualAid = virtualAid
        nativeCommonData.templateState = 999
        val activity = ActivityUtil.getActivityByContext(view.context)
        // nativePage stays unset when the context doesn't resolve to an activity.
        if (activity != null) {
            nativeCommonData.nativePage = activity.javaClass.name
        }
        return nativeCommonData
    }

    @Synchronized
    override fun findLastDataWithView(view: LynxView): LynxCommonData? {
        return super.findLastDataWithView(view)
    }

    @Synchronized
    override fun createNewDataWithView(view: LynxView): LynxCommonData {
        return super.createNewDataWithView(view)
    }
}
