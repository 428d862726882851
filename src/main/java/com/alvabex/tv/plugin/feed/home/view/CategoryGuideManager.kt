/*
 * Drives the home feed's category guidance: a delayed bubble that points at the selected tab, a
 * refresh toast after repeated tab switches, and a bubble animation that slides the feed down
 * during a refresh. The singleton keeps only weak references to the attached HomeScene and the
 * inflated guide view, so every lookup returns null until attachScene runs and again after
 * detachScene. Whether a bubble may appear depends on launch-count flags read once from shared
 * preferences when the object first initialises, combined with per-process shown flags. The
 * refresh animation is a small state machine over refreshAnimating, guideAnimating and
 * filterAnimating: onRefreshCategoryClicked sets refreshAnimating, tryAnimateRefreshBubble slides
 * the bubble in, and tryAnimateBubbleOut or cancelBubbles puts everything back.
 */
package com.alvabex.tv.plugin.feed.home.view

import android.app.Activity
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.bytedance.sdk.ttlynx.container.popup.anim.CubicBezierInterpolator
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.feed.FeedView
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.feed.category.stream.utils.ImmersiveSceneManager
import com.alvabex.tv.plugin.feed.category.utils.FeedPlayController
import com.alvabex.tv.plugin.feed.home.tab.HomeTab
import com.alvabex.tv.plugin.library.common.ui.PlaceLayout
import com.alvabex.tv.plugin.library.common.ui.TipsDialogView
import com.alvabex.tv.plugin.library.common.ui.span.HintTextFactory
import com.alvabex.tv.plugin.service.longvideo.LongVideoService
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.SharedPrefHelper
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

object CategoryGuideManager {
    /**
     * The single pending show-then-hide coroutine; each new schedule cancels the previous one so
     * two bubbles never overlap.
     */
    private var animJob: Job? = null
    /**
     * refreshShown and filterShown are set when a bubble for that kind of category is shown in
     * this process, familiarRecorded when a user id is newly stored; any of them lets
     * cancelAndHide try to hide the bubble.
     */
    private var refreshShown = false
    private var filterShown = false
    private var familiarRecorded = false
    /**
     * Evaluated during object initialisation, so the persisted launch counter goes up once per
     * process, on first use of this object; the two flags below read it and must stay declared
     * after it.
     */
    private val initialShowFlags = initShowFlags()
    private val refreshOnceFlag = initialShowFlags.first
    private val filterOnceFlag = initialShowFlags.second
    /**
     * Coroutines launched here run on the main dispatcher, so the view work after each delay
     * happens on the UI thread.
     */
    private val mainScope = MainScope()
    private val interpolator = CubicBezierInterpolator(0.42f, 0f, 0.58f, 1f)
    /**
     * Weak references keep this singleton from holding the views or the scene alive; each getter
     * may return null at any time.
     */
    private var guideViewRef: WeakReference<FrameLayout>? = null
    private var homeSceneRef: WeakReference<HomeScene>? = null
    /**
     * Counts tab switches toward the refresh toast; reset when it reaches three, by
     * resetTabCounter and by cancelBubbles.
     */
    private var tabClickCount = 0
    private var refreshAnimating = false
    private var filterAnimating = false
    private var guideAnimating = false
    /**
     * Computed once from 65dp; the feed moves by the full offset and the bubble by half of it.
     */
    private val bubbleOffsetPx = VUIUtils.dp2px(65f).toFloat()

    fun attachScene(scene: HomeScene) {
        homeSceneRef = WeakReference(scene)
    }

    /**
     * Flags and any visible bubble are left as they are; after this every scene lookup returns
     * null, so the other methods quietly do nothing.
     */
    fun detachScene() {
        // Only the pending bubble job is cancelled; the shared scope stays usable for later
        // schedules.
        animJob?.cancel()
        homeSceneRef = null
    }

