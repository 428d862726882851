/*
 * Binds one shelf product cell into a focusable list row: a square cover, an optional blurred copy
 * of it with a left fade, a QR code, the sale status, price, benefit tags, the title with an
 * optional leading icon, and up to two bottom info lines. bind() runs the steps in a fixed order,
 * and the asynchronous icon load can afterwards replace the title that bind set. The focus
 * listener toggles the dark overlay and the placeholder QR view, reports a slide event when focus
 * leaves, and tells LoginCallbackManager whether sliding is allowed. currentItem, position and
 * index are shared between bind, the focus listener and the icon callback.
 */
package com.alvabex.tv.plugin.longvideo.ecommerce.detail

import android.graphics.Bitmap
import android.graphics.drawable.Animatable
import android.net.Uri
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.common.RotationOptions
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.alvabex.hostcommon.proxy.utils.FrescoUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.login.image.ImageLoadListener
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.ProductInfo
import com.alvabex.tv.plugin.library.common.model.ShelfProductCell
import com.alvabex.tv.plugin.library.common.ui.FadingViewGroup
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.RoundImageView
import com.alvabex.tv.plugin.longvideo.base.item.LoginCallbackManager
import com.alvabex.tv.plugin.longvideo.ecommerce.EcommerceEventTracker
import com.alvabex.tv.plugin.longvideo.ecommerce.EcommerceImageCallback
import com.alvabex.tv.plugin.longvideo.ecommerce.benefit.BenefitNode
import com.alvabex.tv.plugin.longvideo.ecommerce.benefit.ShelfProductBenefitContainer
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader
import com.alvabex.tv.plugin.ui.VUIUtils
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * listIndex and categoryName are only passed on to EcommerceEventTracker calls. mDialogHost is
 * only told the focused product through showDetailStatus.
 */
