/*
 * Shows an anti-addiction toast as a horizontal strip with an optional icon, a text and a
 * three-color gradient background, then hides it after a configured delay. showToast either binds
 * at once or, when the pop-view setting is on, stores the bean and queues the view with
 * PopViewManager, which later calls canShow and showPopView. bindToast keeps the view transparent
 * while the icon loads in a main-scope coroutine. Then showWithIcon or showWithoutIcon fades it
 * in, starts the auto-dismiss job and logs the show event. setToastVisible hides it, logs close
 * with the show duration and passes the view to the manager.
 */
package com.alvabex.tv.plugin.antiaddiction.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.antiaddiction.settings.AntiAddictionSettings
import com.alvabex.tv.plugin.antiaddiction.utils.AntiAddictionHelper
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.ChannelStyleUtils
import com.alvabex.tv.plugin.library.common.widget.ImageBinder
import com.alvabex.tv.plugin.pop.protocol.PopViewItem
import com.alvabex.tv.plugin.pop.protocol.PopViewManager
import com.alvabex.tv.plugin.pop.protocol.PopViewPriority
import com.alvabex.tv.plugin.service.antiaddiction.api.IAntiAddictionToastView
import com.alvabex.tv.plugin.service.antiaddiction.bean.AntiAddictionBean
import com.alvabex.tv.plugin.ui.VUIUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 防沉迷 toast 展示
 */
