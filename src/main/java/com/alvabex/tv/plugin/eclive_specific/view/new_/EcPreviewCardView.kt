/*
 * Shows a preview card for one e-commerce live commodity. The constructor inflates the layout
 * once, and bindECEntity then fills the cover, the title with an optional leading tag image, the
 * price, the status, the campaign tags and the purchase button for each CommodityCardEntity.
 * Rebinding with the same promotionId skips the title, cover and tag reload but still refreshes
 * the price, status and button. roomId, the explaining promotion, liveBean and autoEnter come from
 * separate setters and are read only by the first-card exposure reports, so set them before that
 * bind. dismiss clears the content and the stored entity, so the next bind counts as new.
 */
package com.alvabex.tv.plugin.eclive_specific.view.new_

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Animatable
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.imagepipeline.image.ImageInfo
import com.alvabex.commonui.span.MarginImageSpan
import com.alvabex.hostcommon.proxy.utils.FrescoUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityPriceTextView
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.eclive_specific.utils.EcLivePerfTracker
import com.alvabex.tv.plugin.eclive_specific.utils.EcomLiveEventUtils
import com.alvabex.tv.plugin.eclive_specific.view.CommodityStatusBinder
import com.alvabex.tv.plugin.eclive_specific.view.EcCouponView
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.image.FakeLottieImageView
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.ui.VUIUtils

/**
 * 电商直播商品预览卡片
 */
class EcPreviewCardView : RelativeLayout, EcCouponView {
    /**
     * Sizes are computed once per class. expandedHeight is 200 + 60 + 60 + 65 = 385 dp, converted
     * to pixels, for callers that size the card's container.
     */
    companion object {
        private val cardWidth = VUIUtils.dp2px(200f)
        private val expandedHeight = VUIUtils.dp2px(200f + 60 + 60 + 65)

        fun getCardWidth(): Int = cardWidth

        fun getExpandedHeight(): Int = expandedHeight
    }

    /**
     * Holds the last bound entity. Its promotionId decides whether bindECEntity reloads the title,
     * cover and tags, and the exposure reports send it. It is null before the first bind and after
     * dismiss.
     */
    private var ecEntity: CommodityCardEntity? = null
    private var liveBean: LiveBean? = null
    private var roomId: String? = null
    /**
     * Passed to both exposure reports; it stays true until setAutoEnter changes it.
     */
    private var autoEnter = true
    private var explainingPromotion: String? = ""
    /**
     * Card height in pixels, handed to CommodityPriceRenderer together with the two size tables
     * below.
     */
    private val cardHeight = VUIUtils.dp2px(225f)
    /**
     * Four pixel-size pairs, ordered from largest (26/16 dp) to smallest (20/12 dp), given to
     * CommodityPriceRenderer.
     */
    private val priceSizes = listOf(
        VUIUtils.dp2px(26f) to VUIUtils.dp2px(16f),
        VUIUtils.dp2px(24f) to VUIUtils.dp2px(14f),
        VUIUtils.dp2px(22f) to VUIUtils.dp2px(12f),
        VUIUtils.dp2px(20f) to VUIUtils.dp2px(12f)
    )
    /**
     * Holds four entries, the same count as priceSizes, also passed to CommodityPriceRenderer.
     */
    private val tagSizes = listOf(
        VUIUtils.dp2px(12f),
        VUIUtils.dp2px(11f),
        VUIUtils.dp2px(11f),
        VUIUtils.dp2px(11f)
    )

    private val coverImage: AsyncImageView
    private val statusLayout: FrameLayout
    private val statusView: CommodityStatusBinder
    private val nameText: TextView
    private val okIcon: ImageView
    private val maskView: View
    private val priceText: CommodityPriceTextView
    private val priceHelper: CommodityPriceRenderer
    private val explainingLayout: ViewGroup
    private val explainingLottie: FakeLottieImageView
    private val tagLayout: LinearLayout
    private val purchaseNormalLayout: ViewGroup
    private val purchaseForbidText: TextView