    /**
     * Eligibility is checked here and again inside showGuideBubble after the first delay, because
     * the selected tab may change in those 3 seconds.
     */
    fun scheduleBubble() {
        cancelAndHide()
        if (!shouldShowBubble()) {
            return
        }
        animJob?.cancel()
        // Show the bubble after a short delay and hide it again after the same delay.
        animJob = mainScope.launch {
            delay(3000L)
            // The hide step runs only if the show step actually displayed something.
            if (showGuideBubble()) {
                delay(3000L)
                hideGuideBubble()
            }
        }
    }

    /**
     * Hides only while a once-flag is still true, that is, in the first two launches before the
     * category was clicked.
     */
    fun resetOnResume() {
        if (refreshOnceFlag || filterOnceFlag) {
            cancelAndHide()
        }
    }

    /**
     * Every third switch triggers: switches one and two do nothing, the third calls
     * showRefreshToast, which itself shows only on a refresh category, and the count starts again
     * at zero.
     */
    fun onTabSwitch() {
        tabClickCount++
        if (tabClickCount == 3) {
            showRefreshToast()
            tabClickCount = 0
        }
    }

    fun resetTabCounter() {
        tabClickCount = 0
    }

    /**
     * Unlike animateBubbleOut this snaps back at once instead of animating.
     */
    fun cancelBubbles() {
        resetTabCounter()
        // Cancelling a view animation skips its withEndAction, so the flag that action would clear
        // is cleared here by hand.
        if (guideAnimating) {
            getGuideView()?.animate()?.cancel()
            getFeedRecyclerView()?.animate()?.cancel()
            getFeedContainer()?.animate()?.cancel()
            guideAnimating = false
        }
        // Translations are reset directly because the cancelled slide-in never reached its end
        // action.
        if (filterAnimating || refreshAnimating) {
            UIUtils.setViewVisibility(getGuideView(), View.GONE)
            getFeedRecyclerView()?.translationY = 0f
            getFeedContainer()?.translationY = 0f
            filterAnimating = false
            refreshAnimating = false
        }
    }

    /**
     * The branch order decides ties: a category that is both refresh and immersive is handled as
     * refresh. An empty category, or no category at the position, does nothing at all, not even
     * logging.
     */
    fun onCategoryNameClick(position: Int, hostActivity: Activity) {
        val category = HomeCategoryManager.getCategoryAt(position)?.category
        if (!category.isNullOrEmpty()) {
            when {
                isRefreshCategory(category) -> {
                    onRefreshCategoryClicked()
                }

                isFilterCategory(category) -> {
                    openFilterCategory(category)
                }

                isImmersiveCategory(category) -> {
                    onClearCategory()
                }

                else -> {
                    requestPagerFocus()
                }
            }
            // After any branch the pending bubble is cancelled and a shown one hidden.
            cancelAndHide()
            AppLogCompat.onEventV3BackgroundThread("category_name_click", "category_name", category)
        }
    }

    /**
     * Selecting a refresh category is handled like clicking it.
     */
    fun onCategorySelected(category: String?) {
        if (isRefreshCategory(category)) {
            onRefreshCategoryClicked()
        }
    }

    /**
     * Only lvideo categories use their configured effect; a missing category or any other category
     * yields 0, which means no override, and the category checks below fall back to their own
     * rules.
     */
    fun getCategoryInteractionEffect(category: String?): Int {
        return if (HomeCategoryManager.isLvideoCategory(category)) {
            HomeCategoryManager.findCategory(category)?.categoryInteractionEffect ?: 0
        } else {
            0
        }
    }

