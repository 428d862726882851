/*
 * Binds a block's first cell to the centre player element and, when the block's background image
 * list holds at least two covers, loads a left and a right cover through Fresco at the same time.
 * Both covers are shown, with a scale-in animation, only if both loads succeed. Each bind also
 * clears and re-registers the impression for the cell and applies the channel's gray setting to
 * both covers. The loads run in a MainScope kept in scope, and recycle cancels it and resets the
 * controllers, alpha and animations before the holder is reused.
 */
package com.alvabex.tv.plugin.longvideo.base.item.centerplayer

import com.alvabex.tv.plugin.library.common.widget.applyImageGray
import android.content.Context
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.alvabex.impression.ImpressionItemHolder
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.CoverListBean
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.ui.animation.EaseInterpolator
import com.alvabex.tv.plugin.library.common.utility.ImageBindUtils
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder
import com.alvabex.tv.plugin.longvideo.utils.LongVideoCellUtils
import com.alvabex.tv.plugin.ui.VUIUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class CenterPlayerViewHolder(context: Context, itemView: View)
    : BaseItemViewHolder(itemView) {

    companion object {
        /**
         * Caps passed to ResizeOptions as width 268 dp and height 280 dp, converted to pixels, so
         * each cover is decoded at no more than that size.
         */
        private val imageMaxHeight = VUIUtils.dp2px(280f)
        private val imageMaxWidth = VUIUtils.dp2px(268f)
    }

    private val playerElement: CenterPlayerElement =
        itemView.findViewById(R.id.center_player_element)
    private val leftImage: AsyncImageView =
        itemView.findViewById(R.id.left_image)
    private val rightImage: AsyncImageView =
        itemView.findViewById(R.id.right_image)

    /**
     * Null until a bind finds both cover URLs; recycle cancels it and sets it back to null.
     */
    private var scope: CoroutineScope? = null
    private val isLowerDevice = PlayerLocalDefaultSettings.isLowerDevice()

    /**
     * A single reusable impression holder; impressionHolders exposes it only after addImpression
     * accepts the current cell.
     */
    private val impressionHolderList = listOf(ImpressionItemHolder())
    private val impressionHolders = mutableListOf<ImpressionItemHolder>()

    init {
        this.context = context
    }

    fun bind(cellRef: BlockCells) {
        // Cleared first so that a cell without a group id reports no impression left over from the
        // previous bind.
        impressionHolders.clear()
        cellRef.cells?.firstOrNull()?.apply {
            playerElement.bindData(cellRef, this, listener)

            // explicit corner radius below API 21
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                playerElement.setRoundRadius(VUIUtils.dp2px(2f))
            }

            val leftUrl: String = getCoverUrl(
                cellRef.block.bgImage,
                CoverSide.LeftCover)
            val rightUrl: String = getCoverUrl(
                cellRef.block.bgImage,
                CoverSide.RightCover)
            // Both URLs are required; if either is empty, no load starts and animateImages is
            // never reached, so the covers are not made visible by this bind.
            if (leftUrl.isNotEmpty() && rightUrl.isNotEmpty()) {
                scope = MainScope().apply {
                    launch {
                        val loadLeftDeferred = async {
                            loadImage(leftImage, leftUrl)
                        }
                        val loadRightDeferred = async {
                            loadImage(rightImage, rightUrl)
                        }
                        // Both async blocks were started before either await, so the two loads
                        // overlap; waiting on the left first does not delay the right one.
                        val leftResult: Boolean = loadLeftDeferred.await()
                        val rightResult: Boolean = loadRightDeferred.await()
                        animateImages(leftResult, rightResult)
                    }
                }
            }

            addImpression(this)

            applyChannelConf()
        }
    }

    private fun applyChannelConf() {
        // Does nothing when the listener has no uiConf.
        listener.uiConf?.let {
            it.applyImageGray(leftImage)
            it.applyImageGray(rightImage)
        }
    }

    /**
     * Suspends until ImageSetListener resumes the coroutine: true once the final image is set,
     * false on failure. Passing the current controller as the old one lets Fresco reuse it.
     */
    internal suspend fun loadImage(view: AsyncImageView, url: String): Boolean {
        return suspendCoroutine {
            val request =
                ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(ResizeOptions(imageMaxWidth, imageMaxHeight))
            view.controller =
                Fresco.newDraweeControllerBuilder()
                    .setControllerListener(ImageSetListener(it))
                    .setImageRequest(request.build())
                    .setOldController(view.controller)
                    .build()
        }
    }

    class ImageSetListener(private val continuation: Continuation<Boolean>)
        : BaseControllerListener<ImageInfo>() {

        /**
         * A continuation may be resumed only once, and a second resume throws, so only the first
         * of onFinalImageSet or onFailure is allowed to resume it.
         */
        private var resumed = false

        override fun onFinalImageSet(
            id: String?,
            imageInfo: ImageInfo?,
            animatable: Animatable?
        ) {
            if (!resumed) {
                continuation.resume(true)
                resumed = true
            }
        }

        override fun onFailure(id: String?, throwable: Throwable?) {
            if (!resumed) {
                continuation.resume(false)
                resumed = true
            }
        }
    }

    /**
     * If either load failed, neither cover's alpha is changed. On lower devices both covers are
     * shown at once without the scale animation.
     */
    private fun animateImages(leftLoaded: Boolean, rightLoaded: Boolean) {
        if (leftLoaded && rightLoaded) {
            leftImage.alpha = 1F
            rightImage.alpha = 1F

            if (!isLowerDevice) {
                // The left cover pivots on its right edge and the right cover on its left edge,
                // both at 43% of their height, so each grows outward from the side facing the
                // other.
                leftImage.startAnimation(createScaleAnimation(1F, 0.43F))
                rightImage.startAnimation(createScaleAnimation(0F, 0.43F))
            }
        }
    }

    /**
     * Returns "" when the list is null or has fewer than two entries. With three covers, for
     * example, the left side uses index 0, the right side uses index 1, and the third is ignored.
     */
    private fun getCoverUrl(list: List<CoverListBean>?, side: CoverSide): String {
        if (list == null || list.size < 2) {
            return ""
        }
        val coverInfo: CoverListBean? =
            when (side) {
                is CoverSide.LeftCover -> list[0]
                is CoverSide.RightCover -> list[1]
            }
        // Takes the first URL returned by findSuitImageUrlList(0), or "" when the cover is null or
        // no URL is found.
        return with(ImageBindUtils) { coverInfo?.findSuitImageUrlList(0) }?.firstOrNull() ?: ""
    }

    private fun createScaleAnimation(pivotX: Float, pivotY: Float): ScaleAnimation {
        // Scales both axes from 70% to 100% of the view's own size, with the pivot given as
        // fractions of that size.
        return ScaleAnimation(
            0.7F,
            1F,
            0.7F,
            1F,
            Animation.RELATIVE_TO_SELF,
            pivotX,
            Animation.RELATIVE_TO_SELF,
            pivotY
        ).apply {
            duration = 400
            interpolator = EaseInterpolator(EaseInterpolator.IN_OUT)
        }
    }

    /**
     * Because the class is sealed, the when in getCoverUrl covers every side without needing an
     * else branch.
     */
    sealed class CoverSide {
        object LeftCover: CoverSide()
        object RightCover: CoverSide()
    }

    /**
     * Shows the element's cover over the player; resumePlayer hides it again.
     */
    fun pausePlayer() {
        playerElement.showCover()
    }

    fun resumePlayer() {
        playerElement.hideCover()
    }

    fun addImpression(cell: LVideoCell) {
        val groupId = LongVideoCellUtils.getGroupId(cell)
        if (groupId.isNullOrEmpty()) {
            return
        }
        val title = LongVideoCellUtils.getTitle(cell)

        // Uses priority 29 when no listener is attached.
        val priority = listener?.priority ?: 29 // fallback when no list context is attached
        val itemHolder = impressionHolderList.firstOrNull()
        itemHolder?.initImpression(priority, groupId, title, "")
        itemHolder?.let {
            // Calling this again without a new bind adds the same holder a second time.
            impressionHolders.add(it)
        }
    }

    /**
     * Returns the live list itself, so later binds change what a caller already holds.
     */
    override fun getImpressionHolders(): List<ImpressionItemHolder> {
        return impressionHolders
    }

    /**
     * Removing the controllers drops the loaded covers, and alpha 0 keeps both hidden until a
     * later bind loads both successfully.
     */
    override fun recycle() {
        leftImage.controller = null
        rightImage.controller = null
        leftImage.alpha = 0F
        rightImage.alpha = 0F
        leftImage.clearAnimation()
        rightImage.clearAnimation()
        scope?.cancel()
        scope = null
    }
}
