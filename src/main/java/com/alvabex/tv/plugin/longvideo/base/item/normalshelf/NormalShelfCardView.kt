/*
 * Renders one shelf product card: a square cover, a title that may have a tag icon laid in front
 * of it, benefit and price rows, a stock-status label and a loading placeholder. initView finds
 * the child views, configures the price container and the focus styling, and measures the width of
 * a space. bindData fills the views from the cell's shelfProductCell, calls updateStatus and
 * reports a product show. The tag icon loads asynchronously through loadNameIcon, and lastNameText
 * holds the URL expected by the current bind so that results from an earlier bind of a recycled
 * view are dropped.
 */
package com.alvabex.tv.plugin.longvideo.base.item.normalshelf

import com.alvabex.tv.plugin.library.common.widget.applyBorder
import com.alvabex.tv.plugin.library.common.widget.applyCover
import com.alvabex.tv.plugin.library.common.widget.applyFocusLightView
import com.alvabex.tv.plugin.library.common.widget.applyImageGray
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.utils.FrescoUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.ShelfProductCell
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.FocusLightView
import com.alvabex.tv.plugin.library.common.widget.RoundImageView
import com.alvabex.tv.plugin.longvideo.base.item.BaseVideoItemView
import com.alvabex.tv.plugin.longvideo.base.item.ItemActionListener
import com.alvabex.tv.plugin.longvideo.ecommerce.EcommerceEventTracker
import com.alvabex.tv.plugin.longvideo.ecommerce.EcommerceImageCallback
import com.alvabex.tv.plugin.longvideo.ecommerce.benefit.BenefitNode
import com.alvabex.tv.plugin.longvideo.ecommerce.benefit.ShelfProductBenefitContainer
import com.alvabex.tv.plugin.longvideo.ecommerce.shelf.ShelfProductPriceContainer
import com.alvabex.tv.plugin.longvideo.utils.LVImageBindUtils
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.VUIUtils
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * 商品卡
 */
