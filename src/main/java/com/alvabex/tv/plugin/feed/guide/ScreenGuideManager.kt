/*
 * Decides when to show on-screen key tips (up/down, menu, return, double-click OK, long-press OK)
 * during video playback, and draws them in one GuideView attached to the activity's decor view.
 * showGuide is the entry point. It is called directly, from layer visibility events observed
 * through SizeHolder, or from delayed handler messages, and it checks ad state, feed visibility
 * and a first-show delay before routing a group to a try-show method. Each try-show method
 * compares session flags and persisted counters with PluginSettings limits. It then either shows
 * the tip at once or, when the pop-view manager is enabled, records priority and showingType and
 * queues this item so that showPopView shows it later. Flags, counters and the GuideView live in
 * the companion object and are shared by every instance.
 */
package com.alvabex.tv.plugin.feed.guide

import android.app.Activity
import android.arch.lifecycle.Observer
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.bytedance.scene.Scene
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.util.SizeHolder
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.feed.category.utils.FeedPlayController
import com.alvabex.tv.plugin.feed.guide.view.GuideView
import com.alvabex.tv.plugin.feed.guide.view.GuideViewShowingType
import com.alvabex.tv.plugin.feed.home.tab.HomeTab
import com.alvabex.tv.plugin.library.common.model.LogPbBean
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.pop.protocol.PopViewItem
import com.alvabex.tv.plugin.pop.protocol.PopViewManager
import com.alvabex.tv.plugin.pop.protocol.PopViewPriority
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.ss.android.videoshop.mediaview.SimpleMediaView

/**
 * Acts as a PopViewItem for the pop-view manager and as a WeakHandler callback for delayed shows;
 * both activity and scene may be null, in which case showGuide returns false and no layer events
 * are observed.
 */