    /**
     * The reload starts only when the feed scene reports it cannot scroll. refreshAnimating stays
     * true until the bubble-out end action or cancelBubbles clears it, so repeated clicks before
     * then do not reload again.
     */
    fun onRefreshCategoryClicked() {
        if (!refreshAnimating) {
            getFeedScene()?.takeIf { !it.canScroll() }?.apply {
                refreshAnimating = true
                reload()
                refreshFeed(RefreshType.refreshClickOrdinal)
            }
        }
        // The click is persisted only if the refresh bubble was shown in this process; once
        // stored, initShowFlags makes refreshOnceFlag false on later launches.
        if (!getSharedPrefs().getBoolean(
                "main_app_settings",
                "has_click_refresh_category_after_bubble_show",
                false
            ) && refreshShown
        ) {
            getSharedPrefs().putBoolean(
                "main_app_settings",
                "has_click_refresh_category_after_bubble_show",
                true
            )
        }
    }

    /**
     * The detail activity opens only while a scene context is available; the click preference
     * below follows the same rule as for refresh, using filterShown.
     */
    fun openFilterCategory(category: String?) {
        getSceneContext()?.let { ctx ->
            val detailIntent = PluginServiceLocator.obtainService(LongVideoService::class.java)
                .buildDetailIntent(ctx, "", category, "", "click_category")
            ctx.startActivity(detailIntent)
        }
        if (!getSharedPrefs().getBoolean(
                "main_app_settings",
                "has_click_filter_category_after_bubble_show",
                false
            ) && filterShown
        ) {
            getSharedPrefs().putBoolean(
                "main_app_settings",
                "has_click_filter_category_after_bubble_show",
                true
            )
        }
    }

    /**
     * A setting picks which handler is reset; the clear event is logged in both cases.
     */
    fun onClearCategory() {
        if (PluginSettings.inst().mEnableImmersiveRefactor.enable()) {
            ImmersiveSceneManager.sendEmptyHandlerMessage()
        } else {
            FeedPlayController.resetHandlerMessages()
        }
        val params = JSONObject()
        params.put("method", "ok")
        AppLogCompat.onEventV3("category_bar_clear", params)
    }

    fun requestPagerFocus() {
        getHomeScene()?.getMainViewPager()?.requestFocus()
    }

    /**
     * Returns true whenever a refresh is pending, even if the slide-in then returns early on
     * another flag. newSize lowers the bubble's y position and textSize feeds computeScale.
     */
    fun tryAnimateRefreshBubble(newSize: Int, textSize: Int): Boolean {
        return if (refreshAnimating) {
            animateRefreshBubbleIn(newSize, textSize)
            true
        } else {
            false
        }
    }

    /**
     * Same contract as tryAnimateRefreshBubble, for the slide-out.
     */
    fun tryAnimateBubbleOut(checkFeed: Boolean): Boolean {
        return if (refreshAnimating) {
            animateBubbleOut(checkFeed)
            true
        } else {
            false
        }
    }

    fun getHomeScene(): HomeScene? {
        return homeSceneRef?.get()
    }

    /**
     * Null when the current scene is not a FeedView.
     */
    private fun getFeedScene(): FeedView? {
        return getHomeScene()?.getScene() as? FeedView
    }

    private fun getFeedRecyclerView(): RecyclerView? {
        return getFeedScene()?.getRecyclerView()
    }

    private fun getFeedContainer(): ViewGroup? {
        // The container counts only when it is VISIBLE; otherwise callers fall back to the
        // recycler view.
        return getFeedScene()?.getContainer()?.takeIf { it.visibility == View.VISIBLE }
    }

    /**
     * The feed's empty view serves as the refresh-animation bubble; it is a different view from
     * the stub-inflated bubble held in guideViewRef.
     */
    private fun getGuideView(): View? {
        return getFeedScene()?.getEmptyView()
    }

    private fun getSceneContext(): Context? {
        return getHomeScene()?.getContext()
    }

    fun getTabController(): HomeTab? {
        return getHomeScene()?.getHomeCategoryTab()
    }

    private fun getSharedPrefs(): SharedPrefHelper {
        return SharedPrefHelper.getInstance()
    }

