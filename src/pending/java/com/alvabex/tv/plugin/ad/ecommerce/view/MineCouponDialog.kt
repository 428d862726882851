/*
 * Shows a full-screen dialog with a QR code image and a caption. The constructor inflates the
 * layout, starts loadQrCode, sets up the window and fills the caption from plugin settings.
 * loadQrCode renders a remembered URL at once and then replaces it with what QrCodeUrlRepository
 * returns, keeping the subscription so dismiss can cancel it. show and dismiss run the loading
 * animation and log an enter event and a stay event, whose duration comes from showStartTime.
 */
package com.alvabex.tv.plugin.ad.ecommerce.view

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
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
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.tvbase.common.ui.loading.QrCodeLoadingView
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.ImmersiveDialog
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.QrCodeUrlRepository
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView

class MineCouponDialog(activity: Activity) : ImmersiveDialog(activity) {
    private val qrCodeImageView: AsyncImageView?
    private val qrCodeTextView: TextView?
    private var qrCodeLoadingView: QrCodeLoadingView? = null
    /**
     * elapsedRealtime of the last show. It stays 0 until the dialog is shown, which lets dismiss
     * skip the stay event.
     */
    private var showStartTime: Long = 0
    /**
     * The running URL request. loadQrCode cancels an earlier one before starting, and dismiss
     * cancels it when the dialog closes.
     */
    private var qrCodeSubscription: Subscription? = null

    /**
     * The page handed to the repository to resolve. It is also encoded directly as the QR content
     * when the request fails, or when the request and the cache both yield nothing.
     */
    private val qrCodeUrl = "https://h5.example/mobile_h5/page/ec_goods_detail_guide?ecom_page_type=coupon"

    init {

        val view = LayoutInflater.from(activity).inflate(R.layout.popup_mine_coupon, null)
        setContentView(view)
        qrCodeImageView = view.findViewById<AsyncImageView>(R.id.mine_coupon_qrcode_image)
        // Runs before qrCodeLoadingView is assigned and only needs qrCodeImageView.
        loadQrCode()
        qrCodeLoadingView = QrCodeLoadingView(view.findViewById(R.id.coupon_cover_popup_qrcode))
        qrCodeLoadingView?.setSize(VUIUtils.dp2px(143f))

        window?.let {
            if (it.decorView != null) {
                it.decorView.background = null
            }
            // The decor background is removed and a dark translucent color fills the window in
            // place of the system dim, which is cleared. -1 by -1 is MATCH_PARENT in both
            // directions, so the dialog covers the screen, and window animations are turned off.
            it.setBackgroundDrawable(ColorDrawable(Color.parseColor("#DA000000")))
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            it.setLayout(-1, -1)
            it.decorView.setPadding(0,0,0,0)
            it.setWindowAnimations(0)
        }
        qrCodeTextView = view.findViewById(R.id.mine_coupon_qrcode_text)
        // A failing settings read or cast falls back to the plain default text, and the dialog
        // still opens.
        try {
            initQrCodeBottomText()
        } catch (e: Exception) {
            Log.e("MineCouponDialog", "initQrCodeBottomText error", e)
            qrCodeTextView?.text = AbsPluginApplication.getInst().resources.getText(R.string.mine_order_shopping_qrcode)
        }
    }