class ScreenGuideManager(activity: Activity? = null, scene: Scene? = null) : BaseScreenGuide(activity), WeakHandler.IHandler, PopViewItem {
    companion object {
        @JvmStatic
        fun isDoubleClickOkQualified(watchedDuration: Long, totalDuration: Long): Boolean {
            // The multiplication comes before the integer division, so percentages are not
            // truncated early. Example: total 100000 ms, min percent 30 and min second 10 give
            // thresholds 30000 ms and 10000 ms, so a watch time of 35000 ms qualifies and 25000 ms
            // does not.
            return watchedDuration >= totalDuration * PluginSettings.inst().mGuideDoubleClickOKMinPercent.get().toLong() / 100 &&
                watchedDuration >= PluginSettings.inst().mGuideDoubleClickOKMinSecond.get().toLong() * 1000
        }

        /**
         * Session flags: once set, the matching try-show method returns false until resetState
         * clears them; they are not persisted, unlike the counters below.
         */
        private var longPressOkShown = false

        /**
         * The single GuideView shared by every manager instance; it is set in ensureGuideView and
         * cleared by dismissGuideView and both release functions.
         */
        private var guideView: GuideView? = null

        @JvmField
        var doubleClickOkShown = false

        /**
         * Set by tryShowDoubleClickOk as soon as the tip passes its shown and disabled checks,
         * before the daily cap is tested, so it can be true even when no tip appeared.
         */
        @JvmField
        var doubleClickTriggered = false

        private var upDownShown = false

        private var menuShown = false

        private var returnShown = false

        /**
         * Remains true until a showGuide call succeeds, so only the first successful show in the
         * process waits for mFirstGuideShowDelayTime.
         */
        private var delayFirstShow = true

        private val upDownCountNewUser = ScreenGuideCounter("up_down_count_new_user")

        /**
         * Counters created with true are the ones the try-show methods compare against
         * mGuideMaxCountOneDay; the others are compared against the new-user or normal limits.
         */
        private val upDownCountToday = ScreenGuideCounter("up_down_count_today", true)

        private val menuCountNewUser = ScreenGuideCounter("menu_count_new_user")

        private val menuCountToday = ScreenGuideCounter("menu_count_today", true)

        private val returnCountNewUser = ScreenGuideCounter("return_count_new_user")

        private val returnCountToday = ScreenGuideCounter("return_count_today", true)

        private val doubleClickOkCountNewUser = ScreenGuideCounter("double_click_ok_count_new_user")

        private val doubleClickOkCountNormal = ScreenGuideCounter("double_click_ok_count_normal")

        private val doubleClickOkCountToday = ScreenGuideCounter("double_click_ok_count_today", true)

        private val longPressOkCountNewUser = ScreenGuideCounter("long_press_ok_count_new_user")

        private val longPressOkCountNormal = ScreenGuideCounter("long_press_ok_count_normal")

        private val longPressOkCountToday = ScreenGuideCounter("long_press_ok_count_today", true)

        // Show counters, stored through their ScreenGuideCounter delegates
        var upDownTipShowCountNewUser by upDownCountNewUser

        var upDownTipsShowCountToday by upDownCountToday

        var menuTipShowCountNewUser by menuCountNewUser

        var menuTipShowCountToday by menuCountToday

        var returnTipShowCountNewUser by returnCountNewUser

        var returnTipShowCountToday by returnCountToday

        var doubleClickOKTipShowCountNewUser by doubleClickOkCountNewUser

        var doubleClickOKTipShowCountNormal by doubleClickOkCountNormal

        var doubleClickOKTipShowCountToday by doubleClickOkCountToday

        var longPressOKTipShowCountNewUser by longPressOkCountNewUser

        var longPressOKTipShowCountNormal by longPressOkCountNormal

        var longPressOKTipShowCountToday by longPressOkCountToday

        /**
         * Returns false when no guide view exists, so the caller handles the key itself.
         */
        fun dispatchKeyEvent(event: KeyEvent): Boolean {
            val view = guideView
            return view != null && view.dispatchKeyEvent(event)
        }

        /**
         * Unlike the instance release, this only dismisses the tips and drops the shared view; it
         * neither removes a pop-view item nor cancels pending handler messages.
         */
        fun release() {
            guideView?.dismissTips()
            guideView = null
        }

        /**
         * The back key is consumed only while tips are visible, and consuming it closes them.
         */
        fun handleBackKey(): Boolean {
            if (!isGuideTipsShowing()) return false
            release()
            return true
        }

        fun resetState() {
            upDownShown = false
            menuShown = false
            returnShown = false
            doubleClickOkShown = false
            longPressOkShown = false
        }

        fun pauseGuideTips() {
            guideView?.pauseTips()
        }

        fun resumeGuideTips() {
            guideView?.resumeTips()
        }

        fun isGuideTipsShowing(): Boolean {
            val view = guideView
            return view != null && view.isTipsShowing()
        }

        fun markUpDownNewUser() {
            upDownShown = true
            // Setting the new-user counter to its maximum means later tryShowUpDown calls skip the
            // new-user variant, even though no tip was shown.
            upDownTipShowCountNewUser = PluginSettings.inst().mGuideMaxCountNewUser.get()
        }

        fun markReturnNewUser() {
            returnShown = true
            returnTipShowCountNewUser = PluginSettings.inst().mGuideMaxCountNewUser.get()
        }

        fun markMenuNewUser() {
            menuShown = true
            menuTipShowCountNewUser = PluginSettings.inst().mGuideMaxCountNewUser.get()
        }

        fun markDoubleClickOk() {
            doubleClickOkShown = true
            // Both branches exhaust the new-user counter; the normal counter is exhausted only
            // when the visible tip is not the new-user variant, so after a mark during
            // DOUBLE_CLICK_OK_NEW the normal variant can still appear later.
            if (guideView?.showingType == GuideViewShowingType.DOUBLE_CLICK_OK_NEW) {
                doubleClickOKTipShowCountNewUser = PluginSettings.inst().mGuideMaxCountNewUser.get()
            } else {
                doubleClickOKTipShowCountNewUser = PluginSettings.inst().mGuideMaxCountNewUser.get()
                doubleClickOKTipShowCountNormal = PluginSettings.inst().mGuideMaxCountNormal.get()
            }
        }

        fun markLongPressOk() {
            longPressOkShown = true
            // Follows the same rule as markDoubleClickOk: the normal long-press counter is
            // exhausted only when the showing tip is not LONG_PRESS_OK_NEW.
            if (guideView?.showingType == GuideViewShowingType.LONG_PRESS_OK_NEW) {
                longPressOKTipShowCountNewUser = PluginSettings.inst().mGuideMaxCountNewUser.get()
            } else {
                longPressOKTipShowCountNewUser = PluginSettings.inst().mGuideMaxCountNewUser.get()
                longPressOKTipShowCountNormal = PluginSettings.inst().mGuideMaxCountNormal.get()
            }
        }

        /**
         * Returns null when there is no play entity or bundle, or when the "streamBean" entry is
         * missing or not a StreamBean; reporters accept the null.
         */
        fun SimpleMediaView.getLogPb(): LogPbBean? {
            return (playEntity?.bundle?.get("streamBean") as? StreamBean)?.log_pb
        }
    }

