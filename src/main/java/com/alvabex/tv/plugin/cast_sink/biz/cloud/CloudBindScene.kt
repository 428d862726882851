/*
 * Shows the cloud-binding page: a QR code fetched from the host sink proxy's cloud interface, and
 * an entry to already bound devices that appears only after a binder callback returns a non-empty
 * list. onViewCreated sets the order: find views, show the loading state, resolve the QR code,
 * then request the device list. DeviceBindCallback fills devices and maxBindNum on the main
 * thread, and a click hands both to CloudBindInfoScene. Enter and stay analytics events bracket
 * the scene's lifetime. The step badges get their top margins once, in a pre-draw pass.
 */
package com.alvabex.tv.plugin.cast_sink.biz.cloud

import android.graphics.BitmapFactory
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import com.bytedance.common.utility.UIUtils
import com.alvabex.android.tv.connection.abs.ILongConnectionService
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.aidl.cast.CloudDeviceProxy
import com.alvabex.tv.aidl.cast.IBindDeviceInfoCallbackProxy
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.cast_sink.aidl_impl.HostSinkProxyImpl
import com.alvabex.tv.plugin.cast_sink.biz.event.CastSinkEventReporter
import com.alvabex.tv.plugin.cast_sink.biz.utils.ThreadHelper
import com.alvabex.tv.plugin.scene.TvBaseScene
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.SharedPrefHelper
import com.alvabex.tv.plugin.widget.RoundDrawable

import kotlin.math.abs

class CloudBindScene : TvBaseScene(), ViewTreeObserver.OnPreDrawListener {

