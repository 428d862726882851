/*
 * Shows a full-screen overlay that explains why device authentication failed. Construction
 * inflates the layout and picks one of two ViewStubs, depending on whether the QR code is hidden.
 * The first showError inflates that stub, stamps the failure time and, in the QR variant, starts
 * loading the feedback QR image. Later calls only make the content visible again and rewrite the
 * title, device ID and description. When forceShow is 1 they go through showAuthFailure, otherwise
 * through showErrorMessage.
 */
package com.alvabex.tv.plugin.auth.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.alvabex.inflate.preload.PreloadViewUtil
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.ui.animation.SlideFadeAnimator
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker
import com.alvabex.tv.plugin.service.mine.IMineService
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.ss.android.common.applog.TeaAgent

import java.text.SimpleDateFormat
import java.util.Date

class AuthStatusView : FrameLayout, AuthErrorView {

    private var stubView: ViewStub? = null
    private var contentView: View? = null
    private var titleView: TextView? = null
    private var descView: TextView? = null
    private var qrImageView: ImageView? = null
    private var coverView: View? = null
    private var coverHelper: SlideFadeAnimator? = null
    private var deviceIdView: TextView? = null
    private var timeView: TextView? = null
    /**
     * Status of the last showError, -1 before any call; while content is visible, repeating this
     * status skips the redraw.
     */
    private var lastStatus: Int = -1

    /**
     * The QR bitmap is requested as a 277 dp square.
     */
    private val qrWidth = VUIUtils.dp2px(277f)
    private val qrHeight = VUIUtils.dp2px(277f)


    private lateinit var mRootView: View

    constructor(context: Context): this(context, null)
    constructor(mContext: Context, attrs: AttributeSet?=null, defStyle:Int=0 ): super(mContext, attrs, defStyle) {
        initView(mContext)
    }

    private fun initView(context: Context) {
        mRootView = PreloadViewUtil.getPreloadView(R.layout.auth_view,
            this, context, true)
        // Which stub is used is fixed here, once per view.
        stubView = if(ChannelUtils.isQrCodeHidden()) mRootView.findViewById(R.id.view_stub)
                   else mRootView.findViewById(R.id.view_stub_qr)
    }


    override fun showError(status: Int, forceShow: Int) {
        // Only skips when already visible; a hidden view with the same status is shown again.
        if (contentView?.visibility == View.VISIBLE && lastStatus == status) return
        lastStatus = status
        // Reset on every call to dim whatever lies behind the overlay.
        background =
            ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.color.black_90) ?: throw Error("drawable is null")
        if (contentView == null) {

            // A ViewStub can be inflated only once, so this branch runs only while contentView is
            // null, and later calls reuse the inflated views.
            contentView = stubView?.inflate()
            titleView = contentView?.findViewById<TextView>(R.id.tv_auth_title)
            descView = contentView?.findViewById<TextView>(R.id.tv_auth_desc)
            deviceIdView = contentView?.findViewById<TextView>(R.id.tv_auth_did)
            timeView = contentView?.findViewById<TextView>(R.id.tv_auth_time)
            qrImageView = contentView?.findViewById<ImageView>(R.id.iv_wasu_auth)
            // The time is captured only at the first inflate, as month-day hour:minute; later
            // errors keep showing that first time.
            timeView?.text = "故障时间: " + SimpleDateFormat("MM-dd HH:mm").format(Date())
            if (!ChannelUtils.isQrCodeHidden()) {
                coverView = contentView?.findViewById<View>(R.id.cover_qrcode)
                // Loads the QR image asynchronously from the mine service's feedbackUrl at the
                // sizes fixed above.
                AsyncQrCodeLoader.load(qrImageView,
                    PluginServiceLocator.obtainService(IMineService::class.java).feedbackUrl,
                    qrWidth, qrHeight)
            }
        } else {
            contentView?.visibility = View.VISIBLE
        }

