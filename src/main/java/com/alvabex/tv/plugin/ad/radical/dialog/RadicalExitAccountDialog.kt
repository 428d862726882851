/*
 * Exit-account confirmation dialog whose think-again and exit buttons are both forwarded to the
 * builder's listener. It uses the ui_bg_mask_normal_90 colour instead of the system dim and puts
 * initial focus on the think button. keyHandled records whether the dismissal came from the think
 * button or from a back or escape key-up. If neither, and the manager allows both back and exit,
 * dismissal shows a centred toast; the flag is reset afterwards.
 */
package com.alvabex.tv.plugin.ad.radical.dialog

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.radical.RadicalAdManager
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.videolayer.daydream.DayDreamHelper
import com.alvabex.tv.plugin.daydream.DayDreamManager
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.ui.makeCommonButtonGoldenSelector
import com.alvabex.utility.GlobalHandler

class RadicalExitAccountDialog(builder: AbsRadicalDialog.Builder) : AbsRadicalDialog(builder) {

    private var thinkButton: CommonButton? = null
    private var exitButton: CommonButton? = null

    override fun init() {
        super.init()
        val color = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_bg_mask_normal_90)
        applyWindowBackground(ColorDrawable(color))
        thinkButton = dialogRoot.findViewById(R.id.radical_think_btn)
        thinkButton?.setOnClickListener {
            // Marks the coming dismissal as handled so it shows no toast; the exit button sets no
            // flag.
            keyHandled = true
            builder.getListener()?.onThink()
        }
        exitButton = dialogRoot.findViewById(R.id.radical_exit_btn)
        exitButton?.setOnClickListener {
            builder.getListener()?.onExit()
        }
        thinkButton?.background = makeCommonButtonGoldenSelector()
        exitButton?.background = makeCommonButtonGoldenSelector()
    }

    override fun showIfAvailable() {
        if (RadicalAdManager.isBlocked()) return
        super.showIfAvailable()
        // Focus goes to the think button so remote navigation starts there.
        thinkButton?.requestFocus()
    }

    private fun applyWindowBackground(drawable: Drawable?) {
        // With the decor background cleared and FLAG_DIM_BEHIND removed, the mask colour set here
        // is the only backdrop behind the dialog content.
        window?.decorView?.background = null
        window?.setBackgroundDrawable(drawable)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    private fun handleKeyEvent(event: KeyEvent): Boolean {
        // Only the key-up of back or escape sets the flag. super.dispatchKeyEvent then runs the
        // base dream check and base back handling, which dismiss on that same key-up, so no toast
        // appears for it.
        if (event.action == KeyEvent.ACTION_UP && (event.keyCode == KeyEvent.KEYCODE_ESCAPE || event.keyCode == KeyEvent.KEYCODE_BACK)) {
            keyHandled = true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun dismissWithoutAnimation() {
        super.dismissWithoutAnimation()
        // The toast decision runs after the base dismissal. keyHandled is cleared in every case,
        // so the next showing starts unflagged.
        if (!keyHandled && RadicalAdManager.isBackAllowed() && RadicalAdManager.isExitAllowed()) {
            ToastUtils.showCenterToast(AbsPluginApplication.getInst(), R.string.radical_today_free_experience_start)
        }
        keyHandled = false
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return dispatchDreamAwareKeyEvent(this, event)
    }

    companion object {
        // 屏保状态下拦截按键，否则交给弹窗自身处理
        private fun dispatchDreamAwareKeyEvent(callback: Window.Callback, event: KeyEvent): Boolean {
            if (DayDreamManager.dreamState == 2) {
                if (event.action == KeyEvent.ACTION_UP) {
                    DayDreamManager.println("harmony sdk dispatchKeyEvent 拦截up Callback=" + callback
                            + " ,dreamState=" + DayDreamManager.dreamState + " ,keyEvent=" + event)
                    GlobalHandler.getMainHandler()
                            .postDelayed(DayDreamHelper.resetDreamStateTask, DayDreamManager.reviseDreamDelayTime.toLong())
                } else {
                    DayDreamManager.println("harmony sdk dispatchKeyEvent 拦截 Callback=" + callback
                            + " ,dreamState=" + DayDreamManager.dreamState + " ,keyEvent=" + event)
                }
                return true
            }
            DayDreamManager.println("harmony sdk dispatchKeyEvent 不拦截 Window.Callback=" + callback
                    + " ,dreamState=" + DayDreamManager.dreamState + ",keyEvent=" + event)
            // Reached only with this dialog as the callback, so the cast holds. This
            // handleKeyEvent is not an override of the base's private one of the same name.
            return (callback as RadicalExitAccountDialog).handleKeyEvent(event)
        }
    }
}
