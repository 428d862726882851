/*
 * Manages the extra UI layered around a feed item's live player. It adds a background image, a
 * bottom gradient and two side image views to the item's root layout. It shows, hides and fades
 * the cover, mask and side images through one shared FeedImageFadeHelper, and it writes live title
 * and viewer text onto a LiveCellViewHolder. attachPlayerViews must run first, because it creates
 * the views that refreshCell, showBlurredCover and the visibility methods work on; later attaches
 * reuse those views. Preload, image-load and focus-delay coroutines all run on one main scope.
 * detailId is set on attach and after a delayed cell change, and it decides which page response
 * may supply a live bean.
 */
package com.alvabex.tv.plugin.longvideo.feed.helper

import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.bytedance.common.utility.UIUtils
import com.facebook.drawee.drawable.ScalingUtils
import com.alvabex.hostcommon.proxy.utils.FrescoUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.feed.header.FeedHeaderView
import com.alvabex.tv.plugin.common.business.live.view.LivePlayerView
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.model.CoverListBean
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.library.common.utility.ImageBindUtils
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.ImageBinder
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder
import com.alvabex.tv.plugin.longvideo.base.item.ecommerceplayer.BottomGradientView
import com.alvabex.tv.plugin.longvideo.base.item.ecommerceplayer.LiveCellViewHolder
import com.alvabex.tv.plugin.longvideo.feed.viewmodel.LVPagePlayViewModel
import com.alvabex.tv.plugin.longvideo.live.LiveCoverLayer
import com.alvabex.tv.plugin.longvideo.live.PlayRequest
import com.alvabex.tv.plugin.longvideo.utils.LongVideoCellUtils
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils
import java.lang.ref.WeakReference
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 电商带货播放器辅助类
 * 负责管理电商带货播放器的所有UI相关逻辑
 */
class EcommercePlayerHelper(private val viewModel: LVPagePlayViewModel) {

    /**
     * Not created here: it is looked up by id in the current root layout on each attach, so it
     * stays null until attachPlayerViews runs or when that layout has no such view.
     */
    private var coverImageView: AsyncImageView? = null
    private var leftImageView: AsyncImageView? = null
    private var rightImageView: AsyncImageView? = null
    private var backgroundImageView: AsyncImageView? = null
    private var maskView: View? = null
    /**
     * Side-image URLs from the last refreshCell whose two binds both succeeded. isUrlChanged
     * compares against them to skip reloading an unchanged pair. They start null, so the first
     * non-empty pair always counts as changed.
     */
    private var leftImageUrl: String? = null
    private var rightImageUrl: String? = null
    /**
     * Used to size the blurred cover request and to detect a real orientation change in
     * updateLiveLayout. It is set only by setVertical and updateLiveLayout.
     */
    private var isVertical = false
    private var ecommercePlayerView: BottomGradientView? = null
    /**
     * Held weakly so the helper does not keep the header view alive. The notify methods do nothing
     * when the reference or its target is null.
     */
    private var topLayoutRef: WeakReference<FeedHeaderView?>? = null
    private var imageLoadJob: Job? = null
    private var initJob: Job? = null
    private var focusJob: Job? = null
    private var cellIndex = 0
    /**
     * Makes applyForeground run at most once per helper instance.
     */
    private var foregroundApplied = false
    private var cellListener: CellChangeListener? = null
    /**
     * Read once at construction and passed to delay, so it is in milliseconds. A focus change is
     * forwarded only after it has held this long.
     */
    private val focusDelayTime: Long = PluginSettings.inst().mEcommerceCellFocusDelayTime.get()
    /**
     * Compared with differences of System.currentTimeMillis values in shouldRefreshViewers, so it
     * acts as a minimum gap in milliseconds between viewer-count updates.
     */
    private val viewerRefreshInterval = PluginSettings.inst().mLiveRoomUserUpdateInterval.get()
    /**
     * 0 means no update has happened yet, so the first viewer count always passes the throttle.
     */
    private var lastRefreshTime = 0L
    private val playerLayerHelper = FeedImageFadeHelper()
    /**
     * True when the latest cover URL was null or empty, or when setHasNoCover set it. While true,
     * setLayerVisible and setPlayerVisible return at once. It starts true, so both are no-ops
     * until a cover URL arrives.
     */
    private var hasNoCover = true
    // 为 false 时左右图有效，离开 item 需恢复显示
    private var cellLoaded = true
    /**
     * 当前 Player 实例绑定的「详情页 ID」标识，即对应 cell 的 immersionInfo.detail。
     *
     * 与 SecondaryPageResponse 的 pageId 比对，相同才下发 liveBean。
     */
    private var detailId: Long = -1L

