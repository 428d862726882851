/*
 * Fills an ad card view with UnifiedAdInfo data, animates it, and can put a blurred ad image
 * behind portrait video. bindCard and bindCardWithQr each choose one of two layouts: a plain
 * title, description and avatar card when productName is null or empty, and a product card with
 * formatted price text otherwise. The QR variant also calls loadQrCode and sets a QR caption.
 * switchCardView swaps between a long-video card and a select-form card. The first time the form
 * card is created it runs animateCardIn, then posts a CardRevealTask that calls animateQrExpand
 * and reports exposure. applyBlurBackground fetches the image through the Fresco pipeline and
 * hands the bitmap to BlurBackgroundSubscriber, which posts it to the main thread.
 */
package com.alvabex.tv.plugin.ad.card

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.info.UnifiedAdInfo
import com.alvabex.tv.plugin.ad.longvideo.frontpatch.util.AdEventReporter
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.MarqueeTextView
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityCardConfig
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityPriceTextView
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.utility.ImagePostprocessor
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.utility.GlobalHandler
import com.ss.android.videoshop.mediaview.SimpleMediaView

object AdCardBinder {

    /**
     * Size pair list handed to CommodityCardConfig.Builder.sizes by bindCardWithQr's product
     * branch. It is computed once, when the object is first used.
     */
    private val fullPriceLayout = listOf(Pair(VUIUtils.dp2px(24f), VUIUtils.dp2px(14f)))
    /**
     * Smaller size pair list, used only by bindCard's product branch.
     */
    private val compactPriceLayout = listOf(Pair(VUIUtils.dp2px(18f), VUIUtils.dp2px(12f)))

    /**
     * Both the QR container and the card are set to alpha 0 before the animator starts, so nothing
     * flashes at full opacity before the first frame. Over 225 ms the value runs from the
     * converted 10dp down to 0, and CardSlideListener turns it into a slide toward x offset 0
     * while fading in. The QR container stays at alpha 0 until animateQrExpand raises it.
     */
    fun animateCardIn(cardView: View) {
        cardView.findViewById<RelativeLayout>(R.id.ad_qr_code_container)?.alpha = 0f
        cardView.alpha = 0f
        ValueAnimator.ofFloat(VUIUtils.dp2px(10f).toFloat(), 0f).apply {
            duration = 225
            addUpdateListener(CardSlideListener(cardView))
        }.start()
    }

    /**
     * The card's layoutParams are captured once. QrExpandListener then rewrites their height each
     * frame, from the 113dp value to the 351dp value over 333 ms.
     */
    fun animateQrExpand(cardView: View) {
        val layoutParams = cardView.layoutParams
        ValueAnimator.ofInt(VUIUtils.dp2px(113f), VUIUtils.dp2px(351f)).apply {
            duration = 333
            addUpdateListener(QrExpandListener(cardView, layoutParams))
        }.start()
    }