    /**
     * Carries the delayed show messages identified by guideMessageWhat back to handleMsg.
     */
    private val handler = WeakHandler(this)

    private val guideMessageWhat = 1001

    /**
     * Read once per instance, so a settings change applies only to managers created afterwards.
     */
    private val popViewManagerEnabled = PluginSettings.inst().mUsePopViewManager.enable()

    /**
     * Updated by each try-show method just before showViaPopService adds this item, so the
     * pop-view service sees the tip's rank.
     */
    private var priority: PopViewPriority = PopViewPriority.SCREEN_GUIDE_NEW_USER
    override fun getPriority(): PopViewPriority = priority

    /**
     * Records which tip is queued with the pop-view service. showPopView uses it to pick the show
     * function, canShow uses it to pick the flag, and the GuideView dismiss listener resets it to
     * NOTHING.
     */
    private var showingType = GuideViewShowingType.NOTHING

    /**
     * Created on first use without locking.
     */
    private val popViewService by lazy(LazyThreadSafetyMode.NONE) {
        PluginServiceLocator.obtainService(PopViewManager::class.java)
    }

    /**
     * The observer is tied to the scene's lifecycle. Each SizeHolder value passes its width as the
     * layer-type ordinal and its height as a View visibility constant to onLayerEvent.
     */
    init {
        scene?.let { s ->
            SizeHolder.instance.liveData.observe(s, Observer {
                it?.let {
                    onLayerEvent(it.width, it.height)
                }
            })
        }
    }

    /**
     * These are enum ordinals, so the values depend on the declaration order of IVideoLayerType.
     */
    override fun getGuideIds(): IntArray {
        return intArrayOf(
            IVideoLayerType.LAYER_TYPE_VIDEO_INFO.ordinal,
            IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal, // 引导遮罩显示/隐藏
            IVideoLayerType.LAYER_TYPE_VIDEO_KZP.ordinal,
            IVideoLayerType.LAYER_TYPE_INTERACTION.ordinal, // 引导遮罩隐藏
            IVideoLayerType.LAYER_TYPE_FOLLOW.ordinal, // 引导遮罩隐藏
            IVideoLayerType.LAYER_TYPE_VIDEO_KZP.ordinal, // 引导遮罩隐藏
            IVideoLayerType.LAYER_TYPE_NEXT_EPISODE.ordinal, // 引导遮罩隐藏
            IVideoLayerType.LAYER_TYPE_LONG_VIDEO_PURCHASE.ordinal, // 引导遮罩隐藏
            IVideoLayerType.LAYER_TYPE_PURCHASE_GUIDE.ordinal // 引导遮罩隐藏
        )
    }

    fun isGuideViewAttached(): Boolean {
        // Detects any view with the guide id in the decor tree, whether or not it is the
        // companion's guideView.
        return activity?.window?.decorView?.findViewById<GuideView>(R.id.new_screen_guide) != null
    }

