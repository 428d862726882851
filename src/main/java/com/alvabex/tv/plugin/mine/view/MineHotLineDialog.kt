/*
 * Full-screen dialog that shows a QR code for a feedback link, shortened when possible, plus
 * configurable caption text. The constructor sets up the window and views and starts loadQrCode at
 * once. loadQrCode shows a spinning loading icon, asks ShortLinkService for a short link, and on
 * every outcome loads a QR image and calls showQrCode. The subscription field lets a new request
 * cancel the old one and lets dismiss drop it; show restarts a request that was left in the
 * loading state. show and dismiss also log enter and stay events.
 */
package com.alvabex.tv.plugin.mine.view

import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.Subscription
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.ecommerce.ShortLinkService
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.ui.animation.SlideFadeAnimator
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.mine.backdrop.FeedbackUrlBuilder
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.ImmersiveDialog
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader
import com.alvabex.tv.plugin.ui.VUIUtils

class MineHotLineDialog(activity: Activity) : ImmersiveDialog(activity) {

    private var subscription: Subscription? = null

    private var qrCodeImage: AsyncImageView? = null
    private var loadingView: ImageView? = null
    private var rotateAnimator: ObjectAnimator? = null
    private var qrCodeContainer: View? = null
    private var qrCodeLoader: SlideFadeAnimator? = null
    private var bottomTextView: TextView? = null

