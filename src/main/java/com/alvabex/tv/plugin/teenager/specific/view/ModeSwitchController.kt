/*
 * Runs the teen/normal mode switch panel inside the teenager-mode dialog. It binds the two switch
 * buttons, pauses and later resumes video, shows a loading overlay and logs show and close events.
 * The dialog calls onSubmit when the panel appears, isCancelable on back, and onCancel or
 * isInputVisible when the panel is left or closed. onSubmit attaches this panel to the presenter
 * as its view, and isInputVisible detaches it. Leaving teen mode goes through the password screen
 * built from TeenagerService's intent, while entering it starts with a presenter request.
 */
package com.alvabex.tv.plugin.teenager.specific.view

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.utility.ProxyDetector
import com.alvabex.tv.plugin.library.common.widget.TeenagerModeLoadingView
import com.alvabex.tv.plugin.teenager.protocol.TeenagerConstants
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.alvabex.tv.plugin.teenager.specific.manager.AntiAddictionManager
import com.alvabex.tv.plugin.teenager.specific.manager.TeenagerModeManager
import com.alvabex.tv.plugin.teenager.specific.presenter.ModeSwitchDialogPresenter
import com.alvabex.tv.plugin.teenager.specific.presenter.TeenagerPasswordPresenter
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.ss.android.videoshop.context.VideoContext
import java.lang.ref.WeakReference

/**
 * 青少年模式切换面板
 */