    /**
     * Side-image size in px. It is also passed as the target size for the pre-download in
     * preloadBlockImages.
     */
    private val ecommerceImageWidth by lazy(LazyThreadSafetyMode.NONE) { VUIUtils.dp2px(358f) }
    private val ecommerceImageHeight by lazy(LazyThreadSafetyMode.NONE) { VUIUtils.dp2px(540f) }
    /**
     * Created lazily once, so getFocusListener hands out the same instance, and the same pending
     * focusJob, on every call.
     */
    private val onFocusChangeListener by lazy(LazyThreadSafetyMode.NONE) { newFocusListener() }

    // 直播播放器布局尺寸
    private val horizontalPlayerWidth by lazy(LazyThreadSafetyMode.NONE) { VUIUtils.dp2px(702f) }
    private val horizontalPlayerHeight by lazy(LazyThreadSafetyMode.NONE) { VUIUtils.dp2px(395f) }
    private val verticalPlayerWidth by lazy(LazyThreadSafetyMode.NONE) { VUIUtils.dp2px(304f) }
    private val verticalPlayerHeight by lazy(LazyThreadSafetyMode.NONE) { VUIUtils.dp2px(540f) }
    /**
     * Used only by the vertical layout: a 304x540dp box aligned to the parent's right edge and
     * pushed 199dp in from it.
     */
    private val verticalPlayerRightMargin by lazy(LazyThreadSafetyMode.NONE) { VUIUtils.dp2px(199f) }
    /**
     * Negative, so in vertical mode the cover layer is shifted up by 72.5dp. Horizontal mode uses
     * 0.
     */
    private val verticalLayerTranslationY by lazy(LazyThreadSafetyMode.NONE) { -VUIUtils.dp2px(72.5f).toFloat() }
    /**
     * MainScope dispatches on the main thread, so the view updates inside launched jobs happen
     * there; preloadBlockImages switches to IO for downloads.
     */
    private val scope by lazy(LazyThreadSafetyMode.NONE) { MainScope() }

    /**
     * 设置横竖态
     */
    fun setVertical(isVertical: Boolean) {
        // Only stores the flag; existing views are not relaid until updateLiveLayout or
        // applyOrientationLayout is called.
        this.isVertical = isVertical
    }

