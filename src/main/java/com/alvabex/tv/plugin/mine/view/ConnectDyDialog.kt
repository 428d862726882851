/*
 * Shows a dialog with a QR code that the user scans to bind an account. A DyQrCodeBindController
 * drives the dialog through the QCCodeView callbacks. onStart records a start time, starts the
 * bind-code request and the scan polling, and logs a popup event. The controller then calls
 * showQCCodeImage with a token and URL, which is shortened before the code is drawn. When the flow
 * completes it calls refreshQCCode, which closes the dialog and opens AccountManageActivity. The
 * dismiss listener set in init releases the controller and logs how long the dialog stayed open
 * and how it ended.
 */
package com.alvabex.tv.plugin.mine.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.SystemClock
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.TextView
import com.bytedance.common.utility.StringUtils
import com.bytedance.scene.utlity.x30_j
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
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
import com.alvabex.tv.plugin.ui.CenteredImageSpan
import com.alvabex.tv.plugin.ui.VUIUtils

/**
 * The context is cast to Activity, so constructing this with any other Context throws
 * ClassCastException.
 */
class ConnectDyDialog(context: Context) : AbsAnimationDialog(context as Activity), QCCodeView {
    private lateinit var mRootView: ConstraintLayout
    private lateinit var mQCCodeImage: AsyncImageView
    private lateinit var mQCCodeText: TextView
    private lateinit var mHolderText: TextView
    private lateinit var mBackTips: TextView
    /**
     * This is the elapsedRealtime base, in milliseconds, for the stay time logged on dismiss.
     */
    private var startTime: Long = 0
    /**
     * Set only by refreshQCCode, and read by the dismiss listener to choose between
     * "login_success" and "exit".
     */
    private var loginSuccess = false
    private val loginTracker = DyQrCodeBindController()

    override fun getAnimationView(): View? {
        return mRootView
    }

    override fun getLayout(): Int {
        return R.layout.layout_dialog_connect_dy
    }

    fun showSafely(context: Context) {
        // Shows the dialog only when the context is an Activity and x30_j.a accepts it; otherwise
        // nothing happens.
        if (context is Activity && x30_j.a(context)) {
            show()
        }
    }

    override fun show() {
        // Any failure from the base show is ignored, so the dialog is simply not shown.
        try {
            super.show()
        } catch (e: Exception) {
            // Skip showing the dialog if it cannot be shown
        }
    }


    override fun init() {
        super.init()
        mRootView = findViewById(R.id.dialog_dy_connect)
        mQCCodeImage = findViewById(R.id.image_qc_code)
        mQCCodeText = findViewById(R.id.text_qc_code_hint)
        mHolderText = findViewById(R.id.text_qc_code_holder)
        mBackTips = findViewById(R.id.tips_back)


        val bitmap =
            BitmapFactory.decodeResource(context.resources, R.drawable.back_tips)
        // Scales the decoded icon to 20dp by 20dp before wrapping it in an 8dp-inset centered
        // span.
        val cachedBitmap = scaleBitmap(bitmap, VUIUtils.dp2px(20f), VUIUtils.dp2px(20f))
        // The scaled copy from createBitmap is kept, so the decoded original can be recycled here
        // when createBitmap returned a different bitmap.
        if (cachedBitmap !== bitmap) {
            bitmap.recycle()
        }
        val span =
            CenteredImageSpan(
                context,
                cachedBitmap,
                VUIUtils.dp2px(8f),
                VUIUtils.dp2px(8f)
            )
        // A single space carries the image span, so the icon is drawn between the two text parts
        // of the back hint.
        val placeHolder = SpannableStringBuilder(" ")
        placeHolder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val builder = SpannableStringBuilder("按返回键").append(placeHolder).append("关闭")
        mBackTips.text = builder
        mBackTips.setTextColor(
            ContextCompat.getColor(
                AbsPluginApplication.getInst(),
                R.color.white_70
            )
        )
        // The middle segment is made bold, so it stands out between the two plain segments of the
        // scan hint.
        val hintBuilder =
            SpannableTextBuilder.from("打开")
                .append(" 抖音APP等 ").bold()
                .append("扫一扫")
                .build()
        mQCCodeText.text = hintBuilder
        // Registered once in init, so it runs on every dismissal, including the one triggered by
        // refreshQCCode.
        setOnDismissListener {
            loginTracker.release()
            // Stay time is in whole seconds; e.g. 12,500 ms since startTime reports 12. If no
            // code arrived, the difference is from onStart.
            loginTracker.logPageExit(
                "login",
                if (loginSuccess) "login_success" else "exit",
                (SystemClock.elapsedRealtime() - startTime) / 1000
            )
        }
    }