open class NormalShelfCardView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BaseVideoItemView(context, attrs, defStyle) {
    companion object {
        /**
         * Used as both the width and the height passed to bindCover, so the cover is requested
         * square.
         */
        private val coverWidth = VUIUtils.dp2px(159.5F)
        private val cornerRadius =
            VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_normal_border)
        private val borderWidth = VUIUtils.dp2px(2.0f)
        private val priceSize = Pair(22, 14)
        private val gap = VUIUtils.dp2px(2.0f).toFloat()
        /**
         * Shared as the width threshold by the price container config and by benefitUIConfig.
         */
        private val widthThreshold = VUIUtils.dp2px(145.5f)
        private val heightThreshold = VUIUtils.dp2px(17.5f)
        private val borderedTagMargin = VUIUtils.dp2px(4.0f)
        /**
         * Fixed basis for the tag icon's size; its displayed width is this value times the
         * bitmap's width-to-height ratio.
         */
        private val nameIconWidth = VUIUtils.dp2px(14F)
    }

    private val focusLightView: FocusLightView = findViewById(R.id.focus_light_view)
    private var coverImage: AsyncImageView? = null
    private var nameView: TextView? = null
    private var statusView: TextView? = null
    private var benefitContainer: ShelfProductBenefitContainer? = null
    private var priceContainer: ShelfProductPriceContainer? = null
    private var loadingView: View? = null
    private var nameIconView: RoundImageView? = null
    /**
     * URL of the tag icon the current bind expects; bindData sets it to null at the start of each
     * bind, and the image callbacks compare against it to drop stale results.
     */
    private var lastNameText: String? = ""
    /**
     * Pixel width of one space in the name's paint; room for the icon is made by prefixing spaces
     * to the name, so a zero here disables the icon.
     */
    private var spaceWidth = 0f

    override fun initView(context: Context) {
        super.initView(context)
        setBackgroundResource(R.drawable.bg_normal_shelf_goods)
        coverImage = findViewById(R.id.aiv_normal_shelf_goods_img)
        nameView = findViewById(R.id.tv_normal_shelf_goods_name)
        nameIconView = findViewById(R.id.riv_normal_name_icon)
        statusView = findViewById(R.id.tv_shelf_product_status)
        benefitContainer =
            findViewById(R.id.ll_normal_shelf_goods_selling_point_container)
        benefitContainer?.configure(0, 1, 2, 3, 4, 5)
        priceContainer =
            findViewById(R.id.ll_normal_goods_price_container)
        loadingView = findViewById(R.id.loading_view)
        priceContainer?.setSolidConfig(
            ShelfProductPriceContainer.SolidifiedPriceConfig(
                widthThreshold, priceSize, 11F, ViewGroup.LayoutParams.WRAP_CONTENT, false
            )
        )
        // Measured once here; if nameView is missing this stays 0, and bindData then hides the
        // icon on every bind.
        spaceWidth = nameView?.paint?.measureText(" ") ?: 0.0f
        setRoundRadius(cornerRadius)
        setBorderWidth(borderWidth)
        setGap(gap)
        setShowFocusLight(true)
        setShowShadow(false)
        setScaleXSize(1.07f)
        setScaleYSize(1.07f)
    }

    /**
     * Binds the cover first; everything else, including the show report, happens only when the
     * cell has a shelfProductCell.
     */
    override fun bindData(
        data: BlockCells?,
        cell: LVideoCell,
        actionListener: ItemActionListener?
    ) {
        super.bindData(data, cell, actionListener)

        LVImageBindUtils.bindCover(
            cell,
            coverImage,
            1,
            3,
            coverWidth,
            coverWidth
        )
        // Reset before any async icon load so that a callback from a previous bind of this view
        // cannot match.
        lastNameText = null
        cell.shelfProductCell?.let {
            // The plain title is set first; onBitmapReady may later replace it with a space-padded
            // copy.
            nameView?.text = it.title

            // With product info the benefit and price rows are shown and the loading view hidden;
            // without it the run block below does the reverse.
            it.getProductInfo()?.let { productInfo ->
                benefitContainer?.visibility = View.VISIBLE
                priceContainer?.visibility = View.VISIBLE
                loadingView?.visibility = View.GONE
                benefitContainer?.layoutBenefits(productInfo, benefitUIConfig)
                priceContainer?.bindProduct(productInfo)

                // Clears any icon left from the previous bind before deciding whether to load a
                // new one.
                dismissNameIcon(null)
                val tags = productInfo.getTags()
                if (spaceWidth == 0f) return@let dismissNameIcon(null)
                if (!tags.isNullOrEmpty()) {
                    // Only the first tag's url is used; it is stored in lastNameText even when
                    // null, and a null or empty url hides the icon.
                    tags.first().url.apply {
                        lastNameText = this
                    }?.let { url ->
                        if (url.isEmpty()) return@let dismissNameIcon(null)
                        loadNameIcon(url, object : EcommerceImageCallback {
                            override fun onBitmapReady(bitmap: Bitmap, width: Float, height: Float) {
                                // Drops the bitmap if this view has since been rebound to another
                                // url or reset to null.
                                if (lastNameText != url) return
                                UIUtils.setViewVisibility(nameIconView, View.VISIBLE)
                                // Example: with nameIconWidth at 28 px and a 60×20 bitmap, the
                                // ratio 3.0 gives an imageWidth of 84 px.
                                val imageWidth = (nameIconWidth * (width / height)).roundToInt()
                                val layoutParams = nameIconView?.layoutParams
                                if (nameIconView == null || layoutParams == null || imageWidth != layoutParams.width) {
                                    nameIconView?.layoutParams?.width = imageWidth
                                }
                                // Room the space prefix must cover. Continuing the example with an
                                // 8 px pad and a 6 px space, ceil(92 / 6) = 16 spaces are
                                // prepended.
                                var width = imageWidth + VUIUtils.dp2px(4f)
                                // Padding is built from it.title rather than the current text, so
                                // repeated callbacks never stack extra spaces.
                                var name = it.title
                                if (!name.isNullOrEmpty()) {
                                    val spaceCount = ceil(width / spaceWidth).toInt()
                                    if (spaceCount > 0) {
                                        // Leading spaces leave room for the icon drawn over the name
                                        buildString {
                                            append(name)
                                            repeat(spaceCount) { insert(0, " ") }
                                        }.also { newName ->
                                            nameView?.text = newName
                                        }
                                    }
                                }

                                nameIconView?.setImageBitmap(bitmap)
                            }

                            override fun onUriReady(uri: Uri?) {
                                // A failure, a cancel or an unusable bitmap hides the icon, but
                                // only while the uri still matches lastNameText.
                                dismissNameIcon(uri, true)
                            }

                        })
                    } ?: dismissNameIcon(null)
                } else dismissNameIcon(null)
            } ?: run {
                // No product info yet: the rows are hidden and the loading view shown.
                benefitContainer?.visibility = View.GONE
                priceContainer?.visibility = View.GONE
                loadingView?.visibility = View.VISIBLE
            }

            updateStatus(it)

            // A block style of 998 is reported as 118, the value NormalShelfItem returns from
            // getDataType; a null style is reported as 0 and a missing category as an empty
            // string.
            EcommerceEventTracker.reportProductShow(
                cell,
                (if (data?.block?.style == 998) {
                    118
                } else {
                    data?.block?.style
                }) ?: 0,
                actionListener?.getCategory() ?: ""
            )
        }
    }

    /**
     * Shows a status label only for products that are not both on shelf and in stock. If the cell,
     * product info or status is null, it returns early and statusView keeps its current state.
     * Status code 300 gets a sold-out text, using the seckill variant when the product has
     * secKillCampaignInfo; any other code gets the off-shelf text.
     */
    fun updateStatus(shelfCell: ShelfProductCell?) {
        shelfCell ?: return
        val productInfo = shelfCell.getProductInfo() ?: return

        val status = productInfo.getStatus() ?: return
        if (status.onShelf && status.inStock) {
            UIUtils.setViewVisibility(statusView, View.GONE)
            return
        }

        UIUtils.setViewVisibility(statusView, View.VISIBLE)

        if (status.statusCode == 300) {
            if (shelfCell.getProductInfo()?.getCampaignInfo()?.secKillCampaignInfo != null) {
                statusView?.text =
                    AbsPluginApplication.getInst().resources.getString(R.string.shelf_product_seckill_sold_out)
            } else {
                statusView?.text =
                    AbsPluginApplication.getInst().resources.getString(R.string.shelf_product_sold_out)
            }
        } else {
            statusView?.text =
                AbsPluginApplication.getInst().resources.getString(R.string.shelf_product_off_shelf)
        }
    }

    /**
     * Adapts the Fresco bitmap callback: a non-null bitmap with nonzero width and height goes to
     * onBitmapReady, while a null or zero-sized bitmap, a failure or a cancel each go to
     * onUriReady with the request uri.
     */
    private fun loadNameIcon(url: String, callback: EcommerceImageCallback) {
        try {
            FrescoUtils.loadImageBitmap(url, null, object : FrescoUtils.FrescoBitmapCallback<Bitmap> {
                override fun onSuccess(uri: Uri?, bitmap: Bitmap?) {
                    val width = (bitmap?.width ?: 0)
                    val height = (bitmap?.height ?: 0)
                    if (bitmap == null || width == 0 || height == 0) {
                        callback.onUriReady(uri)
                    } else {
                        callback.onBitmapReady(bitmap, width.toFloat(), height.toFloat())
                    }
                }

                override fun onFailure(uri: Uri?, error: Throwable?) {
                    callback.onUriReady(uri)
                }

                override fun onCancel(uri: Uri?) {
                    callback.onUriReady(uri)
                }
            })
        } catch (e: Throwable) {
        }
    }

    /**
     * With check false the icon is always cleared and hidden. With check true it is cleared only
     * when the uri's string form equals lastNameText, so a late failure from an old request leaves
     * the current icon alone.
     */
    private fun dismissNameIcon(uri: Uri?, check: Boolean = false) {
        if (check && uri.toString() != lastNameText) {
            return
        }
        nameIconView?.setImageBitmap(null)
        UIUtils.setViewVisibility(nameIconView, View.GONE)
    }

    /**
     * Built once per card from app-level colors and the shared size thresholds, then passed to
     * layoutBenefits on every bind.
     */
    private val benefitUIConfig: BenefitNode.BenefitUIConfig = run {
        val exposedTextColor =
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.black_50)
        val borderedTextColor =
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.color_present_price)
        val exposedTextMargin = -VUIUtils.dp2px(1f)
        val rightsTextColor =
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.black_50)
        val tagBorderColor =
            ContextCompat.getColor(
                AbsPluginApplication.getInst(),
                R.color.color_default_tag_border
            )
        val rightsBorderColor =
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.black_20)
        BenefitNode.BenefitUIConfig(
            widthThreshold, heightThreshold,
            14F, 12F, borderedTagMargin, 1,
            exposedTextColor, borderedTextColor, exposedTextMargin, rightsTextColor, tagBorderColor,
            rightsBorderColor, R.drawable.ic_shelf_product_seckill
        )
    }

    /**
     * A null config leaves the card unchanged; otherwise the gray filter, cover corners on all
     * sides, border and focus-light styling come from it.
     */
    override fun setUIControl(uiConf: ChannelUiConf?) {
        uiConf ?: return
        uiConf.applyImageGray(coverImage)
        uiConf.applyCover(coverImage, CornerStyle.ALL)
        uiConf.applyBorder(this)
        uiConf.applyFocusLightView(focusLightView)
    }

    override fun onRecycle() {
        super.onRecycle()
        // Ends the benefit container's arrangement when the card is recycled.
        benefitContainer?.endArrange()
    }

    override fun getLayoutResource() = R.layout.layout_normal_shelf_goods_element
}
