/*
 * Builds and fills product cards for an e-commerce trailer layer. The base TrailerCard inflates a
 * layout chosen by a subclass and looks up its optional child views once. bind() then pushes one
 * ProductInfo into the title, description, cover, price, rights row and tag row. The four
 * subclasses differ only in layout resource and in the price styling they feed through
 * configurePrice. When a StreamBean is given and the card is not a single-price card, a short link
 * is fetched on a background thread, drawn as a QR code on the main thread, and logged once per
 * card. Many branches read EcTrailerLayer.ectrailerLayerTypeExp at bind time, so the same card can
 * render differently per experiment type.
 */
package com.alvabex.tv.plugin.eclive_specific.layer.trailer

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.LeadingMarginSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkDisconnectException
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkResponseException
import com.alvabex.tv.plugin.app.framework.request.RequestExecutor
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityCardConfig
import com.alvabex.tv.plugin.common.business.live.support.TagLogger
import com.alvabex.tv.plugin.common.business.login.dybind.DyTokenManager
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.DetailCampaignInfo
import com.alvabex.tv.plugin.library.common.model.PriceInfo
import com.alvabex.tv.plugin.library.common.model.ProductInfo
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.dpToPx
import com.alvabex.tv.plugin.library.common.ui.setVisible
import com.alvabex.tv.plugin.library.common.utility.logEventV3
import com.alvabex.tv.plugin.library.common.utility.JsonObjectBuilder
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils
import com.alvabex.tv.plugin.library.common.utility.playback.PlaybackTracker
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.player.playback.PlayerUrlParams
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.utility.JsonUtils2
import kotlin.math.roundToInt

/**
 * Holds the card base class and its subclasses; the outer class itself keeps no state.
 */
class TrailerCardViews {
    /**
     * Each instance owns one inflated item view that callers fetch with getItemView and attach
     * themselves. bind can run again on the same card: the rights row, tag row and campaign row
     * are cleared before being refilled.
     */
    abstract class TrailerCard(private val parentView: ViewGroup) {
        /**
         * Bit set of events already logged by this card; bit 8 marks the sale code show event, so
         * it fires at most once per card instance, even across rebinds.
         */
        private var reportFlags: Int = 0
        /**
         * Last stream passed to bind; showQrCode reads it when reporting, so it must be set before
         * any QR request completes.
         */
        private var streamBean: StreamBean? = null

        /**
         * Counter of tags built by createTagView during one fillRights pass; it picks the
         * separator and left padding and is reset to 0 at the start of each pass.
         */
        private var itemIndex = 0
        private val itemView: View

        /**
         * These child views are nullable because a subclass layout may omit any of them; every use
         * goes through a null check or safe call.
         */
        private val titleView: AppCompatTextView?
        private val priceView: ECTrailerPriceView?
        private val mainIconView: AsyncImageView?
        private val qrCodeView: ImageView?
        private val rightsContainer: ViewGroup?
        private val rightsLayout: LinearLayout?
        private val descriptionView: TextView?
        private val couponTagsLayout: LinearLayout?
        private val titleLeftIconView: AsyncImageView?
        private val loggerLazy = lazy { TagLogger.forTag("zyy_event") }
        private val logger: TagLogger
            get() = loggerLazy.value

        /**
         * Called from the base init block, before the subclass's own property initializers run, so
         * an override must return a constant resource and must not read subclass fields.
         */
        abstract fun getLayoutRes(): Int


        /**
         * Inflates with parentView only for layout params (attachToRoot false), so the card is not
         * added anywhere here; findViewById yields null for ids missing from the chosen layout.
         */
        init {
            val context = parentView.context
            this.itemView = LayoutInflater.from(context).inflate(getLayoutRes(), parentView, false)
            this.titleView = itemView.findViewById<AppCompatTextView?>(R.id.ec_trailer_small_card_tittle)
            this.priceView = itemView.findViewById<ECTrailerPriceView?>(R.id.ec_trailer_small_card_price)
            this.mainIconView = this.itemView.findViewById<AsyncImageView?>(R.id.ec_trailer_small_card_main_icon)
            this.qrCodeView = this.itemView.findViewById<ImageView?>(R.id.iv_commodity_qr_code)
            this.rightsContainer = itemView.findViewById(R.id.user_rights_constraint)
            this.rightsLayout = itemView.findViewById(R.id.user_rights_viewgroup)
            this.descriptionView = itemView.findViewById(R.id.ec_trailer_card_description)
            this.couponTagsLayout = itemView.findViewById(R.id.ll_coupon_label_tags)
            this.titleLeftIconView = this.itemView.findViewById(R.id.ec_trailer_title_left_icon)
        }

