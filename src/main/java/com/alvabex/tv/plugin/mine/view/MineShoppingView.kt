/*
 * View that shows a QR code for an order-list link, with a title, subtitle and caption taken from
 * plugin settings when they are set. loadQrCode first draws the QR from a short link cached under
 * a DebugUtils key, then asks ShortLinkService to shorten orderUrl. It stores and redraws a new
 * result, or falls back to the long URL. The subscription field ties the request to attachment:
 * detaching cancels and clears it, and attaching starts a request only when it is null, so the
 * constructor's own request is not repeated on first attach.
 */
package com.alvabex.tv.plugin.mine.view

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.Subscription
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.business.ad.ecommerce.ShortLinkService
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.ui.animation.SlideFadeAnimator
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader
import com.alvabex.tv.plugin.ui.VUIUtils

class MineShoppingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    private lateinit var qrCodeImage: AsyncImageView
    private var qrCodeLoader: SlideFadeAnimator? = null
    private lateinit var bottomTextView: TextView
    private val orderUrl =
        "https://guide.example/tv/mobile_h5/page/ec_goods_detail_guide?ecom_page_type=order_list&tab_name=goods_order&schema=sslocal%3A%2F%2Fwebview%2F%3Furl%3Dhttps%253A%252F%252Forders.example%252Frender%252Ftransfer%253Fpage_key%253Dorder_list%2526enter_from%253Dscan%2526carrier_source%253Dxg_tv_wechat_outside%2526source_page%253Dxg_tv_wechat_outside_temai_live_cell"

    private var subscription: Subscription? = null

    init {
        // Inflates into this view itself, so the ids below resolve on the layout's children.
        LayoutInflater.from(context).inflate(R.layout.mine_order_shopping_layout, this)

        qrCodeImage = findViewById(R.id.mine_order_qrcode_image)
        loadQrCode()

        qrCodeLoader = SlideFadeAnimator(findViewById(R.id.shopping_cover_popup_qrcode))
        qrCodeLoader?.setTranslationDistance(VUIUtils.dp2px(143f))
        // The slide-in runs once, at construction; attach and detach do not replay it.
        qrCodeLoader?.startAnimation()
        bottomTextView = findViewById(R.id.mine_shopping_order_qrcode_text)
        val titleText = PluginSettings.inst().mMineShoppingOrderTitle.get()
        if (!TextUtils.isEmpty(titleText)) {
            val title = findViewById<TextView?>(R.id.order_shopping_title)
            title?.text = titleText
        }
        val subTitleText = PluginSettings.inst().mMineShoppingOrderSubTitle.get()
        if (!TextUtils.isEmpty(subTitleText)) {
            val subTitle = findViewById<TextView?>(R.id.order_shopping_subtitle)
            subTitle?.text = subTitleText
        }
        // A caption setting whose bounds fail the checks gets the resource text instead, and
        // errors are caught so construction continues.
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
        // Same bounds rule as the hotline dialog. For example, text of length 10 with left 2 and
        // right 6 bolds characters 2 to 5, while left 6 and right 2 uses the resource.
        if (TextUtils.isEmpty(bottomText) || leftMargin < 0 || leftMargin > bottomText.length ||
            rightMargin < 0 || rightMargin > bottomText.length || leftMargin >= rightMargin
        ) {
            val string =
                resources
                    .getText(R.string.mine_order_shopping_qrcode)
            val normalUsageColorfulSpannable = SpannableString(string)
            normalUsageColorfulSpannable.setSpan(
                StyleSpan(Typeface.BOLD),
                3,
                9,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            bottomTextView.text = normalUsageColorfulSpannable
        } else {
            val normalUsageColorfulSpannable = SpannableString(bottomText)
            normalUsageColorfulSpannable.setSpan(
                StyleSpan(Typeface.BOLD),
                leftMargin,
                rightMargin,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            bottomTextView.text = normalUsageColorfulSpannable
        }
    }

    private fun loadQrCode() {
        if (subscription != null && subscription?.isUnsubscribed == false) {
            subscription?.unsubscribe()
        }

        // Drawing the cached short link first gives a QR at once, before the network answers.
        val cachedUrl = DebugUtils.getString("mine_shopping_order_qrcode_url", "")
        if (!TextUtils.isEmpty(cachedUrl)) {
            AsyncQrCodeLoader.load(
                qrCodeImage, cachedUrl,
                VUIUtils.dp2px(180f),
                VUIUtils.dp2px(180f)
            )
        }
        subscription =
            ShortLinkService.shortenUrl(orderUrl)
                .subscribe(object : Subscriber<String>() {
                    override fun onCompleted() {

                    }

                    // An error replaces any cached QR with one for the full orderUrl.
                    override fun onError(e: Throwable?) {
                        AsyncQrCodeLoader.load(qrCodeImage, orderUrl,
                            VUIUtils.dp2px(180f),
                            VUIUtils.dp2px(180f)
                        )
                    }

                    override fun onNext(t: String?) {
                        // Only a non-empty link that differs from the cache is stored and redrawn.
                        // A result equal to the cache, or an empty one while a cache exists,
                        // leaves the cached QR in place; an empty result with no cache draws the
                        // full orderUrl.
                        if (!TextUtils.isEmpty(t) && t != cachedUrl) {
                            DebugUtils.putString("mine_shopping_order_qrcode_url", t)
                            AsyncQrCodeLoader.load(
                                qrCodeImage, t,
                                VUIUtils.dp2px(180f),
                                VUIUtils.dp2px(180f)
                            )
                        } else if (TextUtils.isEmpty(t) && TextUtils.isEmpty(cachedUrl)) {
                            AsyncQrCodeLoader.load(qrCodeImage, orderUrl,
                                VUIUtils.dp2px(180f),
                                VUIUtils.dp2px(180f)
                            )
                        }
                    }
                })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Null means the request was either never made or cleared by onDetachedFromWindow, so a
        // reattached view fetches again.
        if (subscription == null) {
            loadQrCode()
        }
    }

    override fun onDetachedFromWindow() {
        subscription?.unsubscribe()
        // Clearing the field, not just unsubscribing, is what lets onAttachedToWindow restart the
        // request.
        subscription = null
        super.onDetachedFromWindow()
    }

}