    /**
     * Holds the elapsedRealtime of the latest show. It stays zero until the first show, and
     * dismiss uses that to skip the stay event.
     */
    private var lastShowTime = 0L

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.popup_mine_hotline, null)
        setContentView(view)

        // Clears the decor background and padding, disables dimming and window animations, and
        // sets both dimensions to -1 (match parent), so the color drawable covers the whole
        // screen.
        window?.apply {
            if (decorView != null) {
                decorView.background = null
            }
            setBackgroundDrawable(ColorDrawable(Color.parseColor("#DA000000")))
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setLayout(-1, -1)
            decorView.setPadding(0, 0, 0, 0)
            setWindowAnimations(0)
        }

        qrCodeImage = view.findViewById(R.id.mine_hotline_qrcode_image)
        loadingView = view.findViewById(R.id.mine_hotline_qrcode_loading)
        qrCodeContainer = view.findViewById(R.id.hotline_cover_popup_qrcode)
        // Slides and fades the QR container in over 143 dp whenever showQrCode or show starts it.
        qrCodeLoader = SlideFadeAnimator(qrCodeContainer)
        qrCodeLoader?.setTranslationDistance(VUIUtils.dp2px(143f))
        // The request starts in the constructor, so it runs before the dialog is first shown.
        loadQrCode()

        val method1QrCodeText = PluginSettings.inst().mHotlineFirstMethodQrCodeText.get()
        if (!TextUtils.isEmpty(method1QrCodeText)) {
            val wayView = view.findViewById<TextView?>(R.id.hotline_way1)
            wayView?.text = method1QrCodeText
        }
        bottomTextView = view.findViewById(R.id.mine_hotline_qrcode_text)
        // Errors from the caption setup are caught, so a bad setting cannot stop the dialog from
        // being built.
        try {
            initQrCodeBottomText()
        } catch (e: Exception) {
            "initQrCodeBottomText error:$e"
        }
    }

    private fun initQrCodeBottomText() {
        val bottomText =
            PluginSettings.inst().mAwemeQrCodeBottomText.get()
        val leftMargin =
            PluginSettings.inst().mAwemeQrCodeTextLeftMargin.get()
        val rightMargin =
            PluginSettings.inst().mAwemeQrCodeTextRightMargin.get()
        // The configured text is used only when both bounds lie in 0..length and left is below
        // right. For example, "Scan to order" (13 chars) with 0 and 4 bolds "Scan", while left 5
        // and right 5 falls back to the string resource.
        if (TextUtils.isEmpty(bottomText) || leftMargin < 0 || leftMargin > bottomText.length ||
            rightMargin < 0 || rightMargin > bottomText.length || leftMargin >= rightMargin
        ) {
            val string =
                AbsPluginApplication.getInst().resources
                    .getString(R.string.mine_order_shopping_qrcode) as CharSequence
            val normalUsageColorfulSpannable = SpannableString(string)
            // The fixed range 3 to 9 bolds characters 3 through 8 of the resource string, since
            // setSpan's end index is exclusive. A resource shorter than 9 characters makes setSpan
            // throw, which the caller's catch absorbs.
            normalUsageColorfulSpannable.setSpan(
                StyleSpan(Typeface.BOLD),
                3,
                9,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            bottomTextView?.text = normalUsageColorfulSpannable
        } else {
            val normalUsageColorfulSpannable = SpannableString(bottomText)
            normalUsageColorfulSpannable.setSpan(
                StyleSpan(Typeface.BOLD),
                leftMargin,
                rightMargin,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            bottomTextView?.text = normalUsageColorfulSpannable
        }
    }

    private fun loadQrCode() {
        showLoading()

        // Cancels a still-running request so its late callback cannot replace the QR of the new
        // one.
        if (subscription != null && subscription?.isUnsubscribed == false) {
            subscription?.unsubscribe()
        }
        subscription =
            ShortLinkService.shortenUrl(FeedbackUrlBuilder.buildFeedbackUrl())
                .subscribe(object : Subscriber<String>() {
                    override fun onCompleted() {

                    }

                    // On failure the QR falls back to the full, unshortened feedback URL.
                    override fun onError(e: Throwable?) {
                        AsyncQrCodeLoader.load(qrCodeImage, FeedbackUrlBuilder.buildFeedbackUrl(),
                            VUIUtils.dp2px(180f),
                            VUIUtils.dp2px(180f)
                        )
                        showQrCode()
                    }

                    override fun onNext(t: String?) {
                        // An empty short link also falls back to the full URL. Both paths draw a
                        // 180 dp square QR and then reveal it.
                        if (!TextUtils.isEmpty(t)) {
                            AsyncQrCodeLoader.load(
                                qrCodeImage, t,
                                VUIUtils.dp2px(180f),
                                VUIUtils.dp2px(180f)
                            )
                        } else {
                            AsyncQrCodeLoader.load(qrCodeImage, FeedbackUrlBuilder.buildFeedbackUrl(),
                                VUIUtils.dp2px(180f),
                                VUIUtils.dp2px(180f)
                            )
                        }
                        showQrCode()
                    }
                })
    }

    private fun showLoading() {
        UIUtils.setViewVisibility(qrCodeImage, View.INVISIBLE)
        UIUtils.setViewVisibility(loadingView, View.VISIBLE)
        UIUtils.setViewVisibility(qrCodeContainer, View.GONE)

        loadingView?.apply {
            // Creates a fresh animator on each call, spinning 360 degrees per second without end
            // until showQrCode or dismiss cancels it.
            rotateAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0f, 360f)
            rotateAnimator?.duration = 1000
            rotateAnimator?.repeatCount = Animation.INFINITE
            rotateAnimator?.start()
        }

        // Stops a slide-in still running from an earlier showQrCode, so the container stays hidden
        // while loading.
        if (qrCodeLoader?.isAnimating == true) {
            qrCodeLoader?.cancelAnimation()
        }
    }

    private fun showQrCode() {
        UIUtils.setViewVisibility(qrCodeImage, View.VISIBLE)
        UIUtils.setViewVisibility(loadingView, View.GONE)
        UIUtils.setViewVisibility(qrCodeContainer, View.VISIBLE)
        rotateAnimator?.cancel()
        qrCodeLoader?.startAnimation()
    }

    override fun show() {
        // Restarts a shorten request that an earlier dismiss dropped before the QR code appeared.
        if (subscription?.isUnsubscribed == true && loadingView?.visibility == View.VISIBLE) {
            loadQrCode()
        }
        qrCodeLoader?.startAnimation()
        super.show()
        lastShowTime = SystemClock.elapsedRealtime()
        AppLogCompat.onEventV3(
            "enter_category",
            "tab_name",
            "mine",
            "category_name",
            "customer_service",
            "source",
            "mine",
            "enter_type",
            "click"
        )
    }

    override fun dismiss() {
        qrCodeLoader?.cancelAnimation()
        // Unsubscribing here is what lets the check in show find an unfinished request and restart
        // it.
        subscription?.unsubscribe()
        rotateAnimator?.cancel()
        super.dismiss()
        if(lastShowTime > 0) {
            // stay_time is the milliseconds from the latest show to this dismiss; for example,
            // shown at 5000 and dismissed at 12500 gives "7500".
            AppLogCompat.onEventV3(
                "stay_category",
                "tab_name",
                "mine",
                "category_name",
                "customer_service",
                "source",
                "mine",
                "enter_from",
                "click_category",
                "stay_time",
                (SystemClock.elapsedRealtime() - lastShowTime).toString()
            )
        }
    }
}