        /**
         * Subclass hook that sets the price builder's ranges, widths, offsets and position;
         * bindPriceDetail calls it after the subtitle is set and before the price text, title and
         * old-price tag are added.
         */
        protected abstract fun configurePrice(priceConfig: TrailerPriceConfig.TrailerPriceConfigBuilder)


        /**
         * Order matters: the description is bound before the tag and campaign rows, because those
         * may hide it again under type 3, and the title icon runs last. A null productInfo empties
         * the title and hides the description, rights and tags; the cover and price are left as
         * they were.
         */
        fun bind(productInfo: ProductInfo?, streamBean: StreamBean?, isSinglePriceCard: Boolean) {
            // Stored first so that the QR callback, which can arrive later, reports against this
            // stream.
            this.streamBean = streamBean

            if (titleView != null) {
                titleView.text = productInfo?.title
            }
            bindDescription(productInfo)

            val coverList = productInfo?.coverList
            // Only the first cover is shown; an empty or missing list leaves the previous image in
            // place.
            if ((coverList?.size ?: 0) > 0) {
                mainIconView?.setUrl(coverList?.get(0)?.url)
            }
            // Single-price cards never request a QR code, and neither does a card bound without a
            // stream.
            if (streamBean != null && !isSinglePriceCard) {
                loadQrCode(productInfo, streamBean)
            }
            bindPrice(productInfo)
            bindRights(productInfo)

            // bind discount rights
            if (EcTrailerLayer.ectrailerLayerTypeExp == 2) {
                bindTags(productInfo)
                bindUserRights(productInfo?.campaignInfo?.secKillCampaignInfo)
            } else if (EcTrailerLayer.ectrailerLayerTypeExp == 3) {
                bindTags(productInfo)
                //bind 秒杀
                bindUserRights(productInfo?.campaignInfo?.secKillCampaignInfo)
            }



            // Last, because its async callback rewrites the title's text or margin that bind set
            // earlier.
            loadMainIcon(productInfo, isSinglePriceCard)
        }

