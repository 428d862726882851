/*
 * Renders one commodity as a floating card with a cover image, a title with an optional tag badge,
 * a price, a status overlay and a QR code, and reports exposure events when an entity is bound.
 * Callers first supply context through the setters (live bean, source page, enter-from,
 * auto-enter, listener) and then call bindECEntity. bindECEntity updates the views itself and
 * hands price, status and QR work to their binders. dismiss clears the visible content and sets
 * resetRef so that the next bind redraws the QR code. Image callbacks check currentEntity, so a
 * result for an entity that has since been replaced is dropped.
 */
package com.alvabex.tv.plugin.eclive_specific.view.new_

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Animatable
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.imagepipeline.image.ImageInfo
import com.alvabex.commonui.span.MarginImageSpan
import com.alvabex.hostcommon.proxy.utils.FrescoUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityPriceTextView
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.eclive_specific.layer.LayerCallbacks
import com.alvabex.tv.plugin.eclive_specific.utils.EcLivePerfTracker
import com.alvabex.tv.plugin.eclive_specific.utils.EcomLiveEventUtils
import com.alvabex.tv.plugin.eclive_specific.view.CommodityStatusBinder
import com.alvabex.tv.plugin.eclive_specific.view.EcCouponView
import com.alvabex.tv.plugin.eclive_specific.view.EcQrCodeLayer
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.ui.VUIUtils

/**
 * 电商-悬浮卡片
 */