    /**
     * Child views are looked up before applyMwBackgrounds runs, because that method restyles them.
     * The given layout params are applied at the end of construction.
     */
    constructor(context: Context, attrs: AttributeSet?, layoutParams: ViewGroup.LayoutParams) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_ec_preview_card_a, this, true)
        background = context.resources.getDrawable(R.drawable.bg_main_stream_preview_card)
        coverImage = findViewById(R.id.iv_commodity)
        statusLayout = findViewById(R.id.commodity_status)
        statusView = CommodityStatusBinder(context, statusLayout)
        nameText = findViewById(R.id.tv_commodity_name)
        okIcon = findViewById(R.id.iv_ok)
        maskView = findViewById(R.id.mask)
        priceText = findViewById(R.id.item_live_commodity_card_money_text)
        priceHelper = CommodityPriceRenderer(priceText, cardHeight, priceSizes, tagSizes, null)
        explainingLayout = findViewById(R.id.layout_explaining)
        explainingLottie = findViewById(R.id.explaining_lottie)
        // Started here as well. bindECEntity restarts it on every bind, and dismiss cancels it.
        explainingLottie.playAnimation()
        tagLayout = findViewById(R.id.layout_tag)
        purchaseNormalLayout = findViewById(R.id.btn_purchase_normal)
        purchaseForbidText = findViewById(R.id.btn_purchase_forbid)
        setLayoutParams(layoutParams)
        applyMwBackgrounds()
    }

    /**
     * Replaces the card and child backgrounds with alternate drawables only when
     * AppStateUtils.isMwMode() is true; otherwise the layout's defaults stay.
     */
    private fun applyMwBackgrounds() {
        if (!AppStateUtils.isMwMode()) return
        background = context.resources.getDrawable(R.drawable.bg_main_stream_preview_card_mw)
        val radius = VUIUtils.dp2px(2f).toFloat()
        // The radii give 2 dp to the top-left and top-right corners and 0 to the bottom two. The
        // params are read, changed and written back so the hierarchy applies them.
        val roundingParams = (coverImage.hierarchy as GenericDraweeHierarchy).roundingParams
        roundingParams?.setCornersRadii(radius, radius, 0f, 0f)
        (coverImage.hierarchy as GenericDraweeHierarchy).roundingParams = roundingParams
        explainingLayout.background = context.resources.getDrawable(R.drawable.bg_preview_card_layout_explaining_mw)
        purchaseNormalLayout.background = context.resources.getDrawable(R.drawable.bg_preview_card_a_purchase_btn_mw)
        purchaseForbidText.background = context.resources.getDrawable(R.drawable.bg_purchase_btn_forbid_mw)
        okIcon.setImageDrawable(context.resources.getDrawable(R.drawable.icon_ok_mw))
        maskView.background = context.resources.getDrawable(R.drawable.bg_img_mask_2_top)
        statusLayout.background = context.resources.getDrawable(R.drawable.bg_commodity_status_radisu_2top)
    }

    @SuppressLint("SetTextI18n")
    override fun bindECEntity(entity: CommodityCardEntity, i: Int, isFirst: Boolean) {
        // Two null promotionIds compare equal, so the reload is skipped. After dismiss, ecEntity
        // is null, so any entity with a non-null promotionId is treated as new.
        if (entity.promotionId != ecEntity?.promotionId) {
            bindTitleAndImage(entity)

            // When neither cover URL is set, the image falls back to the white_6 color.
            if (entity.detailCover.isNullOrEmpty() && entity.cover.isNullOrEmpty()) {
                coverImage.setImageResource(R.color.white_6)
            } else {
                // 优先使用 detailCover，为空时使用 cover
                var url = if (!entity.detailCover.isNullOrEmpty()) entity.detailCover else entity.cover
                // Passing the old controller lets Fresco reuse it for the new URI.
                // CoverImageListener records the load cost once the final image is set.
                coverImage.controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(coverImage.controller)
                    .setUri(Uri.parse(url))
                    .setControllerListener(CoverImageListener())
                    .build()
            }
            // Deferred with post, so tag binding and the price margin run after this bind returns.
            post {
                bindTags(entity)
                updatePriceMarginInternal()
            }
        }
        // Only the first card reports exposure. The post runs after ecEntity is assigned below, so
        // the reports see the new entity. If the card is GONE by then, nothing is sent.
        if (isFirst) {
            post {
                if (visibility != GONE) {
                    EcomLiveEventUtils.reportProductEntranceShow(autoEnter, liveBean, ecEntity, roomId, explainingPromotion, true, true)
                    EcomLiveEventUtils.reportShowProduct(autoEnter, liveBean, roomId, ecEntity, explainingPromotion, true, false)
                }
            }
        }

        // Assigned only after the promotionId comparison above, which must still see the previous
        // entity.
        ecEntity = entity

        // These run on every bind, even for an unchanged promotion.
        priceHelper.renderCardPrice(entity)
        explainingLottie.playAnimation()

        statusView.updateContainerVisibility(entity)
        statusView.bindStatus(true, true, false, entity, false, UIUtils.sp2px(context, 20f))

        // Entities with lottery info show the bold not-supported text in place of the normal
        // purchase layout.
        if (entity.hasLotteryInfo()) {
            UIUtils.setViewVisibility(purchaseNormalLayout, GONE)
            UIUtils.setViewVisibility(purchaseForbidText, VISIBLE)
            purchaseForbidText.text = AbsPluginApplication.getInst().resources.getString(R.string.ec_lottery_not_support)
            purchaseForbidText.paint.isFakeBoldText = true
        } else {
            UIUtils.setViewVisibility(purchaseNormalLayout, VISIBLE)
            UIUtils.setViewVisibility(purchaseForbidText, GONE)
        }
    }

    /**
     * Holds no reference to the card; it only records the cover image load cost.
     */
    private class CoverImageListener : BaseControllerListener<ImageInfo>() {
        override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
            onCoverLoaded(id, imageInfo, animatable)
        }

        fun onCoverLoaded(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
            EcLivePerfTracker.recordProCardImgCost()
        }
    }

    /**
     * Sets a 16 dp top margin on priceText when its params are LinearLayout params. With any other
     * params type, nothing changes.
     */
    private fun updatePriceMarginInternal() {
        if (tagLayout.visibility != VISIBLE || tagLayout.childCount == 0) {
            (priceText.layoutParams as? LinearLayout.LayoutParams)?.apply {
                topMargin = VUIUtils.dp2px(16f)
            }
        } else {
            (priceText.layoutParams as? LinearLayout.LayoutParams)?.apply {
                topMargin = VUIUtils.dp2px(16f)
            }
        }
    }

    /**
     * A null entity leaves tagLayout untouched; otherwise CampaignViewBinder fills it.
     */
    private fun bindTags(entity: CommodityCardEntity?) {
        entity ?: return
        CampaignViewBinder.bind(tagLayout, entity)
    }

    @SuppressLint("SetTextI18n")
    private fun bindTitleAndImage(entity: CommodityCardEntity?) {
        entity ?: return
        nameText.text = entity.title
        if (!entity.explainProductInfo?.tags.isNullOrEmpty()) {
            try {
                val imgStr = entity.explainProductInfo?.tags?.getOrNull(0)?.url
                // Failures, cancellations and any exception thrown while starting the load are
                // ignored, so the plain title stays.
                FrescoUtils.loadImageBitmap(imgStr, null, object : FrescoUtils.FrescoBitmapCallback<Bitmap?> {
                    override fun onSuccess(uri: Uri, bitmapWrapper: Bitmap?) {
                        onBitmapLoaded(uri, bitmapWrapper)
                    }

                    fun onBitmapLoaded(uri: Uri, bitmap: Bitmap?) {
                        // A late bitmap is dropped if the card was rebound to a different title or
                        // dismissed. For example, a bitmap for title "A" arriving after a bind to
                        // "B" finds "B" and returns.
                        if (bitmap == null || nameText.text?.toString() != entity.title) return
                        val span = MarginImageSpan(BitmapDrawable(bitmap))
                        span.setRightMargin(VUIUtils.dp2px(2f))
                        // The three-character placeholder "[x]" is replaced by the image span over
                        // indices 0 to 3. The flag 0x21 is SPAN_EXCLUSIVE_EXCLUSIVE. The span is
                        // applied only while nameText still holds this entity's plain title.
                        val string = SpannableString("[x]${nameText.text}")
                        string.setSpan(span, 0, 3, 0x21)
                        nameText.text = string
                    }

                    override fun onCancel(uri: Uri) {}
                    override fun onFailure(uri: Uri, throwable: Throwable) {}
                })
            } catch (e: Throwable) {}
        }
    }

    override fun getCurrentECEntity(): CommodityCardEntity? = ecEntity

    override fun getCardRootView(): ViewGroup = this

    /**
     * Clears the visible content and ecEntity, so the next bindECEntity always rebuilds the title,
     * cover and tags. roomId, the explaining promotion, liveBean and autoEnter are kept.
     */
    override fun dismiss() {
        coverImage.setUrl(null)
        coverImage.setImageResource(R.color.white_6)
        tagLayout.removeAllViews()
        UIUtils.setViewVisibility(tagLayout, GONE)
        nameText.text = null
        priceText.text = null
        ecEntity = null
        explainingLottie.cancelAnimation()
    }

    /**
     * Both values are stored only for the exposure reports in bindECEntity.
     */
    override fun updatePromotion(roomId: String?, promotionId: String?) {
        this.roomId = roomId
        this.explainingPromotion = promotionId
    }

    override fun setLiveBean(liveBean: LiveBean?) {
        this.liveBean = liveBean
    }

    override fun setAutoEnter(b: Boolean) {
        this.autoEnter = b
    }
}
