/*
 * Shows the devices bound to a cloud account and how many of the allowed maximum are in use. On
 * view creation it wires a RecyclerView to a CloudDeviceAdapter that shares the same devices list,
 * writes the count texts, then asks the host cloud binder for fresh bind info. BindInfoCallback
 * moves to the main thread to replace the list and limit, and it stores the count in shared
 * preferences. After each successful unbind the adapter calls onStateChanged, which refreshes the
 * texts, pops the scene once no device is left and stores the new count.
 */
package com.alvabex.tv.plugin.cast_sink.biz.cloud

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alvabex.tv.aidl.cast.CloudDeviceProxy
import com.alvabex.tv.aidl.cast.IBindDeviceInfoCallbackProxy
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.cast_sink.aidl_impl.HostSinkProxyImpl
import com.alvabex.tv.plugin.cast_sink.biz.event.CastSinkEventReporter
import com.alvabex.tv.plugin.cast_sink.biz.utils.ThreadHelper
import com.alvabex.tv.plugin.scene.TvBaseScene
import com.alvabex.tv.plugin.utils.SharedPrefHelper

/**
 * devices is handed to the adapter as the same list object, so the adapter's clear, addAll and
 * remove calls change what devices.size reports here. maxBindNum is a var because the bind-info
 * result replaces it.
 */
class CloudBindInfoScene(val devices: MutableList<CloudDeviceProxy>, var maxBindNum: Int) : TvBaseScene(), CloudStateListener {
    private var hasBindNumDesc: TextView? = null
    private var bindDesc: TextView? = null
    private var deviceList: RecyclerView? = null

    /**
     * Null until initViews runs; only this class can assign it.
     */
    var adapter: CloudDeviceAdapter? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.cast_layout_cloud_bind_device_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // Runs after initViews so the result finds a non-null adapter; otherwise
        // adapter?.updateDevices would silently do nothing.
        requestBindInfo()
    }

    private fun initViews() {
        hasBindNumDesc = findViewById(R.id.has_bind_device_num_desc)
        bindDesc = findViewById(R.id.bind_device_desc)
        deviceList = findViewById(R.id.bind_device_list)
        deviceList?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        adapter = CloudDeviceAdapter(activity, devices, this)
        deviceList?.adapter = adapter
        updateDescriptions()
    }

    private fun updateDescriptions() {
        // While activity is null both texts keep their previous values. With 2 devices and a limit
        // of 5, the first string gets 2 and 5 and the second gets 5.
        if (activity != null) {
            hasBindNumDesc?.text = getString(R.string.cast_has_bind_device_num_desc, devices.size, maxBindNum)
            bindDesc?.text = getString(R.string.cast_bind_device_desc, maxBindNum)
        }
    }

    private fun requestBindInfo() {
        try {
            val binder = HostSinkProxyImpl.getAliveBdLinkSinkProxy()?.cloud()
            // A null binder or any thrown exception means no result will arrive, so the show event
            // is reported here with the initial list size.
            if (binder == null) {
                CastSinkEventReporter.reportCloudUnbindShow(devices.size)
            }
            binder?.bindDeviceInfo(BindInfoCallback())
        } catch (e: Exception) {
            CastSinkEventReporter.reportCloudUnbindShow(devices.size)
        }
    }

    /**
     * count is the adapter's list size after a removal; unbinding the last device gives 0, which
     * pops the scene and still stores 0.
     */
    override fun onStateChanged(count: Int) {
        updateDescriptions()
        if (count == 0) {
            navigationScene?.pop()
        }
        SharedPrefHelper.getInstance().putLong(null, "cloud_device_count", count.toLong())
    }

    /**
     * Binder stub whose onResult may run off the main thread, so the UI updates are posted through
     * ThreadHelper.
     */
    inner class BindInfoCallback : IBindDeviceInfoCallbackProxy.Stub() {
        override fun onResult(success: Boolean, list: MutableList<CloudDeviceProxy>?, maxBindNum: Int) {
            ThreadHelper.runOnMainThread {
                if (success) {
                    // Only a successful result replaces the limit and the list; on failure the
                    // initial list stays in place and its size is still reported.
                    this@CloudBindInfoScene.maxBindNum = maxBindNum
                    adapter?.updateDevices(list)
                    updateDescriptions()
                }
                CastSinkEventReporter.reportCloudUnbindShow(devices.size)
            }
            // Written off the main thread and only when success is true; a null list stores 0.
            if (success) {
                SharedPrefHelper.getInstance().putLong(null, "cloud_device_count", list?.size?.toLong() ?: 0L)
            }
        }
    }

}
