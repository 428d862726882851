/*
 * Fills a product detail card from a ProductInfo: the cover image or image carousel, the title
 * with an optional campaign tag image loaded in the background, and the rights, quality, shop and
 * freight rows. bind runs the cover, title and detail binders in that order, and clear hides every
 * optional row again. The campaign tag bitmap arrives later through CoverBitmapCallback, which
 * turns each Fresco outcome into a DetailImageCallback call. campaignTagToken is shared between
 * each bind and its pending load, so only the result for the latest bind changes the view.
 */
package com.alvabex.tv.plugin.eclive_specific.layer.new_.detail.widget

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.utils.FrescoUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.eclive_specific.layer.new_.detail.ECDetailCardView
import com.alvabex.tv.plugin.eclive_specific.layer.new_.detail.data.DetailImageCallback
import com.alvabex.tv.plugin.eclive_specific.view.new_.IndicatorView
import com.alvabex.tv.plugin.library.common.model.ProductInfo
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.ui.VUIUtils
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * All child views are looked up once, when the object is built. Each property has a non-null type,
 * so a rootView that lacks any of these ids fails right away with a null-pointer exception.
 */
class ProductDetailWidget(
    private val rootView: ViewGroup,
    private val uiConfig: ECDetailCardView.UIConfig,
) {

    private val coverImage: AsyncImageView = rootView.findViewById(R.id.aiv_detail_main_image)
    private val campaignTagView: ImageView = rootView.findViewById(R.id.riv_campaign_tag)
    private val titleView: TextView = rootView.findViewById(R.id.tv_detail_title)
    private val rightsTitleView: TextView = rootView.findViewById(R.id.tv_detail_rights_title)
    private val rightsView: TextView = rootView.findViewById(R.id.tv_detail_rights)
    private val qualityTitleView: TextView = rootView.findViewById(R.id.tv_detail_quality_title)
    private val qualityView: TextView = rootView.findViewById(R.id.tv_detail_quality)
    private val shopTitleView: TextView = rootView.findViewById(R.id.tv_detail_shop_title)
    private val shopView: TextView = rootView.findViewById(R.id.tv_detail_shop)
    private val freightTitleView: TextView = rootView.findViewById(R.id.tv_detail_freight_title)
    private val freightView: TextView = rootView.findViewById(R.id.tv_detail_freight)

    /**
     * Keeps at most two decimals and cuts off the rest instead of rounding, so 97.456 prints as
     * "97.45" and 98.0 prints as "98".
     */
    private val priceFormat = DecimalFormat("0.##").apply {
        roundingMode = RoundingMode.FLOOR
    }

    /**
     * Pixel width of one space in the title's paint, measured once. A value of zero (no paint)
     * turns off the campaign tag for every bind.
     */
    private val spaceWidth: Float

    /**
     * Incremented on each title bind. Load callbacks keep the value they started with and ignore
     * their result once a newer bind has changed it.
     */
    private var campaignTagToken = 0

    init {
        val paint = titleView.paint
        spaceWidth = paint?.measureText(" ") ?: 0.0f
    }

    /**
     * Each binder hides the rows it has no data for, so a reused card never shows the previous
     * product's rows.
     */
    fun bind(productInfo: ProductInfo) {
        bindCovers(productInfo)
        bindTitleAndCampaignTag(productInfo, uiConfig.campaignTagHeight)
        bindDetails(productInfo, uiConfig.userRightsThreshold)
    }

    fun clear() {
        coverImage.setUrl(null)
        val indicatorContainer = rootView.findViewById<View>(R.id.fl_indicator_container)
        UIUtils.setViewVisibility(indicatorContainer, View.GONE)
        clearCampaignTag()
        titleView.text = null

        UIUtils.setViewVisibility(rightsTitleView, View.GONE)
        UIUtils.setViewVisibility(rightsView, View.GONE)
        UIUtils.setViewVisibility(qualityTitleView, View.GONE)
        UIUtils.setViewVisibility(qualityView, View.GONE)
        UIUtils.setViewVisibility(shopTitleView, View.GONE)
        UIUtils.setViewVisibility(shopView, View.GONE)
        UIUtils.setViewVisibility(freightTitleView, View.GONE)
        UIUtils.setViewVisibility(freightView, View.GONE)
    }

    private fun bindTitleAndCampaignTag(productInfo: ProductInfo, campaignTagHeight: Int) {
        // The token is taken before any early return, so even a product without a tag makes
        // pending loads from the previous product stale.
        val token = ++campaignTagToken
        // Hides the old tag right away, so the previous product's tag is not shown while the new
        // one loads.
        clearCampaignTag()
        titleView.text = productInfo.name
        if (spaceWidth == 0.0f) {
            clearCampaignTag()
            return
        }
        val campaignTagList = productInfo.campaignTags
        if (campaignTagList.isNullOrEmpty()) {
            clearCampaignTag()
            return
        }
        // Only the first campaign tag's url is used.
        val campaignTag = campaignTagList.first().url
        if (campaignTag.isNullOrEmpty()) {
            clearCampaignTag()
            return
        }

        // If loadBitmap fails to start the load, no callback ever arrives and the tag stays hidden
        // from the clear above.
        loadBitmap(campaignTag, object : DetailImageCallback {
            override fun showBitmap(result: Bitmap, width: Float, height: Float) {
                if (token != campaignTagToken) return
                UIUtils.setViewVisibility(campaignTagView, View.VISIBLE)
                // Scales the bitmap to the configured height and keeps its aspect ratio. For
                // example, a 120x60 bitmap at height 40 gives a width of 80.
                val campaignTagWidth = (campaignTagHeight * (width / height)).roundToInt()
                if (campaignTagWidth != campaignTagView.width) {
                    campaignTagView.layoutParams.width = campaignTagWidth
                }
                // Space to clear on the left of the title: the tag width plus a 7dp gap.
                val extraSpaceWidth = campaignTagWidth + VUIUtils.dp2px(7.0f)
                productInfo.name?.let { name ->
                    if (name.isNotEmpty()) {
                        // Prefix the title with spaces so the tag image does not cover it
                        val extraSpaceCount = floor(extraSpaceWidth / spaceWidth).toInt()
                        // floor keeps the padding from growing past the tag area. For example,
                        // 94px of space with 10px spaces gives 9 spaces, which is 90px.
                        if (extraSpaceCount > 0) {
                            val result = StringBuilder(name)
                            for (idx in 0 until extraSpaceCount) {
                                // Each space goes in at index 0, so the name itself stays intact
                                // after the padding.
                                result.insert(0, " ")
                            }
                            titleView.text = result
                        }
                    }

                }
                campaignTagView.setImageBitmap(result)
            }

            // Called for a missing or zero-sized bitmap, a failure or a cancel. It hides the tag
            // only if this load still belongs to the latest bind.
            override fun loadImage(uri: Uri?) {
                if (token != campaignTagToken) return
                clearCampaignTag()
            }

        })

    }

    /**
     * Any throwable raised while starting the load is swallowed, so a bad url never breaks
     * binding.
     */
    private fun loadBitmap(url: String, callback: DetailImageCallback) {
        try {
            FrescoUtils.loadImageBitmap(url, null, CoverBitmapCallback(callback))
        } catch (_: Throwable) {
        }
    }

    private fun clearCampaignTag() {
        campaignTagView.setImageBitmap(null)
        UIUtils.setViewVisibility(campaignTagView, View.GONE)
    }

    /**
     * When coverList is null nothing happens, and the cover image and indicator keep whatever they
     * showed before.
     */
    private fun bindCovers(productInfo: ProductInfo) {
        productInfo.coverList?.let { covers ->
            val indicatorContainer =
                rootView.findViewById<ViewGroup>(R.id.fl_indicator_container)
            // Without the config flag or the container, only the first cover is shown. An empty
            // list passes a null url.
            val enableIndicator = uiConfig.enableImageIndicator && indicatorContainer != null
            if (!enableIndicator) {
                val image = covers.firstOrNull()
                coverImage.loadSized(image?.url, uiConfig.mainImageSize, uiConfig.mainImageSize)
                return
            }

            // Old indicator views are removed before the count check, so a product with a single
            // image does not keep the previous product's indicator.
            indicatorContainer.removeAllViews()
            if (covers.size > 1) {
                UIUtils.setViewVisibility(indicatorContainer, View.VISIBLE)
                val callback = object : IndicatorView.IndicatorUpdateListener {
                    // A position outside the list or an empty url is ignored, and the current
                    // image stays.
                    override fun onIndicatorChanged(currentPos: Int) {
                        covers.getOrNull(currentPos)?.url
                            ?.takeIf { it.isNotEmpty() }
                            ?.let { image ->
                                coverImage.loadSized(
                                    image,
                                    uiConfig.mainImageSize,
                                    uiConfig.mainImageSize
                                )
                            }
                    }

                }
                val indicatorView = IndicatorView(
                    rootView.context, covers.size,
                    1, callback, true
                )
                indicatorContainer.addView(
                    indicatorView,
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                    )
                )
                indicatorView.getChildAt(0)?.requestFocus()
            } else {
                // With zero or one cover there is nothing to page through: the indicator is hidden
                // and the first cover, if any, is loaded.
                UIUtils.setViewVisibility(indicatorContainer, View.GONE)
                val image = covers.firstOrNull()
                coverImage.loadSized(image?.url, uiConfig.mainImageSize, uiConfig.mainImageSize)
            }

        }
    }

    private fun bindDetails(productInfo: ProductInfo, threshold: Int) {
        // Join as many rights texts as fit within the threshold width
        val userRights = productInfo.rightsProtection?.rightsProtectionTexts
            ?.takeIf { it.isNotEmpty() }
            ?.let { userRights ->
                StringBuilder().also { result ->
                    var currentWidth = 0
                    // Widths are measured with shopTitleView's paint. If that paint is null, the
                    // builder stays empty and the rights row is hidden.
                    shopTitleView.paint?.let { paint ->
                        for (idx in userRights.indices) {
                            val separator = if (idx == 0) {
                                ""
                            } else {
                                " \u00b7 "
                            }
                            val text = separator + userRights.getOrNull(idx)
                            currentWidth += ceil(paint.measureText(text)).toInt()
                            // The loop stops at the first text that overflows, and that text's
                            // width is already counted. With a threshold of 300 and widths 120,
                            // 130 and 90, it stops at 340, so two texts are shown. If the first
                            // text alone overflows, the row is hidden.
                            if (currentWidth > threshold) {
                                break
                            }
                            result.append(text)
                        }
                    }
                }
            }
        if (userRights.isNullOrEmpty()) {
            UIUtils.setViewVisibility(rightsTitleView, View.GONE)
            UIUtils.setViewVisibility(rightsView, View.GONE)
        } else {
            UIUtils.setViewVisibility(rightsTitleView, View.VISIBLE)
            UIUtils.setViewVisibility(rightsView, View.VISIBLE)
            rightsView.text = userRights
        }

        // A missing ratio defaults to 0, so a zero or negative ratio hides the quality row.
        val highQuality = productInfo.qualityInfo?.goodRatio ?: 0.0f
        if (highQuality <= 0.0f) {
            UIUtils.setViewVisibility(qualityTitleView, View.GONE)
            UIUtils.setViewVisibility(qualityView, View.GONE)
        } else {
            UIUtils.setViewVisibility(qualityTitleView, View.VISIBLE)
            UIUtils.setViewVisibility(qualityView, View.VISIBLE)
            val title =
                AbsPluginApplication.getInst().resources.getString(R.string.ec_detail_quality_prefix)
            // Going through the Float's shortest string keeps FLOOR from cutting off binary noise.
            // For example, 0.29f widened to a double is 0.2899999…, which would print "0.28",
            // while "0.29" prints as "0.29".
            qualityView.text = "$title ${priceFormat.format(highQuality.toString().toBigDecimal())}%"
        }

        val shopName = productInfo.shopInfo?.shopName
        if (shopName.isNullOrEmpty()) {
            UIUtils.setViewVisibility(shopTitleView, View.GONE)
            UIUtils.setViewVisibility(shopView, View.GONE)
        } else {
            UIUtils.setViewVisibility(shopTitleView, View.VISIBLE)
            UIUtils.setViewVisibility(shopView, View.VISIBLE)
            // The score is added only when positive, printed with Float's toString, for example
            // "4.8". Otherwise only the shop name is shown.
            val score = productInfo.shopInfo?.score ?: 0.0f
            if (score > 0.0f) {
                val title =
                    AbsPluginApplication.getInst().resources.getString(R.string.ec_detail_shop_score)
                shopView.text = "$shopName \u00b7 $title$score"
            } else {
                shopView.text = shopName
            }
        }

        val freightDetailed = productInfo.freightInfo?.freightDetailText
        val freightSendMode = productInfo.freightInfo?.sendModeText
        // The row is hidden only when both texts are empty. If one is set it is shown alone, and
        // two are joined with a middle dot.
        if (freightDetailed.isNullOrEmpty() && freightSendMode.isNullOrEmpty()) {
            UIUtils.setViewVisibility(freightTitleView, View.GONE)
            UIUtils.setViewVisibility(freightView, View.GONE)
        } else {
            UIUtils.setViewVisibility(freightTitleView, View.VISIBLE)
            UIUtils.setViewVisibility(freightView, View.VISIBLE)
            if (freightDetailed.isNullOrEmpty()) {
                freightView.text = freightSendMode
            } else if (freightSendMode.isNullOrEmpty()) {
                freightView.text = freightDetailed
            } else {
                freightView.text = "$freightDetailed \u00b7 $freightSendMode"
            }
        }
    }

    /**
     * Turns Fresco's success, failure and cancel callbacks into DetailImageCallback calls. Only a
     * non-null bitmap with a nonzero width and height reaches showBitmap. This keeps the
     * aspect-ratio division in the title binder from dividing by zero.
     */
    class CoverBitmapCallback internal constructor(
        private val callback: DetailImageCallback,
    ) :
        FrescoUtils.FrescoBitmapCallback<Bitmap?> {
        override fun onSuccess(uri: Uri?, result: Bitmap?) {
            handleResult(uri, result)
        }

        /**
         * Both dimensions become floats for showBitmap. Every unusable result goes to loadImage
         * with the same uri.
         */
        fun handleResult(uri: Uri?, result: Bitmap?) {
            val width = result?.width ?: 0
            val height = result?.height ?: 0
            if (result == null || width == 0 || height == 0) {
                callback.loadImage(uri)
                return
            }

            callback.showBitmap(result, width.toFloat(), height.toFloat())
        }

        override fun onFailure(uri: Uri?, throwable: Throwable?) {
            callback.loadImage(uri)
        }

        override fun onCancel(uri: Uri?) {
            callback.loadImage(uri)
        }
    }


}