class ModeSwitchController(
    private val rootView: ViewGroup,
    private val changeModeListener: TeenagerDialogHolder
) : TeenagerPasswordPresenter, TeenagerDialogCallback {

    private val teenSwitchView: TeenModeSwitchView = rootView.findViewById(R.id.teenager_mode_switch_view)
    private val normalSwitchView: TeenModeSwitchView = rootView.findViewById(R.id.normal_mode_switch_view)
    private val backText: TextView = rootView.findViewById(R.id.mode_switch_back_text)

    /**
     * Read once at construction; when null, the intent launches, the loading overlay and the
     * network toast are all skipped.
     */
    private val activity: Activity? = changeModeListener.getActivity()
    private val presenter: ModeSwitchDialogPresenter = ModeSwitchDialogPresenter(this)

    // 是否已切换到挽留面板，关闭时据此决定不恢复播放
    private var videoPausedByDialog = false
    /**
     * Weak, so this panel does not keep the player context alive; it is written only by pauseVideo
     * and read only by isInputVisible.
     */
    private var pausedVideoContext: WeakReference<VideoContext>? = null

    /**
     * Entry source from onSubmit; it is also used to flag password launches coming from the two
     * anti-addiction intercept sources.
     */
    private var source: String = ""
    /**
     * Set to "switch_mode" after a button click and to "back" after a back press; any other close
     * reports whatever was last set, starting from empty.
     */
    private var exitType: String = ""
    /**
     * Mode at show time; reportModeSwitchClose compares it with the mode at close to fill
     * is_switch.
     */
    private var statusMode: String = ""
    private var loadingView: TeenagerModeLoadingView? = null

    private fun pauseVideo() {
        // Remembers the top activity's context only when it was playing, so close resumes only
        // playback that this panel paused.
        pausedVideoContext = null
        VideoContext.getVideoContext(ActivityStack.getValidTopActivity())?.apply {
            if (isPlaying) {
                pause()
                pausedVideoContext = WeakReference(this)
            }
        }
    }

    init {
        bindClickListeners()
    }

    private fun bindClickListeners() {
        normalSwitchView.setOnClickListener {
            exitType = "switch_mode"
            // Already in teen mode, so leaving it needs the password screen opened in
            // CloseTeenager mode; nothing opens if the service or the activity is missing.
            if (TeenagerModeManager.isTeenMode()) {
                val intent = PluginServiceLocator.obtainService(TeenagerService::class.java)?.createIntent(activity)
                intent?.apply {
                    putExtra("teenager_bundle_mode", TeenagerConstants.PassWordInputMode.CloseTeenager.ordinal)
                    // Only these two intercept sources mark the screen as blocked by
                    // anti-addiction.
                    if ("intercept_rest" == source || "intercept_back" == source) {
                        putExtra("is_blocked_by_anti_addiction", true)
                    }
                    activity?.startActivity(this)
                }
            } else {
                // Already in normal mode, so the click just closes the dialog; the close is
                // posted, so it runs after the click handling returns.
                normalSwitchView.post {
                    changeModeListener.getDialogRef()?.get()?.dismiss()
                }
            }
        }


        teenSwitchView.setOnClickListener {
            exitType = "switch_mode"
            if (!TeenagerModeManager.isTeenMode()) {
                // Entering teen mode starts with the presenter's first-open status request.
                presenter.fetchFirstOpenStatus()
            } else {
                // Already in teen mode: raise the dismiss signal, then close the dialog 100 ms
                // later.
                AntiAddictionManager.dismissSignal.value = true
                teenSwitchView.postDelayed({
                    changeModeListener.getDialogRef()?.get()?.dismiss()
                }, 100L)
            }
        }
    }

    /**
     * With true, it sets teen mode and opens the password screen in FirstEnter mode; with false,
     * it shows the loading overlay, asks the presenter to switch mode and marks teen mode off.
     */
    override fun setPasswordVisible(visible: Boolean) {
        if (visible) {
            TeenagerModeManager.setTeenMode(true)
            val intent = PluginServiceLocator.obtainService(TeenagerService::class.java)?.createIntent(activity)
            intent?.apply {
                putExtra("teenager_bundle_mode", TeenagerConstants.PassWordInputMode.FirstEnter.ordinal)
                activity?.startActivity(this)
            }
        } else {
            showLoading()
            presenter.switchMode(true)
            TeenagerModeManager.setTeenMode(false)
        }
    }

    /**
     * The flag is ignored; every call reapplies the current mode to the activity.
     */
    override fun setInputEnabled(enabled: Boolean) {
        TeenagerModeManager.applyMode(activity)
    }

    /**
     * Back handling for the dialog. In teen mode it swaps to the retain panel and returns true, so
     * the dialog stays open; in normal mode it returns false and the dialog closes. The flag is
     * set first, so the onCancel that showMode then runs on this panel does not resume playback.
     */
    override fun isCancelable(): Boolean {
        exitType = "back"
        if (TeenagerModeManager.isTeenMode()) {
            videoPausedByDialog = true
            changeModeListener.showMode(TeenagerDialogMode.RETAIN_DIALOG, "")
            return true
        }
        return false
    }

    /**
     * Teardown on close or when another panel takes over. It detaches from the presenter and
     * clears the manager's dialog ref. It resumes paused video unless the app is locked or control
     * passed to the retain panel, then stops the overlay animation and logs the close. It returns
     * false, so TeenagerModeDialog.dismiss still dismisses.
     */
    override fun isInputVisible(): Boolean {
        presenter.unSubscribe()
        presenter.view = null
        TeenagerModeManager.setDialogRef(null)
        if (!AntiAddictionManager.isLocked() && !videoPausedByDialog) {
            pausedVideoContext?.get()?.play()
        }
        loadingView?.stopEllipsisAnimation()
        reportModeSwitchClose()
        return false
    }

    override fun onSubmit(source: String) {
        // Highlights and focuses the button of the current mode; only teen mode also changes the
        // normal button's image.
        if (TeenagerModeManager.isTeenMode()) {
            backText.setText(R.string.teen_mode_switch_dialog_back_text_teen2)
            teenSwitchView.showSelectedImage()
            normalSwitchView.showLuckImage()
            teenSwitchView.requestFocus()
        } else {
            backText.setText(R.string.teen_mode_switch_dialog_back_text_normal2)
            normalSwitchView.showSelectedImage()
            normalSwitchView.requestFocus()
        }
        rootView.visibility = View.VISIBLE
        this.source = source
        // Reset on each show, because an earlier back press to the retain panel left it true.
        videoPausedByDialog = false
        TeenagerModeManager.setDialogRef(changeModeListener.getDialogRef())

        presenter.view = this
        pauseVideo()
        statusMode = if (TeenagerModeManager.isTeenMode()) "teen_mode" else "normal_mode"
        AppLogCompat.onEventV3("mode_switch_page_show", "status_mode", statusMode, "source", source)
    }

    /**
     * Hides the panel, then runs the same teardown as a dialog close.
     */
    override fun onCancel() {
        UIUtils.setViewVisibility(rootView,View.GONE)
        isInputVisible()
    }

    override fun showLoading() {
        // Removes any previous overlay first, so at most one is attached.
        showError()
        if (activity != null) {
            loadingView = TeenagerModeLoadingView(activity)
            // Partner and licensee channels insert a channel name between the shared prefix and
            // suffix; other channels use a single string.
            val loadingText = if (ChannelUtils.isPartnerChannel()) {
                AbsPluginApplication.getInst().resources.getString(R.string.teengaer_mode_changing_prefix) +
                        "云帆" +
                        AbsPluginApplication.getInst().resources.getString(R.string.teengaer_mode_changing_to_teen_suffix)
            } else if (ChannelUtils.isLicenseeChannel()) {
                AbsPluginApplication.getInst().resources.getString(R.string.teengaer_mode_changing_prefix) +
                        "星河" +
                        AbsPluginApplication.getInst().resources.getString(R.string.teengaer_mode_changing_to_teen_suffix)
            } else {
                AbsPluginApplication.getInst().resources.getString(R.string.teengaer_mode_changing_to_teen)
            }
            loadingView?.setLoadingText(loadingText)
            rootView.addView(loadingView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        }
    }

    /**
     * Only removes the loading overlay and stops its animation; it does nothing when no overlay is
     * shown.
     */
    override fun showError() {
        if (loadingView != null) {
            loadingView!!.stopEllipsisAnimation()
            loadingView?.also {
                rootView.removeView(it)
            }
            loadingView = null
        }
    }

    /**
     * Removes the overlay, then shows the network-retry toast anchored to the panel and, when
     * needed, the proxy toast.
     */
    override fun hideLoading() {
        showError()
        if (activity != null) {
            ToastUtils.showCenterToast(activity, R.string.teenager_network_error_retry, rootView)
        }
        ProxyDetector.showProxyToastIfNeeded()
    }

    override fun showEmpty() {}

    private fun reportModeSwitchClose() {
        val currentMode = if (TeenagerModeManager.isTeenMode()) "teen_mode" else "normal_mode"
        // Example: a panel opened in normal_mode and closed after switching on logs before_mode
        // normal_mode, switch_mode teen_mode and is_switch "true". status_mode and before_mode
        // both carry the show-time mode.
        AppLogCompat.onEventV3("mode_switch_page_close",
            "status_mode", statusMode, "source", source,
            "exit_type", exitType, "before_mode", statusMode,
            "switch_mode", currentMode, "is_switch", (statusMode != currentMode).toString())
    }
}
