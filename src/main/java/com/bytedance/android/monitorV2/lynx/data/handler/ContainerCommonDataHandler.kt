/*
 * Creates an empty ContainerCommon per LynxView through the base handler, with find and create
 * synchronized on this handler instance so concurrent calls don't interleave.
 */
package com.bytedance.android.monitorV2.lynx.data.handler

import com.bytedance.android.monitorV2.entity.ContainerCommon
import com.lynx.tasm.LynxView

internal class ContainerCommonDataHandler : AbsMonitorDataHandler<ContainerCommon?>() {
    override fun getNewData(view: LynxView): ContainerCommon {
        return ContainerCommon(null)
    }

    @Synchronized
    override fun findLastDataWithView(view: LynxView): ContainerCommon? {
        return super.findLastDataWithView(view)
    }

    @Synchronized
    override fun createNewDataWithView(view: LynxView): ContainerCommon {
        return super.createNewDataWithView(view)
    }
}