        // A forceShow of 1 shows the generic failure texts; any other value picks a message by
        // status.
        if (forceShow == 1) {
            showAuthFailure(status)
        } else {
            showErrorMessage(status)
        }


        // coverView exists only in the QR variant; the animator is built once, so the slide
        // animation starts only on the first show.
        if (coverView != null && coverHelper == null) {
            coverHelper = SlideFadeAnimator(coverView!!)
                coverHelper?.setTranslationDistance(VUIUtils.dp2px(143f))
                coverHelper?.startAnimation()
        }
    }

    private fun showErrorMessage(status: Int) {
        // Only status 1 gets the timeout title; every other status gets the failure title.
        val title = if (status == 1) "认证超时" else "认证失败"
        titleView?.text = title

        var serverDeviceId = ""
        try {
            // Parses the device ID as a decimal long and renders it in base 9, e.g. "100" becomes
            // "121", shown as "N121"; an unparseable ID leaves just "N".
            serverDeviceId = java.lang.Long.toString(java.lang.Long.parseLong(TeaAgent.getServerDeviceId()), 9)
        } catch (ignore: Exception) {
        }
        this.deviceIdView?.text = "设备ID: N$serverDeviceId"

        // Statuses 1, 2 and -200 show fixed strings, and the listed auth codes and 403/404/500
        // show text that includes the code. Any other code falls back to the time-up string with
        // the code prefixed, e.g. 999 shows "999" followed by that string.
        when (status) {
            1 -> if(ChannelUtils.isQrCodeHidden()) descView?.text = resources.getString(R.string.device_time_up) else descView?.text = resources.getString(R.string.qr_device_time_up)
            2 -> if(ChannelUtils.isQrCodeHidden())  descView?.text = resources.getString(R.string.device_in_black) else descView?.text =
                resources.getString(R.string.qr_device_in_black)
            10, 450, 451, 452, 453, 470, 471 -> if(ChannelUtils.isQrCodeHidden()) descView?.text = "$status ${resources.getString(R.string.device_auth_fail)}" else descView?.text =
                "$status ${resources.getString(R.string.qr_device_auth_fail)}"
            -200 -> if(ChannelUtils.isQrCodeHidden()) descView?.text = resources.getString(R.string.device_network_error) else descView?.text =
                resources.getString(R.string.qr_device_network_error)
            403, 404, 500 -> if(ChannelUtils.isQrCodeHidden()) descView?.text = "认证服务端响应异常$status" else descView?.text = "认证服务端响应异常$status"
            else -> if(ChannelUtils.isQrCodeHidden()) descView?.text = "$status${resources.getString(R.string.device_time_up)}" else  descView?.text =
                "$status${resources.getString(R.string.qr_device_time_up)}"
        }
    }

    private fun showAuthFailure(status: Int) {
        titleView?.let {
            it.text = resources.getString(R.string.auth_failed)
        }

        // Same base-9 conversion as in showErrorMessage; a failed parse leaves the ID empty after
        // the N.
        var serverDeviceId = ""
        try {
            serverDeviceId = java.lang.Long.toString(
                java.lang.Long.parseLong(TeaAgent.getServerDeviceId()),
                9
            )
        } catch (ignore: Exception) {
        }

        deviceIdView?.let {
            it.text = resources.getString(R.string.device_id, "N$serverDeviceId")
        }

        // A missing network takes precedence, so the status is not shown in that case.
        if (!NetworkStateChecker.isNetworkAvailable()) {
            if(ChannelUtils.isQrCodeHidden()) descView?.text = resources.getString(R.string.device_network_error) else descView?.text =
                resources.getString(R.string.qr_device_network_error)
        } else {
            // The status is passed as a format argument to the string resource instead of being
            // concatenated.
            if(ChannelUtils.isQrCodeHidden()) descView?.text =
                resources.getString(R.string.bestv_device_auth_fail, status) else descView?.text =
                resources.getString(R.string.bestv_qr_device_auth_fail, status)
        }
    }


}