    /**
     * 挂载带货播放器View及其依赖
     *
     * @param activity 用于定位 topLayout
     * @param rootView 根布局
     * @param block 当前block，用于预加载图片和设置背景
     */
    fun attachPlayerViews(
        activity: Activity?,
        rootView: ViewGroup,
        cell: LVideoCell?,
        block: Block?,
        onLiveInitComplete: (() -> Unit)?
    ) {
        // 先异步预加载 Block 内图片
        initJob = scope.launch {
            // The preload is launched before the context check below, so it runs even if the
            // attach returns early. onRecycle cancels it through initJob.
            preloadBlockImages(block)
        }
        val context = rootView.context ?: return
        // 1. 查找 topLayout
        resolveTopLayout(activity)

        // 2. 通知 topLayout 显示
        notifyTopLayoutShow()

        // 3. 创建/复用左右图片 View（按需创建，只创建一次）
        if (leftImageView == null) {
            leftImageView = createLeftImageView(context)
        }
        if (rightImageView == null) {
            rightImageView = createRightImageView(context)
        }
        // The side views are created once and reused across attaches, so the fade helper receives
        // the same instances each time.
        playerLayerHelper.setLrImageViews(leftImageView!!, rightImageView!!)

        // 4. 创建/复用 BottomGradientView
        if (ecommercePlayerView == null) {
            ecommercePlayerView = BottomGradientView.create(context)
        }
        // 5. 创建/复用背景图片 View
        if (backgroundImageView == null) {
            backgroundImageView = createBackgroundImageView(context)
        }
        playerLayerHelper.setBgImageView(backgroundImageView!!)
        // Fetched again on every attach because the root layout may differ between calls.
        coverImageView = rootView.findViewById(R.id.aiv_cover)
        playerLayerHelper.setCoverImageView(coverImageView)
        // 添加到容器（按层级顺序）
        listOf(backgroundImageView, ecommercePlayerView, leftImageView, rightImageView).forEach(UIUtils::detachFromParent)
        // Index 0 makes the background draw beneath every other child.
        rootView.addView(backgroundImageView, 0)
        // Each insert at index 3 pushes the previous one up. Starting from [bg, a, b, c], the
        // order ends as [bg, a, b, right, left, gradient, c], so the gradient draws above both
        // side images. This needs at least two original children, or index 3 is out of range.
        rootView.addView(ecommercePlayerView, 3)
        rootView.addView(leftImageView, 3)
        rootView.addView(rightImageView, 3)

        // 延迟设置背景（等待子 View 设置完成）
        backgroundImageView?.post {
            // Posted, so it runs on a later main-loop turn, after refreshCell below has already
            // started.
            applyBlockBackground(rootView, block)
        }

        // 6. 加载左右图片
        refreshCell(cell, onLiveInitComplete)

        // 7. 记录当前 cell 的详情页 ID
        val zoneInfo = cell?.let { LongVideoCellUtils.getImmersionInfo(it) }
        // Set to -1 when the cell is null or has no immersion info. A page response's pageId must
        // equal this value for getLiveInfoForPage to return a live bean.
        detailId = zoneInfo?.detail ?: -1L

    }

    /**
     * 异步预加载Block所有Item图片到缓存
     */
    private suspend fun preloadBlockImages(block: Block?) {
        // Downloads run on the IO dispatcher, so the Fresco calls do not block the main thread;
        // each call goes through the application context rather than a view's.
        withContext(Dispatchers.IO) {
            block?.cells?.forEach { item ->
                val leftUrl = getCoverUrl(LongVideoCellUtils.getCoverList(item), 0)
                val rightUrl = getCoverUrl(LongVideoCellUtils.getCoverList(item), 1)
                // A cell is preloaded only when both URLs are present, which matches refreshCell
                // showing side images only as a complete pair.
                if (leftUrl.isNotEmpty() && rightUrl.isNotEmpty()) {
                    FrescoUtils.download(
                        AbsPluginApplication.getInst(),
                        leftUrl,
                        ecommerceImageWidth,
                        ecommerceImageHeight
                    )
                    FrescoUtils.download(
                        AbsPluginApplication.getInst(),
                        rightUrl,
                        ecommerceImageWidth,
                        ecommerceImageHeight
                    )
                }
            }
        }
    }

    /**
     * 查找 topLayout
     * 优先从 FeedView service 获取，失败则从 Activity 查找
     */
    private fun resolveTopLayout(activity: Activity?) {
        // The header from the FeedView service wins; the activity lookup is used only when that
        // header is null.
        val feedView = PluginServiceLocator.obtainService(FeedView::class.java)
        val headerView = feedView.feedHeaderView
        if (headerView != null) {
            topLayoutRef = WeakReference(headerView)
            return
        }
        if (activity != null) {
            // The safe cast yields null when the view is missing or of another type. The weak
            // reference then holds null and notifications are skipped.
            val topLayout = activity.findViewById<View>(R.id.top_layout) as? FeedHeaderView
            topLayoutRef = WeakReference(topLayout)
        }
    }

