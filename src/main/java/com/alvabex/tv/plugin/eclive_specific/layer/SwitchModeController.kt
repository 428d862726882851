package com.alvabex.tv.plugin.eclive_specific.layer

import android.content.Context
import android.view.KeyEvent
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.viewmodel.LiveSettings

@Suppress("MemberVisibilityCanBePrivate")
class SwitchModeController(
    context: Context,
    private val callbacks: ModeChangeListener?
) {

    // Panel 是否可见
    var userVisible = false

    // 为 true 时忽略 userVisible，面板始终可见
    var forceVisible = false

    /**
     * forceVisible overrides userVisible; visibility gates both isModeActive and isPinned.
     */
    val isVisible: Boolean get() = if (forceVisible) true else userVisible

    // mode面板是否显示， 如果不显示，状态一定是false
    private var modeActive = false

    /**
     * Reads false while hidden even if modeActive is still set, so showing the panel again
     * restores the earlier mode.
     */
    val isModeActive: Boolean get() = if (isVisible) modeActive else false

    var pinned = false

    val isPinned: Boolean get() = if (isVisible) pinned else false

    private var toastHelper = ModeToastHelper(context)

    /**
     * The listener and toast fire only on an actual change; setting the same value twice is
     * silent.
     */
    fun setModeActive(active: Boolean, hint: Boolean) {
        val oldActive = this.modeActive
        modeActive = active
        if (oldActive != this.modeActive) {
            callbacks?.onModeChanged(modeActive)
            if (hint) {
                toastHelper.showModeToast(modeActive)
            }
        }
    }

    /**
     * Resets without notifying the listener or showing a toast.
     */
    fun clearModeActive() {
        modeActive = false
    }

    // the active mode is the free mode (see ModeToastHelper)
    fun isFreeMode() = isModeActive

    // set while the user is inside an entered room of the inner live
    private var enteredInner = false

    // set when the room was entered by the auto-enter count-down rather than by the user
    private var autoEntered = false

    fun setEnteredInner(entered: Boolean, auto: Boolean = false) {
        enteredInner = entered
        autoEntered = entered && auto
    }

    fun isEnteredInner() = enteredInner

    fun isAutoEnter() = enteredInner && autoEntered

    /**
     * A free-mode key of the user pins the current choice (true), so the rollback button may
     * show; a room change or a new room drops it (false).
     */
    fun updateFocus(userMoved: Boolean) {
        pinned = userMoved
    }

    /**
     * A free-mode move keeps the panel visible while the detail layer is shown; otherwise the
     * panel follows userVisible again.
     */
    fun slide(isSlideNext: Boolean, detailShown: Boolean) {
        forceVisible = isSlideNext && detailShown
    }

    val isRedpackEnabled: Boolean get() = LiveSettings.isRedPacketEnabled

    /**
     * Only the key-down of the four arrow keys matches; key-up and null events return false.
     */
    fun isDpadKeyDown(event: KeyEvent?) = event != null && event.action == KeyEvent.ACTION_DOWN &&
            (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT || event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
                    event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN || event.keyCode == KeyEvent.KEYCODE_DPAD_UP)

    interface ModeChangeListener {
        fun onModeChanged(active: Boolean)
    }

    private class ModeToastHelper(private val context: Context) {
        /**
         * true shows the free-mode text, false the follow-mode text, both read from
         * PluginSettings.
         */
        fun showModeToast(freeMode: Boolean) {
            ToastUtils.showCenterToast(
                context,
                if (freeMode) PluginSettings.inst().mECSwitchFreeMode.get() else PluginSettings.inst().mECSwitchFollowMode.get()
            )
        }
    }
}
