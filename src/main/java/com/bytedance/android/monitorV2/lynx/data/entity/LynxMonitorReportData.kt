/*
 * Bundles the native parts of one Lynx monitor report (native common data, optional native info,
 * optional container base and info) and exposes them through the BaseReportData getters, with both
 * JS parts returning null.
 */
package com.bytedance.android.monitorV2.lynx.data.entity

import com.bytedance.android.monitorV2.base.BaseNativeInfo
import com.bytedance.android.monitorV2.base.BaseReportData
import com.bytedance.android.monitorV2.base.IMonitorData
import com.bytedance.android.monitorV2.entity.ContainerCommon
import com.bytedance.android.monitorV2.entity.ContainerInfo
import com.bytedance.android.monitorV2.entity.NativeCommon

import org.json.JSONObject

class LynxMonitorReportData constructor(
    val nativeCommon: NativeCommon, val mNativeInfo: BaseNativeInfo?,
    private val containerCommonData: ContainerCommon? = null, private val containerInfoData: ContainerInfo? = null
) : BaseReportData() {
    /**
     * Set after construction; toString prints it alongside the event type and native data.
     */
    var bid: String? = null
    override fun getContainerType(): String? {
        return nativeCommon.containerType
    }

    override fun getEventType(): String? {
        // Falls back to an empty string, not null, when no native info was given.
        return if (mNativeInfo != null) mNativeInfo.eventType else ""
    }

    override fun getNativeBase(): NativeCommon? {
        return nativeCommon
    }

    override fun getNativeInfo(): BaseNativeInfo? {
        return mNativeInfo
    }

    /**
     * This report type supplies no JS-side data; both JS getters return null.
     */
    override fun getJsBase(): JSONObject? {
        return null
    }

    override fun getJsInfo(): JSONObject? {
        return null
    }

    override fun getContainerInfo(): IMonitorData? {
        return containerInfoData
    }

    override fun getContainerBase(): IMonitorData? {
        return containerCommonData
    }

    override fun toString(): String {
        return "LynxMonitorReportData{" +
                "bid=" + bid +
                ", eventType=" + eventType +
                ", nativeBase=" + nativeBase +
                ", nativeInfo=" + nativeInfo +
                '}'
    }
}
