/*
 * Renders a shelf-product card for a TV list: a square cover image, a title with an optional tag
 * icon in front of it, a status label, a row of selling-point benefits and a price. initView finds
 * the child views and sets up the containers and card chrome, and bindData then fills them from a
 * LVideoCell's shelfProductCell. bindData picks a dark "deep mode" palette only when the cell
 * carries a non-white gradient and the plugin setting is on. The tag icon loads asynchronously
 * through loadImage, ImageLoadCallback and an EcommerceImageCallback, and a result is dropped if
 * the view has since been bound to another cell.
 */
package com.alvabex.tv.plugin.longvideo.base.item.shelf

import com.alvabex.tv.plugin.library.common.widget.applyBorder
import com.alvabex.tv.plugin.library.common.widget.applyCover
import com.alvabex.tv.plugin.library.common.widget.applyFocusLightView
import com.alvabex.tv.plugin.library.common.widget.applyImageGray
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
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
import com.alvabex.tv.plugin.common.settings.PluginSettings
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
import com.alvabex.tv.plugin.longvideo.ecommerce.shelf.ShelfProductPriceContainer.ConfigurablePriceConfig
import com.alvabex.tv.plugin.longvideo.utils.LVImageBindUtils
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * 顶部货架商品卡片
 */
class TopShelfGoodsElement
constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : BaseVideoItemView(context, attrs, defStyle) {

    // Child views stay null until initView assigns them, and every use goes through ?., so a view
    // missing from the layout just skips its step.
    private var goodsImage: AsyncImageView? = null
    private var nameText: TextView? = null
    private var statusText: TextView? = null
    private var benefitContainer: ShelfProductBenefitContainer? = null
    private var priceContainer: ShelfProductPriceContainer? = null
    private var nameIcon: RoundImageView? = null

    // Pixel width of one space in nameText's paint, measured in initView. It turns the tag icon's
    // width into a count of leading spaces, and 0 turns the tag icon off in bindData.
    private var spaceWidth = 0F

    // Unlike the other children, this one is looked up once while the object is constructed rather
    // than in initView; setUIControl hands it to applyFocusLightView.
    private val focusLightView = findViewById<FocusLightView>(R.id.focus_light_view)
    // Read once per instance, so a later change to the setting does not affect an already built
    // card.
    private val deepModeEnabled = PluginSettings.inst().mEnableTopShelfDeepMode.enable()

    // A single config per view that bindData changes on every bind with productInfo. Its starting
    // colours equal the deep-mode palette, but both branches in bindData overwrite all six colour
    // and icon fields before layoutBenefits runs.
    private val benefitStyle = BenefitNode.BenefitUIConfig(
        ITEM_WIDTH,
        ITEM_HEIGHT,
        15F,
        13.5F,
        SPACING,
        1,
        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_90),
        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_90),
        -VUIUtils.dp2px(1f),
        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_90),
        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_50),
        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_50),
        R.drawable.ic_shelf_product_seckill_deep_mode
    )

    override fun initView(context: Context?) {
        super.initView(context)

        goodsImage = findViewById(R.id.aiv_shelf_goods_img)
        nameText = findViewById(R.id.tv_shelf_goods_name)
        nameIcon = findViewById(R.id.riv_top_name_icon)
        statusText = findViewById(R.id.tv_shelf_product_status)
        benefitContainer =
            findViewById<ShelfProductBenefitContainer>(R.id.ll_goods_selling_point_container)?.apply {
                configure(0, 1, 2, 3, 4, 5)
            }
        priceContainer =
            findViewById<ShelfProductPriceContainer>(R.id.ll_goods_price_container)?.apply {
                setSolidConfig(
                    ShelfProductPriceContainer.SolidifiedPriceConfig(
                        ITEM_WIDTH, PRICE_SIZE, 13.5F,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true
                    )
                )
            }

        // Must come after nameText is found; if nameText is missing this stays 0 and no tag icon
        // is ever loaded.
        spaceWidth = nameText?.paint?.measureText(" ") ?: 0F

        // Card chrome: rounded corners, a 2dp border and gap, focus light on, no shadow, and scale
        // factors of 1.05 on both axes.
        setRoundRadius(ROUND_RADIUS)
        setBorderWidth(BORDER_WIDTH)
        setGap(GAP)
        setShowFocusLight(true)
        setShowShadow(false)
        setScaleXSize(1.05F)
        setScaleYSize(1.05F)
    }

    override fun bindData(
        block: BlockCells?, videoCell: LVideoCell, actionListener: ItemActionListener?
    ) {
        super.bindData(block, videoCell, actionListener)

        // The cover is requested as an IMAGE_WIDTH by IMAGE_WIDTH square; the 1 and 3 are passed
        // as they stand.
        LVImageBindUtils.bindCover(
            videoCell,
            goodsImage,
            1,
            3,
            IMAGE_WIDTH.toInt(),
            IMAGE_WIDTH.toInt()
        )

        val productCell = videoCell.shelfProductCell
        if (productCell != null) {

            // Becomes true only when both colours are present and they are not both white,
            // compared case-insensitively. For example "#FFFFFF"/"#FFFFFF" gets the default
            // background and light colours, while "#ffffff"/"#f0f0f0" gets a gradient and is a
            // deep-mode candidate.
            var shouldUseDeepMode = false

            if (!productCell.startColor.isNullOrEmpty() && !productCell.endColor.isNullOrEmpty()) {
                if (productCell.startColor.lowercase() == "#ffffff" && productCell.endColor.lowercase() == "#ffffff") {
                    setBackgroundResource(R.drawable.bg_top_shelf_goods)
                } else {
                    // Gradient from top-left to bottom-right, using the shared detail-background
                    // corner radius.
                    background = DrawableUtils.makeGradientRectShape(
                        Color.TRANSPARENT,
                        productCell.startColor,
                        productCell.endColor,
                        VUIUtils.getDimensionPixelSize(R.dimen.shelf_product_detail_bg_radius),
                        GradientDrawable.Orientation.TL_BR
                    )
                    shouldUseDeepMode = true
                }
            } else {
                setBackgroundResource(R.drawable.bg_top_shelf_goods)
            }

            // Needs both a coloured gradient and the setting. With the setting off, the gradient
            // is still drawn but all text stays in light-mode colours.
            val useDeepMode = shouldUseDeepMode && deepModeEnabled

            // The title is set unpadded here, and the tag-icon callback may later replace it with
            // a space-padded copy.
            nameText?.text = productCell.title
            nameText?.setTextColor(
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    if (useDeepMode) R.color.white_90 else R.color.common_font_black
                )
            )

            updateStatus(productCell)

            val product = productCell.productInfo
            if (product != null) {

                // Because benefitStyle is reused across binds, each branch must set every field it
                // owns; leaving one out would carry the previous product's colour into this one.
                benefitStyle.apply {
                    if (useDeepMode) {
                        exposedTextColor = ContextCompat.getColor(
                            AbsPluginApplication.getInst(), R.color.white_90
                        )
                        borderedTextColor = ContextCompat.getColor(
                            AbsPluginApplication.getInst(), R.color.white_90
                        )
                        rightsTextColor = (
                            ContextCompat.getColor(
                                AbsPluginApplication.getInst(), R.color.white_90
                            )
                        )
                        tagBorderColor = (
                            ContextCompat.getColor(
                                AbsPluginApplication.getInst(), R.color.white_50
                            )
                        )
                        rightsBorderColor = (
                            ContextCompat.getColor(
                                AbsPluginApplication.getInst(), R.color.white_50
                            )
                        )
                        secKillIconResId = (R.drawable.ic_shelf_product_seckill_deep_mode)
                    } else {
                        exposedTextColor = ContextCompat.getColor(
                            AbsPluginApplication.getInst(), R.color.black_50
                        )
                        borderedTextColor = ContextCompat.getColor(
                            AbsPluginApplication.getInst(), R.color.color_present_price
                        )
                        rightsTextColor = (
                            ContextCompat.getColor(
                                AbsPluginApplication.getInst(), R.color.black_50
                            )
                        )
                        tagBorderColor = (
                            ContextCompat.getColor(
                                AbsPluginApplication.getInst(), R.color.color_default_tag_border
                            )
                        )
                        rightsBorderColor = (
                            ContextCompat.getColor(
                                AbsPluginApplication.getInst(), R.color.black_20
                            )
                        )
                        secKillIconResId = (R.drawable.ic_shelf_product_seckill)
                    }
                }
                benefitContainer?.layoutBenefits(product, benefitStyle)

                // Stays null in light mode, and bindProduct then receives null.
                var priceConfig: ConfigurablePriceConfig? = null
                if (useDeepMode) {
                    priceConfig = ConfigurablePriceConfig(
                        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white),
                        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white),
                        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_50),
                    )
                }

                // Hide first so that a recycled card never shows the previous product's tag while
                // the new one loads. Only the first tag's url is used.
                nameIcon?.hideIcon()
                val tag = product.tagList
                if (spaceWidth != 0F && !tag.isNullOrEmpty()) {
                    val url = tag.first().url
                    if (!url.isNullOrEmpty()) {
                        // The callback runs after loading finishes and captures productCell. If
                        // this view was rebound in the meantime, the result is ignored.
                        loadImage(url, object : EcommerceImageCallback {
                            override fun onBitmapReady(result: Bitmap, width: Float, height: Float) {
                                if (cell?.shelfProductCell !== productCell) return
                                UIUtils.setViewVisibility(nameIcon, View.VISIBLE)

                                // Scales the icon to ICON_SIZE height while keeping the bitmap's
                                // aspect ratio. For example, a 120x40 bitmap with ICON_SIZE 34px
                                // gives 34*3 = 102px. height is never 0 here because
                                // ImageLoadCallback filters that case out.
                                var targetWidth = (ICON_SIZE * (width / height)).roundToInt()
                                val params = nameIcon?.layoutParams
                                // The width is written only when it differs; if layoutParams is
                                // null, the ?. chain sets nothing.
                                if (params == null || targetWidth != params.width) {
                                    nameIcon?.layoutParams?.width = targetWidth
                                }
                                // Adds 10dp of room between the icon and the text to the padding
                                // width.
                                targetWidth += VUIUtils.dp2px(10F)

                                // 在名称前补空格，给标签图标留出位置
                                val name = productCell.title
                                if (!name.isNullOrEmpty()) {
                                    // Example: 102px plus 20px gives 122px; with an 8px space,
                                    // floor(15.25) = 15 spaces are prepended.
                                    val size = floor(targetWidth / spaceWidth).toInt()
                                    if (size > 0) {
                                        var builder = StringBuilder(name)
                                        for (i in 0 until size) {
                                            // insert returns the same builder, so the reassignment
                                            // keeps a single buffer.
                                            builder = builder.insert(0, " ")
                                        }
                                        nameText?.text = builder
                                    }
                                }

                                // The bitmap is set only after the title padding, so the icon and
                                // the spacing appear in the same callback.
                                nameIcon?.setImageBitmap(result)
                            }

                            override fun onUriReady(uri: Uri?) {
                                // On failure, cancel or an empty bitmap, the icon stays hidden and
                                // the title stays unpadded.
                                if (cell?.shelfProductCell === productCell) nameIcon?.hideIcon()
                            }
                        })
                    } else {
                        nameIcon?.hideIcon()
                    }
                } else {
                    nameIcon?.hideIcon()
                }

                priceContainer?.bindProduct(product, priceConfig)
            }

            // The block style defaults to 0 and the category to "". A show event is reported on
            // each bind whose cell has a shelfProductCell.
            val st = block?.block?.style ?: 0
            EcommerceEventTracker.reportProductShow(videoCell, st, actionListener?.category ?: "")
        }
    }

    // A null conf leaves the image grey state, cover, border and focus light as they are.
    override fun setUIControl(channelUiConf: ChannelUiConf?) {
        if (null != channelUiConf) {
            channelUiConf.applyImageGray(goodsImage)
            channelUiConf.applyImageGray(nameIcon)
            channelUiConf.applyCover(goodsImage, CornerStyle.ALL)
            channelUiConf.applyBorder(this)
            channelUiConf.applyFocusLightView(focusLightView)
        }
    }

    // When focus leaves while the parent CommonRecyclerView reports the same temp-new and current
    // focus position, blockLoseFocusAnim is true only for the duration of the super call and is
    // reset right after.
    override fun onFocusChanged(
        gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?
    ) {
        if (!gainFocus) {
            val recycleView = parent as? CommonRecyclerView
            recycleView?.let {
                if (it.getTempNewFocusPosition() == it.currentFocusPosition) {
                    blockLoseFocusAnim = true
                }
            }
        }

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)

        blockLoseFocusAnim = false
    }

    override fun getLayoutResource(): Int {
        return R.layout.layout_top_shelf_goods_element
    }

    // Any Throwable from starting the load is swallowed. The callback then never fires, and the
    // icon stays hidden from bindData.
    private fun loadImage(url: String, callback: EcommerceImageCallback?) {
        try {
            FrescoUtils.loadImageBitmap(url, null, ImageLoadCallback(callback))
        } catch (th: Throwable) {

        }
    }

    // Clears the bitmap as well as hiding the view, so a reused card keeps no old image.
    private fun RoundImageView.hideIcon() {
        setImageBitmap(null)
        UIUtils.setViewVisibility(this, View.GONE)
    }

    // Public and also called from bindData. It returns without touching statusText when
    // productInfo or its status is missing, so the label keeps whatever state it already had.
    fun updateStatus(cell: ShelfProductCell?) {
        val productInfo = cell?.productInfo ?: return
        val productStatus = productInfo.getProductStatus() ?: return

        // The status label is hidden only when the product is both on shelf and in stock. Every
        // other combination shows a label.
        if (productStatus.onShelf && productStatus.inStock) {
            UIUtils.setViewVisibility(statusText, View.GONE)
        } else {
            UIUtils.setViewVisibility(statusText, View.VISIBLE)

            //售罄
            if (productStatus.statusCode == 300) {
                val secKillInfo = productInfo.getCampaignInfo()?.secKillCampaignInfo
                if (secKillInfo != null) {
                    statusText?.text = AbsPluginApplication.getInst()
                        .resources.getString(R.string.shelf_product_seckill_sold_out)
                } else {
                    statusText?.text = AbsPluginApplication.getInst()
                        .resources.getString(R.string.shelf_product_sold_out)
                }
            } else {
                statusText?.text = AbsPluginApplication.getInst()
                    .resources.getString(R.string.shelf_product_off_shelf)
            }
        }
    }

    override fun onRecycle() {
        super.onRecycle()

        // Ends the benefit container's arrangement when this card is recycled.
        benefitContainer?.endArrange()
    }

    // Adapts Fresco's bitmap callback to EcommerceImageCallback. As a nested rather than inner
    // class it holds no reference to the card itself, only to the callback.
    class ImageLoadCallback(private val callback: EcommerceImageCallback?) : FrescoUtils.FrescoBitmapCallback<Bitmap> {

        override fun onSuccess(uri: Uri?, result: Bitmap?) {
            handleResult(uri, result)
        }

        /**
         * A null bitmap or one with a zero dimension is treated like a failure and routed to
         * onUriReady, which keeps the width/height division in bindData from seeing 0.
         */
        private fun handleResult(uri: Uri?, result: Bitmap?) {
            val width = result?.width ?: 0
            val height = result?.height ?: 0
            if (result == null || width == 0 || height == 0) {
                callback?.onUriReady(uri)
            } else {
                callback?.onBitmapReady(result, width.toFloat(), height.toFloat())
            }
        }

        override fun onFailure(uri: Uri?, e: Throwable?) {
            callback?.onUriReady(uri)
        }

        override fun onCancel(uri: Uri?) {
            callback?.onUriReady(uri)
        }

    }

    // Pixel sizes are converted once, when the companion is initialised, and are then shared by
    // every card.
    companion object {

        /**
         * Half of 257dp, that is 128.5dp, used for both sides of the cover request.
         */
        private val IMAGE_WIDTH = VUIUtils.dp2px(257F / 2F)

        private val ROUND_RADIUS = VUIUtils.getDimensionPixelSize(R.dimen.top_shelf_product_border)
        private val BORDER_WIDTH = VUIUtils.dp2px(2F)
        /**
         * Passed into SolidifiedPriceConfig as it stands.
         */
        private val PRICE_SIZE = 34 to 17
        private val GAP = VUIUtils.dp2px(2F).toFloat()

        /**
         * Half of 555dp, that is 277.5dp, shared by the benefit style and the price config as the
         * available width.
         */
        private val ITEM_WIDTH = VUIUtils.dp2px(555F / 2F)
        private val ITEM_HEIGHT = VUIUtils.dp2px(21F)
        private val SPACING = VUIUtils.dp2px(3F * 2)

        /**
         * Target height of the tag icon; its width follows the bitmap's aspect ratio.
         */
        private val ICON_SIZE = VUIUtils.dp2px(17F)
    }
}