    fun showGuide(group: IScreenGuide.Group?): Boolean {
        // An ad takes precedence: any guide is removed and nothing is scheduled.
        if(isAdShowing()) {
            dismissGuideView()
            return false
        }
        activity?.let {
            if (group != null && group != IScreenGuide.Group.NONE) {
                // Enum comparison by declaration order: a group is offered only when it comes
                // before the group that FeedPlayController last recorded, and the show functions
                // update that record.
                if (group < FeedPlayController.guideGroup) {

                    // && binds tighter than ||, so the pop-manager mode uses this class's canShow
                    // and the other mode uses the base class's canShowGuide.
                    val popViewCanShow = popViewManagerEnabled && canShow() || !popViewManagerEnabled && canShowGuide()
                    if (!popViewCanShow) {
                        return false
                    }

                    // The long-press group is the only one allowed while the feed view is visible.
                    if (group != IScreenGuide.Group.LONG_PRESS && FeedPlayController.isFeedViewVisible(activity)) {
                        return false
                    }

                    //首次页面展示，延迟播放信息展示时间
                    if(delayFirstShow) {
                        mediaView?.let { mediaView ->
                            val delayTime = (PluginSettings.inst().mFirstGuideShowDelayTime.get().toLong() * 1000)
                            val watchedDuration = mediaView.watchedDuration
                            if (watchedDuration < delayTime) {
                                // Removing first keeps at most one pending show, so a newer group
                                // replaces an older one.
                                handler.removeMessages(guideMessageWhat)
                                handler.sendMessageDelayed(handler.obtainMessage(guideMessageWhat, group), delayTime - watchedDuration)
                                return false
                            }
                        }
                    }

                    // The view is created here only in eager mode. In late-init mode the try-show
                    // methods create it, and in pop-manager mode showPopView creates it once the
                    // service grants the slot.
                    if(!PluginSettings.inst().mGuideViewLaterInit.enable() && !popViewManagerEnabled) {
                        ensureGuideView()
                        if (guideView == null) {
                            return false
                        }
                    }

                    val shown = when (group) {
                        IScreenGuide.Group.LONG_PRESS -> tryShowLongPressOk()
                        IScreenGuide.Group.DOUBLE_CLICK -> tryShowDoubleClickOk()
                        IScreenGuide.Group.NORMAL -> tryShowNormal()
                        IScreenGuide.Group.NONE -> {
                            if(!popViewManagerEnabled && PluginSettings.inst().mGuideViewLaterInit.enable()) {
                                ensureGuideView()
                            }
                            false
                        }
                    }
                    // In pop-manager mode, true means the tip was queued, not drawn. Both the
                    // dismiss event and the end of the first-show delay still apply.
                    if (shown) {
                        postGuideDismissEvent()
                        delayFirstShow = false
                    }
                    return shown
                }
            }
        }
        return false
    }

