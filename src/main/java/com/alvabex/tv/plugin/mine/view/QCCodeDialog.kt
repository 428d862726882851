/*
 * Shows a dialog with a scan-to-bind QR code and tracks how long it stays open. init finds the
 * views, builds the hint and decodes the logo once. onStart records the start time, asks the bind
 * controller to produce a code and begin polling, and logs an exposure event. showQCCodeImage
 * draws each code, and refreshQCCode closes the dialog and opens the account screen. On dismiss
 * the controller is released and an exit event with the stay time in seconds is logged.
 */
package com.alvabex.tv.plugin.mine.view

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.SystemClock
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.TextView
import com.bytedance.common.utility.StringUtils
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.lightrx.functions.Consumer
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.ecommerce.ShortLinkService
import com.alvabex.tv.plugin.common.business.login.dybind.ConnectQCCodeBizType
import com.alvabex.tv.plugin.common.business.login.dybind.DyQrCodeBindController
import com.alvabex.tv.plugin.common.business.login.dybind.QCCodeView
import com.alvabex.tv.plugin.library.common.utility.spannable.SpannableTextBuilder
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.mine.AccountManageActivity
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.AbsAnimationDialog
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader
import com.alvabex.tv.plugin.ui.VUIUtils

class QCCodeDialog(activity: Activity) : AbsAnimationDialog(activity), QCCodeView {

    /**
     * Drives the code request and the scan polling for this dialog, and is released by the dismiss
     * listener.
     */
    private val bindManager = DyQrCodeBindController()

    private lateinit var container: ConstraintLayout
    private lateinit var qrCodeImage: AsyncImageView
    private lateinit var hintText: TextView
    private lateinit var holderText: TextView

    /**
     * Decoded in init only while null. recycleLogo clears it, so later code loads pass no logo
     * until init decodes a fresh one.
     */
    private var logoBitmap: Bitmap? = null

    /**
     * Elapsed-realtime milliseconds, so wall-clock changes do not affect the logged stay time;
     * onStart and looped loads reset it.
     */
    private var startTime = 0L
    /**
     * The dismiss listener reads this flag to choose between the login_success and exit types.
     */
    private var loginSuccess = false

    override fun getLayout(): Int {
        return R.layout.layout_dialog_qc_code
    }

    override fun getAnimationView(): View {
        // container is lateinit and assigned only in init, so this must not be called before init.
        return container
    }

    override fun init() {
        super.init()

        container = findViewById(R.id.dialog_container)

        qrCodeImage = findViewById(R.id.image_qc_code)
        hintText = findViewById(R.id.text_qc_code_hint)
        holderText = findViewById(R.id.text_qc_code_holder)

        // The hint is built as styled spans rather than plain text, so part of it can be bold.
        val spannableTextBuilder = SpannableTextBuilder
            .from("打开")
            .append(" 抖音APP ")
            .bold().append("扫一扫")
            .build()
        hintText.text = spannableTextBuilder

        if (logoBitmap == null) {
            logoBitmap =
                BitmapFactory.decodeResource(
                    AbsPluginApplication.getInst().resources,
                    R.drawable.dy_logo_in_qr_code
                )
        }

        // Runs on every dismissal, including the one in refreshQCCode. The duration is whole
        // seconds by integer division, so 45,300 ms elapsed logs 45.
        setOnDismissListener {
            bindManager.release()

            bindManager.logPageExit(
                enterFrom = "account_setting_large",
                exitType = if (loginSuccess) "login_success" else "exit",
                duration = (SystemClock.elapsedRealtime() - startTime) / 1000
            )
        }
    }

    override fun onStart() {
        super.onStart()

        startTime = SystemClock.elapsedRealtime()

        // The code request and the polling restart on each onStart, after the start time has been
        // reset.
        bindAccount()

        reportExposure()
    }

    override fun getConnectQCCodeBizType(): ConnectQCCodeBizType {
        return ConnectQCCodeBizType.QC_CODE_DIALOG
    }

    override fun dismissQCCodeDialog() {
    }

    /**
     * 扫码流程
     */
    private fun bindAccount() {
        bindManager.startBindQrCode(
            view = this,
            enterFrom = "account_setting_large"
        )
        bindManager.startScanPolling(
            context = context,
            enterFrom = "account_setting_large",
            view = this
        )
    }

    override fun showQCCodeImage(shortLink: String?, originLink: String?, isLoop: Boolean) {
        // The stay clock restarts only on loop loads. If none arrives, the stay time counts from
        // onStart.
        if (isLoop) {
            startTime = SystemClock.elapsedRealtime()
        }

        // shortLink only chooses the branch: an empty or null value shows the placeholder and
        // draws nothing, while the code itself is built from originLink.
        if (StringUtils.isEmpty(shortLink)) {
            holderText.visibility = View.VISIBLE

        } else {
            holderText.visibility = View.GONE

            // A null originLink becomes an empty string, and the error callback encodes this value
            // unchanged.
            var url = originLink ?: ""

            // Falls back to the original link when shortening fails or yields nothing
            ShortLinkService.shortenUrl(url).subscribe(Consumer<String> {
                if (it.isNotEmpty()) {
                    url = it
                }

                // Both callbacks draw a 260 dp code with a 70 dp logo, with each size converted to
                // pixels at call time.
                AsyncQrCodeLoader.loadWithLogo(
                    qrCodeImage,
                    url,
                    VUIUtils.dp2px(260f),
                    VUIUtils.dp2px(260f),
                    logoBitmap,
                    VUIUtils.dp2px(70f),
                    VUIUtils.dp2px(70f)
                )

            }, Consumer<Throwable> {
                AsyncQrCodeLoader.loadWithLogo(
                    qrCodeImage,
                    url,
                    VUIUtils.dp2px(260f),
                    VUIUtils.dp2px(260f),
                    logoBitmap,
                    VUIUtils.dp2px(70f),
                    VUIUtils.dp2px(70f)
                )
            })
        }
    }

    override fun refreshQCCode() {
        dismiss()
        context.startActivity(Intent(context, AccountManageActivity::class.java))
        // The dismiss listener reads this flag to pick the exit type it logs.
        loginSuccess = true
    }

    private fun reportExposure() {
        // Sent on each onStart, so reopening the same dialog logs another exposure.
        AppLogCompat.onEventV3(
            "account_setting_qr_code_popup",
            "enter_from",
            "account_setting_large"
        )
    }

    fun recycleLogo() {
        // A recycled bitmap must not be drawn again, so the field is also cleared, which lets init
        // decode a new one.
        logoBitmap?.recycle()
        logoBitmap = null
    }

}
