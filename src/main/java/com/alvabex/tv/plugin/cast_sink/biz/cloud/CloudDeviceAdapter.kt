/*
 * Lists the bound devices with a 1-based index and an unbind button, and runs the confirmation and
 * unbind flow. A click stores that row's device and shows UnBindDialog, whose onChoice(true) sends
 * the device to the host cloud binder together with an UnBindCallback. On success the callback
 * removes the device on the main thread, shows a toast and passes the new size to the
 * CloudStateListener. The devices list belongs to the owning scene as well, and both updateDevices
 * and the callback change it in place. Events are reported at the click, when the request cannot
 * be sent, and when a result arrives.
 */
package com.alvabex.tv.plugin.cast_sink.biz.cloud

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.aidl.cast.CloudDeviceProxy
import com.alvabex.tv.aidl.cast.IUnBindDeviceCallbackProxy
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.cast_sink.aidl_impl.HostSinkProxyImpl
import com.alvabex.tv.plugin.cast_sink.biz.event.CastSinkEventReporter
import com.alvabex.tv.plugin.cast_sink.biz.utils.ThreadHelper
import com.alvabex.tv.plugin.common.app.AbsPluginApplication

/**
 * Implements UnBindListener so the dialog it owns reports the user's choice back to onChoice.
 */
class CloudDeviceAdapter(
    val activity: Activity?,
    val devices: MutableList<CloudDeviceProxy>,
    val listener: CloudStateListener
) : RecyclerView.Adapter<DeviceViewHolder>(), UnBindDialog.UnBindListener {

    /**
     * A single dialog is created with the adapter and shown again for every unbind click.
     */
    private val dialog = UnBindDialog(activity, this)

    /**
     * Set on each unbind click and read by onChoice; it keeps the last clicked device until
     * another click replaces it.
     */
    private var selectedDevice: CloudDeviceProxy? = null

    fun updateDevices(list: MutableList<CloudDeviceProxy>?) {
        // A null list is ignored and the current rows stay. A non-null list, even an empty one,
        // replaces the contents of the shared list in place.
        if (list != null) {
            devices.clear()
            devices.addAll(list)
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        val device = devices[position]
        // position 0 is shown as device 1.
        holder.deviceIndex?.text =
            AbsPluginApplication.getInst().resources.getString(R.string.device_index, position + 1)
        holder.deviceName?.text = device.deviceName
        // The click listener is set again on every bind, so a recycled holder replaces the
        // listener from the row it showed before.
        holder.unBindView?.setOnClickListener {
            selectedDevice = devices[position]
            dialog.show()
            CastSinkEventReporter.reportCloudUnbindClick(
                devices.size,
                selectedDevice?.deviceName.orEmpty(),
                position + 1
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.cast_layout_cloud_bind_device_list_item,
            parent, false
        )
        return DeviceViewHolder(view)
    }

    override fun getItemCount(): Int {
        return devices.size
    }

    override fun onChoice(choice: Boolean) {
        if (choice) {
            dialog.dismiss()
            // A local copy, so the binder call and the callback both use the device chosen at this
            // moment.
            val selectedDevice = selectedDevice
            // indexOf returns -1 when the device is not in the list, so the reported position,
            // index + 1, becomes 0.
            val indexOf = devices.indexOf(selectedDevice)
            try {
                val binder = HostSinkProxyImpl.getAliveBdLinkSinkProxy()?.cloud()
                if (binder == null) {
                    CastSinkEventReporter.reportCloudUnbindResult(
                        false,
                        "binder is null",
                        devices.size,
                        selectedDevice?.deviceName.orEmpty(),
                        devices.indexOf(selectedDevice) + 1
                    )
                }
                binder?.unBind(selectedDevice, UnBindCallback(selectedDevice, indexOf))
            } catch (e: Exception) {
                CastSinkEventReporter.reportCloudUnbindResult(
                    false,
                    e.toString(),
                    devices.size,
                    selectedDevice?.deviceName.orEmpty(),
                    devices.indexOf(selectedDevice) + 1
                )
            }
        } else {
            // Cancel only closes the dialog and leaves selectedDevice set.
            dialog.dismiss()
        }
    }

    /**
     * Captures the device and its index at request time, so the result report names them even
     * after the list has changed.
     */
    inner class UnBindCallback(private val device: CloudDeviceProxy?, val index: Int) :
        IUnBindDeviceCallbackProxy.Stub() {
        override fun onResult(success: Boolean, message: String?) {
            ThreadHelper.runOnMainThread {
                if (success) {
                    // remove matches by equals; if no element matches, the list is unchanged but
                    // the listener is still told the size.
                    devices.remove(device)
                    notifyDataSetChanged()
                    ToastUtils.showCenterToast(
                        activity,
                        AbsPluginApplication.getInst().resources.getString(R.string.un_bind_success),
                        0
                    )
                    // Called after the removal, so the owner sees the reduced count, for example 2
                    // after unbinding one of 3 devices.
                    listener.onStateChanged(devices.size)
                } else {
                    ToastUtils.showCenterToast(
                        activity,
                        AbsPluginApplication.getInst().resources.getString(R.string.un_bind_failed),
                        0
                    )
                }
            }
            // Runs directly on the calling thread rather than in the posted block, so devices.size
            // may still be the count from before the removal.
            CastSinkEventReporter.reportCloudUnbindResult(
                success,
                message.orEmpty(),
                devices.size,
                device?.deviceName.orEmpty(),
                index + 1
            )
        }
    }

}