    /**
     * The familiar category is decided first and only by whether the current user id is already in
     * the persisted set, so its bubble can appear once per user in any launch. Other categories
     * are skipped when empty, small-video or custom; otherwise refresh and filter each need their
     * once-flag and no bubble of that kind yet in this process.
     */
    private fun shouldShowBubble(): Boolean {
        val currentCategory = getCurrentCategory()
        return when {
            currentCategory == "xg_tv_familiar" -> {
                val currentUserId = BDAccountDelegate.instance(
                    HostApplicationUtils.getContext()
                ).userId.toString()
                val recordedSet =
                    getSharedPrefs().getStringSet(
                        "uid_familiar_category",
                        "uid_familiar_category__key",
                        mutableSetOf()
                    )
                return !recordedSet.contains(currentUserId)
            }

            shouldSkipCategory(currentCategory) -> {
                false
            }

            isRefreshCategory(currentCategory) && refreshOnceFlag && !refreshShown -> {
                true
            }

            isFilterCategory(currentCategory) && filterOnceFlag && !filterShown -> {
                true
            }

            else -> {
                false
            }
        }
    }

    /**
     * Hiding is attempted only after some bubble was shown or recorded; hideGuideBubble also
     * returns early if the view is not visible.
     */
    private fun cancelAndHide() {
        animJob?.cancel()
        if (refreshShown || filterShown || familiarRecorded) {
            hideGuideBubble()
        }
    }

    /**
     * Returns early while the bubble is already in (filterAnimating) or mid-animation
     * (guideAnimating). An invisible recycler view clears refreshAnimating so later tryAnimate
     * calls report false.
     */
    private fun animateRefreshBubbleIn(newSize: Int, textSize: Int) {
        if (filterAnimating) {
            return
        }
        if (guideAnimating) {
            return
        }
        val guideView = getGuideView() ?: return
        val recyclerView = getFeedRecyclerView() ?: return
        if (recyclerView.visibility != View.VISIBLE) {
            refreshAnimating = false
            return
        }
        val container = getFeedContainer()
        guideAnimating = true
        val placeLayout = guideView as? PlaceLayout
        // The computed scale is used only for a PlaceLayout with lottie enabled; otherwise the
        // bubble grows to normal size.
        val shouldScale =
            placeLayout != null && !PluginSettings.inst().mDisableLottie.enable()
        val scale = computeScale(textSize)
        val translation = computeTranslation()
        // Places the bubble relative to the anchor: with a 1920x1080 screen, anchor (400, 300) and
        // newSize 100, x becomes -(960 - 400) = -560 and y becomes -(540 - 300) - 100 = -340.
        placeLayout?.x = -translation.first
        placeLayout?.y = -translation.second - newSize
        // In the lottie-disabled variant the loading text is smaller and the bubble is shifted
        // 10dp to the right.
        if (placeLayout != null && PluginSettings.inst().mDisableLottie.enable()) {
            placeLayout.setLoadingViewTextSize(12.0f)
            placeLayout.x += VUIUtils.dp2px(10.0f)
        }
        // The bubble starts invisible at zero size and within 200ms grows to its target while
        // moving down by half the offset.
        guideView.alpha = 0f
        guideView.scaleX = 0f
        guideView.scaleY = 0f
        UIUtils.setViewVisibility(guideView, View.VISIBLE)
        guideView.animate().setInterpolator(interpolator).translationYBy(bubbleOffsetPx / 2).alpha(1f)
            .scaleX(if (shouldScale) scale.first else 1.0f)
            .scaleY(if (shouldScale) scale.second else 1.0f).setDuration(200L)
        placeLayout?.startLoading()
        // The feed moves down by the full offset. Only the recycler's end action updates state:
        // guideAnimating false and filterAnimating true, which lets animateBubbleOut run and
        // blocks another slide-in.
        recyclerView.animate().setInterpolator(interpolator).translationYBy(bubbleOffsetPx)
            .setDuration(200L).withEndAction {
                guideAnimating = false
                filterAnimating = true
            }
        container?.animate()?.setInterpolator(interpolator)?.translationYBy(bubbleOffsetPx)
            ?.setDuration(200L)
    }

