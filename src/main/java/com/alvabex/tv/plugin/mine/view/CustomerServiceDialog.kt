/*
 * Shows a full-screen customer-service dialog whose QR code is fetched by a
 * CustomerServicePresenter and reported back through the MineFeedbackContract callbacks. show
 * registers an account listener, starts a request that shows the loading state and calls
 * presenter.start, and logs entry events. The presenter answers with showMessage to render the
 * code, or with hideLoading to toast a network error. An account event of type 0 that passes the
 * delegate's a() check toasts a login message after 300 ms and requests a new code. dismiss stops
 * both animations, finishes the presenter, logs the stay time and removes the listener that show
 * registered.
 */
package com.alvabex.tv.plugin.mine.view

import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.bytedance.sdk.account.api.BDAccountEvent
import com.bytedance.sdk.account.api.x30_b
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.ui.animation.SlideFadeAnimator
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.mine.presenter.CustomerServicePresenter
import com.alvabex.tv.plugin.mine.presenter.MineFeedbackContract
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.ImmersiveDialog
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader
import com.alvabex.tv.plugin.ui.VUIUtils

/**
 * source is passed to the presenter and is also logged with the IM_qrcode_show event.
 */
class CustomerServiceDialog(activity: Activity, private val source: String) :
    ImmersiveDialog(activity), MineFeedbackContract {
    private lateinit var rootView: View
    /**
     * Nullable and used through safe calls. It also anchors the toasts and the delayed callback
     * posted by the account listener.
     */
    private var qrCodeImage: AsyncImageView? = null
    private lateinit var qrCodeCover: View
    private lateinit var qrCodeLoadingView: ImageView
    private lateinit var qrCodeBottomText: TextView

    /**
     * loadingHelper slides and fades the cover over the code. rotateAnimator spins the loading
     * icon. Both are created in initLoadingAnimation.
     */
    private var loadingHelper: SlideFadeAnimator? = null
    private var rotateAnimator: ObjectAnimator? = null

    private val presenter = CustomerServicePresenter(source)
    /**
     * Stays 0 until show runs. dismiss logs stay time only when this is positive, so dismissing a
     * dialog that was never shown logs nothing.
     */
    private var startTime: Long = 0

    private val accountListener = object : x30_b {
        override fun onReceiveAccountEvent(event: BDAccountEvent) {
            if (event.type == 0) {
                if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
                    // The work is posted on qrCodeImage with a 300 ms delay. If qrCodeImage is
                    // null, neither the toast nor the refresh happens.
                    qrCodeImage?.postDelayed(
                        {
                            // First tries the toast overload with a background drawable. Any
                            // Throwable falls back to the overload without one, and the QR code is
                            // re-requested in both cases.
                            try {
                                ToastUtils.showCenterToast(
                                    HostApplicationUtils.getApplication(),
                                    AbsPluginApplication.getInst().resources.getText(R.string.cutomer_service_dialog_success_login),
                                    0,
                                    qrCodeImage,
                                    R.drawable.ui_bg_2d_r6
                                )
                            } catch (e: Throwable) {
                                ToastUtils.showCenterToast(
                                    HostApplicationUtils.getApplication(),
                                    AbsPluginApplication.getInst().resources.getText(R.string.cutomer_service_dialog_success_login),
                                    0,
                                    qrCodeImage
                                )
                            }
                            requestQrCode()
                        },
                        300
                    )
                }
            }
        }
    }

    init {
        rootView = LayoutInflater.from(activity).inflate(R.layout.popup_custom_service, null)
        setContentView(rootView)

        // Clears the decor background, sets a translucent black window drawable with no dimming,
        // makes the window full screen with zero padding, and turns off window animations.
        window?.let {
            it.decorView?.background = null
            it.setBackgroundDrawable(ColorDrawable(Color.parseColor("#DA000000")))
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            it.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
            it.decorView.setPadding(0, 0, 0, 0)
            it.setWindowAnimations(0)
        }

        qrCodeImage = rootView.findViewById(R.id.customer_service_qrcode_image)
        qrCodeCover = rootView.findViewById(R.id.customer_service_cover_popup_qrcode)
        qrCodeLoadingView = rootView.findViewById(R.id.customer_service_qrcode_loading)
        qrCodeBottomText = rootView.findViewById(R.id.customer_service_qrcode_text)

        // Must run after the cover and loading views are looked up above, because both animators
        // bind to them.
        initLoadingAnimation()

        // Any exception from the bottom-text setup is caught, so construction still completes.
        try {
            initQrCodeBottomText()
        } catch (e: Exception) {
            "initQrCodeBottomText error:$e"
        }
    }

    private fun initLoadingAnimation() {
        loadingHelper = SlideFadeAnimator(qrCodeCover)
        loadingHelper?.setTranslationDistance(VUIUtils.dp2px(143f))
        // Spins the icon a full turn every 1000 ms, repeating until showError or dismiss cancels
        // it.
        rotateAnimator = ObjectAnimator.ofFloat(qrCodeLoadingView, "rotation", 0f, 360f)
        rotateAnimator?.duration = 1000
        rotateAnimator?.repeatCount = ObjectAnimator.INFINITE
    }

    private fun initQrCodeBottomText() {
        val wayText = rootView.findViewById<TextView>(R.id.customer_service_way_qrcode)
        val allText =
            AbsPluginApplication.getInst().resources.getString(R.string.cutomer_service_dialog_way_qr)
        val spannableString = SpannableString(allText)
        // Colors the text from index 26 to the end. If the string is shorter than that, setSpan
        // throws, and the try around the caller absorbs it.
        val startIndex = 26
        val endIndex = allText.length
        val textColor =
            AbsPluginApplication.getInst().resources.getColor(R.color.white_30)
        val colorSpan = ForegroundColorSpan(textColor)
        spannableString.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        wayText?.text = spannableString

        // Settings supply the bottom text and the start and end offsets of its bold range.
        val bottomText = PluginSettings.inst().mAwemeQrCodeBottomText.get()
        val boldStart = PluginSettings.inst().mAwemeQrCodeTextLeftMargin.get()
        val boldEnd = PluginSettings.inst().mAwemeQrCodeTextRightMargin.get()

        // Falls back to the resource text when the settings text is empty, when either offset lies
        // outside 0..length, or when start >= end. For example, with a 10-character text, offsets
        // 2 and 6 bold characters 2 to 5, while 6 and 6 trigger the fallback.
        if (TextUtils.isEmpty(bottomText) || boldStart < 0 ||
            boldStart > bottomText.length ||
            boldEnd < 0 ||
            boldEnd > bottomText.length ||
            boldStart >= boldEnd
        ) {
            val text = AbsPluginApplication.getInst().resources
                .getString(R.string.mine_order_shopping_qrcode)

            val textSpannableString = SpannableString(text)
            // The fallback string is bolded over the fixed range 3 to 9.
            val textStartIndex = 3
            val textEndIndex = 9

            val boldStyleSpan = StyleSpan(Typeface.BOLD)
            textSpannableString.setSpan(
                boldStyleSpan,
                textStartIndex,
                textEndIndex,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            qrCodeBottomText.text = textSpannableString
        } else {
            val textSpannableString = SpannableString(bottomText)
            val boldStyleSpan = StyleSpan(Typeface.BOLD)
            textSpannableString.setSpan(
                boldStyleSpan,
                boldStart,
                boldEnd,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            qrCodeBottomText.text = textSpannableString
        }
    }

    /**
     * Switches to the loading state before asking the presenter, so the spinner shows until a
     * callback arrives.
     */
    private fun requestQrCode() {
        showLoading()
        presenter.start(this)
    }

    override fun show() {
        super.show()
        // The listener is added after the base show. dismiss removes it with b.
        BDAccountDelegate.instance(AbsPluginApplication.getInst()).a(accountListener)
        requestQrCode()
        AppLogCompat.onEventV3(
            "IM_qrcode_show",
            "source",
            source,
            "login_status",
            if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) "1" else "0"
        )
        // Set after the IM_qrcode_show event, and read by dismiss for stay_time.
        startTime = SystemClock.elapsedRealtime()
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
        // Animations and the presenter are stopped before the base dismiss. The stay event then
        // reports elapsed milliseconds, for example "4200" for 4.2 seconds.
        loadingHelper?.cancelAnimation()
        rotateAnimator?.cancel()
        presenter.onFinish("exit_custom_dialog")
        super.dismiss()
        if (startTime > 0) {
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
                "${(SystemClock.elapsedRealtime() - startTime)}"
            )
        }
        BDAccountDelegate.instance(AbsPluginApplication.getInst()).b(accountListener)
    }

    override fun showMessage(url: String?) {
        // An empty URL returns early and leaves the loading spinner running.
        if (TextUtils.isEmpty(url)) return
        // Draws the code at 180dp square. showError then reveals the image, hides the spinner and
        // starts the cover animation.
        AsyncQrCodeLoader.load(qrCodeImage, url, VUIUtils.dp2px(180f), VUIUtils.dp2px(180f))
        showError()
    }

    override fun showLoading() {
        UIUtils.setViewVisibility(qrCodeImage, View.INVISIBLE)
        UIUtils.setViewVisibility(qrCodeLoadingView, View.VISIBLE)
        rotateAnimator?.start()
        UIUtils.setViewVisibility(qrCodeCover, View.GONE)
        // The cover animation is cancelled only when it is running, so a repeated request does not
        // leave it half-played.
        if (loadingHelper?.isAnimating == true) {
            loadingHelper?.cancelAnimation()
        }
    }

    override fun showError() {
        UIUtils.setViewVisibility(qrCodeImage, View.VISIBLE)
        UIUtils.setViewVisibility(qrCodeLoadingView, View.GONE)
        rotateAnimator?.cancel()
        UIUtils.setViewVisibility(qrCodeCover, View.VISIBLE)
        loadingHelper?.startAnimation()
    }

    override fun showEmpty() {
    }

    /**
     * Only toasts a network error near the QR image and leaves the view states unchanged.
     */
    override fun hideLoading() {
        ToastUtils.showCenterToast(
            HostApplicationUtils.getApplication(),
            AbsPluginApplication.getInst().resources.getText(R.string.err_network_load),
            0,
            qrCodeImage
        )
    }
}
