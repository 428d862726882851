/*
 * Supplies a fresh ContainerInfo built with null for each LynxView, and wraps the base handler's
 * find and create calls in methods synchronized on this handler instance.
 */
package com.bytedance.android.monitorV2.lynx.data.handler

import com.bytedance.android.monitorV2.entity.ContainerInfo
import com.lynx.tasm.LynxView

internal class ContainerInfoDataHandler : AbsMonitorDataHandler<ContainerInfo?>() {
    override fun getNewData(view: LynxView): ContainerInfo {
        return ContainerInfo(null)
    }

    @Synchronized
    override fun findLastDataWithView(view: LynxView): ContainerInfo? {
        return super.findLastDataWithView(view)
    }

    @Synchronized
    override fun createNewDataWithView(view: LynxView): ContainerInfo {
        return super.createNewDataWithView(view)
    }
}