        //是推广标签图标
        private fun loadMainIcon(productInfo: ProductInfo?, isSinglePriceCard: Boolean) {
            val iconUrl = productInfo?.tags?.firstOrNull()?.url
            iconUrl?.apply {
                TrailerCardHolder.loadImage(this, object : TrailerCardHolder.BitmapLoadListener {
                    override fun onFallback() {
                        if (titleLeftIconView != null) {
                            setVisible(titleLeftIconView, false)
                        }
                    }

                    override fun onLoaded(bitmap: Bitmap, scale: Float, newScale: Float) {
                        titleLeftIconView?.let { setVisible(it, true) }

                        // Sizes come from the current layout; before the first layout pass they
                        // read as 0, which gives finalWidth 0.
                        val width = titleLeftIconView?.width ?: 0
                        val height = titleLeftIconView?.height ?: 0
                        //根据scale计算最终宽度, 高度是不变的
                        val finalWidth = (height * (scale / newScale)).roundToInt()
                        if (finalWidth != width) {
                            titleLeftIconView?.layoutParams?.apply {
                                this.width = finalWidth
                            }
                        }
                        // Room reserved for the icon: its width plus a 4dp gap, for example 80 px
                        // + 4dp.
                        var space = finalWidth + VUIUtils.dp2px(4f)
                        productInfo?.title?.apply {
                            if (!isNullOrEmpty()) {
                                // Type 2 indents only the first line through LeadingMarginSpan
                                // (first margin space, rest 0), so wrapped lines run under the
                                // icon. Other types shift the whole title with a left margin
                                // instead.
                                if (EcTrailerLayer.ectrailerLayerTypeExp == 2) {

                                    // 首行缩进, 给图标留出位置
                                    val spannableString = SpannableStringBuilder(this)
                                    spannableString.setSpan(
                                        LeadingMarginSpan.Standard(space, 0),
                                        0,
                                        this.length,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    titleView?.setText(spannableString)
                                } else {
                                    //手动计算左间距
                                    space += getSpacingDp(isSinglePriceCard)

                                    val params = titleView?.layoutParams as? ViewGroup.MarginLayoutParams
                                    params?.leftMargin = space
                                    titleView?.layoutParams = params
                                    titleView?.text = this
                                }

                            }
                        }

                        // The bitmap is set after the title has been laid out around its width.
                        titleLeftIconView?.setImageBitmap(bitmap)
                    }
                })
            }

        }

        /**
         * Returns 10dp for single-price cards; otherwise 12dp under type 1 and 15dp for every
         * other type.
         */
        private fun getSpacingDp(isSinglePriceCard: Boolean): Int {
            var space: Int
            if (isSinglePriceCard) {
                space = 10.dpToPx()
            } else {
                if (EcTrailerLayer.ectrailerLayerTypeExp == 1) {
                    space = 12.dpToPx()
                } else {
                    space = 15.dpToPx()
                }
            }
            return space
        }

        /**
         * A null campaign returns before touching the row, so whatever bindTags left there stays.
         * Otherwise the description is hidden (type 3 only), and the row is shown, cleared and
         * given one BigCardHolder bound to the campaign.
         */
        private fun bindUserRights(campaignInfo: DetailCampaignInfo?) {
            if (campaignInfo == null)
                return
            hideDescription()
            couponTagsLayout?.let { setVisible(it, true) }

            if (couponTagsLayout?.childCount != 0) {
                couponTagsLayout?.removeAllViews()
            }

            couponTagsLayout?.apply {
                TrailerCardHolder.BigCardHolder(this).apply {
                    bind(campaignInfo)
                    addView(rootView)

                }
            }
        }

        /**
         * The product's share url is the long link sent to the short-link request; without one no
         * request is made and the QR view is left as it is.
         */
        private fun loadQrCode(productInfo: ProductInfo?, streamBean: StreamBean) {
            productInfo?.shareUrl?.let { subscribeShortLink(it, streamBean) }
        }

        /**
         * Guarded by bit 8 of reportFlags, so repeated successful QR loads log the event only once
         * per card.
         */
        private fun reportSaleCodeShow(bean: StreamBean) {
            if ((reportFlags and 8) != 0)
                return
            reportFlags = reportFlags or 8

            logger.info("sale_code_show report")

            logEventV3("sale_code_show") {
                fillSaleCodeParams(this, bean)
            }
        }

        /**
         * Always clears the row first. A null or empty discount list hides it; otherwise it builds
         * one bold, centred text pill per tag, 18dp high, with a 6dp left margin on every tag
         * after the first.
         */
        private fun bindTags(productInfo: ProductInfo?) {
            val tags = productInfo?.benefitInfo?.discountItemTexts
            if (couponTagsLayout?.childCount != 0) {
                couponTagsLayout?.removeAllViews()
            }
            if (tags.isNullOrEmpty()) {
                couponTagsLayout?.let { setVisible(it, false) }
            } else {
                logger.info("tag list ")
                hideDescription()
                couponTagsLayout?.let { setVisible(it, true) }

                tags.forEachIndexed { index, tag ->
                    couponTagsLayout?.let { // 判空层
                        val textView = TextView(parentView.context)
                        textView.text = tag
                        textView.gravity = Gravity.CENTER
                        textView.setTextColor(Color.parseColor("#E54560"))
                        val padding = VUIUtils.dp2px(4f)
                        textView.setPadding(padding, 0, padding, 0)
                        // The size is set in raw pixels (COMPLEX_UNIT_PX) from a dp conversion, so
                        // it follows screen density but not the user's font scale.
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, VUIUtils.dp2px(12f).toFloat())
                        textView.setTypeface(Typeface.DEFAULT_BOLD)
                        val lp = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            18.dpToPx()
                        )
                        lp.leftMargin = if (index > 0) {
                            6.dpToPx()
                        } else {
                            0
                        }
                        textView.layoutParams = lp
                        textView.setBackgroundResource(R.drawable.bg_coupon_label_tag)
                        it.addView(textView)
                    }
                }
            }
        }

