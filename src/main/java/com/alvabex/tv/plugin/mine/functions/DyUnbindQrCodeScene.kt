/*
 * Shows a QR code for the SCENE_RELEASE_DY flow and mirrors the scan progress that
 * DyQrCodeBindController reports back. Each onResume asks the controller for a new code and, when
 * a scene context exists, starts scan polling with this scene as the QCCodeView callback. The
 * controller then drives the UI through three callbacks. showQCCodeImage draws the code,
 * dismissQCCodeDialog reveals the scan-success overlay, and refreshQCCode closes the hosting
 * activity. The controller is released when the view is destroyed.
 */
package com.alvabex.tv.plugin.mine.functions

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.common.utility.StringUtils
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.business.ad.ecommerce.ShortLinkService
import com.alvabex.tv.plugin.common.business.login.dybind.ConnectQCCodeBizType
import com.alvabex.tv.plugin.common.business.login.dybind.DyQrCodeBindController
import com.alvabex.tv.plugin.common.business.login.dybind.QCCodeView
import com.alvabex.tv.plugin.library.common.utility.spannable.SpannableTextBuilder
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.scene.TvBaseScene
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader
import com.alvabex.tv.plugin.ui.VUIUtils

/**
 * 抖音二维码解绑界面
 */
class DyUnbindQrCodeScene : TvBaseScene(), QCCodeView {

    /**
     * All lateinit views are bound in onCreateView. Controller callbacks only start from onResume,
     * so the views are always set before the callbacks read them.
     */
    private lateinit var rootView: ConstraintLayout
    private lateinit var qrCodeHintText: TextView
    private lateinit var qrCodeImage: AsyncImageView
    /**
     * Created once per scene and shared by the request, polling and release calls. It is released
     * in onDestroyView.
     */
    private val controller = DyQrCodeBindController()
    private lateinit var qrCodeHolderText: TextView
    private lateinit var scanSuccessHolder: View
    private lateinit var scanSuccessImage: AppCompatImageView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        bundle: Bundle?
    ): View {
        rootView =
            inflater.inflate(R.layout.layout_release_dy, container, false) as ConstraintLayout
        qrCodeHintText = rootView.findViewById(R.id.text_qc_code_hint)
        qrCodeImage = rootView.findViewById(R.id.image_qc_code)
        qrCodeHolderText = rootView.findViewById(R.id.text_qc_code_holder)

        scanSuccessHolder = rootView.findViewById(R.id.scan_success_holder)
        scanSuccessImage = rootView.findViewById(R.id.scan_success_image)
        // Builds the hint as one spanned text in which only the middle segment is bold.
        val hintSpan = SpannableTextBuilder.from("打开")
            .append(" 抖音APP ").bold()
            .append("扫一扫").build()
        qrCodeHintText.text = hintSpan
        // Logged every time the view is created, not on each resume.
        AppLogCompat.onEventV3("unbind_page_show")
        return rootView
    }

    /**
     * The QR request is issued first and polling second. If getSceneContext() returns null, the
     * code is still requested but no polling starts.
     */
    private fun requestQrCode() {
        controller.startBindQrCode(this, false, "")
        getSceneContext()?.let { context ->
            controller.startScanPolling(context, "", this, false)
        }
    }

    private fun setScanSuccessVisible(visible: Boolean) {
        if (visible) {
            scanSuccessHolder.visibility = View.VISIBLE
            scanSuccessImage.visibility = View.VISIBLE
        } else {
            scanSuccessHolder.visibility = View.INVISIBLE
            scanSuccessImage.visibility = View.INVISIBLE
        }
    }

    /**
     * Runs on every resume, so returning to the scene fetches a fresh code and hides any
     * scan-success overlay left from before.
     */
    override fun onResume() {
        super.onResume()
        requestQrCode()
        setScanSuccessVisible(false)
    }

    /**
     * Stops the controller's work once the views it calls back into are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        controller.release();
    }

    /**
     * An empty tip only shows the placeholder text and loads no image. Otherwise the url, with
     * null treated as empty, is shortened, and the result is drawn as a 285dp by 285dp code. If
     * shortening fails, the unshortened url is drawn instead.
     */
    override fun showQCCodeImage(tip: String?, imageUrl: String?, refresh: Boolean) {
        if (StringUtils.isEmpty(tip)) {
            qrCodeHolderText.visibility = View.VISIBLE
        } else {
            qrCodeHolderText.visibility = View.GONE
            var qrCodeUrl = imageUrl.orEmpty()
            ShortLinkService.shortenUrl(qrCodeUrl)
                .subscribe({ shortUrl ->
                    // An empty result keeps the previous url
                    if (shortUrl.isNotEmpty()) {
                        qrCodeUrl = shortUrl
                    }
                    qrCodeImage.run {
                        AsyncQrCodeLoader.load(
                            this,
                            qrCodeUrl,
                            VUIUtils.dp2px(285f),
                            VUIUtils.dp2px(285f)
                        )
                    }
                }, {
                    AsyncQrCodeLoader.load(
                        qrCodeImage,
                        qrCodeUrl,
                        VUIUtils.dp2px(285f),
                        VUIUtils.dp2px(285f)
                    )
                })
        }
    }

    /**
     * Reveals the scan-success overlay rather than closing any dialog.
     */
    override fun dismissQCCodeDialog() {
        setScanSuccessVisible(true)
    }

    /**
     * Finishes the hosting activity instead of fetching a new code.
     */
    override fun refreshQCCode() {
        activity?.finish()
    }

    override fun getConnectQCCodeBizType(): ConnectQCCodeBizType {
        return ConnectQCCodeBizType.SCENE_RELEASE_DY
    }
}