    /**
     * If the bubble is not fully in, or is still animating, slide-out proceeds only when the guide
     * view is visible, so a running slide-in can be interrupted. The end action re-reads the guide
     * view, stops its loading and clears all three flags.
     */
    private fun animateBubbleOut(resetRecycler: Boolean) {
        if (!filterAnimating || guideAnimating) {
            val guideView = getGuideView()
            if (guideView == null || guideView.visibility != View.VISIBLE) {
                return
            }
        }
        guideAnimating = true
        getGuideView()?.animate()?.setInterpolator(interpolator)?.translationYBy(-bubbleOffsetPx / 2)
            ?.alpha(0f)?.scaleX(0f)?.scaleY(0f)?.setDuration(200L)
            ?.withEndAction {
                (getGuideView() as? PlaceLayout)?.stopLoading()
                UIUtils.setViewVisibility(getGuideView(), View.GONE)
                filterAnimating = false
                guideAnimating = false
                refreshAnimating = false
            }
        // translationY(0f) is absolute, so the feed returns to rest however many relative offsets
        // were stacked; without resetRecycler the feed keeps its offset.
        if (resetRecycler) {
            getFeedRecyclerView()?.animate()?.setInterpolator(interpolator)?.translationY(0f)
                ?.setDuration(200L)
            getFeedContainer()?.animate()?.setInterpolator(interpolator)?.translationY(0f)
                ?.setDuration(200L)
        }
    }

    private fun showGuideBubble(): Boolean {
        if (!shouldShowBubble()) {
            return false
        }
        // The stub can be inflated only once; a second inflate throws, and then, as for a null
        // result, the view kept from the first inflate is used.
        val guideView = try {
            getHomeScene()?.getCategoryGuideStub()?.inflate() as? FrameLayout
        } catch (_: Exception) {
            null
        } ?: guideViewRef?.get() ?: return false

        // The reference is refreshed on every show, so a newly inflated view replaces the old one.
        guideViewRef = WeakReference(guideView)
        // Kept GONE until the posted block runs, so the bubble is never seen before its position
        // is set.
        UIUtils.setViewVisibility(guideView, View.GONE)
        val currentCategory = getCurrentCategory()
        // The branch order differs from shouldShowBubble: a familiar category that also matches
        // isRefreshCategory sets refreshShown here and its user id is not recorded. Any other
        // category returns false, so scheduleBubble skips its hide.
        when {
            isRefreshCategory(currentCategory) -> refreshShown = true
            isFilterCategory(currentCategory) -> filterShown = true
            currentCategory == "xg_tv_familiar" -> {
                recordFamiliarShown()
            }

            else -> return false
        }
        // Posting defers the work to after layout, so computeBubbleX and layoutTipsView can read
        // measured widths.
        guideView.post {
            val translateX = computeBubbleX()
            UIUtils.updateLayoutMargin(guideView, translateX, -3, -3, -3)
            layoutTipsView(guideView)
            val bubbleTextView = guideView.findViewById<TextView>(R.id.tv_category_guide)
            bubbleTextView.text = buildBubbleText()
            guideView.alpha = 0f
            UIUtils.setViewVisibility(guideView, View.VISIBLE)
            // One animator is reused for four 100ms steps: scale to 0.5 while dropping 23.5px,
            // fade in and overshoot to 1.05 while rising back, settle to 1.025, then 1.0. After a
            // previous hide the scale starts at 0, so the first step grows 0 to 0.5.
            val animate = guideView.animate().setInterpolator(interpolator).setDuration(100L)
            animate.scaleX(0.5f).scaleY(0.5f).translationYBy(23.5f).withEndAction {
                animate.alpha(1f).scaleX(1.05f).scaleY(1.05f).translationYBy(-23.5f).withEndAction {
                    animate.scaleX(1.025f).scaleY(1.025f).withEndAction {
                        animate.scaleX(1.0f).scaleY(1.0f)
                    }
                }
            }
        }
        // The event is logged when the show is scheduled, with the category read again.
        AppLogCompat.onEventV3BackgroundThread(
            "refresh_popup_show",
            "category_name",
            getCurrentCategory()
        )
        return true
    }