        //隐藏描述文字
        private fun hideDescription() {
            // Only type 3 hides the description when tags or campaign info are shown; other types
            // keep both visible.
            if (EcTrailerLayer.ectrailerLayerTypeExp == 3) {
                descriptionView?.let { setVisible(it, false) }
            }
        }

        /**
         * Builds the sold-count text followed by the first selling point, for example a sold
         * prefix plus the formatted count, then " | " and that point; later selling points are not
         * shown. A null or empty list hides the view.
         */
        private fun bindDescription(productInfo: ProductInfo?) {
            val sellingPointTexts = productInfo?.benefitInfo?.sellingPointTexts
            if (sellingPointTexts.isNullOrEmpty()) {
                descriptionView?.let { setVisible(it, false) }
            } else {
                //设置已售
                val stringBuilder = StringBuilder(formatSoldText(productInfo))

                //bind discount description
                if (sellingPointTexts.size > 0) {
                    stringBuilder.append(" | ${sellingPointTexts[0]}")
                }
                descriptionView?.setText(stringBuilder.toString())
            }
        }

        /**
         * The sold prefix is followed by NumberFormatUtils.formatCountChinese of soldCount; a null
         * product yields null.
         */
        private fun formatSoldText(productInfo: ProductInfo?): String? {
            return productInfo?.let { "已售" + NumberFormatUtils.formatCountChinese(it.soldCount) }
        }