    /**
     * Three outcomes: a new hidden view is created and added to the decor view; an existing
     * unattached view is re-added; or a view already attached under the id is adopted. The media
     * view is refreshed in every case except a missing decor view.
     */
    private fun ensureGuideView() {
        val decorView = activity?.window?.decorView as? ViewGroup ?: return
        if (!isGuideViewAttached()) {
            if (guideView == null) {
                guideView = GuideView(activity!!).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    id = R.id.new_screen_guide
                    if(popViewManagerEnabled) {
                        // When the tip is dismissed, the item is handed back to the pop-view
                        // service and showingType returns to NOTHING, so canShow's default branch
                        // applies to the next request.
                        setOnDismissListener(object : PopViewItem.PopViewDoneCallback {
                            override fun onCompleted() {
                                popViewService.show(this@ScreenGuideManager)
                                this@ScreenGuideManager.showingType = GuideViewShowingType.NOTHING
                            }
                        })
                    }
                }
            }
            // Added hidden; tryShowNormal makes it visible only once a normal tip was chosen.
            UIUtils.setViewVisibility(guideView, View.GONE)
            if (guideView!!.parent == null) {
                decorView.addView(guideView)
            }
        } else {
            if (guideView == null) {
                guideView = activity?.window?.decorView?.findViewById<GuideView>(R.id.new_screen_guide)
            }
        }
        guideView?.setMediaView(mediaView);
    }

    private fun tryShowNormal(): Boolean {
        // Short-circuit order gives priority: up/down first, then menu, then return; at most one
        // tip is started per call.
        val showed = tryShowUpDown() || tryShowMenu() || tryShowReturn()
        if (showed) {
            FeedPlayController.guideGroup = IScreenGuide.Group.NORMAL
            guideTrace { "tryShowGuide: ${IScreenGuide.Group.NORMAL}" }
            UIUtils.setViewVisibility(guideView, View.VISIBLE)
        }
        return showed
    }

    private fun tryShowUpDown(): Boolean {
        if (upDownShown) {
            return false
        }
        // Daily cap first. Example: with mGuideMaxCountOneDay at 2 and two shows today, nothing is
        // offered regardless of the new-user count.
        if (upDownTipsShowCountToday >= PluginSettings.inst().mGuideMaxCountOneDay.get()) {
            return false
        }

        if(!popViewManagerEnabled && PluginSettings.inst().mGuideViewLaterInit.enable()) {
            ensureGuideView()
        }
        // The new-user variant is used until its counter reaches mGuideMaxCountNewUser. After
        // that, the combined up/down guide is offered only if the menu tip has not run this
        // session.
        return if (upDownTipShowCountNewUser < PluginSettings.inst().mGuideMaxCountNewUser.get()) {
            if(popViewManagerEnabled) {
                priority = PopViewPriority.SCREEN_GUIDE_NEW_USER
                showingType = GuideViewShowingType.UP_DOWN_NEW
                showViaPopService()
            }
            else {
                showUpDownNewUser()
            }
            true
        } else if (!menuShown) {
            if(popViewManagerEnabled) {
                priority = PopViewPriority.SCREEN_GUIDE_NORMAL
                showingType = GuideViewShowingType.UP_DOWN
                showViaPopService()
            }
            else {
                showUpDown()
            }
            true
        } else {
            false
        }
    }

    private fun showUpDownNewUser() {
        upDownShown = true
        // Counters are bumped on display, not on queueing, so a queued tip that never shows does
        // not use up the quota.
        upDownTipsShowCountToday = upDownTipsShowCountToday + 1
        upDownTipShowCountNewUser = upDownTipShowCountNewUser + 1
        guideView?.showNewUserUpDownTips()
        GuideReporter.instance.reportShow(mediaView?.getLogPb(), true, "up_down")
    }

    private fun showUpDown() {
        upDownShown = true
        upDownTipsShowCountToday = upDownTipsShowCountToday + 1
        // The normal up/down guide also covers the menu, so the menu tip is marked as shown too;
        // showMenu does the reverse.
        menuShown = true
        guideView?.showUpDownGuide()
        // The report name drops the menu part on channels where the menu is hidden, matching what
        // the combined guide shows.
        GuideReporter.instance.reportShow(mediaView?.getLogPb(), false, if (ChannelUtils.isMenuHidden()) "up_down" else "up_down_menu")
    }

    private fun tryShowMenu(): Boolean {
        if (menuShown) {
            return false
        }
        // No menu tip at all on channels that hide the menu.
        if (ChannelUtils.isMenuHidden()) {
            return false
        }
        if (menuTipShowCountToday >= PluginSettings.inst().mGuideMaxCountOneDay.get()) {
            return false
        }

        if(!popViewManagerEnabled && PluginSettings.inst().mGuideViewLaterInit.enable()) {
            ensureGuideView()
        }
        return if (menuTipShowCountNewUser < PluginSettings.inst().mGuideMaxCountNewUser.get()) {
            if(popViewManagerEnabled) {
                priority = PopViewPriority.SCREEN_GUIDE_NEW_USER
                showingType = GuideViewShowingType.MENU_NEW
                showViaPopService()
            } else {
                showMenuNewUser()
            }
            true
        } else if (!upDownShown) {
            if(popViewManagerEnabled) {
                priority = PopViewPriority.SCREEN_GUIDE_NORMAL
                showingType = GuideViewShowingType.UP_DOWN_MENU
                showViaPopService()
            } else {
                showMenu()
            }
            true
        } else {
            false
        }
    }

    private fun showMenuNewUser() {
        menuShown = true
        menuTipShowCountToday = menuTipShowCountToday + 1
        menuTipShowCountNewUser = menuTipShowCountNewUser + 1
        // The new-user menu tip also blocks up/down for the rest of the session.
        upDownShown = true
        guideView?.showMenuNewUserGuide()
        GuideReporter.instance.reportShow(mediaView?.getLogPb(), true, "menu")
    }

    private fun showMenu() {
        menuShown = true
        menuTipShowCountToday = menuTipShowCountToday + 1
        upDownShown = true
        // Reuses the up/down guide view, so UP_DOWN and UP_DOWN_MENU draw the same tip and differ
        // only in which flags and counters they update.
        guideView?.showUpDownGuide()
        GuideReporter.instance.reportShow(mediaView?.getLogPb(), false, if (ChannelUtils.isMenuHidden()) "up_down" else "up_down_menu")
    }

    private fun tryShowReturn(): Boolean {
        if (returnShown) {
            return false
        }
        if (returnTipShowCountToday >= PluginSettings.inst().mGuideMaxCountOneDay.get()) {
            return false
        }
        if(!popViewManagerEnabled && PluginSettings.inst().mGuideViewLaterInit.enable()) {
            ensureGuideView()
        }
        // Return has only a new-user variant; once its counter reaches mGuideMaxCountNewUser it
        // never appears again.
        return if (returnTipShowCountNewUser < PluginSettings.inst().mGuideMaxCountNewUser.get()) {
            if(popViewManagerEnabled) {
                priority = PopViewPriority.SCREEN_GUIDE_NEW_USER
                showingType = GuideViewShowingType.RETURN_NEW
                showViaPopService()
            }
            else {
                showReturn()
            }
            true
        } else {
            false
        }
    }

    private fun showReturn() {
        returnShown = true
        returnTipShowCountToday = returnTipShowCountToday + 1
        returnTipShowCountNewUser = returnTipShowCountNewUser + 1
        guideView?.showReturnNewUserGuide()
        GuideReporter.instance.reportShow(mediaView?.getLogPb(), true, "back")
    }


    private fun tryShowDoubleClickOk(): Boolean {
        if (doubleClickOkShown) {
            return false
        }
        if (PluginSettings.inst().mIsDisableDoubleClickTips.enable()) {
            return false
        }

        if(!popViewManagerEnabled && PluginSettings.inst().mGuideViewLaterInit.enable()) {
            ensureGuideView()
        }
        doubleClickTriggered = true
        if (doubleClickOKTipShowCountToday >= PluginSettings.inst().mGuideMaxCountOneDay.get()) {
            return false
        }
        // New-user variant first, then normal. Example: limits 2 and 3 give two new-user shows,
        // then three normal shows, then none; the daily cap can stop either phase.
        if (doubleClickOKTipShowCountNewUser < PluginSettings.inst().mGuideMaxCountNewUser.get()) {
            if(popViewManagerEnabled) {
                priority = PopViewPriority.SCREEN_GUIDE_NEW_USER
                showingType = GuideViewShowingType.DOUBLE_CLICK_OK_NEW
                showViaPopService()
            }
            else {
                showDoubleClickOkNewUser()
            }
            return true
        } else if (doubleClickOKTipShowCountNormal < PluginSettings.inst().mGuideMaxCountNormal.get()) {
            if(popViewManagerEnabled) {
                priority = PopViewPriority.SCREEN_GUIDE_NORMAL
                showingType = GuideViewShowingType.DOUBLE_CLICK_OK
                showViaPopService()
            }
            else {
                showDoubleClickOk()
            }
            return true
        }
        return false
    }

    private fun showDoubleClickOkNewUser() {
        doubleClickOkShown = true
        // Recording DOUBLE_CLICK here makes showGuide refuse later groups that do not come before
        // it in enum order.
        FeedPlayController.guideGroup = IScreenGuide.Group.DOUBLE_CLICK
        guideTrace { "tryShowDoubleClickOKTips-1: ${IScreenGuide.Group.DOUBLE_CLICK}" }
        doubleClickOKTipShowCountToday = doubleClickOKTipShowCountToday + 1
        doubleClickOKTipShowCountNewUser = doubleClickOKTipShowCountNewUser + 1
        guideView?.showDoubleClickOkNewUserGuide()
        GuideReporter.instance.reportShow(mediaView?.getLogPb(), true, "double_click")
    }

    private fun showDoubleClickOk() {
        doubleClickOkShown = true
        FeedPlayController.guideGroup = IScreenGuide.Group.DOUBLE_CLICK
        guideTrace { "tryShowDoubleClickOKTips-2: ${IScreenGuide.Group.DOUBLE_CLICK}" }
        doubleClickOKTipShowCountToday = doubleClickOKTipShowCountToday + 1
        doubleClickOKTipShowCountNormal = doubleClickOKTipShowCountNormal + 1
        guideView?.showDoubleClickOkGuide()
        GuideReporter.instance.reportShow(mediaView?.getLogPb(), false, "double_click")
    }

    private fun tryShowLongPressOk(): Boolean {
        if (longPressOkShown) {
            return false
        }
        // The tip is suppressed while the teenager-mode dialog is open.
        if (PluginServiceLocator.obtainService(TeenagerService::class.java).getDialogController().isShowing()) {
            return false
        }
        if (longPressOKTipShowCountToday >= PluginSettings.inst().mGuideMaxCountOneDay.get()) {
            return false
        }
        if(!popViewManagerEnabled && PluginSettings.inst().mGuideViewLaterInit.enable()) {
            ensureGuideView()
        }
        if (longPressOKTipShowCountNewUser < PluginSettings.inst().mGuideMaxCountNewUser.get()) {
            if(popViewManagerEnabled) {
                priority = PopViewPriority.SCREEN_GUIDE_NEW_USER
                showingType = GuideViewShowingType.LONG_PRESS_OK_NEW
                showViaPopService()
            } else {
                showLongPressOkNewUser()
            }
            return true
        } else if (longPressOKTipShowCountNormal < PluginSettings.inst().mGuideMaxCountNormal.get()) {
            if(popViewManagerEnabled) {
                priority = PopViewPriority.SCREEN_GUIDE_NORMAL
                showingType = GuideViewShowingType.LONG_PRESS_OK
                showViaPopService()
            }
            else {
                showLongPressOk()
            }
            return true
        } else {
            return false
        }
    }

    private fun showLongPressOkNewUser() {
        longPressOkShown = true
        FeedPlayController.guideGroup = IScreenGuide.Group.LONG_PRESS
        guideTrace { "tryShowLongPressOKTips-1: ${IScreenGuide.Group.LONG_PRESS}" }
        longPressOKTipShowCountToday = longPressOKTipShowCountToday + 1
        longPressOKTipShowCountNewUser = longPressOKTipShowCountNewUser + 1
        guideView?.showLongPressOkNewUserGuide()
        GuideReporter.instance.reportShow(mediaView?.getLogPb(), true, "ok_hold")
    }

    private fun showLongPressOk() {
        longPressOkShown = true
        FeedPlayController.guideGroup = IScreenGuide.Group.LONG_PRESS
        guideTrace { "tryShowLongPressOKTips-2: ${IScreenGuide.Group.LONG_PRESS}" }
        longPressOKTipShowCountToday = longPressOKTipShowCountToday + 1
        longPressOKTipShowCountNormal = longPressOKTipShowCountNormal + 1
        guideView?.showLongPressOkGuide()
        GuideReporter.instance.reportShow(mediaView?.getLogPb(), false, "ok_hold")
    }

    private fun showViaPopService() {
        // If a guide is attached, that view is dismissed. Otherwise any stale queued copy of this
        // item is removed. Either way this item is then added again, so the new priority and
        // showingType take effect.
        if (isGuideViewAttached()) {
            dismissGuideView()
        }
        else {
            if (popViewService.contains(this)) {
                popViewService.dismiss(this)
            }
        }
        popViewService.add(this)
    }

    fun dismissGuideView(): Boolean {
        handler.removeMessages(guideMessageWhat)
        // Only a view that sits in a ViewGroup and is still found under its id gets dismissed. The
        // shared reference is cleared so the next ensureGuideView creates a view or adopts one
        // again. The pending delayed show is always cancelled first, even when this returns false.
        if (guideView?.parent is ViewGroup && guideView != null && isGuideViewAttached()) {
            guideView?.dismissTips()
            guideView = null
            return true
        }
        return false
    }

    /**
     * Acts only on the immersive tab. The visibility of other layers decides whether a guide is
     * removed, tried now, or scheduled after the play-control layer hides.
     */
    private fun onLayerEvent(layerType: Int, visibility: Int) {
        when (layerType) {
            IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal -> {
                if (visibility == View.VISIBLE) {
                    if (HomeTab.getCurrentCategoryId() == TvConstants.CATEGORY_IMMERSIVE_TAB) {
                        // Showing the controls counts as having seen the menu tip, so the new-user
                        // menu tip is skipped from then on.
                        markMenuNewUser()
                    }
                    dismissGuideView()
                } else {
                    if (HomeTab.getCurrentCategoryId() == TvConstants.CATEGORY_IMMERSIVE_TAB) {
                        handler.removeMessages(guideMessageWhat)
                        // Example: a delay setting of 3 posts the NORMAL group 3000 ms after the
                        // controls hide; showing them again dismisses the guide and cancels this
                        // message.
                        handler.sendMessageDelayed(
                            handler.obtainMessage(
                                guideMessageWhat,
                                IScreenGuide.Group.NORMAL
                            ), PluginSettings.inst().mGuideShowAfterControlDismissDelay.get()
                                .toLong() * 1000
                        )
                    }
                }
            }
            IVideoLayerType.LAYER_TYPE_VIDEO_INFO.ordinal -> {
                if (visibility == View.GONE && HomeTab.getCurrentCategoryId() == TvConstants.CATEGORY_IMMERSIVE_TAB) {
                    showGuide(IScreenGuide.Group.NORMAL)
                }
            }
            IVideoLayerType.LAYER_TYPE_LOGIN_STICKER.ordinal -> {
                if (visibility == View.VISIBLE) {
                    if (HomeTab.getCurrentCategoryId() == TvConstants.CATEGORY_IMMERSIVE_TAB) {
                        dismissGuideView()
                    }
                } else {
                    if (HomeTab.getCurrentCategoryId() == TvConstants.CATEGORY_IMMERSIVE_TAB) {
                        showGuide(IScreenGuide.Group.NORMAL)
                    }
                }
            }
            else -> {
                // Any other layer becoming visible clears the guide; its becoming hidden does
                // nothing here.
                if (visibility == View.VISIBLE) {
                    if (HomeTab.getCurrentCategoryId() == TvConstants.CATEGORY_IMMERSIVE_TAB) {
                        dismissGuideView()
                    }
                }
            }
        }
    }

    /**
     * Clears both the shared view and this instance's media and live views and removes this item
     * from the pop-view service. Afterwards showGuide finds no media view for the first-show
     * delay.
     */
    fun release() {
        dismissGuideView()
        mediaView = null
        liveView = null
        guideView = null
        popViewService.dismiss(this)
    }

    override fun handleMsg(msg: Message?) {
        if (msg?.what == guideMessageWhat) {
            // Clears duplicates before showing; showGuide may post a new message if the first-show
            // delay still applies.
            handler.removeMessages(guideMessageWhat)
            val group = msg.obj
            if (group is IScreenGuide.Group) {
                showGuide(group)
            }
        }
    }

    fun cancelPendingShow() {
        handler.removeMessages(guideMessageWhat)
        dismissGuideView()
    }

    /**
     * The pop-view service asks this before showing. Ads, a visible live view or an unfocused
     * activity block any tip. Otherwise a queued tip passes only if its session flag is still
     * false, since another path may have shown or marked it meanwhile.
     */
    override fun canShow(): Boolean {
        if(isAdShowing()) {
            return false
        }
        if(isLiveViewVisible()) {
            return false
        }
        if(!isActivityFocused) {
            return false
        }
        when (showingType) {
            GuideViewShowingType.UP_DOWN_NEW, GuideViewShowingType.UP_DOWN ->
                if(!upDownShown) {
                    return true
                }
            GuideViewShowingType.MENU_NEW, GuideViewShowingType.UP_DOWN_MENU ->
                if(!menuShown) {
                    return true
                }
            GuideViewShowingType.RETURN_NEW ->
                if(!returnShown) {
                    return true
                }
            GuideViewShowingType.DOUBLE_CLICK_OK_NEW, GuideViewShowingType.DOUBLE_CLICK_OK ->
                if(!doubleClickOkShown) {
                    return true
                }
            GuideViewShowingType.LONG_PRESS_OK_NEW, GuideViewShowingType.LONG_PRESS_OK ->
                if(!longPressOkShown) {
                    return true
                }
            else -> {
                // With nothing queued, the item is always allowed.
                return true
            }
        }
        return false
    }

    override fun dismissPopView() {
        dismissGuideView()
    }

    override fun showPopView() {
        // No view is built when nothing is queued.
        if(showingType != GuideViewShowingType.NOTHING) {
            ensureGuideView()
        }
        // These are the same show functions used in direct mode, so flags, counters, guideGroup
        // and reporting work the same way in both modes.
        when (showingType) {
            GuideViewShowingType.UP_DOWN_NEW ->
                showUpDownNewUser()
            GuideViewShowingType.UP_DOWN ->
                showUpDown()
            GuideViewShowingType.MENU_NEW ->
                showMenuNewUser()
            GuideViewShowingType.UP_DOWN_MENU ->
                showMenu()
            GuideViewShowingType.RETURN_NEW ->
                showReturn()
            GuideViewShowingType.DOUBLE_CLICK_OK_NEW ->
                showDoubleClickOkNewUser()
            GuideViewShowingType.DOUBLE_CLICK_OK ->
                showDoubleClickOk()
            GuideViewShowingType.LONG_PRESS_OK_NEW ->
                showLongPressOkNewUser()
            GuideViewShowingType.LONG_PRESS_OK ->
                showLongPressOk()
            else ->
                popViewService.show(this)
        }
    }


}

/**
 * The lambda is inlined, so call sites create no function object; the message is still built on
 * every call.
 */
private inline fun guideTrace(msg: () -> String) = com.alvabex.hostcommon.proxy.utils.ALog.d("ScreenGuide", msg())