    /**
     * Mirrors the show: shrink, fade and drop 47px over 200ms. The end action resets translationY
     * so the next show starts at rest, while scale and alpha stay at 0 for the next show to
     * animate up.
     */
    private fun hideGuideBubble() {
        val guideView = guideViewRef?.get() ?: return
        if (guideView.visibility != View.VISIBLE) {
            return
        }
        guideView.animate().setInterpolator(interpolator).setDuration(200L).scaleX(0f).scaleY(0f)
            .alpha(0f).translationYBy(47f).withEndAction {
                UIUtils.setViewVisibility(guideView, View.GONE)
                guideView.translationY = 0f
            }
    }

    /**
     * Shown only when the selected tab is a refresh category.
     */
    private fun showRefreshToast() {
        if (!isRefreshCategory(getCurrentCategory())) {
            return
        }
        val marginsOffset = intArrayOf(-3, -3, getToastOffset(), -3)
        val toastText = AbsPluginApplication.getInst().resources.getString(
            R.string.click_category_refresh_toast
        )
        // Tries the variant with the mask drawable first, then margins only; any throwable moves
        // on to the next variant.
        try {
            ToastUtils.showCenterToastWithMarginsAndDrawable(
                getSceneContext(),
                toastText,
                3000,
                marginsOffset,
                R.drawable.bg_toast_mask
            )
        } catch (_: Throwable) {
            try {
                ToastUtils.showCenterToastWithMargins(
                    getSceneContext(),
                    toastText,
                    3000,
                    marginsOffset
                )
            } catch (_: Throwable) {
                // The plain centred toast is used only if the margins variant also throws.
                ToastUtils.showCenterToast(getSceneContext(), toastText, 3000)
            }
        }
        AppLogCompat.onEventV3BackgroundThread(
            "refresh_toast_show",
            "category_name",
            getCurrentCategory()
        )
    }

    /**
     * Without a tab controller the index is -1; an empty string comes back whenever no category is
     * found, which shouldSkipCategory treats as skip.
     */
    private fun getCurrentCategory(): String {
        val currentIndex = getTabController()?.getSelectedPosition() ?: -1
        return HomeCategoryManager.getCategoryAt(currentIndex)?.category ?: ""
    }

    /**
     * Horizontal distance from the screen centre to the anchor; width 1920 and anchor x 700 give
     * 960 - 700 = 260.
     */
    private fun getToastOffset(): Int {
        val screenWidth = UIUtils.getScreenWidth(getSceneContext())
        return screenWidth / 2 - getBubbleAnchor().first
    }

    /**
     * Prefers the top centre of a visible container. Otherwise it uses the first child's
     * horizontal centre and the lower of the recycler top and child top: recycler top 200 and
     * child top 180 give 200. With neither view it falls back to (0, 0).
     */
    private fun getBubbleAnchor(): Pair<Int, Int> {
        val container = getFeedContainer()
        if (container != null) {
            val containerXY = IntArray(2)
            container.getLocationOnScreen(containerXY)
            return Pair(containerXY[0] + container.width / 2, containerXY[1])
        }
        val recyclerView = getFeedRecyclerView()
        if (recyclerView != null) {
            val recyclerXY = IntArray(2)
            recyclerView.getLocationOnScreen(recyclerXY)
            val anchorY = recyclerXY[1]
            val firstChild = recyclerView.getChildAt(0)
            if (firstChild != null) {
                val childXY = IntArray(2)
                firstChild.getLocationOnScreen(childXY)
                val centerX = childXY[0] + firstChild.width / 2
                val centerY = max(anchorY, childXY[1])
                return Pair(centerX, centerY)
            }
        }
        return Pair(0, 0)
    }