class ShelfProductViewHolder(
    rootView: View,
    private val listIndex: Int,
    private val categoryName: String,
    private val mDialogHost: EcommerceDetailView
) : RecyclerView.ViewHolder(rootView) {

    /**
     * These values are computed once, when the companion is first used, and every holder shares
     * them. A later change to the scan hint setting is therefore not seen by rows created
     * afterwards.
     */
    companion object {
        /**
         * Serves as the square Fresco resize target for the cover and as the base from which
         * gaussSize is derived.
         */
        private val coverWidth = VUIUtils.dp2px(250f)
        private val qrSize = VUIUtils.dp2px(147f)

        // 横排优惠宽度 427
        private val benefitWidth = VUIUtils.dp2px(427f)
        // 横排优惠高度 19
        private val benefitSpacing = VUIUtils.dp2px(19f)
        // 横排优惠间距 8
        private val benefitGap = VUIUtils.dp2px(8f)
        // 选品图高度 19
        private val iconSpacing = VUIUtils.dp2px(19f)

        private val scanHintText = PluginSettings.inst().mProductDetailScanHintText.get()
    }

    /**
     * Set only when the bound cell has productInfo. The icon callback compares against it by
     * identity to drop results that arrive after the row was rebound.
     */
    private var currentItem: ShelfProductCell? = null
    /**
     * Passed to the tracker events and to LoginCallbackManager.refreshCanSlide, whereas index only
     * goes to showDetailStatus.
     */
    private var position: Int = 0
    private var index: Int = 0
    private val coverImage: SimpleDraweeView = rootView.findViewById(R.id.sdv_main_cover)
    private val blurCover: AsyncImageView = rootView.findViewById(R.id.apmcv_main_cover_blur)
    private val coverMask: View = rootView.findViewById(R.id.fg_main_cover)
    private val blurGroup: FadingViewGroup = rootView.findViewById(R.id.fvg_blur_img)
    /**
     * Shown only when the product is off shelf or out of stock; see bindStatus.
     */
    private val statusText: TextView = rootView.findViewById(R.id.tv_shelf_goods_status)

    // 模糊气泡相关
    private val qrContainer: ConstraintLayout = rootView.findViewById(R.id.ll_qr_container_default)
    /**
     * This set is used when enableGauss is on, and the NoGauss set below is used otherwise. The
     * same flag picks the set in loadCover, loadQrCode and the focus listener, so they must stay
     * in step.
     */
    private val qrCode: ImageView = rootView.findViewById(R.id.iv_shelf_product_qr_code)
    /**
     * The placeholder QR view is visible while the row is unfocused and hidden while it has focus.
     */
    private val fakeQrCode: ImageView = rootView.findViewById(R.id.iv_shelf_product_fake_qr_code)
    private val scanHint: TextView = rootView.findViewById(R.id.tv_shelf_product_detail_scan_hint)

    // 不模糊气泡相关
    private val qrContainerNoGauss: ConstraintLayout =
        rootView.findViewById(R.id.ll_qr_container_without_gauss)
    private val qrCodeNoGauss: ImageView =
        rootView.findViewById(R.id.iv_shelf_product_qr_code_without_gauss)
    private val fakeQrCodeNoGauss: ImageView =
        rootView.findViewById(R.id.iv_shelf_product_fake_qr_code_without_gauss)
    private val scanHintNoGauss: TextView =
        rootView.findViewById(R.id.tv_detail_scan_hint_without_gauss)

    private val priceContainer: ProductDetailPriceContainer =
        rootView.findViewById(R.id.pdpc_detail_price)
    private val benefitContainer: ShelfProductBenefitContainer =
        rootView.findViewById(R.id.spbc_detail_benefit)
    private val titleText: TextView = rootView.findViewById(R.id.tv_shelf_product_detail_title)

    // 底部 info 区域，最多显示两块
    private val infoTitle1: TextView = rootView.findViewById(R.id.tv_bottom_info_pt1_title)
    private val infoContent1: TextView = rootView.findViewById(R.id.tv_bottom_info_pt1_content)
    private val infoTitle2: TextView = rootView.findViewById(R.id.tv_bottom_info_pt2_title)
    private val infoContent2: TextView = rootView.findViewById(R.id.tv_bottom_info_pt2_content)

    private val blackCover: View = rootView.findViewById(R.id.detail_goods_black_cover)
    private val nameIcon: RoundImageView = rootView.findViewById(R.id.riv_name_icon)

    //region gauss params
    private val enableGauss = PluginSettings.inst().mEnableShelfCoverGauss.enable()
    private val gaussRadius = PluginSettings.inst().mProductDetailCoverGaussRadius.get()
    /**
     * Target edge of the blurred bitmap as a percentage of coverWidth. A scale outside 1..100
     * falls back to 10. For example, with coverWidth at 500 px and a scale of 10, the result is
     * (10 / 100 × 500) = 50 px square, so the blur runs on a much smaller image.
     */
    private val gaussSize = run {
        var gaussScale = PluginSettings.inst().mProductDetailCoverGaussScale.get()
        if (gaussScale < 1 || gaussScale > 100) {
            gaussScale = 10
        }
        (gaussScale / 100f * coverWidth).toInt()
    }
    //endregion

    //region seckill params
    private val useIterativeBlur =
        PluginSettings.inst().mEnableIterativeBoxBlurPostProcessor.enable()
    /**
     * Caps the total measured width of the rights protection tags that buildRightsInfo joins.
     */
    private val maxTagsWidth: Int = VUIUtils.dp2px(387f)
    /**
     * Passed to benefitContainer.layoutBenefits on every bind. Its width and height thresholds
     * reuse the companion's benefit dimensions.
     */
    private val seckillStyle = BenefitNode.BenefitUIConfig(
        widthThreshold = benefitWidth,
        heightThreshold = benefitSpacing,
        exposedTextSize = 14f,
        borderedTextSize = 12f,
        borderedTagMargin = benefitGap,
        maxSellingPointCount = 3,
        exposedTextColor = ContextCompat.getColor(
            AbsPluginApplication.getInst(),
            R.color.color_present_price
        ),
        borderedTextColor = ContextCompat.getColor(
            AbsPluginApplication.getInst(),
            R.color.color_present_price
        ),
        exposedTextMargin = VUIUtils.dp2px(0.5f),
        rightsTextColor = ContextCompat.getColor(
            AbsPluginApplication.getInst(),
            R.color.black_50
        ),
        tagBorderColor = ContextCompat.getColor(
            AbsPluginApplication.getInst(),
            R.color.color_default_tag_border
        ),
        rightsBorderColor = ContextCompat.getColor(
            AbsPluginApplication.getInst(),
            R.color.black_20
        ),
        secKillIconResId = R.drawable.ic_shelf_product_seckill
    )
//endregion

    // region shop info
    private val spaceWidth = titleText.paint.measureText(" ")
    // endregion

    private val imageListener = object : ImageLoadListener() {

        // The mask appears only once a cover has actually loaded. loadCover hides it before each
        // request, and a failure leaves it hidden.
        override fun onImageLoaded(url: String?, info: ImageInfo, animatable: Animatable?) {
            UIUtils.setViewVisibility(coverMask, View.VISIBLE)
        }

        override fun onImageFailed(url: String?, throwable: Throwable?) {
        }
    }

    /**
     * Runs once per holder, before any bind. The fade gradient and the benefit container setup do
     * not depend on the bound data.
     */
    init {
        addBorderForBenefitView()
        setBlurGroup()
        // Because the listener fires only when focus changes, bind and loadQrCode set the initial
        // overlay state from itemView.isFocused themselves.
        rootView.setOnFocusChangeListener { v, hasFocus ->
            // 获焦后将模糊气泡设置为 fake
            val needHide = if (enableGauss) {
                fakeQrCode
            } else {
                fakeQrCodeNoGauss
            }
            if (hasFocus) {
                currentItem?.let {
                    // Skipped while nothing has been bound yet.
                    mDialogHost.showDetailStatus(it.productId, index)
                }
                UIUtils.setViewVisibility(blackCover, View.GONE)
                UIUtils.setViewVisibility(needHide, View.GONE)
            } else {
                // Reported on every focus loss with the last bound cell, which is still null if
                // bind never accepted a cell.
                EcommerceEventTracker.reportSlideProductDetail(currentItem, position, listIndex, categoryName)
                UIUtils.setViewVisibility(blackCover, View.VISIBLE)
                UIUtils.setViewVisibility(needHide, View.VISIBLE)
            }
            // 是否允许左滑
            LoginCallbackManager.refreshCanSlide(position, hasFocus)
        }
    }

    /**
     * If the cell or its productInfo is null, nothing is touched, so a recycled row keeps showing
     * the previous product's views and state.
     */
    fun bind(
        cell: ShelfProductCell?,
        position: Int,
        index: Int
    ) {
        if (cell == null) return
        cell.productInfo?.let {
            currentItem = cell
            this.position = position
            this.index = index
            loadCover(cell)
            // 将遮罩设置为 fake view
            UIUtils.setViewVisibility(blackCover, if (itemView.isFocused) View.GONE else View.VISIBLE)
            loadQrCode(cell, position)
            bindStatus(cell)
            priceContainer.bindProduct(it)
            // 根据优惠展示结果决定标题显示一行还是两行
            if (benefitContainer.layoutBenefits(it, seckillStyle)) {
                if (titleText.maxLines != 1) {
                    titleText.maxLines = 1
                }
            } else {
                if (titleText.maxLines != 2) {
                    titleText.maxLines = 2
                }
            }
            // The plain title set here may later be replaced by a space-padded copy once the name
            // icon bitmap arrives.
            titleText.text = cell.title
            bindBenefitCover(cell)
            bindBottomInfo(it)
        }
    }

    private fun addBorderForBenefitView() {
        benefitContainer.configure(2, 3, 5)
    }

    private fun loadCover(cell: ShelfProductCell) {
        // Hidden until imageListener reports a loaded image, so a recycled row's mask never sits
        // over an empty or loading cover.
        UIUtils.setViewVisibility(coverMask, View.GONE)
        // A missing cover list gives a null URL, which is parsed as an empty string.
        val coverUrl = cell.coverList?.firstOrNull()?.url
        val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(coverUrl.orEmpty()))
            .setRotationOptions(RotationOptions.autoRotate())
            .setResizeOptions(ResizeOptions(coverWidth, coverWidth))
            .build()

        // Passing the old controller lets Fresco reuse the existing one when this holder is
        // rebound.
        val controller = Fresco.newDraweeControllerBuilder()
            .setOldController(coverImage.controller)
            .setImageRequest(request)
            .setControllerListener(imageListener)
            .build()
        coverImage.controller = controller
        // 加载高斯图
        if (enableGauss) {
            UIUtils.setViewVisibility(blurGroup, View.VISIBLE)
            if (useIterativeBlur) {
                // Both paths blur the same URL into a gaussSize square with gaussRadius. The
                // setting only chooses which blur implementation runs.
                blurCover.loadBoxBlurred(coverUrl, gaussSize, gaussSize, gaussRadius)
            } else {
                blurCover.loadWithPostprocessor(coverUrl, gaussSize, gaussSize, gaussRadius)
            }
            // Only the QR container that matches the blur mode stays visible, and the scan hint
            // text goes into that container's label.
            UIUtils.setViewVisibility(qrContainer, View.VISIBLE)
            UIUtils.setViewVisibility(qrContainerNoGauss, View.GONE)
            scanHint.text = scanHintText
        } else {
            // 加载非高斯图
            UIUtils.setViewVisibility(blurGroup, View.GONE)
            UIUtils.setViewVisibility(qrContainer, View.GONE)
            UIUtils.setViewVisibility(qrContainerNoGauss, View.VISIBLE)
            scanHintNoGauss.text = scanHintText
        }

    }

    /**
     * Called once from init. It pairs 16 colour resources with 16 stop positions running from 0 to
     * 1, across a 50 dp fade on the left edge of the blurred group.
     */
    private fun setBlurGroup() {
        blurGroup.mFadingEdgeEnable = true
        blurGroup.setLeftGradient(
            VUIUtils.dp2px(50f),
            intArrayOf(
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.shelf_product_gauss_cover_gradient_1
                ),
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.shelf_product_gauss_cover_gradient_2
                ),
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.shelf_product_gauss_cover_gradient_3
                ),
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.shelf_product_gauss_cover_gradient_4
                ),
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.shelf_product_gauss_cover_gradient_5
                ),
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.shelf_product_gauss_cover_gradient_6
                ),
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.shelf_product_gauss_cover_gradient_7
                ),
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.shelf_product_gauss_cover_gradient_8
                ),
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.shelf_product_gauss_cover_gradient_9
                ),
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.shelf_product_gauss_cover_gradient_10
                ),
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.shelf_product_gauss_cover_gradient_11
                ),
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.shelf_product_gauss_cover_gradient_12
                ),
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.shelf_product_gauss_cover_gradient_13
                ),
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.shelf_product_gauss_cover_gradient_14
                ),
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.shelf_product_gauss_cover_gradient_15
                ),
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.shelf_product_gauss_cover_gradient_16
                ),
            ),
            floatArrayOf(
                0f,
                0.05f,
                0.09f,
                0.13f,
                0.17f,
                0.2f,
                0.24f,
                0.29f,
                0.34f,
                0.4f,
                0.46f,
                0.54f,
                0.63f,
                0.74f,
                0.86f,
                1f
            )
        )
    }

    /**
     * An empty or null QR URL clears the image and reports nothing. Otherwise the code is loaded
     * asynchronously at qrSize square, and a show event is reported with the final argument 0.
     */
    fun loadQrCode(cell: ShelfProductCell?, position: Int) {
        if (cell == null) return
        cell.productInfo?.let {
            val needLoad = if (enableGauss) qrCode else qrCodeNoGauss
            val  needHide = if (enableGauss) fakeQrCode else  fakeQrCodeNoGauss
            // Placeholder visibility follows the current focus, as in bind, because the focus
            // listener only reacts to changes.
            UIUtils.setViewVisibility(needHide, if (itemView.isFocused) View.GONE else View.VISIBLE)
            if (it.qrCodeUrl.isNullOrEmpty()) {
                needLoad.setImageBitmap(null)
            } else {
                AsyncQrCodeLoader.load(needLoad, it.qrCodeUrl, qrSize, qrSize)
                EcommerceEventTracker.reportSaleCodeShow(cell, position, listIndex,categoryName, 0)
            }
        }
    }

    // region bottom info
    // 第一块商品：店铺名称 + 评分 + 好评率
    // 第二块商品：消保标签
    // 第三块商品：配送方式 + 运费信息
    private fun bindBottomInfo(info: ProductInfo) {
        // 第一块商品：店铺名称 + 评分 + 好评率
        var titlePt1: String? = null
        var contentPt1: String? = null
        // Slot priority is shop info, then rights tags, then freight. With shop info present, slot
        // 1 is the shop and slot 2 is rights, or freight when there are no rights. Without shop
        // info, slot 1 is rights with freight in slot 2, or freight alone. For example, if there
        // are no shop and no rights but there is freight, only slot 1 shows.
        buildShopInfo(info)?.let {
            titlePt1 = it.first
            contentPt1 = it.second
            // 第二块商品：消保标签
            var titlePt2: String? = null
            var contentPt2: String? = null
            buildRightsInfo(info)?.let { pt2 ->
                titlePt2 = pt2.first
                contentPt2 = pt2.second
            } ?:let {
                // 第二块商品：配送方式 + 运费信息
                titlePt2 = buildFreightInfo(info)?.first
                contentPt2 = buildFreightInfo(info)?.second
            }
            // A slot is hidden unless both strings are non-empty. Since each builder returns
            // either null or two non-empty strings, a slot is hidden exactly when its builder gave
            // null.
            if (titlePt1.isNullOrEmpty() || contentPt1.isNullOrEmpty()) {
                UIUtils.setViewVisibility(infoTitle1, View.GONE)
                UIUtils.setViewVisibility(infoContent1, View.GONE)
            } else {
                UIUtils.setViewVisibility(infoTitle1, View.VISIBLE)
                UIUtils.setViewVisibility(infoContent1, View.VISIBLE)
                infoTitle1.text = titlePt1
                infoContent1.text = contentPt1
            }
            if (titlePt2.isNullOrEmpty() || contentPt2.isNullOrEmpty()) {
                UIUtils.setViewVisibility(infoTitle2, View.GONE)
                UIUtils.setViewVisibility(infoContent2, View.GONE)
            } else {
                UIUtils.setViewVisibility(infoTitle2, View.VISIBLE)
                UIUtils.setViewVisibility(infoContent2, View.VISIBLE)
                infoTitle2.text = titlePt2
                infoContent2.text = contentPt2
            }
        } ?: let {
            // 第一块商品：消保标签
            // 第二块商品：配送方式 + 运费信息
            var titlePt2: String? = null
            var contentPt2: String? = null
            // This branch runs when buildShopInfo returned null. It shifts rights into slot 1 and
            // freight into slot 2, so a present block never leaves a gap above it.
            buildRightsInfo(info)?.let { pt1 ->
                titlePt1 = pt1.first
                contentPt1 = pt1.second
                // 第二块商品：配送方式 + 运费信息
                titlePt2 = buildFreightInfo(info)?.first
                contentPt2 = buildFreightInfo(info)?.second
            } ?:let {
                // 第一块商品：配送方式 + 运费信息
                titlePt1 = buildFreightInfo(info)?.first
                contentPt1 = buildFreightInfo(info)?.second
                // 无第二块商品
                titlePt2 = null
                contentPt2 = null
            }
            if (titlePt1.isNullOrEmpty() || contentPt1.isNullOrEmpty()) {
                UIUtils.setViewVisibility(infoTitle1, View.GONE)
                UIUtils.setViewVisibility(infoContent1, View.GONE)
            } else {
                UIUtils.setViewVisibility(infoTitle1, View.VISIBLE)
                UIUtils.setViewVisibility(infoContent1, View.VISIBLE)
                infoTitle1.text = titlePt1
                infoContent1.text = contentPt1
            }
            if (titlePt2.isNullOrEmpty() || contentPt2.isNullOrEmpty()) {
                UIUtils.setViewVisibility(infoTitle2, View.GONE)
                UIUtils.setViewVisibility(infoContent2, View.GONE)
            } else {
                UIUtils.setViewVisibility(infoTitle2, View.VISIBLE)
                UIUtils.setViewVisibility(infoContent2, View.VISIBLE)
                infoTitle2.text = titlePt2
                infoContent2.text = contentPt2
            }
        }
    }

    /**
     * Joins shop name, the score label with the score, and percentageText, using " · " only
     * between parts that are present. A score of 0 or less is left out. For example, name "A",
     * score 4.8 and "98%" give "A · " + label + "4.8 · 98%". It returns null when there is no
     * shopInfo or every part is empty.
     */
    private fun buildShopInfo(info: ProductInfo): Pair<String, String>? {
        info.shopInfo?.let { shopInfo ->
            val sb = StringBuilder()
            if (!shopInfo.shopName.isNullOrEmpty()) {
                sb.append(shopInfo.shopName)
            }
            if (shopInfo.score > 0) {
                if (sb.isNotEmpty()) {
                    sb.append(" · ")
                }
                sb.append(
                    AbsPluginApplication.getInst().resources
                        .getString(R.string.shelf_product_detail_bottom_shop_score)
                ).append(shopInfo.score)
            }
            if (!shopInfo.percentageText.isNullOrEmpty()) {
                if (sb.isNotEmpty()) {
                    sb.append(" · ")
                }
                sb.append(shopInfo.percentageText)
            }
            if (sb.isNotEmpty()) {
                return AbsPluginApplication.getInst().resources
                    .getString(R.string.shelf_product_detail_bottom_shop) to sb.toString()
            }
        }
        return null
    }

    /**
     * Returns null when there is no benefitInfo, the list is null or empty, or not even the first
     * tag fits.
     */
    private fun buildRightsInfo(info: ProductInfo): Pair<String, String>? {
        info.benefitInfo?.let { benefit ->
            val rightsTexts = benefit.rightsProtectionTexts
            if (!rightsTexts.isNullOrEmpty()) {
                val sb = StringBuilder()
                var totalWidth = 0
                // 按宽度截断标签，超出最大宽度后不再追加
                for ((index, text) in rightsTexts.withIndex()) {
                    val needText = if (index == 0) {
                        text
                    } else {
                        " · $text"
                    }
                    val width = ceil(infoTitle1.paint.measureText(needText)).toInt()
                    totalWidth += width
                    if (totalWidth > maxTagsWidth) {
                        break
                    }
                    sb.append(needText)
                }
                if (sb.isNotEmpty()) {
                    return AbsPluginApplication.getInst().resources
                        .getString(R.string.shelf_product_detail_bottom_rights) to sb.toString()
                }
            }
        }
        return null
    }

    /**
     * Concatenates sendModeText followed by " · ", then freightDetailText. It returns null when
     * there is no freightInfo or both texts are empty.
     */
    private fun buildFreightInfo(info: ProductInfo): Pair<String, String>? {
        info.freightInfo?.let { freight ->
            val sb = StringBuilder()
            if (!freight.sendModeText.isNullOrEmpty()) {
                sb.append(freight.sendModeText)
                sb.append(" · ")
            }
            if (!freight.freightDetailText.isNullOrEmpty()) {
                sb.append(freight.freightDetailText)
            }
            if (sb.isNotEmpty()) {
                return AbsPluginApplication.getInst().resources
                    .getString(R.string.shelf_product_detail_bottom_freight) to sb.toString()
            }
        }
        return null
    }