    /**
     * Bolds the half-open range from left to right in the caption text taken from settings.
     * Example: a text of length 8 with left 2 and right 5 bolds characters 2 to 4. Left 5 with
     * right 5 fails the check, and the resource text is used instead. The as Int casts throw when
     * a margin setting is null, which sends the constructor to its catch.
     */
    private fun initQrCodeBottomText() {
        val bottomText = PluginSettings.inst().mAwemeQrCodeBottomText.get() as String?
        val textLeftIndex = PluginSettings.inst().mAwemeQrCodeTextLeftMargin.get() as Int
        val textRightIndex = PluginSettings.inst().mAwemeQrCodeTextRightMargin.get() as Int
        if (bottomText != null && !TextUtils.isEmpty(bottomText) && textLeftIndex >= 0 && textLeftIndex <= bottomText.length && textRightIndex >= 0 && textRightIndex <= bottomText.length && textLeftIndex < textRightIndex) {
            val newText = SpannableString(bottomText)
            newText.setSpan(
                StyleSpan(Typeface.BOLD),
                textLeftIndex,
                textRightIndex,
                18
            )
            qrCodeTextView?.text = newText
        } else {
            val defaultText =
                SpannableString(AbsPluginApplication.getInst().resources.getText(R.string.mine_order_shopping_qrcode))
            // The default caption bolds characters 3 to 8. A resource string shorter than 9
            // characters makes setSpan throw, and the constructor's catch then sets the text
            // without bold.
            defaultText.setSpan(StyleSpan(Typeface.BOLD), 3, 9, 18)
            qrCodeTextView?.text = defaultText
        }
    }

    private fun loadQrCode() {
        // Cancel any earlier request so that two callbacks cannot both write into the same image.
        if (qrCodeSubscription != null && !qrCodeSubscription!!.isUnsubscribed) {
            qrCodeSubscription!!.unsubscribe()
        }
        // The last URL stored by a successful lookup. It is rendered at once, so the image does
        // not wait for the network.
        val cachedQrcodeUrl = DebugUtils.getString("mine_coupon_qrcode_url", "")
        if (!TextUtils.isEmpty(cachedQrcodeUrl)) {
            AsyncQrCodeLoader.load(
                qrCodeImageView,
                cachedQrcodeUrl,
                VUIUtils.dp2px(180f),
                VUIUtils.dp2px(180f)
            )
        }
        qrCodeSubscription = QrCodeUrlRepository.fetchQrCodeUrl(qrCodeUrl)
            .subscribe(object : Subscriber<String?>() {
                private fun handleQrCodeUrl(url: String?) {
                    // Cases: a new non-empty URL is stored and rendered, and a URL equal to the
                    // cache does nothing because it is already shown. An empty result with a
                    // non-empty cache keeps the cached image, and empty on both sides falls back
                    // to encoding qrCodeUrl. The cache value compared is the one read when this
                    // load began.
                    if (!TextUtils.isEmpty(url) && url != cachedQrcodeUrl) {
                        DebugUtils.putString("mine_coupon_qrcode_url", url)
                        AsyncQrCodeLoader.load(
                            qrCodeImageView,
                            url,
                            VUIUtils.dp2px(180f),
                            VUIUtils.dp2px(180f)
                        )
                    } else if (TextUtils.isEmpty(url) && TextUtils.isEmpty(cachedQrcodeUrl)) {
                        AsyncQrCodeLoader.load(
                            qrCodeImageView,
                            qrCodeUrl,
                            VUIUtils.dp2px(180f),
                            VUIUtils.dp2px(180f)
                        )
                    }
                }

                override fun onCompleted() {}
                // On failure qrCodeUrl is rendered directly, replacing any cached image already
                // shown.
                override fun onError(e: Throwable) {
                    AsyncQrCodeLoader.load(
                        qrCodeImageView,
                        qrCodeUrl,
                        VUIUtils.dp2px(180f),
                        VUIUtils.dp2px(180f)
                    )
                }

                override fun onNext(s: String?) {
                    handleQrCodeUrl(s)
                }
            })
    }

    override fun show() {
        if (qrCodeLoadingView != null) {
            // The loading animation starts before the dialog appears.
            qrCodeLoadingView!!.start()
        }
        super.show()
        // Timing starts after super.show, so the stay time covers the period after the dialog was
        // shown.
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
        if (qrCodeLoadingView != null) {
            // The animation stops and the request is cancelled before dismissing, so no result
            // arrives for a closed dialog.
            qrCodeLoadingView!!.stop()
        }
        if (qrCodeSubscription != null && !qrCodeSubscription!!.isUnsubscribed) {
            qrCodeSubscription!!.unsubscribe()
        }
        super.dismiss()
        // A stay event is logged only if show ran. Its duration is in elapsedRealtime
        // milliseconds; for example, shown at 10000 and dismissed at 13500 logs 3500.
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