    /**
     * Fits the PlaceLayout's first child to a square of safeSize: size 60 and a 120x100 child give
     * (0.5, 0.6). A non-positive size falls back to 40dp, and a zero width or height keeps 0.57 on
     * that axis.
     */
    fun computeScale(newSize: Int): Pair<Float, Float> {
        val safeSize = if (newSize <= 0) VUIUtils.dp2px(40f) else newSize
        var defScaleX = 0.57f
        var defScaleY = 0.57f
        val guideView = getGuideView()
        if (guideView !is PlaceLayout) {
            return Pair(defScaleX, defScaleY)
        }
        val child = guideView.getChildAt(0) ?: return Pair(defScaleX, defScaleY)
        val childWidth = child.width.toFloat()
        val childHeight = child.height.toFloat()
        if (childWidth != 0f) {
            defScaleX = safeSize.toFloat() / childWidth
        }
        if (childHeight != 0f) {
            defScaleY = safeSize.toFloat() / childHeight
        }
        return Pair(defScaleX, defScaleY)
    }

    /**
     * Vector from the anchor to the screen centre; animateRefreshBubbleIn negates it to place the
     * bubble at the anchor.
     */
    fun computeTranslation(): Pair<Float, Float> {
        val ctx = getSceneContext()
        val screenWidth = UIUtils.getScreenWidth(ctx).toFloat()
        val screenHeight = UIUtils.getScreenHeight(ctx).toFloat()
        val anchor = getBubbleAnchor()
        return Pair(screenWidth / 2 - anchor.first, screenHeight / 2 - anchor.second)
    }

    // Counts launches; bubbles are only offered in the first two launches until the category was clicked.
    private fun initShowFlags(): Pair<Boolean, Boolean> {
        // The incremented count is written back at once: a first launch reads 0 and stores 1, and
        // from the third launch (3 > 2) both flags are false.
        val prefs = getSharedPrefs()
        val launchCount = prefs.getInt(
            "main_app_settings",
            "open_time_since_install", 0
        ) + 1
        prefs.setInt("main_app_settings", "open_time_since_install", launchCount)
        val refreshClicked = prefs.getBoolean(
            "main_app_settings",
            "has_click_refresh_category_after_bubble_show", false
        )
        val filterClicked = prefs.getBoolean(
            "main_app_settings",
            "has_click_filter_category_after_bubble_show", false
        )
        return Pair(!refreshClicked && launchCount <= 2, !filterClicked && launchCount <= 2)
    }

    /**
     * A user id is added only once; familiarRecorded turns true only when this call adds it.
     */
    fun recordFamiliarShown() {
        val userId = BDAccountDelegate.instance(HostApplicationUtils.getContext()).userId.toString()
        val set = getSharedPrefs().getStringSet(
            "uid_familiar_category",
            "uid_familiar_category__key",
            mutableSetOf()
        )
        if (!set.contains(userId)) {
            set.add(userId)
            getSharedPrefs().putStringSet(
                "uid_familiar_category",
                "uid_familiar_category__key",
                set
            )
            familiarRecorded = true
        }
    }

    /**
     * On the first tab the bubble's left edge lines up with the tab's left edge plus its parent's
     * left. Elsewhere it is centred under the tab: parent left 40, tab left 300 and width 120 give
     * centre 400, and a 200px bubble starts at 300. The measured width is 0 before the first
     * layout, so 157dp is used instead. -1 when no tab view is selected.
     */
    private fun computeBubbleX(): Int {
        val tabTextView = getTabController()?.getLastSelectedView() ?: return -1
        if (getTabController()?.getSelectedPosition() == 0) {
            return tabTextView.left + ((tabTextView.parent as? View)?.left ?: 0)
        }
        val parentOffset = (tabTextView.parent as? View)?.left ?: 0
        var centerX = parentOffset + tabTextView.left + tabTextView.measuredWidth / 2
        val contentWidth = guideViewRef?.get()?.measuredWidth
        val bubbleWidth = if (contentWidth != null && contentWidth > 0) contentWidth else VUIUtils.dp2px(
            157f
        )
        centerX -= bubbleWidth / 2
        return centerX
    }