    /**
     * 创建左侧图片 View
     */
    private fun createLeftImageView(context: Context): AsyncImageView {
        return AsyncImageView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                ecommerceImageWidth,
                ecommerceImageHeight
            )
            // Starts fully transparent until the fade helper shows it.
            alpha = 0f
        }
    }

    /**
     * 创建右侧图片 View
     */
    private fun createRightImageView(context: Context): AsyncImageView {
        return AsyncImageView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                ecommerceImageWidth,
                ecommerceImageHeight
            ).apply {
                // Only the right image is aligned to the parent's right edge; the left one keeps
                // the default top-left position.
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
            alpha = 0f
        }
    }

    /**
     * 创建背景图片 View
     */
    private fun createBackgroundImageView(context: Context): AsyncImageView {
        return AsyncImageView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            alpha = 0f
        }
    }

    /**
     * The mask gets the same cell layout params as the cover and is tinted with the black_50
     * colour resource, so it overlays the cover exactly.
     */
    private fun createMaskView(context: Context, isVertical: Boolean): View {
        return View(context).apply {
            layoutParams = getCellLayoutParams(isVertical)
            setBackgroundColor(
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.black_50
                )
            )
        }
    }

    /**
     * 根据横竖屏应用 layout params
     */
    fun applyOrientationLayout(isVertical: Boolean) {
        // The cover and the mask get the same params so the mask keeps covering the cover after an
        // orientation change. The mask may still be null here.
        coverImageView?.layoutParams = getCellLayoutParams(isVertical)
        coverImageView?.setPlaceHolderImage(R.drawable.transparent_bg)
        maskView?.layoutParams = getCellLayoutParams(isVertical)
    }

    // 模糊处理
    fun showBlurredCover(coverUrl: String?, isVertical: Boolean) {
        // hasNoCover is set before the early return, so for an empty URL the setPlayerVisible call
        // below returns at once.
        hasNoCover = coverUrl.isNullOrEmpty()
        if (coverUrl.isNullOrEmpty()) {
            setPlayerVisible()
            return
        }
        val context = coverImageView?.context ?: return
        // The mask is created once and inserted directly above the cover in the cover's parent, so
        // it dims the cover and anything beneath it.
        if (maskView == null) {
            maskView = createMaskView(context, isVertical)
            playerLayerHelper.setMaskView(maskView)
            // 添加到容器中
            (coverImageView?.parent as? ViewGroup)?.apply {
                val coverImageIndex = indexOfChild(coverImageView)
                addView(maskView, coverImageIndex + 1)
            }
        }
        // 恢复为 FIT_XY（showCover 会切回 FIT_CENTER）
        coverImageView?.hierarchy?.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
        setLayerVisible(true)
        // The blurred image is requested at 23% of the player size, truncated to int. For example,
        // 1404 px wide gives 322 px, and 790 px high gives 181 px. The blur radius comes from
        // settings.
        coverImageView?.loadBlurred(
            coverUrl,
            ((if (this.isVertical) verticalPlayerWidth else horizontalPlayerWidth) * 0.23f).toInt(),
            ((if (this.isVertical) verticalPlayerHeight else horizontalPlayerHeight) * 0.23f).toInt(),
            PluginSettings.inst().mLiveBlurRadius.get().toInt()
        )
    }

    // 清晰原图（不模糊）
    fun showCover(coverUrl: String?) {
        hasNoCover = coverUrl.isNullOrEmpty()
        if (coverUrl.isNullOrEmpty()) {
            setPlayerVisible()
            return
        }
        // A sharp cover is fitted whole and the mask is hidden. The horizontal player size is
        // requested whatever the orientation.
        coverImageView?.hierarchy?.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
        setLayerVisible(false)
        coverImageView?.loadSized(
            coverUrl,
            horizontalPlayerWidth,
            horizontalPlayerHeight
        )
    }

    fun setLayerVisible(visible: Boolean) {
        // Skipped while there is no cover, so the fade helper is never asked to show an empty
        // cover.
        if (hasNoCover) return
        playerLayerHelper.showCoverImage(visible)
    }

    /**
     * The default false is passed straight to hideCoverImage.
     */
    fun setPlayerVisible(visible: Boolean = false) {
        if (hasNoCover) return
        playerLayerHelper.hideCoverImage(visible)
    }

    /**
     * 获取 Cell 焦点切换监听器
     */
    fun getFocusListener(): CellChangeListener {
        return onFocusChangeListener
    }

    /**
     * Each change cancels the pending one, so fast focus moves forward only the last cell, once
     * focusDelayTime has passed. detailId is updated before the outside listener is called.
     */
    private fun newFocusListener() = object : CellChangeListener {
        override fun onCellChanged(cell: LVideoCell?) {
            focusJob?.cancel()
            focusJob = scope.launch {
                delay(focusDelayTime)
                val immersionInfo = cell?.let { LongVideoCellUtils.getImmersionInfo(it) }
                detailId = immersionInfo?.detail ?: -1L
                cellIndex = 0
                cellListener?.onCellChanged(cell)
            }
        }
    }

    /**
     * Returns "" for a null list or one with fewer than two entries, so indices 0 and 1 are always
     * in range when it reads. It takes the first URL from findSuitImageUrlList(1), and "" if that
     * yields nothing.
     */
    private fun getCoverUrl(imageGroups: List<CoverListBean>?, index: Int): String =
        if (imageGroups == null || imageGroups.isEmpty() || imageGroups.size < 2) {
            ""
        } else {
            with(ImageBindUtils) { imageGroups[index]?.findSuitImageUrlList(1) }?.firstOrNull() ?: ""
        }

    /**
     * 换 Cell：淡出→加载→淡入；URL 未变时仅同步左右图显示状态。
     */
    fun refreshCell(cell: LVideoCell?, onComplete: (() -> Unit)?) {
        // Cancelled first so a slower load for an earlier cell cannot overwrite the side images.
        imageLoadJob?.cancel()
        val leftImageUrl = getCoverUrl(cell?.let { LongVideoCellUtils.getCoverList(it) }, 0)
        val rightImageUrl = getCoverUrl(cell?.let { LongVideoCellUtils.getCoverList(it) }, 1)

        // With no side views (no attach yet) or a missing URL, the side images are hidden.
        // cellLoaded is set true so onItemHidden will not bring them back, and the callback still
        // fires.
        if (leftImageView == null || rightImageView == null ||
            leftImageUrl.isEmpty() || rightImageUrl.isEmpty()
        ) {
            cellLoaded = true
            playerLayerHelper.hideLrImages(true)
            onComplete?.invoke()
            return
        }

        // False marks the side images as valid for this cell, so onItemHidden restores them after
        // resetForItem fades them out.
        cellLoaded = false

        // For example, refocusing the same cell gives the URLs last bound, so nothing reloads and
        // only visibility is resynced.
        val isUrlChanged = isUrlChanged(leftImageUrl, rightImageUrl)

        if (!isUrlChanged) {
            // The pair is shown only if both views are currently VISIBLE; that flag is passed to
            // showLrImages.
            playerLayerHelper.showLrImages(
                leftImageView?.visibility == View.VISIBLE &&
                    rightImageView?.visibility == View.VISIBLE
            )
            onComplete?.invoke()
            return
        }

        // The old images fade out without becoming GONE. The job waits for the fade only when
        // animation is on, so the new images do not appear in the middle of the fade.
        imageLoadJob = scope.launch {
            playerLayerHelper.hideLrImagesNoGone()
            if (playerLayerHelper.isAnimationEnabled()) {
                delay(playerLayerHelper.animDuration)
            }

            // The two binds run concurrently in the same scope and are awaited together below.
            val leftDeferred = async {
                leftImageView?.let { ImageBinder.bindUrlAwait(it, leftImageUrl) }
            }
            val rightDeferred = async {
                rightImageView?.let { ImageBinder.bindUrlAwait(it, rightImageUrl) }
            }

            // Compared with true because the results are nullable when a view is null. Only a
            // fully successful pair is stored as the last URLs, so after a failure the next
            // refresh tries again.
            if (leftDeferred.await() == true && rightDeferred.await() == true) {
                this@EcommercePlayerHelper.leftImageUrl = leftImageUrl
                this@EcommercePlayerHelper.rightImageUrl = rightImageUrl
                playerLayerHelper.showLrImages()
                onComplete?.invoke()
            } else {
                // A failed bind is treated like a cell with no side images.
                cellLoaded = true
                playerLayerHelper.hideLrImages(true)
                onComplete?.invoke()
            }
        }
    }

    /**
     * 应用Block的背景配置
     */
    private fun applyBlockBackground(container: ViewGroup, block: Block?) {
        // 1. 背景图
        val bgImageUrl = block?.bgImage?.firstOrNull()?.let { imageInfo ->
            with(ImageBindUtils) { imageInfo?.findSuitImageUrlList(0) }?.firstOrNull()
        } ?: ""
        // With no background URL, the background view is set to GONE instead of being faded.
        if (bgImageUrl.isEmpty()) {
            UIUtils.setViewVisibility(backgroundImageView, View.GONE)
        } else {
            playerLayerHelper.showBgImage()
            backgroundImageView?.setUrl(bgImageUrl)
        }

        // 2. BottomGradientView颜色
        val bgShadowColor = block?.config?.bgShadowColor
        // With no shadow colour, the bottom gradient view is set to GONE; otherwise it is shown
        // and tinted with that colour string.
        if (bgShadowColor.isNullOrEmpty()) {
            UIUtils.setViewVisibility(ecommercePlayerView, View.GONE)
        } else {
            UIUtils.setViewVisibility(ecommercePlayerView, View.VISIBLE)
            ecommercePlayerView?.setColor(bgShadowColor)
        }

        // 3. 渐变背景
        val gradientFrom = block?.config?.bgGradientFromColor
        val gradientTo = block?.config?.bgGradientToColor

        // Both colours are needed; with either one missing, the container keeps its current
        // background.
        if (!gradientFrom.isNullOrEmpty() && !gradientTo.isNullOrEmpty()) {
            try {
                container.background = DrawableUtils.makeGradientRectShape(
                    0,
                    gradientFrom,
                    gradientTo,
                    0,
                    GradientDrawable.Orientation.TOP_BOTTOM
                )
            } catch (e: Exception) {
                // 解析颜色失败，不设置背景
            }
        }
    }

    /**
     * Paired with showEcommerce: the background goes through the fade helper, while the gradient
     * view is toggled directly.
     */
    private fun hideEcommerce() {
        playerLayerHelper.hideBgImage(true)
        UIUtils.setViewVisibility(ecommercePlayerView, View.GONE)
    }

    private fun showEcommerce() {
        playerLayerHelper.showBgImage()
        UIUtils.setViewVisibility(ecommercePlayerView, View.VISIBLE)
    }

    /**
     * 通知 topLayout 隐藏标题
     */
    private fun notifyTopLayoutHide() {
        // Calls onDetachTab on the header, if it is still referenced.
        topLayoutRef?.get()?.onDetachTab()
    }

    /**
     * 通知 topLayout 显示标题
     */
    private fun notifyTopLayoutShow() {
        topLayoutRef?.get()?.hideEmptyState()
    }


    /**
     * 检查URL是否变化
     */
    private fun isUrlChanged(newLeftUrl: String, newRightUrl: String): Boolean {
        // The initial null values differ from any string, so the first pair always counts as
        // changed.
        return leftImageUrl != newLeftUrl || rightImageUrl != newRightUrl
    }

    /**
     * 重置 UI 状态（切换 item 时调用）
     * 取消任务、淡出左右图、隐藏背景、通知 topLayout 隐藏、卡片隐藏直播信息
     */
    fun resetForItem(currentHolder: BaseItemViewHolder?) {
        // The jobs are cancelled first so a delayed focus callback or a pending load cannot show
        // images again after the reset.
        focusJob?.cancel()
        imageLoadJob?.cancel()
        playerLayerHelper.hideLrImages()
        hideEcommerce()
        notifyTopLayoutHide()
        // On a live card this hides the live info.
        startEcommercePlayer(currentHolder)
    }

    /**
     * 恢复 item 可见状态
     */
    fun onItemVisible() {
        showEcommerce()
        notifyTopLayoutShow()
    }

    /**
     * 离开 item，恢复淡出的图片与背景并通知 topLayout 显示
     */
    fun onItemHidden() {
        // cellLoaded false means the side images are valid but were faded out by resetForItem, so
        // they are shown again.
        if (!cellLoaded) {
            playerLayerHelper.showLrImages()
        }
        showEcommerce()
        notifyTopLayoutShow()
    }

    /**
     * Cancels the load and preload jobs and stops the fade animations. The views stay attached to
     * their parent.
     */
    fun onRecycle() {
        imageLoadJob?.cancel()
        initJob?.cancel()
        playerLayerHelper.cancelAnimators()
    }

    /**
     * 创建电商周边 cell 的 layout params
     */
    fun getCellLayoutParams(isVertical: Boolean): RelativeLayout.LayoutParams {
        // Both variants are right-aligned. The vertical one is 304x540dp with a 199dp right
        // margin; the horizontal one is 702x395dp.
        return if (isVertical) getVerticalLayoutParams() else getHorizontalLayoutParams()
    }

    /**
     * 设置 Layer 的 translationY
     */
    fun setLayerTranslation(layer: LiveCoverLayer?, isVertical: Boolean) {
        // The same offsets as in updateLiveLayout, but applied on every call, whatever the stored
        // orientation.
        layer?.setViewTranslationY(if (isVertical) verticalLayerTranslationY else 0f)
    }

    private fun getHorizontalLayoutParams(): RelativeLayout.LayoutParams {
        return RelativeLayout.LayoutParams(
            horizontalPlayerWidth,
            horizontalPlayerHeight
        ).apply {
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        }
    }

    private fun getVerticalLayoutParams(): RelativeLayout.LayoutParams {
        return RelativeLayout.LayoutParams(
            verticalPlayerWidth,
            verticalPlayerHeight
        ).apply {
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            rightMargin = verticalPlayerRightMargin
        }
    }

    fun updateLiveLayout(
        livePlayerView: LivePlayerView?,
        layer: LiveCoverLayer?,
        isVertical: Boolean
    ) {
        // Acts only on a real orientation change; a call that repeats the stored orientation does
        // nothing.
        if (this.isVertical != isVertical) {
            this.isVertical = isVertical
            livePlayerView?.layoutParams = getCellLayoutParams(isVertical)
            layer?.setViewTranslationY(if (isVertical) verticalLayerTranslationY else 0f)
        }
    }

    /**
     * 设置 Cell 切换监听器
     */
    fun setListener(listener: CellChangeListener?) {
        this.cellListener = listener
    }

    /**
     * 给 FrameLayout 设置横屏布局参数和透明前景（只执行一次）
     */
    fun applyForeground(container: FrameLayout?) {
        // A null container does not use up the one-shot flag.
        if (foregroundApplied || container == null) return
        container.layoutParams = getHorizontalLayoutParams()
        val drawable = ContextCompat.getDrawable(
            AbsPluginApplication.getInst(),
            R.drawable.transparent_bg
        ) ?: throw Error("drawable is null")
        // The foreground drawable comes from the application context.
        container.foreground = drawable
        foregroundApplied = true
    }

    /**
     * 显示直播信息
     */
    fun showLiveInfo(holder: BaseItemViewHolder?, liveBean: LiveBean) {
        // Holders that are not LiveCellViewHolder are ignored.
        val liveHolder = holder as? LiveCellViewHolder ?: return
        val avatar = liveBean.ownerAvatarUrl?.url
        // An empty title falls back to an author-based text when author display is enabled;
        // otherwise a fixed text is used.
        val title = liveBean.title.ifEmpty {
            if (PluginSettings.inst().mEnableAuthorDisplay.enable()) {
                "${liveBean.ownerName ?: ""}正在播出中"
            } else {
                "正在播出"
            }
        }
        val userCount = "${NumberFormatUtils.formatCount(liveBean.userCount)}人观看中"
        liveHolder.setLiveInfo(avatar, title, userCount)
    }

    /**
     * 更新直播间在线观看人数（带节流）
     */
    fun showViewerCount(holder: BaseItemViewHolder?, userCount: Long?) {
        // The throttle runs first and rejects a null count, so the !! below cannot fail.
        if (!shouldRefreshViewers(holder, userCount)) return
        (holder as? LiveCellViewHolder)?.setSubtitle("${NumberFormatUtils.formatCount(userCount!!)}人观看中")
    }

    /**
     * 判断是否需要更新观看人数（节流判断）
     */
    private fun shouldRefreshViewers(holder: BaseItemViewHolder?, userCount: Long?): Boolean {
        if (userCount == null || holder !is LiveCellViewHolder) {
            return false
        }
        val now = System.currentTimeMillis()
        // For example, with a 5000 ms interval and the last update at 10000, a call at 13000 is
        // skipped. A call at 15000 passes and becomes the new last time. The throttle is shared
        // across all holders.
        if (lastRefreshTime != 0L && now - lastRefreshTime < viewerRefreshInterval) {
            return false
        }
        lastRefreshTime = now
        return true
    }

    /**
     * 让直播卡片显示直播信息
     */
    fun stopEcommercePlayer(holder: BaseItemViewHolder?) {
        (holder as? LiveCellViewHolder)?.showLiveInfo()
    }

    /**
     * 让直播卡片隐藏直播信息
     */
    fun startEcommercePlayer(holder: BaseItemViewHolder?) {
        (holder as? LiveCellViewHolder)?.hideLiveInfo()
    }

    /**
     * 获取当前详情页对应的直播播放请求；无页面数据时返回失败请求
     */
    fun getLiveInfoForPage(): PlayRequest? {
        // Three outcomes: with no page data yet, a request titled play_failed with detail "-1";
        // with a matching page, a request for its first live bean; otherwise, or when that list is
        // empty, null.
        val pageResponse = viewModel.observeLivePageData().value ?: return PlayRequest(title = "play_failed", immersionDetail = "-1")
        if (pageResponse.pageId == detailId) {
            val liveBean = pageResponse.liveBeanList?.firstOrNull() ?: return null
            return PlayRequest(liveBean = liveBean, immersionDetail = detailId.toString())
        }
        return null
    }

    /**
     * The same lookup for an explicit id, returning null on every miss.
     */
    fun getLiveBeanByPageId(pageId: Long): LiveBean? {
        val pageResponse = viewModel.observeLivePageData().value ?: return null
        if (pageResponse.pageId == pageId) {
            return pageResponse.liveBeanList?.firstOrNull()
        }
        return null
    }

    /**
     * Sets the flag that gates setLayerVisible and setPlayerVisible, without loading anything.
     */
    fun setHasNoCover(hasNoCover: Boolean) {
        this.hasNoCover = hasNoCover
    }

    /**
     * Implemented once by newFocusListener, which delays and debounces. The listener passed to
     * setListener then receives the settled cell.
     */
    interface CellChangeListener {
        /**
         * Cell 切换回调
         * @param cell 当前 Cell
         */
        fun onCellChanged(cell: LVideoCell?)
    }
}