    private var bindDeviceView: View? = null
    private var qrCodeView: ImageView? = null  // 二维码
    private var qrCodeFailedLoadingContainer: View? = null
    private var qrCodeLoading: View? = null  // 正在生成二维码
    private var qrCodeFailedDesc: View? = null  // 无法生成二维码
    private var cloudIndex1: View? = null
    private var cloudIndex2: View? = null
    private var cloudIndex3: View? = null
    private var preDrawObserver: ViewTreeObserver? = null
    /**
     * Shared by reference with CloudBindInfoScene when it is pushed; only DeviceBindCallback
     * appends to it, and it does so inside a block posted to the main thread.
     */
    private var devices = mutableListOf<CloudDeviceProxy>()
    private var maxBindNum = 0
    /**
     * Zero means onCreate never ran, and onDestroy then skips the stay event; elapsedRealtime
     * counts from boot, so it is positive once set.
     */
    private var startTime : Long =0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startTime = SystemClock.elapsedRealtime()
        AppLogCompat.onEventV3(
            "enter_category",
            "tab_name",
            "mine",
            "category_name",
            "enter_cloud",
            "source",
            "mine",
            "enter_type",
            "click"
        )
    }

    override fun onDestroy() {
        if (startTime>0){
            // stay_time is the elapsed milliseconds as a decimal string, for example a start at
            // 5000 and a destroy at 12500 report 7500.
            AppLogCompat.onEventV3(
                "stay_category",
                "tab_name",
                "mine",
                "category_name",
                "enter_cloud",
                "source",
                "mine",
                "enter_from",
                "click_category",
                "stay_time",
                (SystemClock.elapsedRealtime()-startTime).toString())
        }
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.cast_layout_cloud_bind, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run first, because the state helpers and requests below work through the
        // view fields it assigns.
        initViews()
        showQrCodeLoading()
        loadQrCodeBindInfo()
        requestCloudBindInfo()
        // Written each time the view is created, whether or not the QR code or device list loads.
        SharedPrefHelper.getInstance().putLong(null, "from_cloud",1)
        // Any Throwable from locating the service or connecting is swallowed, so the page still
        // opens.
        try {
            val service = PluginServiceLocator.obtainService(ILongConnectionService::class.java)
            if (service != null) {
                service.makeSureConnected()
            }
        }catch (t:Throwable){}
    }

    private fun initViews() {
        bindDeviceView = findViewById(R.id.cast_has_bind_device)
        qrCodeView = findViewById(R.id.cloud_qr_code_view)
        qrCodeFailedLoadingContainer = findViewById(R.id.cloud_qr_code_failed_loading_container)
        qrCodeLoading = findViewById(R.id.cloud_qr_code_loading)
        qrCodeFailedDesc = findViewById(R.id.cloud_qr_code_failed_desc)
        cloudIndex1 = findViewById(R.id.cloud_index_1)
        cloudIndex2 = findViewById(R.id.cloud_index_2)
        cloudIndex3 = findViewById(R.id.cloud_index_3)
        val cornerRadius = VUIUtils.dp2px(16.5f)
        var drawable: Drawable =
            BitmapFactory.decodeResource(activity?.resources, R.drawable.bg_focus_rectangle).run {
                RoundDrawable(this).apply { setCornerRadius(cornerRadius.toFloat(), CornerStyle.ALL) }
            }
        bindDeviceView?.background = drawable
        bindDeviceView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The pushed scene receives the live devices list, not a snapshot, together with
                // the last reported maxBindNum.
                navigationScene?.push(
                    CloudBindInfoScene(devices, maxBindNum)
                )
                CastSinkEventReporter.reportCloudBindClick(devices.size)
            }
        })

        // The observer is kept so that onPreDraw removes the listener from the same instance it
        // was added to.
        preDrawObserver = activity?.window?.decorView?.viewTreeObserver
        preDrawObserver?.addOnPreDrawListener(this)
    }

    // Top margins depend on the tip texts' font metrics, so they are applied once before the first draw.
    private fun adjustIndexTipsMargins() {
        // The 16 dp value is passed to computeTopMargin as the badge height, not used as a radius
        // here.
        val cornerRadius = VUIUtils.dp2px(16f)
        // Each badge is adjusted only if its tip text, that text's paint and the badge's
        // MarginLayoutParams all exist; reassigning layoutParams requests a new layout.
        findViewById<TextView?>(R.id.cloud_index_1_tips)?.paint?.fontMetricsInt
            ?.let { fontMetrics ->
                cloudIndex1?.layoutParams = (cloudIndex1?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    topMargin = computeTopMargin(cornerRadius, fontMetrics)
                }
            }

        findViewById<TextView?>(R.id.cloud_index_2_tips)?.paint?.fontMetricsInt
            ?.let { fontMetrics ->
                cloudIndex2?.layoutParams = (cloudIndex2?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    topMargin = computeTopMargin(cornerRadius, fontMetrics)
                }
            }

        findViewById<TextView?>(R.id.cloud_index_3_tips)?.paint?.fontMetricsInt
            ?.let { fontMetrics ->
                cloudIndex3?.layoutParams = (cloudIndex3?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    topMargin = computeTopMargin(cornerRadius, fontMetrics)
                }
            }

    }

    /**
     * Offsets a box of targetHeight inside a text line, where contentHeight spans ascent to
     * descent and totalHeight spans top to bottom. Example: top -30, ascent -26, descent 7 and
     * bottom 9 give content 33 and total 39; a target of 16 takes the second branch, (33-16)/2 +
     * |-30+26| = 8 + 4 = 12.
     */
    private fun computeTopMargin(targetHeight: Int, fmi: Paint.FontMetricsInt): Int {
        val contentHeight = fmi.descent - fmi.ascent
        val totalHeight = fmi.bottom - fmi.top
        return when {
            // With no font padding beyond ascent and descent, the box is centred in the whole
            // line; a target taller than the line gives a negative margin.
            totalHeight <= contentHeight -> (totalHeight - targetHeight) / 2
            targetHeight < contentHeight -> ((contentHeight - targetHeight) / 2) + (abs(fmi.top - fmi.ascent))
            // A target between content and total height, for example content 33, total 39 and
            // target 36, gives 39-36-2-1 = 0; a target at least as tall as total falls through to
            // 0.
            targetHeight < totalHeight -> totalHeight - targetHeight - (fmi.bottom - fmi.descent) - (targetHeight - contentHeight) / 2
            else -> 0
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so the entry is hidden whenever the list is empty at that
        // moment, including before the device callback has answered.
        if (devices.isEmpty()) {
            UIUtils.setViewVisibility(bindDeviceView, View.GONE)
        }
    }

    private fun loadQrCodeBindInfo() {
        // qrCode is read after runSafely returns; a null at any step of the proxy chain yields an
        // empty string, which selects the failed state.
        var qrCode = ""
        ThreadHelper.runSafely {
            qrCode = HostSinkProxyImpl.getAliveBdLinkSinkProxy()?.cloud()?.qrCodeBindInfo() ?: ""
        }
        if (qrCode.isNotEmpty()) {
            showQrCode(qrCode)
        } else {
            showQrCodeFailed()
        }
    }

    private fun showQrCodeLoading() {
        // showQrCode hides only the container, so the loading and failed states each set the
        // spinner and the failure text explicitly.
        UIUtils.setViewVisibility(qrCodeFailedLoadingContainer, View.VISIBLE)
        UIUtils.setViewVisibility(qrCodeLoading, View.VISIBLE)
        UIUtils.setViewVisibility(qrCodeView, View.GONE)
        UIUtils.setViewVisibility(qrCodeFailedDesc, View.GONE)
    }

    private fun showQrCode(qrCode: String) {
        UIUtils.setViewVisibility(qrCodeFailedLoadingContainer, View.GONE)
        UIUtils.setViewVisibility(qrCodeView, View.VISIBLE)
        // The code is rendered asynchronously into a 236 dp square.
        AsyncQrCodeLoader.load(qrCodeView, qrCode, VUIUtils.dp2px(236f), VUIUtils.dp2px(236f))
    }

    private fun showQrCodeFailed() {
        UIUtils.setViewVisibility(qrCodeFailedLoadingContainer, View.VISIBLE)
        UIUtils.setViewVisibility(qrCodeLoading, View.GONE)
        UIUtils.setViewVisibility(qrCodeView, View.GONE)
        UIUtils.setViewVisibility(qrCodeFailedDesc, View.VISIBLE)
    }

    private fun requestCloudBindInfo() {
        try {
            // With no live cloud proxy, or when the call throws, no callback will report the show
            // event, so it is reported here with the current count, which starts empty.
            val cloud = HostSinkProxyImpl.getAliveBdLinkSinkProxy()?.cloud()
            if (cloud == null) {
                CastSinkEventReporter.reportCloudBindShow(devices.size)
            }
            cloud?.bindDeviceInfo(DeviceBindCallback())
        } catch (e: Exception) {
            CastSinkEventReporter.reportCloudBindShow(devices.size)
        }
    }

    inner class DeviceBindCallback : IBindDeviceInfoCallbackProxy.Stub() {

        /**
         * Called through the binder interface, so view work is posted to the main thread. The
         * device count is written to shared preferences on the calling thread on success, and a
         * null list stores 0.
         */
        override fun onResult(
            success: Boolean,
            list: MutableList<CloudDeviceProxy>?,
            maxBindNum: Int
        ) {
            ThreadHelper.runOnMainThread {
                // Devices are kept only on success with a non-empty list and while the scene still
                // has an activity; addAll appends, so a repeated callback adds to the earlier
                // entries.
                if (success && !list.isNullOrEmpty()) {
                    if (activity != null) {
                        UIUtils.setViewVisibility(bindDeviceView, View.VISIBLE)
                        bindDeviceView?.requestFocus()
                        devices.addAll(list)
                        this@CloudBindScene.maxBindNum = maxBindNum
                    }
                }
                // Reported on every result, failures included, with the count held after this
                // update.
                CastSinkEventReporter.reportCloudBindShow(devices.size)
            }
            // This write sits outside the posted block, so it ignores whether the scene is still
            // attached and stores the size even for an empty list.
            if (success) {
                SharedPrefHelper.getInstance().putLong(null, "cloud_device_count",list?.size?.toLong() ?: 0L)
            }
        }
    }

    override fun onPreDraw(): Boolean {
        adjustIndexTipsMargins()
        preDrawObserver?.removeOnPreDrawListener(this)
        // Returning true lets the current frame go ahead with the margins just set.
        return true
    }
}