    /**
     * Only on the first tab: the familiar category widens the tips view to 254dp, and the tips
     * measure spec gets 35% of the tab width, so 200px gives 70.
     */
    private fun layoutTipsView(container: ViewGroup?) {
        val tipsView = container?.findViewById<TipsDialogView>(R.id.bubble_tip_view)
        if (getTabController()?.getSelectedPosition() == 0) {
            if (getCurrentCategory() == "xg_tv_familiar" && tipsView != null) {
                tipsView.layoutParams?.width = VUIUtils.dp2px(254f)
            }
            val tabWidth = getTabController()?.getLastSelectedView()?.measuredWidth ?: 0
            val scaledWidth = (tabWidth * 0.35).toInt()
            tipsView?.setMeasureSpec(scaledWidth, TipsDialogView.MODE_UNSPECIFIED)
        }
    }

    /**
     * Filter is checked before refresh here, while showGuideBubble checks refresh first; unmatched
     * categories get the refresh hint.
     */
    private fun buildBubbleText(): SpannableString {
        val currentCategory = getCurrentCategory()
        return when {
            isFilterCategory(currentCategory) -> {
                HintTextFactory.categorySiftHint()
            }

            isRefreshCategory(currentCategory) -> {
                HintTextFactory.categoryRefreshHint()
            }

            currentCategory == "xg_tv_familiar" -> {
                SpannableString(
                    AbsPluginApplication.getInst().resources.getString(
                        R.string.see_familiar_here
                    )
                )
            }

            else -> {
                HintTextFactory.categoryRefreshHint()
            }
        }
    }

    /**
     * A nonzero effect decides alone, with 2 meaning refresh. Otherwise selected lvideo categories
     * count, as do normal non-custom categories, and xg_tv_hotnews counts even when custom.
     */
    private fun isRefreshCategory(category: String?): Boolean {
        val effect = getCategoryInteractionEffect(category)
        return if (effect != 0) {
            effect == 2
        } else {
            HomeCategoryManager.isSelectedLvideo(category) || (HomeCategoryManager.isNormalCategory(
                category
            ) && (!HomeCategoryManager.isCustomCategory(category) || category == "xg_tv_hotnews"))
        }
    }

    /**
     * A nonzero effect decides alone, with 3 meaning filter. Otherwise only non-custom lvideo
     * categories that are not selected lvideo count, so one category never passes both fallbacks.
     */
    private fun isFilterCategory(category: String?): Boolean {
        val effect = getCategoryInteractionEffect(category)
        return if (effect != 0) {
            effect == 3
        } else {
            HomeCategoryManager.isLvideoCategory(category) && !HomeCategoryManager.isCustomCategory(
                category
            ) && !HomeCategoryManager.isSelectedLvideo(category)
        }
    }

    /**
     * True for the listed category names or for any category whose bean has categoryStyle 2.
     */
    private fun isImmersiveCategory(category: String?): Boolean {
        return if (category == TvConstants.CATEGORY_IMMERSIVE_TAB || category == "xg_tv_familiar" || category == "xg_tv_smallvideo_immersive" || category == "xg_tv_immersive_feed_teen_mode" || category == "xg_tv_hot" || (HomeCategoryManager.getCategoryBean(
                category
            )?.categoryStyle == 2L || category == "xg_tv_immersive_feed_teen_mode" || category == "xg_tv_hot" || category == "xg_tv_lsquare")
        ) {
            true
        } else {
            false
        }
    }

    /**
     * Null or empty names, small-video and custom categories never get a refresh or filter bubble.
     */
    private fun shouldSkipCategory(category: String?): Boolean {
        return category.isNullOrEmpty() || HomeCategoryManager.isSmallVideoCategory(category) || HomeCategoryManager.isCustomCategory(
            category
        )
    }
}