    /**
     * A null view returns with no change. A null data also takes the plain branch, because a null
     * productName counts as empty, so the title, description and avatar get null values.
     */
    fun bindCard(view: View?, data: UnifiedAdInfo?) {
        view ?: return

        if (data?.productName.isNullOrEmpty()) {
            view.findViewById<MarqueeTextView>(R.id.ad_card_title).let {
                it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                it.setTextColor(view.context.resources.getColor(R.color.white_90))
                it.setLines(1)
                it.setSingleLine(true)
                // A MARQUEE ellipsize only scrolls while the view is selected, and a repeat limit
                // of -1 keeps it scrolling without end.
                it.isSelected = true
                it.ellipsize = TextUtils.TruncateAt.MARQUEE
                it.setMarqueeRepeatLimit(-1)
            }

            view.findViewById<CommodityPriceTextView>(R.id.ad_card_desc).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            view.findViewById<CommodityPriceTextView>(R.id.ad_card_desc).setTextColor(view.context.resources.getColor(R.color.white_50))
            view.findViewById<CommodityPriceTextView>(R.id.ad_card_desc).setLines(2)
            view.findViewById<CommodityPriceTextView>(R.id.ad_card_desc).setLineSpacing(4f, 1f)
            view.findViewById<CommodityPriceTextView>(R.id.ad_card_desc).gravity = Gravity.NO_GRAVITY
            view.findViewById<CommodityPriceTextView>(R.id.ad_card_desc).ellipsize = TextUtils.TruncateAt.END

            view.findViewById<MarqueeTextView>(R.id.ad_card_title).text = data?.title
            view.findViewById<CommodityPriceTextView>(R.id.ad_card_desc).text = data?.description
            view.findViewById<AsyncImageView>(R.id.ad_product_avatar).setImageURI(data?.avatarUrl)
        } else {
            view.findViewById<MarqueeTextView>(R.id.ad_card_title).setTextColor(view.context.resources.getColor(R.color.white_90))
            view.findViewById<MarqueeTextView>(R.id.ad_card_title).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            view.findViewById<MarqueeTextView>(R.id.ad_card_title).setLines(2)
            view.findViewById<MarqueeTextView>(R.id.ad_card_title).ellipsize = TextUtils.TruncateAt.END
            view.findViewById<MarqueeTextView>(R.id.ad_card_title).setLineSpacing(7f, 1f)
            // In the product layout the avatar shows productBrand, not avatarUrl.
            view.findViewById<AsyncImageView>(R.id.ad_product_avatar).setImageURI(data?.productBrand)

            data?.let {
                view.findViewById<MarqueeTextView>(R.id.ad_card_title).text = it.productName
                // Only this product branch adjusts the description margins; bindCardWithQr leaves
                // them as they are.
                VUIUtils.updateMargin(view.findViewById<CommodityPriceTextView>(R.id.ad_card_desc), -3, 6, -3, -3)

                // Built from the price symbol, then formatPrice of productDiscount, then
                // formatOriginPrice of productDiscount, or "" when that returns null. It becomes
                // the subText only when productRating differs from productDiscount. For example,
                // 1999 and 1999 give no subText, while 1999 and 1599 show the discount string
                // under the rating price.
                val discount = "${AbsPluginApplication.getInst().resources.getString(R.string.price_symbol)}" +
                    "${CommodityCardConfig.formatPrice(it.productDiscount.toLong())}" + (CommodityCardConfig.formatOriginPrice(it.productDiscount.toLong()) ?: "")
                // The main price and origin price both come from productRating, in the compact
                // sizes, with a maximum width of 106dp.
                view.findViewById<CommodityPriceTextView>(R.id.ad_card_desc).setPriceText(
                    CommodityCardConfig.Builder()
                        .maxWidth(VUIUtils.dp2px(106f))
                        .sizes(compactPriceLayout)
                        .price(CommodityCardConfig.formatPrice(it.productRating.toLong()))
                        .originPrice(CommodityCardConfig.formatOriginPrice(it.productRating.toLong()))
                        .subText(if (it.productRating != it.productDiscount) discount else null)
                        .priceScale(30)
                        .iconSize(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_50))
                        .build()
                )
            }
        }
    }

    /**
     * Same two-way choice as bindCard, but with larger text (20/15 instead of 15/12), a bold
     * title, fixed heights of 28dp and 42dp in the plain layout, and a QR code. The
     * commercial-text setting is read even when view is null.
     */
    fun bindCardWithQr(view: View?, data: UnifiedAdInfo?) {
        val commercialText = PluginSettings.inst().mCommercialText.get()
        view ?: return
        if (data?.productName.isNullOrEmpty()) {
            view.findViewById<MarqueeTextView>(R.id.ad_card_title).let {
                it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
                it.setTextColor(view.context.resources.getColor(R.color.white_90))
                it.setLines(1)
                it.setSingleLine(true)
                it.isSelected = true
                it.ellipsize = TextUtils.TruncateAt.MARQUEE
                it.setMarqueeRepeatLimit(-1)
                it.typeface = Typeface.DEFAULT_BOLD
                // The height is written straight into the existing params object; nothing here
                // reassigns them.
                it.layoutParams?.let {
                    it.height = VUIUtils.dp2px(28f)
                }
            }

            view.findViewById<CommodityPriceTextView>(R.id.ad_card_desc).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            view.findViewById<CommodityPriceTextView>(R.id.ad_card_desc).setTextColor(view.context.resources.getColor(R.color.white_50))
            view.findViewById<CommodityPriceTextView>(R.id.ad_card_desc).setLines(2)
            view.findViewById<CommodityPriceTextView>(R.id.ad_card_desc).setLineSpacing(4f, 1f)
            view.findViewById<CommodityPriceTextView>(R.id.ad_card_desc).layoutParams?.let {
                it.height = VUIUtils.dp2px(42f)
            }
            view.findViewById<CommodityPriceTextView>(R.id.ad_card_desc).gravity = Gravity.NO_GRAVITY
            view.findViewById<CommodityPriceTextView>(R.id.ad_card_desc).ellipsize = TextUtils.TruncateAt.END

            view.findViewById<MarqueeTextView>(R.id.ad_card_title).text = data?.title
            view.findViewById<CommodityPriceTextView>(R.id.ad_card_desc).text = data?.description
            view.findViewById<AsyncImageView>(R.id.ad_product_avatar).setImageURI(data?.avatarUrl)
            // In the plain layout the QR is loaded only when data is present. A null data leaves
            // the QR image as it was.
            if (data != null) {
                loadQrCode(view, data)
            }
            // A non-empty commercialText setting wins; a null or empty one falls back to data's
            // advancedTitle, or null when data is null.
            view.findViewById<TextView>(R.id.ad_qr_code_desc).text = if (!commercialText.isNullOrEmpty()) commercialText else data?.advancedTitle
        } else {
            view.findViewById<MarqueeTextView>(R.id.ad_card_title).setTextColor(view.context.resources.getColor(R.color.white_90))
            view.findViewById<MarqueeTextView>(R.id.ad_card_title).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            view.findViewById<MarqueeTextView>(R.id.ad_card_title).setLines(2)
            view.findViewById<MarqueeTextView>(R.id.ad_card_title).ellipsize = TextUtils.TruncateAt.END
            view.findViewById<MarqueeTextView>(R.id.ad_card_title).setLineSpacing(4f, 1f)
            view.findViewById<AsyncImageView>(R.id.ad_product_avatar).setImageURI(data?.productBrand)

            data?.let {
                view.findViewById<MarqueeTextView>(R.id.ad_card_title).text = it.productName
                val discount = "${AbsPluginApplication.getInst().resources.getString(R.string.price_symbol)}" +
                    "${CommodityCardConfig.formatPrice(it.productDiscount.toLong())}" + (CommodityCardConfig.formatOriginPrice(it.productDiscount.toLong()) ?: "")
                view.findViewById<CommodityPriceTextView>(R.id.ad_card_desc).setPriceText(
                    CommodityCardConfig.Builder()
                        .maxWidth(VUIUtils.dp2px(106f))
                        .sizes(fullPriceLayout)
                        .price(CommodityCardConfig.formatPrice(it.productRating.toLong()))
                        .originPrice(CommodityCardConfig.formatOriginPrice(it.productRating.toLong()))
                        .subText(if (it.productRating != it.productDiscount) discount else null)
                        .priceScale(30)
                        .iconSize(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_50))
                        .build()
                )
                // The QR is loaded after the price text, and only inside the non-null data block.
                loadQrCode(view, it)
            }
            view.findViewById<TextView>(R.id.ad_qr_code_desc).text = if (!commercialText.isNullOrEmpty()) commercialText else data?.advancedTitle
        }
    }

    /**
     * A non-empty extraInfo is used as the QR content as it is. Otherwise a webview link is built
     * from targetUrl. Either way the QR is drawn at 171dp square into ad_float_qr_code.
     */
    fun loadQrCode(it: View, data: UnifiedAdInfo) {
        val qrUrl = data.extraInfo
        if (qrUrl.isNullOrEmpty()) {
            // When selected, three flags are appended to targetUrl and the whole result is passed
            // through Uri.encode. This keeps its own '?' and '&' from splitting the outer url
            // parameter. When not selected, targetUrl is inserted unencoded.
            val url = if (data.selected) {
                val open_url = UrlBuilder(data.targetUrl).run {
                    addParam("isAds", 1)
                    addParam("should_post_click_event", 1)
                    addParam("is_short_link", 1)
                    build()
                }
                String.format("aweme://webview/?url=%s", Uri.encode(open_url))
            } else {
                String.format("aweme://webview/?url=%s", data.targetUrl)
            }
            AsyncQrCodeLoader.load(it.findViewById<ImageView>(R.id.ad_float_qr_code), url, VUIUtils.dp2px(171f), VUIUtils.dp2px(171f))
        } else {
            AsyncQrCodeLoader.load(it.findViewById<ImageView>(R.id.ad_float_qr_code), qrUrl, VUIUtils.dp2px(171f), VUIUtils.dp2px(171f))
        }
    }

    /**
     * There are four acted-on cases: create the form card, show the existing form card, create via
     * initFunc2 with the form card hidden, and show the existing long card. Any other null
     * combination changes nothing.
     */
    fun switchCardView(isSelect: Boolean, longVideoCard: View?, selectFormCard: View?, dataList: UnifiedAdInfo?, initFunc1: () -> View?, initFunc2: () -> View?) {
        if (null == selectFormCard && null == longVideoCard) {
            return
        }

        if (isSelect) {
            // 已选中投放表单
            if (null != longVideoCard && null == selectFormCard) {
                // 1.未初始化过投放表单
                longVideoCard.visibility = View.GONE
                // initFunc1 is expected to create and attach the form card. A null result skips
                // both the animation and the delayed reveal.
                val cardView = initFunc1()
                if (null != cardView) {
                    animateCardIn(cardView)
                    // Exposure for a newly created form card is reported by CardRevealTask after
                    // 3000 ms, not here, so it is counted when the QR expands.
                    GlobalHandler.getMainHandler().postDelayed(CardRevealTask(cardView, dataList), 3000L)
                }
            } else if (null != longVideoCard && null != selectFormCard) {
                // 2.初始化过投放表单 该数据是否曝光过
                if (selectFormCard.visibility != View.VISIBLE) {
                    // The visibility check stops repeated selections of an already visible form
                    // card from reporting again.
                    AdEventReporter.reportShowProduct(dataList)
                    AdEventReporter.reportSaleCodeShow(dataList)
                }
                longVideoCard.visibility = View.GONE
                selectFormCard.visibility = View.VISIBLE
            }
        } else {
            // 未选中投放表单
            if (null == longVideoCard && null != selectFormCard) {
                selectFormCard.visibility = View.GONE
                // The view that initFunc2 returns is not used here.
                initFunc2()
            } else if (null != longVideoCard && null != selectFormCard) {
                if (longVideoCard.visibility != View.VISIBLE) {
                    // Reported only when the long card was hidden, so a second unselect while it
                    // is already visible reports nothing.
                    AdEventReporter.buildLongVideoEventJson(dataList)
                }
                longVideoCard.visibility = View.VISIBLE
                selectFormCard.visibility = View.GONE
            }
        }
    }

    /**
     * Only runs when the view's parent is a SimpleMediaView whose current video is taller than it
     * is wide. For example, 720x1280 goes ahead, while 1280x720 or missing video info (0 < 0 is
     * false) returns early.
     */
    fun applyBlurBackground(data: UnifiedAdInfo?, view: View) {
        val mediaView = view.parent as? SimpleMediaView
        val orientationPortrait = mediaView?.let { (it.videoStateInquirer?.currentVideoInfo?.mVWidth ?: 0) < (it.videoStateInquirer?.currentVideoInfo?.mVHeight ?: 0) } ?: false

        if (!orientationPortrait) {
            return
        }

        val url = data?.imageUrl ?: ""
        // The blur radius from settings is given to ImagePostprocessor, which is applied to the
        // decoded image inside the Fresco pipeline.
        val blurRadius = PluginSettings.inst().mLiveBlurRadius.get() as Int
        val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
            .setPostprocessor(ImagePostprocessor(blurRadius)).build()
        val decodeDataSource = Fresco.getImagePipeline().fetchDecodedImage(
            imageRequest,
            null
        )
        // CallerThreadExecutor delivers callbacks on whatever thread produces the result. That is
        // why BlurBackgroundSubscriber posts its view work to the main handler.
        decodeDataSource?.subscribe(
            BlurBackgroundSubscriber(view),
            CallerThreadExecutor.getInstance()
        )
    }

    /**
     * The interpolated fraction drives alpha from 0 to 1, and the animated value drives
     * translationX. For example, at fraction 0.5 the card is half transparent and offset by half
     * of the converted 10dp.
     */
    private class CardSlideListener(private var view: View) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            view.alpha = animation.animatedFraction
            view.translationX = animation.animatedValue as Float
        }
    }

    private class QrExpandListener(private var view: View, private var layoutParams: ViewGroup.LayoutParams) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            // The QR container only starts to grow after the first third of the expansion. Past
            // that point its height is fraction × the 220dp value, and its alpha is rescaled from
            // the 0.33–1 range onto 0–1. For example, at fraction 0.66 the height is about 0.66 ×
            // 220dp and the alpha is about 0.49.
            if (animation.animatedFraction > 0.33f) {
                view.findViewById<RelativeLayout>(R.id.ad_qr_code_container).layoutParams.height = (animation.animatedFraction * VUIUtils.dp2px(220f)).toInt()
                view.findViewById<RelativeLayout>(R.id.ad_qr_code_container).alpha = (animation.animatedFraction - 0.33f) / (1f - 0.33f)
            }
            layoutParams.height = animation.animatedValue as Int
            // Assigning the params back through the setter requests a new layout. That relayout
            // also applies the container height written above, which was changed only in place.
            view.layoutParams = layoutParams
        }
    }

    /**
     * Posted by switchCardView after a new form card is created. It expands the card and QR, then
     * reports the product show and the sale code show.
     */
    private class CardRevealTask(private var view: View, private var dataList: UnifiedAdInfo?) : Runnable {
        override fun run() {
            animateQrExpand(view)
            AdEventReporter.reportShowProduct(dataList)
            AdEventReporter.reportSaleCodeShow(dataList)
        }
    }

    private class BlurBackgroundSubscriber(private var view: View) : BaseBitmapDataSubscriber() {

        override fun onNewResultImpl(result: Bitmap?) {
            // A recycled bitmap is dropped. A null result still goes ahead and produces a drawable
            // with no bitmap.
            if (result?.isRecycled == true) return
            // The pipeline may reuse the bitmap once this call returns, so a copy is posted.
            val bitmap = result?.copy(result.config ?: Bitmap.Config.ARGB_8888, false)
            GlobalHandler.getMainHandler().post(object : Runnable {
                override fun run() {
                    // Checked again when the post runs, so a view that has left its
                    // SimpleMediaView by then gets no background.
                    val lp = (view.parent as? SimpleMediaView)?.layerHostMediaLayout ?: return
                    // LayerDrawable draws its layers in array order, so the black_50 color is
                    // painted over the blurred bitmap.
                    lp.background = LayerDrawable(arrayOf(
                        object : BitmapDrawable(view.context.resources, bitmap) {
                            override fun draw(canvas: Canvas) {
                                // Drawing a recycled bitmap on a Canvas throws, so this layer
                                // skips drawing if the copy has been recycled since it was posted.
                                if (null != getBitmap() && getBitmap().isRecycled) {
                                    return
                                }
                                super.draw(canvas)
                            }
                        },
                        view.context.resources.getDrawable(R.color.black_50)
                    ))
                }
            })
        }

        /**
         * A failed fetch leaves the existing background unchanged.
         */
        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {

        }

    }
}