        /**
         * Clears the rights row right away and hides its container when the list is null or empty.
         * Otherwise it shows the container and defers filling to the parent's next pre-draw, when
         * the row has a measured width.
         */
        private fun bindRights(productInfo: ProductInfo?) {
            rightsLayout?.removeAllViews()
            val rightInfo = productInfo?.benefitInfo?.rightsProtectionTexts
            if ((rightInfo?.size ?: 0) == 0) {
                rightsContainer?.let { setVisible(it, false) }
                return
            } else {
                rightsContainer?.let { setVisible(it, true) }
            }
            // The listener removes itself after one run; it clears the row again because several
            // binds before one frame each register a listener, and each one refills the row.
            parentView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    rightsLayout?.run { removeAllViews() }
                    fillRights(rightInfo)
                    parentView.viewTreeObserver.removeOnPreDrawListener(this)
                    // Returning true lets the pending frame draw.
                    return true
                }
            })
        }

        /**
         * Greedy fit: tags are added in order while each tag's natural width fits the space left,
         * and the loop stops at the first that doesn't. For example, width 300 with tags of 120,
         * 150 and 60 adds the first two (30 left) and drops the third.
         */
        private fun fillRights(rightInfo: List<String>?) {
            var left = rightsLayout?.width ?: 0
            // Reset so the first tag of this pass gets no separator or padding.
            this.itemIndex = 0
            if (left == 0) {
                // 宽度未知时手动测量
                rightsLayout?.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY)
                )
                left = rightsLayout?.measuredWidth ?: 0
            }
            rightInfo?.forEach { rightText ->
                val rightsView = createTagView(rightText)
                // UNSPECIFIED specs measure each tag at its natural single-line width, independent
                // of the row.
                rightsView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                val measuredWidth = rightsView.measuredWidth
                if (measuredWidth <= left) {
                    rightsLayout?.addView(rightsView)
                    left -= measuredWidth
                } else {
                    return
                }

            }
        }

        /**
         * Every tag after the first gets a separator prefix (a full-width bar, or a middle dot
         * under type 2) and 7dp of left padding. Text is bold, one line, coloured from resources,
         * 14sp or 15sp under type 3. Each call advances itemIndex.
         */
        private fun createTagView(rightText: String): View {
            val textView = AppCompatTextView(parentView.context)
            if (this.itemIndex > 0) {
                if (EcTrailerLayer.ectrailerLayerTypeExp != 2) {
                    textView.text = "｜  $rightText"
                } else {
                    textView.text = "·  $rightText"
                }
            } else {
                textView.text = rightText
            }
            textView.setTypeface(Typeface.DEFAULT_BOLD)
            val color = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.color_D9824E)
            textView.setTextColor(color)
            textView.maxLines = 1
            var size = 14f
            if (EcTrailerLayer.ectrailerLayerTypeExp == 3) {
                size = 15f
            }
            // setTextSize(float) takes sp units.
            textView.setTextSize(size)
            textView.setPadding(if (this.itemIndex > 0) 7f.dpToPx() else 0, 0, 0, 0)
            itemIndex++
            return textView
        }

        /**
         * Without priceInfo the price view keeps its previous content.
         */
        private fun bindPrice(productInfo: ProductInfo?) {
            productInfo?.priceInfo?.let {
                bindPriceDetail(it, productInfo)
            }
        }

        /**
         * Splits the price into whole and fraction strings with CommodityCardConfig. The subtitle
         * holds a multi-SKU suffix and/or the price text. A pre-sale deposit replaces the shown
         * price, and a non-zero regular price adds a tag with the price symbol, font size 30 and a
         * status colour.
         */
        private fun bindPriceDetail(priceInfo: PriceInfo, productInfo: ProductInfo?) {
            var priceValue = priceInfo.priceValue
            var priceInt = CommodityCardConfig.formatWhole(priceValue)
            var priceDecimal = CommodityCardConfig.formatFraction(priceValue)
            //价格样式配置
            val currentSpConfigDetail = TrailerPriceConfig.TrailerPriceConfigBuilder()
            // Suffix only when a max price exists and differs; for example, price 1990 with max
            // 2990 adds it, while max 0 or max 1990 leaves it empty.
            var suffix = if (priceInfo.maxPriceValue != 0L && priceInfo.maxPriceValue != priceInfo.priceValue) {
                AbsPluginApplication.getInst().resources.getString(R.string.product_multi_sku_suffix)
            } else {
                ""
            }
            val reserve = priceInfo.depositPriceValue
            var reserveDetail = priceInfo.priceText

            //预售情况
            if (reserve != 0L) {
                val campaignInfo = productInfo?.campaignInfo
                if (campaignInfo?.preSellCampaignInfo != null) {
                    priceInt = CommodityCardConfig.formatWhole(reserve)
                    priceDecimal = CommodityCardConfig.formatFraction(reserve)
                }
            }

            // With an empty suffix and priceText "X", the subtitle becomes "｜X".
            if (!reserveDetail.isNullOrEmpty()) suffix += "｜" + reserveDetail
            currentSpConfigDetail.withSubtitle(suffix)
            configurePrice(currentSpConfigDetail)
            // The whole part goes to withPriceText and the fraction to withTitle, after the
            // subclass settings.
            currentSpConfigDetail
                .withPriceText(priceInt)
                .withTitle(priceDecimal)

            val oldPriceDetail = priceInfo.regularPrice
            // A regular price of 0 adds no old-price tag.
            if (oldPriceDetail != 0L) {
                val priceSymbol = AbsPluginApplication.getInst().getResources().getString(R.string.price_symbol)
                currentSpConfigDetail.withTag(priceSymbol + CommodityCardConfig.formatWhole(oldPriceDetail) + CommodityCardConfig.formatFraction(oldPriceDetail))
                    .withFontSize(30)
                    .withStatus(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_50))
            }
            priceView?.setPriceText(currentSpConfigDetail.build())
        }

        fun spToPx(sp: Int): Int {
            // Converts with the parent's context, so the result follows that context's font scale;
            // the fraction is truncated by toInt.
            return UIUtils.sp2px(parentView.context, sp.toFloat()).toInt()
        }

        fun getItemView(): View {
            return itemView
        }

        /**
         * No subscription handle is kept. Both paths need bean.productInfo to be non-null. An
         * error routes to showPlaceholderQr, which passes a null url, so showQrCode does nothing
         * and the QR view keeps its earlier content.
         */
        private fun subscribeShortLink(longUrl: String, bean: StreamBean) {
            val shortLinkObservable = createShortLink(longUrl, bean)
            shortLinkObservable.subscribe(object : Subscriber<String>() {
                override fun onCompleted() {}

                override fun onError(e: Throwable) {
                    val productInfo = bean.productInfo
                    if (productInfo != null) {
                        val productId = productInfo.productId
                        showPlaceholderQr(productId)
                    }
                }

                override fun onNext(it: String) {
                    onUrlReceived(it)
                }

                fun onUrlReceived(qrCodeUrl: String) {
                    val productInfo = bean.productInfo
                    if (productInfo != null) {
                        val productId = productInfo.productId
                        onShortLinkReady(qrCodeUrl, productId)
                    }
                }
            })
        }

        /**
         * Both wrappers funnel into showQrCode; only the url differs.
         */
        private fun onShortLinkReady(url: String?, productId: Long) {
            showQrCode(url, productId)
        }

        private fun showPlaceholderQr(productId: Long) {
            showQrCode(null, productId)
        }


        /**
         * A null or empty url does nothing. Otherwise it loads a 95dp square QR image into
         * qrCodeView and logs the show event for the stream last bound to this card.
         */
        fun showQrCode(url: String?, productId: Long) {
            if (!url.isNullOrEmpty()) {
                AsyncQrCodeLoader.load(
                    qrCodeView,
                    url,
                    VUIUtils.dp2px(95f),
                    VUIUtils.dp2px(95f),
                )
                streamBean?.run { reportSaleCodeShow(this) }
            }
        }


        /**
         * Cold Observable: each subscribe runs a fresh request. On error it retries through
         * RequestExecutor.RetryWithDelay(1, 500L). It works on the async scheduler and delivers on
         * the main thread, so the subscriber's view updates run on the UI thread.
         */
        fun createShortLink(longUrl: String, streamBean: StreamBean): Observable<String> {
            return Observable.create<String>(ShortLinkFetcher(streamBean, longUrl))
                .retryWhen(RequestExecutor.RetryWithDelay(1, 500L))
                .subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread())
        }

        /**
         * Inner class so it can reuse the card's fillSaleCodeParams. It makes a blocking GET with
         * tracking params on the subscribe thread and emits the short_url string from the
         * response's data object.
         */
        private inner class ShortLinkFetcher(val streamBean: StreamBean, val longUrl: String) : Observable.OnSubscribe<String> {

            override fun call(subscriber: Subscriber<in String>) {
                // Fails at once without a network; the retry in createShortLink covers this error
                // too.
                if (!NetworkStateChecker.isNetworkAvailable()) {
                    subscriber.onError(NetworkDisconnectException())
                    return
                }
                val stream = streamBean
                // A plugin settings switch picks between two short-link endpoints.
                val builder = if (PluginSettings.inst().mEnableEcomShortUrl.enable())
                    UrlBuilder(TvConstants.TV_ECOM_TRANSFER_SHORT_LINK)
                else
                    UrlBuilder(TvConstants.TV_TRANSFER_SHORT_LINK)
                // The same sale-code params used for logging are sent again as one JSON-encoded
                // query value.
                val entranceInfo: String = JsonObjectBuilder { fillSaleCodeParams(this, stream) }.toString()
                var categoryName = stream.businessModel.category_name
                // A null category becomes empty only for carrier_source; the enter_from and
                // source_page templates below interpolate the raw value.
                if (categoryName == null) {
                    categoryName = ""
                }
                builder.addParam("impr_id", stream.getLog_pb()?.impr_id)
                builder.addParam("EVENT_ORIGIN_FEATURE", "TEMAI")

                builder.addParam("author_id", stream.getUser_info()?.userId ?: "")
                builder.addParam("group_id", stream.group_id)
                builder.addParam("follow_status", if (stream.getUser_info()?.isFollow() == true) "1" else "0")
                val productInfo = stream.productInfo
                builder.addParam("product_id", productInfo?.productId?.toString())
                builder.addParam("commodity_id", productInfo?.commodityId)
                builder.addParam("commodity_type", productInfo?.commodityType)

                builder.addParam("ecom_group_type", "video")
                builder.addParam("enter_from", "${stream.businessModel.category_name}_${stream.getLog_pb()?.impr_type}")
                builder.addParam("source_page", "${stream.businessModel.category_name}_${stream.getLog_pb()?.impr_type}")
                builder.addParam("ecom_entrance_form", "video_product_card")
                builder.addParam("scene", "popup_card")
                builder.addParam("channel", HostApplicationUtils.getChannel())
                builder.addParam("did", HostApplicationUtils.getDeviceId())
                builder.addParam("carrier_source", categoryName)
                builder.addParam("ecom_group_type", "")
                builder.addParam("ecom_entrance_form", "shelf")
                builder.addParam("carrier_type", "popup_card_code")
                builder.addParam("scenario", "Ecommerce")
                builder.addParam("schema", longUrl)
                builder.addParam("ecom_scene_id", "1052")
                builder.addParam("entrance_info", entranceInfo)
                builder.addParam("ecom_page_type", "product_detail")
                // Appends the shared player params to the same builder before the request is
                // built.
                PlayerUrlParams.addPlayerParams(builder)
                // Any exception thrown while requesting or reading the response reaches onError,
                // which drives the retry and then the placeholder path.
                try {
                    val response = NetworkUtilsCompat.executeGet(10 * 1024 * 1000, builder.build())
                    // A null or empty body counts as a failed response.
                    if (response.isNullOrEmpty()) {
                        subscriber.onError(NetworkResponseException())
                    } else {
                        val json = JsonUtils2.parseJsonObject(response)
                        val data = json.getJSONObject("data")
                        val shortUrl = data.getString("short_url")
                        subscriber.onNext(shortUrl)
                        subscriber.onCompleted()
                    }
                } catch (e: Exception) {
                    subscriber.onError(e)
                }
            }
        }

        /**
         * Shared by the sale_code_show event and the entrance_info query param. It writes fixed
         * strings plus stream, product, campaign, account, login-state and playback-tracker values
         * into the given builder.
         */
        private fun fillSaleCodeParams(params: JsonObjectBuilder, bean: StreamBean) {
            params.putString("EVENT_ORIGIN_FEATURE", "TEMAI")

            params.putString("impr_id", bean.getLog_pb()?.impr_id)
            params.putString("author_id", bean.getUser_info()?.user_id)
            // Here group_id is written as a string, while the short-link builder receives the raw
            // value.
            params.putString("group_id", bean.group_id.toString())
            params.putString("follow_status", if (bean.getUser_info()?.isFollow() == true) "1" else "0")

            val productInfo = bean.productInfo
            params.putString("product_id", productInfo?.productId?.toString())
            params.putString("commodity_id", productInfo?.commodityId)
            params.putString("commodity_type", productInfo?.commodityType)

            params.putString("ecom_group_type", "video")
            params.putString("enter_from", "${bean.businessModel.category_name}_${bean.getLog_pb()?.impr_type}")
            params.putString("source_page", "${bean.businessModel.category_name}_${bean.getLog_pb()?.impr_type}")
            params.putString("ecom_entrance_form", "video_product_card")

            params.putString("user_id", BDAccountDelegate.instance(AbsPluginApplication.getInst()).b().toString())
            params.putString("channel", HostApplicationUtils.getChannel())
            params.putInt("is_login", if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) 1 else 0)
            params.putString("did", HostApplicationUtils.getDeviceId())
            params.putString("carrier_source", bean.businessModel.category_name)
            params.putString("source_method", "video_product_card")
            // The aid value is chosen by ChannelUtils.isInTeenagerMode().
            params.putString("aid", if (ChannelUtils.isInTeenagerMode()) "douyin_tv" else "xg_tv")
            params.putString("scan_app", "other")
            params.putString("click_area", "button")
            params.putString("ecom_scene_id", "1052")
            params.putInt("campaign_type", productInfo?.campaignInfo?.campaignType)
            params.putBoolean("purchase_status", productInfo?.statusInfo?.purchaseStatus)
            params.putBoolean("xsj_purchase_status", productInfo?.statusInfo?.xsjPurchaseStatus)
            params.putString("carrier_type", "popup_card_code")
            params.putString("ecom_page_type", "product_detail")
            params.putString("promo_type", productInfo?.promoTypes?.toString())
            params.putString("request_id", bean.businessModel.requestId)
            bean.getLog_pb()?.toJsonObject()?.let { params.putJsonObject("log_pb", it) }
            params.putString("category_name", bean.businessModel.category_name)
            params.putString("enter_from_merge", bean.businessModel.category_name)
            params.putString("log_extra", bean.feedAdInfoBean?.logExtra)
            params.putString("is_authorization", if (DyTokenManager.instance.isAccountAvailable()) "authorization" else "no_authorization")
            params.putString("cid", bean.feedAdInfoBean?.adId)
            params.putString("_param_live_platform", "live")
            params.putString("is_other_channel", "non_effective_ad")
            params.putLong("block_id", PlaybackTracker.instance.lastId)
            params.putString("block_name", PlaybackTracker.instance.lastName)
        }


    }

    /**
     * Big card variant 2: three sp-to-px range pairs with matching widths and a 258dp position,
     * read by TrailerPriceConfig and ECTrailerPriceView.
     */
    class TrailerBigCard2(parentView: ViewGroup) : TrailerCard(parentView) {
        override fun getLayoutRes(): Int {
            return R.layout.layout_ec_trailer_layer_big_card2
        }

        override fun configurePrice(priceConfig: TrailerPriceConfig.TrailerPriceConfigBuilder) {
            // spToPx runs at bind time, so these pixel values follow the current font scale.
            priceConfig.withRanges(listOf(spToPx(40) to spToPx(20), spToPx(20) to spToPx(12), spToPx(18) to spToPx(12)))
            priceConfig.withWidths(listOf(spToPx(18), spToPx(10), spToPx(10)))
            priceConfig.withPosition(258f.dpToPx())
        }
    }

    /**
     * Big card variant 3: two range pairs, matching widths, extra per-range offsets and a 200dp
     * position.
     */
    class TrailerBigCard3(parentView: ViewGroup) : TrailerCard(parentView) {
        override fun getLayoutRes(): Int {
            return R.layout.layout_ec_trailer_layer_big_card3
        }

        override fun configurePrice(priceConfig: TrailerPriceConfig.TrailerPriceConfigBuilder) {
            priceConfig.withRanges(listOf(spToPx(26) to spToPx(16), spToPx(24) to spToPx(14)))
            priceConfig.withWidths(listOf(spToPx(14), spToPx(12)))
            priceConfig.withOffsets(listOf(spToPx(16), spToPx(14)))
            priceConfig.withPosition(200f.dpToPx())
        }
    }

    /**
     * Small card: a single range pair and width with a 200dp position.
     */
    class TrailerSmallCard(parentView: ViewGroup) : TrailerCard(parentView) {
        override fun getLayoutRes(): Int {
            return R.layout.layout_ec_trailer_layer_small_card
        }

        override fun configurePrice(priceConfig: TrailerPriceConfig.TrailerPriceConfigBuilder) {
            priceConfig.withRanges(listOf(spToPx(18) to spToPx(12)))
            priceConfig.withWidths(listOf(spToPx(10)))
            priceConfig.withPosition(200f.dpToPx())
        }
    }

    /**
     * Big card variant 1: three range pairs and widths like variant 2, but a 118dp position.
     */
    class TrailerBigCard1(parentView: ViewGroup) : TrailerCard(parentView) {
        override fun getLayoutRes(): Int {
            return R.layout.layout_ec_trailer_layer_big_card1
        }

        override fun configurePrice(priceConfig: TrailerPriceConfig.TrailerPriceConfigBuilder) {
            priceConfig.withRanges(listOf(spToPx(24) to spToPx(14), spToPx(20) to spToPx(12), spToPx(18) to spToPx(12)))
            priceConfig.withWidths(listOf(spToPx(12), spToPx(10), spToPx(10)))
            priceConfig.withPosition(118f.dpToPx())
        }
    }
}