// endregion

    private fun bindBenefitCover(cell: ShelfProductCell) {
        // Clears any icon left from a previous bind before the early returns, so a row without a
        // usable icon always ends hidden.
        resetNameIcon()
        val images = cell.productInfo?.nameIcons
        // A zero space width would make the space count below a division by zero, so the icon is
        // skipped entirely.
        if (spaceWidth == 0f) {
            resetNameIcon()
            return
        }
        if (images.isNullOrEmpty()) {
            resetNameIcon()
            return
        }
        // Only the first icon in nameIcons is used.
        val url = images.first().url
        if (url.isNullOrEmpty()) {
            resetNameIcon()
            return
        }
        loadCoverBitmap(url, object : EcommerceImageCallback {
            override fun onBitmapReady(bitmap: Bitmap, width: Float, height: Float) {
                // The load is asynchronous, so a callback for a cell that is no longer bound here
                // is ignored rather than drawn into the new row.
                if (currentItem !== cell) return
                UIUtils.setViewVisibility(nameIcon, View.VISIBLE)
                // Scales the icon to the iconSpacing height while keeping the bitmap's aspect
                // ratio. For example, a 120 × 40 bitmap with iconSpacing at 38 px gives round(38 ×
                // 3) = 114 px wide.
                val coverWidth = (iconSpacing * (width / height)).roundToInt()
                if (coverWidth != nameIcon.width) {
                    nameIcon.layoutParams.width = coverWidth
                }
                // 标题前补空格，为图标留出位置
                val needSpaceWidth = VUIUtils.dp2px(7f) + coverWidth
                val title = cell.title
                if (!title.isNullOrEmpty()) {
                    val spaceCount = floor(needSpaceWidth / spaceWidth).toInt()
                    if (spaceCount > 0) {
                        val sb = StringBuilder(title)
                        for (i in 0 until spaceCount) {
                            sb.insert(0, " ")
                        }
                        titleText.text = sb
                    }
                }
                nameIcon.setImageBitmap(bitmap)
            }

            // The wrapper routes failure, cancel and empty bitmaps here, so any of these leaves
            // the icon hidden.
            override fun onUriReady(uri: Uri?) {
                if (currentItem !== cell) return
                resetNameIcon()
            }
        })
    }

    private fun resetNameIcon() {
        nameIcon.setImageBitmap(null)
        UIUtils.setViewVisibility(nameIcon, View.GONE)
    }

    /**
     * Any exception from starting the load is swallowed. The callback then never fires, and the
     * icon stays hidden from the reset at the start of bindBenefitCover.
     */
    private fun loadCoverBitmap(url: String?, callback: EcommerceImageCallback) {
        try {
            FrescoUtils.loadImageBitmap(url, null, BitmapCallbackWrapper(callback))
        } catch (t: Throwable) {
        }
    }

    /**
     * Forwards a loaded bitmap with its size to the callback; an empty bitmap,
     * a failure or a cancel are reported as [EcommerceImageCallback.onUriReady].
     */
    class BitmapCallbackWrapper(
        private val callback: EcommerceImageCallback
    ) : FrescoUtils.FrescoBitmapCallback<Bitmap> {

        /**
         * Empty or zero-sized bitmaps go to onUriReady, so onBitmapReady only ever receives
         * positive sizes. That matters because the icon width divides by the height.
         */
        override fun onSuccess(uri: Uri, bitmap: Bitmap?) {
            val width = bitmap?.width ?: 0
            val height = bitmap?.height ?: 0
            if (bitmap == null || width == 0 || height == 0) {
                callback.onUriReady(uri)
            } else {
                callback.onBitmapReady(bitmap, width.toFloat(), height.toFloat())
            }
        }

        override fun onFailure(uri: Uri, e: Throwable) {
            callback.onUriReady(uri)
        }

        override fun onCancel(uri: Uri) {
            callback.onUriReady(uri)
        }

    }

    /**
     * Stops the timer owned by the price container. bind never stops it itself.
     */
    fun unbind() {
        priceContainer.stopTimer()
    }

    /**
     * A product that is both on shelf and in stock hides the label. Otherwise status code 300
     * shows a sold-out text, which is the seckill variant when secKillCampaignInfo exists, and any
     * other code shows off shelf. A null data, productInfo or status leaves the label exactly as
     * the previous bind left it.
     */
    fun bindStatus(data: ShelfProductCell?) {
        val productInfo = data?.productInfo
        if (productInfo != null) {
            val status = productInfo.status
            if (status != null) {
                if (status.onShelf && status.inStock) {
                    UIUtils.setViewVisibility(statusText, View.GONE)
                } else {
                    UIUtils.setViewVisibility(statusText, View.VISIBLE)
                    if (status.statusCode == 300) {
                        val secKill = data?.productInfo?.campaignInfo?.secKillCampaignInfo
                        if (secKill != null) {
                            statusText.text = AbsPluginApplication.getInst().resources
                                .getString(R.string.shelf_product_seckill_sold_out)
                        } else {
                            statusText.text = AbsPluginApplication.getInst().resources
                                .getString(R.string.shelf_product_sold_out)
                        }
                    } else {
                        statusText.text = AbsPluginApplication.getInst().resources
                            .getString(R.string.shelf_product_off_shelf)
                    }
                }
            }
        }
    }
}
