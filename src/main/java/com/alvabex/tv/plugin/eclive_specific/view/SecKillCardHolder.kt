/*
 * Builds a sec-kill stock badge: a 32 by 19 dp image loaded through Fresco, with a stock-count
 * text that overlaps its right edge. bindStock sizes the image, fills and styles the text, starts
 * the image load and returns the badge's estimated width. The text stays hidden until the final
 * image is set. The root is inflated without being attached, so the caller adds getView() to a
 * parent itself.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.graphics.drawable.Animatable
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.ui.dpToPx
import com.alvabex.tv.plugin.library.common.ui.setVisible
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView

class SecKillCardHolder(private val parentView: ViewGroup, private val textSize: Float = 0f) {

    private val imageHeightDp = 19
    private val imageWidthDp = 32
    /**
     * This is 31 dp, one less than the image width, so the text's left edge sits 1 dp inside the
     * image.
     */
    private val stockMarginLeft = imageWidthDp - 1
    private val rootView: ViewGroup = LayoutInflater.from(parentView.context).inflate(R.layout.item_e_commerce_live_sec_kill, parentView, false) as ViewGroup
    private val image: AsyncImageView = rootView.findViewById(R.id.e_commerce_live_sec_kill_time_text_img)
    private val context = parentView.context
    val stockText: TextView = rootView.findViewById(R.id.e_commerce_live_sec_kill_time_text_view)

    fun bindStock(url: String, stock: Int): Float {
        val layoutParams = image.layoutParams
        // Sizes are converted from dp to pixels on each call. At a density of 2 the image becomes
        // 64 by 38 px.
        layoutParams.height = UIUtils.dip2Px(context, imageHeightDp.toFloat()).toInt()
        layoutParams.width = UIUtils.dip2Px(context, imageWidthDp.toFloat()).toInt()
        image.layoutParams = layoutParams

        stockText.text = parentView.context.getString(R.string.ec_stock_num, stock)

        // The text is hidden here so the count never appears before its image. The controller
        // listener shows it once the final image is set. A failed load never reaches
        // onFinalImageSet, so the text stays hidden.
        setVisible(stockText, false)
        stockText.setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ec_flash_text_color))

        // Zero keeps the layout's text size. Other values go through setTextSize(Float), which
        // treats them as sp.
        if (textSize != 0f) {
            stockText.setTextSize(textSize)
        }
        // 文字左边距比图片宽度少1dp，与图片右侧重叠
        val marginLayoutParams = stockText.layoutParams as? ViewGroup.MarginLayoutParams
        marginLayoutParams?.leftMargin = stockMarginLeft.dpToPx()
        stockText.background = context.resources.getDrawable(R.drawable.ec_campign_yellow_top_bottom_right_background)
        stockText.layoutParams = marginLayoutParams

        // Decoding is resized to the same pixel box as the view, so large source images are not
        // decoded at full size.
        val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
            .setResizeOptions(ResizeOptions(UIUtils.dip2Px(context, imageWidthDp.toFloat()).toInt(), UIUtils.dip2Px(context, imageHeightDp.toFloat()).toInt()))
            .build()

        val controllerListener = object : BaseControllerListener<ImageInfo>() {
            override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, anim: Animatable?) {
                // 图片加载好了，文字最后显示
                setVisible(stockText, true)
            }
        }
        val draweeController = Fresco.newDraweeControllerBuilder()
            .setControllerListener(controllerListener)
            .setImageRequest(request)
            .setOldController(image.controller)
            .build()
        image.controller = draweeController
        // layoutParams.width is the 32 dp just set, which holds even before the first layout.
        return TextMeasureUtils.measureTextWidth(stockText) + layoutParams.width
    }

    fun getView(): View = rootView
}