class CommodityPreviewCardNewB @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    mLayoutParams: ViewGroup.LayoutParams
) : RelativeLayout(context, attrs), EcCouponView {
    companion object {
        /**
         * Card size in pixels, kept on the companion so other code can size the card without an
         * instance; neither value is read inside this class.
         */
        val cardWidth = VUIUtils.dp2px(200f)
        val cardHeight = VUIUtils.dp2px(385f)
    }

    private val commodityCover: AsyncImageView
    private val commodityNameView: TextView
    private val scanByDouyinView: TextView
    private val statusContainer: FrameLayout
    private val statusLayer: CommodityStatusBinder
    private val priceView: CommodityPriceTextView
    private val priceBinder: CommodityPriceRenderer
    private val qrCodeView: AsyncImageView
    private val qrBinder: EcQrCodeLayer
    /**
     * Cover height in pixels, passed to the price renderer together with sizePairs and
     * cornerRadii.
     */
    private val coverHeight = VUIUtils.dp2px(225f)
    private val maskView: View
    /**
     * Set by dismiss and cleared by the next bindQrCode, which forces the QR code to be rebound
     * even when the same promotion comes back.
     */
    private var resetRef: Boolean = false
    /**
     * Four pixel pairs passed unchanged to CommodityPriceRenderer, which decides how they are
     * used.
     */
    private val sizePairs = listOf(
        (VUIUtils.dp2px(24f) to VUIUtils.dp2px(12f)),
        (VUIUtils.dp2px(22f) to VUIUtils.dp2px(12f)),
        (VUIUtils.dp2px(20f) to VUIUtils.dp2px(12f)),
        (VUIUtils.dp2px(18f) to VUIUtils.dp2px(12f))
    )
    private val cornerRadii = listOf(
        VUIUtils.dp2px(10f),
        VUIUtils.dp2px(10f),
        VUIUtils.dp2px(10f),
        VUIUtils.dp2px(10f)
    )
    /**
     * The entity currently shown; dismiss sets it to null. Posted report actions and the badge
     * callback read it later, so they see whatever is bound at that moment.
     */
    private var currentEntity: CommodityCardEntity? = null
    private var liveBean: LiveBean? = null
    private var sourcePage: String? = null
    private var roomId: String? = null
    private var enterFrom: String? = null
    private var autoEnter: Boolean = false
    private var promotionStateListener: LayerCallbacks.LayerListener? = null
    /**
     * The entity the QR code was last bound for. Unlike currentEntity it survives dismiss, and
     * bindQrCode compares each new entity against it.
     */
    private var currentAdEntity: CommodityCardEntity? = null

    init {
        // Default card background; applyRoundedStyle replaces it at the end of init when the MW
        // style is active.
        background = context.resources.getDrawable(R.drawable.bg_main_stream_preview_card)
        // Inflates with attachToRoot set to true, so the layout's views become children of this
        // card and the findViewById calls below resolve against it.
        LayoutInflater.from(context).inflate(R.layout.layout_ec_preview_card_b, this, true)
        commodityCover = findViewById(R.id.iv_commodity)
        commodityNameView = findViewById(R.id.tv_commodity_name)
        scanByDouyinView = findViewById(R.id.tv_scan_by_dy)
        scanByDouyinView.paint.isFakeBoldText = true
        statusContainer = findViewById(R.id.commodity_status)
        maskView = findViewById(R.id.mask)
        statusLayer = CommodityStatusBinder(
            context = context,
            commodityContainer = statusContainer,
        )
        priceView = findViewById(R.id.item_live_commodity_card_money_text)
        priceBinder = CommodityPriceRenderer(priceView, coverHeight, sizePairs, cornerRadii, null, null, false)
        qrCodeView = findViewById(R.id.iv_qr_code)
        // With round QR codes disabled, the QR view gets a rectangular placeholder; the same
        // setting is passed to qrBinder.bindData on every rebind.
        if (!PluginSettings.inst().mEnableEcLiveShowRoundQrCode.enable()) {
            qrCodeView.setPlaceHolderImage(R.drawable.bg_rectangle_qr_code_place_holder)
        }
        qrBinder = EcQrCodeLayer(qrCodeView, null)
        // Layout params come from the constructor rather than from attrs, so the caller decides
        // the card size.
        layoutParams = mLayoutParams
        applyRoundedStyle()
    }

    private fun applyRoundedStyle() {
        // Only the MW style changes anything here; otherwise the backgrounds set in init stay as
        // they are.
        if (!AppStateUtils.isMwStyle()) {
            return
        }
        background = context.resources.getDrawable(R.drawable.bg_main_stream_preview_card_mw)
        val radii = VUIUtils.dp2px(1f).toFloat()
        val genericHierarchy = commodityCover.hierarchy as GenericDraweeHierarchy
        // roundingParams may be null, in which case no radii are set and null is assigned back.
        val roundingParams = genericHierarchy.roundingParams
        roundingParams?.setCornersRadii(radii, radii, radii, radii)
        genericHierarchy.roundingParams = roundingParams
        maskView.background = context.resources.getDrawable(R.drawable.bg_img_mask_1)
        statusContainer.background = context.resources.getDrawable(R.drawable.bg_commodity_status_radius_2)
    }

    override fun dismiss() {
        qrCodeView.setUrl(null)
        qrCodeView.setImageResource(R.color.white_6)
        commodityCover.setUrl(null)
        commodityCover.setImageResource(R.color.white_6)
        commodityNameView.text = null
        priceView.text = null
        currentEntity = null
        resetRef = true
    }

    override fun bindECEntity(entity: CommodityCardEntity, index: Int, isActiveTab: Boolean) {
        // Sends the sale-code exposure only when the promotion changes, so binding the same
        // promotionId again sends nothing. currentEntity still holds the previous entity at this
        // point, so a non-null promotionId bound right after dismiss is reported again.
        if (entity.promotionId != currentEntity?.promotionId) {
            EcomLiveEventUtils.reportSaleCodeShow(
                autoEnter, liveBean, sourcePage, entity, enterFrom, true, true, true
            )
        }
        // Runs after the current frame via post and reads currentEntity at that time rather than
        // entity. By then it may hold this entity, a later one, or null after dismiss. A card
        // hidden with GONE reports nothing.
        val reportAction = Runnable {
            if (visibility == View.GONE) return@Runnable
            EcomLiveEventUtils.reportProductEntranceShow(
                autoEnter, liveBean, currentEntity, sourcePage, enterFrom, true, true
            )
            EcomLiveEventUtils.reportShowProduct(
                autoEnter, liveBean, sourcePage, currentEntity, enterFrom, true, false
            )
        }
        post(reportAction)
        currentEntity = entity
        // Prefers cover and falls back to detailCover. If cover is empty and detailCover is set,
        // detailCover is used; if both are empty, the result is null and the placeholder colour
        // below is shown.
        val coverUrl: String? = if (!entity.detailCover.isNullOrEmpty() || !entity.cover.isNullOrEmpty()) {
            if (!entity.cover.isNullOrEmpty()) entity.cover else entity.detailCover
        } else {
            null
        }
        if (coverUrl.isNullOrEmpty()) {
            commodityCover.setImageResource(R.color.white_6)
            commodityCover.tag = null
        } else {
            // Passing the old controller lets Fresco reuse it. ImageLoadListener records load
            // timing once the final image is set.
            val controller = Fresco.newDraweeControllerBuilder()
                .setOldController(commodityCover.controller)
                .setUri(Uri.parse(coverUrl))
                .setControllerListener(ImageLoadListener())
                .build()
            commodityCover.controller = controller
        }
        bindTitle(entity)
        bindQrCode(entity)
        priceBinder.renderCardPrice(entity)
        statusLayer.updateContainerVisibility(entity)
        statusLayer.bindStatus(true, true, false, entity, false)
    }

    private fun bindTitle(entity: CommodityCardEntity?) {
        if (entity == null) return
        // The plain title is shown at once; the badge version replaces it only if the tag image
        // loads.
        commodityNameView.text = entity.title
        val product = entity.explainProductInfo
        if (product?.tags.isNullOrEmpty()) return
        try {
            // Only the first tag's image is used, even when several tags are present.
            val url = entity.explainProductInfo?.tags?.getOrNull(0)?.url
            FrescoUtils.loadImageBitmap(url, null, object : FrescoUtils.FrescoBitmapCallback<Bitmap> {
                override fun onSuccess(uri: Uri, result: Bitmap?) {
                    setBadgeImage(uri, result)
                }

                fun setBadgeImage(uri: Uri, bitmap: Bitmap?) {
                    // A null bitmap leaves the plain title in place. The check uses reference
                    // identity, so an equal but different entity instance also drops the result.
                    if (bitmap == null || currentEntity !== entity) return
                    val drawable = BitmapDrawable(bitmap)
                    val span = MarginImageSpan(drawable)
                    span.setRightMargin(VUIUtils.dp2px(2.0f))
                    // 前缀占位符由标签图片替换
                    val text = "[x]${entity.title.orEmpty()}"
                    // The badge is applied only while this entity is still bound, and prefixes
                    // this entity's own title.
                    val spannable = SpannableString(text)
                    // The span covers indices 0 to 3, which are exactly the three characters of
                    // the "[x]" prefix. The image is drawn in their place, and the title follows
                    // after a 2dp right margin.
                    spannable.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    commodityNameView.text = spannable
                }

                // Failure and cancellation both keep the plain title that is already set.
                override fun onFailure(uri: Uri, throwable: Throwable) {
                }
                override fun onCancel(uri: Uri) {
                }
            })
        } catch (e: Throwable) {
        }
    }

    private fun bindQrCode(entity: CommodityCardEntity?) {
        if (entity == null) return
        // 同一商品且未重置时不重复刷新二维码
        val sameEntity = currentAdEntity == entity || currentAdEntity?.promotionId == entity.promotionId
        if (sameEntity && !resetRef) return
        // This rebind uses up resetRef, so a later bind of the same promotion is skipped again.
        resetRef = false
        currentAdEntity = entity
        qrBinder.bindData(
            entity,
            liveBean,
            sourcePage,
            enterFrom,
            true,
            autoEnter,
            true,
            PluginSettings.inst().mEnableEcLiveShowRoundQrCode.enable(),
            true
        )
    }

    override fun getCurrentECEntity(): CommodityCardEntity? = currentEntity

    override fun getCardRootView(): ViewGroup = this

    /**
     * Stored for reports and QR binding; bindECEntity reads these values when it runs, so they
     * should be set before binding.
     */
    override fun updatePromotion(sourcePage: String?, enterFrom: String?) {
        this.sourcePage = sourcePage
        this.enterFrom = enterFrom
    }

    override fun setLiveBean(liveBean: LiveBean?) {
        this.liveBean = liveBean
    }

    override fun setRoomId(roomId: String?) {
        this.roomId = roomId
    }

    override fun setAutoEnter(autoEnter: Boolean) {
        this.autoEnter = autoEnter
    }

    override fun setPromotionStateListener(listener: LayerCallbacks.LayerListener) {
        promotionStateListener = listener
        // The same listener is also handed to qrBinder.
        qrBinder.setListener(listener)
    }

    /**
     * Only onFinalImageSet is overridden, so the perf tracker records cover load cost only when an
     * image is set; failures record nothing.
     */
    class ImageLoadListener : BaseControllerListener<ImageInfo>() {
        override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, anim: Animatable?) {
            onImageReady(id, imageInfo, anim)
        }

        fun onImageReady(id: String?, imageInfo: ImageInfo?, anim: Animatable?) {
            EcLivePerfTracker.instance.recordProCardImgCost()
        }
    }
}