class AntiAddictionToastView(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs),
    IAntiAddictionToastView, com.alvabex.tv.plugin.service.antiaddiction.dialog.AntiAddictionToastView,
    PopViewItem {

    // 是否是低端机
    private val isLowerDevice: Boolean = PlayerLocalDefaultSettings.isLowerDevice()

    /**
     * Runs the icon load and the auto-dismiss delay on the main thread, so both can touch the
     * views directly.
     */
    private val coroutineScope: CoroutineScope = MainScope()

    /**
     * Read once at construction, so later setting changes do not affect an existing view.
     */
    private val usePopViewManager: Boolean =
        PluginSettings.inst().mUsePopViewManager.enable()

    /**
     * Resolved on first use only, and NONE does no locking, so first access should stay on one
     * thread.
     */
    private val popViewService: PopViewManager by lazy(LazyThreadSafetyMode.NONE) {
        PluginServiceLocator.obtainService(PopViewManager::class.java)
    }

    private val iconView: AsyncImageView
    private val contentView: TextView

    /**
     * Kept so a new bind or a hide can cancel a load still in flight before it fades the view in.
     */
    private var iconLoadJob: Job? = null

    // 延时dismiss
    private var dismissTask: Job? = null
    private var pageType: String? = null
    private var mToastBean: AntiAddictionBean.ToastBean? = null
    /**
     * Set by reportShow and cleared on each bind. reportClose measures the shown time from it.
     */
    private var shownAtMillis: Long = 0

    // 没图标时水平偏移
    private val defaultPaddingLeft = VUIUtils.dp2px(30f)

    // 有图标时文字距离图标的间隔
    private val contentPaddingLeft = VUIUtils.dp2px(18f)

    /**
     * Milliseconds, shared by the fade-in and the fade-out.
     */
    private val animDuration: Long = 260
    private val showAnim: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).apply {
            duration = animDuration
        }
    }

    /**
     * The end listener sets GONE only after the fade, so the view stays VISIBLE while fading.
     * setToastVisible checks isRunning to skip repeat calls during that time.
     */
    private val dismissAnim: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).apply {
            duration = animDuration
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    UIUtils.setViewVisibility(this@AntiAddictionToastView, GONE)
                }
            })
        }
    }

    /**
     * Inflating with this view as root attaches the layout's children to it, so the lookups below
     * search the inflated content.
     */
    init {
        orientation = HORIZONTAL
        setBackgroundResource(R.drawable.bg_anti_addiction_toast_view)
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.layout_anti_addiction_toast_view, this)

        iconView = rootView.findViewById(R.id.icon)
        contentView = rootView.findViewById(R.id.content)
    }

    override fun showPopView() {
        bindToast(mToastBean)
    }

    /**
     * Called by PopViewManager before showPopView. It needs non-empty text in the stored bean and
     * a VISIBLE view as reported by isToastDismissed.
     */
    override fun canShow(): Boolean {
        return !mToastBean?.text.isNullOrEmpty() && isToastDismissed().not()
    }

    override fun showToast(toast: AntiAddictionBean.ToastBean?, pageType: String?) {
        this.pageType = pageType

        // With the manager on, binding is deferred until the manager calls showPopView, and canShow
        // then does the checks. Without it, the same checks run here.
        if (usePopViewManager) {
            this.mToastBean = toast
            // The bean waits in mToastBean until the manager calls showPopView, and a later
            // showToast replaces it.
            popViewService.add(this)
        } else {
            if (isToastDismissed()) return

            if (toast?.text.isNullOrEmpty())
                return

            bindToast(toast)
        }
    }

    // 绑定数据并刷新ui
    private fun bindToast(toast: AntiAddictionBean.ToastBean?) {
        // A null bean or null text leaves the view untouched.
        if (toast?.text == null) return
        val iconUrl = toast.icon?.url

        // 在文案与图片填充前保持透明，最后恢复显示
        alpha = 0f
        // Made visible again in case an earlier text-only bind hid it. showWithoutIcon hides it
        // again.
        UIUtils.setViewVisibility(iconView, VISIBLE)
        UIUtils.setViewVisibility(this, VISIBLE)
        // Stops the previous bind's icon load and dismiss timer so they cannot fade or hide the
        // new content. Clearing shownAtMillis makes a close before the new show report 0 seconds.
        cancelIconLoad()
        cancelAutoDismiss()
        shownAtMillis = 0
        contentView.text = toast.text
        applyGradient(toast)
        if (iconUrl.isNullOrEmpty()) {
            showWithoutIcon()
        } else {
            // bindUrlAwait uses the icon view's current size. If the load fails, the toast still
            // shows, only without the icon.
            iconLoadJob = coroutineScope.launch {
                val loadResult =
                    ImageBinder.bindUrlAwait(iconView, iconUrl, iconView.width, iconView.height)

                if (loadResult)
                    showWithIcon()
                else
                    showWithoutIcon()
            }
        }
    }

    /**
     * 隐藏 toast
     * @param withAnim 是否走dismiss动画，低端机或为 false 时直接隐藏
     */
    override fun setToastVisible(withAnim: Boolean) {
        // Returns early unless the view is VISIBLE and not already fading out, so repeated calls
        // report close only once.
        if (isToastDismissed().not() || dismissAnim.isRunning) return

        // Stops a pending icon load so it cannot fade the view back in after the hide.
        cancelIconLoad()
        AntiAddictionHelper.getStatusText()
        // Low-end devices and non-animated calls skip the fade, and only that branch cancels the
        // dismiss job. In the animated branch, a running fade-in is cancelled first so the two
        // animators do not both write alpha.
        if (!isLowerDevice && withAnim) {
            if (showAnim.isRunning) showAnim.cancel()
            if (dismissAnim.isRunning.not()) dismissAnim.start()
        } else {
            dismissTask?.cancel()
            UIUtils.setViewVisibility(this, GONE)
        }

        // Close is logged as soon as the hide starts, even while the fade is still running.
        reportClose()

        // Called after every hide, on both branches, even when the pop-view setting is off.
        popViewService.show(this)
    }

    override fun isToastDismissed(): Boolean = visibility == VISIBLE

    // 延时消失toast
    private fun scheduleAutoDismiss() {
        // Waits toastShowTime milliseconds, then runs the animated hide. Cancelling the job during
        // the delay stops the hide.
        dismissTask = coroutineScope.launch {
            delay(AntiAddictionSettings.toastShowTime.get())
            setToastVisible(true)
        }
    }

    private fun cancelIconLoad() {
        iconLoadJob?.let {
            if (it.isActive) it.cancel()
        }
    }

    /**
     * Like cancelIconLoad, this keeps the job reference, and the next launch overwrites it.
     */
    private fun cancelAutoDismiss() {
        dismissTask?.let {
            if (it.isActive) it.cancel()
        }
    }

    // 无图标toast展示,文字需内缩
    private fun showWithoutIcon() {
        AntiAddictionHelper.getStatusText()
        AntiAddictionHelper.onToastShow()
        // The icon is hidden and the padding set before the fade-in, so the text starts 30 dp in
        // from the left edge.
        UIUtils.setViewVisibility(iconView, GONE)
        setPadding(defaultPaddingLeft, 0, 0, 0)

        // On low-end devices alpha jumps straight to 1 instead of animating up from the 0 set in
        // bindToast.
        if (isLowerDevice)
            alpha = 1f
        else
            showAnim.start()

        scheduleAutoDismiss()
        reportShow()
    }

    // 有图标出现，文字与图标需要拉开一定距离
    private fun showWithIcon() {
        AntiAddictionHelper.getStatusText()
        AntiAddictionHelper.onToastShow()
        // The smaller 18 dp padding leaves room between the icon and the text, in place of the
        // text-only indent.
        setPadding(contentPaddingLeft, 0, 0, 0)

        if (isLowerDevice)
            alpha = 1f
        else
            showAnim.start()

        scheduleAutoDismiss()
        reportShow()
    }

    // 渐变色应用
    private fun applyGradient(toast: AntiAddictionBean.ToastBean) {
        // Only a GradientDrawable background is recolored. Any other background keeps its colors.
        // The array order is start, center, end.
        val bg = background as? GradientDrawable
        bg?.colors = intArrayOf(
            resolveColor(toast.startColor, R.color.anti_addiction_toast_start_color),
            resolveColor(toast.centerColor, R.color.anti_addiction_toast_center_color),
            resolveColor(toast.endColor, R.color.anti_addiction_toast_end_color)
        )
    }

    // 色值应用
    private fun resolveColor(code: String?, defaultColorRes: Int): Int {
        // Null or empty codes and a parse result of -1 both fall back to the resource color. For
        // example, a code that parses to 0xFFFFFFFF, which is -1 as an Int, also falls back.
        return if (code.isNullOrEmpty()) {
            ContextCompat.getColor(AbsPluginApplication.getInst(), defaultColorRes)
        } else {
            val color = ChannelStyleUtils.parseColorString(code)
            if (color == -1) {
                ContextCompat.getColor(AbsPluginApplication.getInst(), defaultColorRes)
            } else {
                color
            }
        }
    }


    private fun reportShow() {
        // Stamped before logging so reportClose measures from this moment.
        shownAtMillis = System.currentTimeMillis()
        AppLogCompat.onEventV3(
            "anti_addiction_popup_show",
            "page_type", pageType ?: "",
            "content", contentView.text?.toString() ?: ""
        )
    }

    private fun reportClose() {
        // Whole seconds since reportShow. If nothing was shown yet, shownAtMillis is 0 and this
        // gives 0.
        val duration =
            if (shownAtMillis == 0L) 0L else (System.currentTimeMillis() - shownAtMillis) / 1000
        // Example: a show at 10,000 ms and a close at 14,999 ms send show_duration "4", because
        // the division truncates.
        AppLogCompat.onEventV3(
            "anti_addiction_popup_close",
            "content", contentView.text?.toString() ?: "",
            "page_type", pageType ?: "",
            "show_duration", duration.toString()
        )
    }

    override fun getPriority(): PopViewPriority = PopViewPriority.ANTI_ADDICTION_TOAST

    /**
     * A manager-driven dismissal hides the view without the fade.
     */
    override fun dismissPopView() {
        setToastVisible(false)
    }

    /**
     * Hides without animation before detaching. It cancels both jobs again because setToastVisible
     * may return early without touching them.
     */
    override fun onDetachedFromWindow() {
        setToastVisible(false)
        cancelIconLoad()
        cancelAutoDismiss()
        super.onDetachedFromWindow()
    }

    /**
     * The flag is passed straight through as withAnim.
     */
    override fun dismiss(isToastShown: Boolean) = setToastVisible(isToastShown)
}