    override fun onStart() {
        super.onStart()
        // The timestamp is taken before tracking starts, so the stay time covers the whole time
        // the dialog is visible.
        startTime = SystemClock.elapsedRealtime()
        startLoginTracking()
        reportQrCodePopup()
    }


    private fun startLoginTracking() {
        loginTracker.startBindQrCode(
            this,
            bind = true,
            enterFrom = "login"
        )
        loginTracker.startScanPolling(
            context,
            enterFrom = "login",
            view = this
        )
    }

    override fun showQCCodeImage(
        token: String?,
        qcCodeURL: String?,
        isSucId: Boolean
    ) {
        // The timer starts in onStart and restarts when a code arrives with isSucId set.
        if (isSucId) {
            startTime = SystemClock.elapsedRealtime()
        }
        // An empty token only shows the placeholder text and leaves whatever image is already
        // loaded.
        if (StringUtils.isEmpty(token)) {
            mHolderText.visibility = View.VISIBLE
        } else {
            mHolderText.visibility = View.GONE
            // The raw URL, or "" when it is null, is the fallback. A non-empty shortened result
            // replaces it. If shortening fails or returns "", the raw URL is rendered at 226dp
            // square.
            var cacheUrl: String = qcCodeURL ?: ""
            ShortLinkService.shortenUrl(cacheUrl).subscribe(
                { url ->
                    if (url.isNotEmpty()) {
                        cacheUrl = url
                    }
                    AsyncQrCodeLoader.load(
                        mQCCodeImage,
                        cacheUrl,
                        VUIUtils.dp2px(226f),
                        VUIUtils.dp2px(226f)
                    )
                },
                {
                    AsyncQrCodeLoader.load(
                        mQCCodeImage,
                        cacheUrl,
                        VUIUtils.dp2px(226f),
                        VUIUtils.dp2px(226f)
                    )
                }
            )
        }
    }

    /**
     * Dismissing first fires the dismiss listener, which releases the controller, before the
     * account screen is started.
     */
    override fun refreshQCCode() {
        dismiss()
        context.startActivity(Intent(context, AccountManageActivity::class.java))
        loginSuccess = true
    }

    override fun getConnectQCCodeBizType(): ConnectQCCodeBizType {
        return ConnectQCCodeBizType.CONNECT_DY_DIALOG
    }

    override fun dismissQCCodeDialog() {
    }

    private fun reportQrCodePopup() {
        AppLogCompat.onEventV3("account_setting_qr_code_popup", "enter_from", "login")
    }

    /**
     * Scales each axis independently to the target size, so the aspect ratio is not kept. For
     * example, a 60x30 raw bitmap with a 30x30 target gives scale factors 0.5 and 1.0. Bilinear
     * filtering is on. createBitmap can hand back raw itself, which is why the caller compares
     * references before recycling.
     */
    private fun scaleBitmap(raw: Bitmap, targetWidth: Int, targetHeight: Int): Bitmap {
        val bitmapWidth = raw.width
        val bitmapHeight = raw.height
        val matrix = Matrix()
        val scaleWidth = targetWidth.toFloat() / bitmapWidth.toFloat()
        val scaleHeight = targetHeight.toFloat() / bitmapHeight.toFloat()
        matrix.postScale(scaleWidth, scaleHeight)
        return Bitmap.createBitmap(raw, 0, 0, bitmapWidth, bitmapHeight, matrix, true)
    }
}
