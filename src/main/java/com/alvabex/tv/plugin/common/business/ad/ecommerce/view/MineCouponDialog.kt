/*
 * Shows a full-screen dialog with a QR code for a coupon page, a caption with a bold range and an
 * animated QR panel. Construction inflates the layout, starts the QR load and sets up the window.
 * The QR load first shows any short link cached under mine_coupon_qrcode_url, then asks
 * ShortLinkService to shorten couponUrl. Depending on the result it caches and draws the new link,
 * keeps the cached one, or falls back to the long URL. show() starts the panel animation and logs
 * an enter event, and dismiss() cancels the animation and the pending request and logs how long
 * the dialog stayed open.
 */
package com.alvabex.tv.plugin.common.business.ad.ecommerce.view

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.Subscription
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.ecommerce.ShortLinkService
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.ui.animation.SlideFadeAnimator
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.ImmersiveDialog
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader
import com.alvabex.tv.plugin.ui.VUIUtils

class MineCouponDialog(activity: Activity) :
    ImmersiveDialog(activity) {
    /**
     * Long URL sent to ShortLinkService, and drawn directly into the QR when shortening fails, or
     * when it yields nothing and no link is cached.
     */
    private val couponUrl =
        "https://web.example/mobile_h5/page/ec_goods_detail_guide?ecom_page_type=coupon&schema=sslocal%3A%2F%2Fwebcast_webview%3Ftype%3Dfullscreen%26url%3Dhttps%253A%252F%252Fcdn.example%252Fcoupon_centre%252Findex.html%253Ftab%253Dcoupon"

    /**
     * lateinit, so it must be assigned before loadQrCode runs, which is why init finds it before
     * starting the load.
     */
    private lateinit var qrCodeImage: AsyncImageView
    private var qrCodeHelper: SlideFadeAnimator? = null
    /**
     * Pending shortening request, dropped in dismiss so its callbacks stop once the dialog closes.
     */
    private var subscription: Subscription? = null
    private var qrCodeText: TextView? = null
    /**
     * Set by show() from elapsedRealtime. Zero means the dialog was never shown, and dismiss()
     * then skips the stay event.
     */
    private var showStartTime: Long = 0

    init {
        val view =
            LayoutInflater.from(activity).inflate(R.layout.popup_mine_coupon, null)
        setContentView(view)
        qrCodeImage = view.findViewById(R.id.mine_coupon_qrcode_image)!!
        loadQrCode()
        qrCodeHelper =
            SlideFadeAnimator(view.findViewById(R.id.coupon_cover_popup_qrcode))
        qrCodeHelper?.setTranslationDistance(VUIUtils.dp2px(143f))
        // The window paints its own dark translucent backdrop in place of the system dim, fills
        // the screen with no decor padding, and turns off window animations.
        window?.let {
            it.decorView?.setBackground(null)
            it.setBackgroundDrawable(ColorDrawable(Color.parseColor("#DA000000")))
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            it.decorView.setPadding(0, 0, 0, 0)
            it.setWindowAnimations(0)
        }

        // Must be found before initQrCodeBottomText, which writes through qrCodeText and does
        // nothing while it is null.
        qrCodeText = view.findViewById(R.id.mine_coupon_qrcode_text)
        // Any exception from the settings or span code ends with the plain resource text, with no
        // bold.
        try {
            initQrCodeBottomText()
        } catch (e: Exception) {
            Log.e("MineCouponDialog", "initQrCodeBottomText error", e)
            qrCodeText?.text = AbsPluginApplication.getInst().resources.getText(R.string.mine_order_shopping_qrcode)
        }
    }

    private fun initQrCodeBottomText() {
        val string = PluginSettings.inst().mAwemeQrCodeBottomText.get()
        val boldStart = PluginSettings.inst().mAwemeQrCodeTextLeftMargin.get()
        val boldEnd = PluginSettings.inst().mAwemeQrCodeTextRightMargin.get()
        // The bold range from settings is used only when it lies inside the text and is non-empty.
        // For example, text of length 10 with start 2 and end 6 bolds characters 2 to 5, while
        // start 6 and end 6 falls to the resource text.
        if (!TextUtils.isEmpty(string) && boldStart >= 0 && boldStart <= string.length
            && boldEnd >= 0 && boldEnd <= string.length && boldStart < boldEnd) {
            val spannable = SpannableString(string)
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                boldStart, boldEnd,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            qrCodeText?.text = spannable
        } else {
            val text = AbsPluginApplication.getInst().resources
                .getText(R.string.mine_order_shopping_qrcode)
            val str = SpannableString(text)
            // Fixed range 3 until 9 of the resource string. If the string is shorter than 9
            // characters, setSpan throws and the catch in init sets the plain text.
            str.setSpan(StyleSpan(Typeface.BOLD), 3, 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            qrCodeText?.text = str
        }
    }

    private fun loadQrCode() {
        // Drops any earlier request before starting a new one. On the first call from init,
        // subscription is still null.
        if (subscription != null && !subscription!!.isUnsubscribed) {
            subscription?.unsubscribe()
        }
        val oldQrCodeUrl = DebugUtils.getString(
            "mine_coupon_qrcode_url",
            ""
        )
        // Shows the last cached short link at once, so a QR appears before the shortening result
        // arrives.
        if (!TextUtils.isEmpty(oldQrCodeUrl)) {
            AsyncQrCodeLoader.load(qrCodeImage, oldQrCodeUrl, VUIUtils.dp2px(180f), VUIUtils.dp2px(180f))
        }
        subscription = ShortLinkService.shortenUrl(couponUrl)
            .subscribe(object : Subscriber<String>() {
                override fun onCompleted() {

                }

                override fun onNext(url: String?) {
                    // Only a new non-empty link is cached and drawn. A link equal to the cached
                    // one leaves the QR already on screen, and an empty result with a cached link
                    // keeps the cached one. The long couponUrl is drawn only when both are empty.
                    if (!TextUtils.isEmpty(url) && url != oldQrCodeUrl) {
                        DebugUtils.putString(
                            "mine_coupon_qrcode_url",
                            url

                        )
                        AsyncQrCodeLoader.load(
                            qrCodeImage,
                            url,
                            VUIUtils.dp2px(180f),
                            VUIUtils.dp2px(180f)
                        )
                    } else if (TextUtils.isEmpty(url) && TextUtils.isEmpty(oldQrCodeUrl)) {
                        AsyncQrCodeLoader.load(
                            qrCodeImage,
                            couponUrl,
                            VUIUtils.dp2px(180f),
                            VUIUtils.dp2px(180f)
                        )
                    }
                }

                // On failure the long URL is drawn even if a cached short link is already on
                // screen, replacing it.
                override fun onError(e: Throwable) {
                    AsyncQrCodeLoader.load(
                        qrCodeImage,
                        couponUrl,
                        VUIUtils.dp2px(180f),
                        VUIUtils.dp2px(180f)
                    )
                }
            })
    }

    override fun show() {
        qrCodeHelper?.startAnimation()
        super.show()
        showStartTime = SystemClock.elapsedRealtime()
        AppLogCompat.onEventV3(
            "enter_category",
            "tab_name", "mine",
            "category_name", "coupon",
            "source", "mine",
            "enter_type", "click"
        )
    }

    override fun dismiss() {
        qrCodeHelper?.cancelAnimation()
        if (subscription != null && !subscription!!.isUnsubscribed) {
            subscription?.unsubscribe()
        }
        super.dismiss()
        // Stay time is the elapsed-realtime difference: shown at 50000 ms and dismissed at 62500
        // ms logs 12500.
        if (showStartTime > 0) {
            AppLogCompat.onEventV3(
                "stay_category",
                "tab_name", "mine",
                "category_name", "coupon",
                "source", "mine",
                "enter_from", "click_category",
                "stay_time", (SystemClock.elapsedRealtime() - showStartTime).toString()
            )
        }
    }
}
