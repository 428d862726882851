/*
 * Exit-account dialog with two buttons over a mask-colour window background, both styled with the
 * golden selector. The think button marks the close as user-driven and reports a positive click,
 * and the exit button reports a negative click. Keys pass the same dream-state gate as in the base
 * class, then reach a local handler that marks a back or escape release as user-driven before the
 * base dispatch. On dismissal a toast about today's free experience appears only when the close
 * was not user-driven, back is enabled and today counts as a free-experience day. The flag is then
 * cleared for the next showing.
 */
package com.alvabex.tv.plugin.radical.dialog

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.daydream.DayDreamManager
import com.alvabex.tv.plugin.daydream.DayDreamReviseTask
import com.alvabex.tv.plugin.radical.RadicalManager
import com.alvabex.tv.plugin.ui.makeCommonButtonGoldenSelector
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.utility.GlobalHandler

class RadicalExitAccountDialog(builder: AbsRadicalDialog.RadicalDialogBuilder) : AbsRadicalDialog(builder) {
    private var exitButton: CommonButton? = null
    private var thinkButton: CommonButton? = null
    override fun init() {
        super.init()

        // The decor background is replaced and the dim flag cleared, so no window dimming is added
        // over the mask colour.
        applyWindowBackground(ColorDrawable(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_bg_mask_normal_90)))

        thinkButton = dialogRoot.findViewById(R.id.radical_think_btn)
        thinkButton?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The think button does not dismiss here; the listener decides, and the flag keeps
                // the toast from appearing if it does dismiss.
                isDismissed = true
                builder.getListener()?.onPositiveClick()
            }
        })
        exitButton = dialogRoot.findViewById(R.id.radical_exit_btn)
        exitButton?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // isDismissed stays false here, so a dismissal the exit listener triggers can
                // still show the free-experience toast.
                builder.getListener()?.onNegativeClick()
            }
        })
        thinkButton?.background = makeCommonButtonGoldenSelector()
        exitButton?.background = makeCommonButtonGoldenSelector()
    }

    override fun showIfAllowed() {
        // The base showIfAllowed repeats this check; returning here also keeps focus from being
        // requested on a dialog that was never shown.
        if (RadicalManager.RadicalTrialHelper.isDialogBlocked()) {
            return
        }
        super.showIfAllowed()
        // Focus goes to the think button after show, so remote-control navigation starts there.
        thinkButton?.requestFocus()
    }

    private fun applyWindowBackground(drawable: Drawable) {
        window?.decorView?.background = null
        window?.setBackgroundDrawable(drawable)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    private fun handleKeyEvent(event: KeyEvent): Boolean {
        // A back or escape release sets the flag first. super.dispatchKeyEvent then runs the base
        // dream gate again and reaches the base handleKeyEvent, which dismisses, so the flag is
        // already true when dismissWithoutAnimation checks it.
        if (event.action == KeyEvent.ACTION_UP && (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE)) {
            isDismissed = true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun dismissWithoutAnimation() {
        // super runs first, so the helper and listener see the dismissal before the toast
        // decision.
        super.dismissWithoutAnimation()
        if (!isDismissed && RadicalManager.RadicalTrialHelper.isBackEnabled() && RadicalManager.RadicalTrialHelper.isTodayFreeExperience()) {
            ToastUtils.showCenterToast(AbsPluginApplication.getInst(),R.string.radical_today_free_experience_start)
        }
        // Cleared so the next showing starts as not user-driven.
        isDismissed = false
    }
    companion object {
        /**
         * Same gate as in the base class; in the non-dream case the cast to
         * RadicalExitAccountDialog holds because only this class's dispatchKeyEvent calls it.
         */
        private fun dispatchDreamKey(callback: Window.Callback, event: KeyEvent): Boolean {
            if (DayDreamManager.dreamState == 2) {
                // 当前处于系统的屏保状态，应拦截所有按键事件
                if (event.action == KeyEvent.ACTION_UP) {
                    DayDreamManager.println("harmony sdk dispatchKeyEvent 拦截up Callback=$callback ,dreamState=${DayDreamManager.dreamState} ,keyEvent=$event")
                    // 在UI线程中自行将屏保关闭
                    GlobalHandler.getMainHandler().postDelayed(DayDreamReviseTask,DayDreamManager.reviseDreamDelayTime.toLong());
                } else {
                    DayDreamManager.println("harmony sdk dispatchKeyEvent 拦截 Callback=$callback ,dreamState=${DayDreamManager.dreamState} ,keyEvent=$event")
                }
                return true
            } else {
                DayDreamManager.println("harmony sdk dispatchKeyEvent 不拦截 Window.Callback=$callback ,dreamState=${DayDreamManager.dreamState},keyEvent=$event")
            }
            return (callback as RadicalExitAccountDialog).handleKeyEvent(event)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return dispatchDreamKey(this, event)
    }
}
