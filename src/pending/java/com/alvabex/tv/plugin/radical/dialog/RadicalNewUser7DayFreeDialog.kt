/*
 * Shows a dialog whose trial length in days and daily minutes come from the builder's data, with
 * one confirm button that closes it and records a click. init looks up the views, fills the texts
 * when data exists and sets a dimmed background. showIfAllowed does nothing while a trial is
 * active; otherwise it shows the dialog, focuses the button and records an impression. Every key
 * event passes through dispatchDreamKey, which consumes keys while the day-dream state is 2 and
 * otherwise hands them to handleKeyEvent.
 */
package com.alvabex.tv.plugin.radical.dialog

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.view.KeyEvent
import android.view.Window
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.daydream.DayDreamManager
import com.alvabex.tv.plugin.daydream.DayDreamReviseTask
import com.alvabex.tv.plugin.radical.RadicalTrialHelper
import com.alvabex.tv.plugin.radical.RadicalTracker
import com.alvabex.tv.plugin.ui.makeCommonButtonGoldenSelector
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.utility.GlobalHandler

class RadicalNewUser7DayFreeDialog(builder: AbsRadicalDialog.RadicalDialogBuilder) : AbsRadicalDialog(builder) {

    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var confirmButton: CommonButton? = null

    // 只有确认类按键交给父类处理，其余按键全部拦截
    private fun handleKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        if (keyCode == KeyEvent.KEYCODE_SPACE ||
            keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
            keyCode == KeyEvent.KEYCODE_ENTER
        ) {
            return super.dispatchKeyEvent(event)
        }

        // Returning true marks the event consumed, so keys such as the D-pad arrows never reach
        // the base dialog's own key handling.
        return true
    }

    @SuppressLint("SetTextI18n")
    override fun init() {
        super.init()
        titleView = dialogRoot?.findViewById(R.id.radical_title)
        contentView = dialogRoot?.findViewById(R.id.radical_content)
        confirmButton = dialogRoot?.findViewById(R.id.radical_btn)
        confirmButton?.setBackground(makeCommonButtonGoldenSelector())
        confirmButton?.setOnClickListener {
            dismissWithoutAnimation()
            RadicalTracker.trackClick("7day_trail", "try")
        }
        // Without builder data both text views keep whatever the layout gives them; only the
        // background below is still set.
        val data = builder.getData()
        if (data != null) {
            // Integer division truncates, so 150 seconds gives 2 and shows as "2分钟".
            val displayMinutes = displaySeconds / 60
            val displayMinText = "${displayMinutes}分钟"

            // A missing or non-positive config duration falls back to oneWeekDuration, and the
            // seconds are divided by 86400: 604800 gives 7 and 259200 gives 3, with any partial
            // day dropped.
            val daysOfWeek = (data.config?.duration?.takeIf { it > 0 } ?: oneWeekDuration) / (24 * 3600)
            contentView?.text = String.format(mContext.getString(R.string.radical_dialog_for_new_desc), daysOfWeek, displayMinText)
            titleView?.let { view ->
                view.text = String.format(mContext.getString(R.string.radical_dialog_for_new_title), daysOfWeek)
            }
        }
        // A null drawable throws an Error rather than leaving the dialog without a background.
        setDialogBackground(ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.color.ui_bg_mask_normal_90) ?: throw Error("drawable is null"))
    }

    override fun showIfAllowed() {
        // Returning here skips the base show, the focus request and the impression record.
        if (RadicalTrialHelper.isInTrial()) {
            return
        }
        super.showIfAllowed()
        // Focus goes to the button after the base show, so the centre and enter keys, the only
        // ones let through, act on it.
        confirmButton?.requestFocus()
        RadicalTracker.trackShow("7day_trail")
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return dispatchDreamKey(this, event)
    }

    companion object {
        // 屏保状态下拦截按键
        @JvmStatic
        private fun dispatchDreamKey(callback: Window.Callback, event: KeyEvent): Boolean {
            // While dreamState is 2 every event is consumed; only the up event posts
            // DayDreamReviseTask to the main handler after reviseDreamDelayTime milliseconds, so
            // one press and release posts it once.
            if (DayDreamManager.dreamState == 2) {
                if (event.action == KeyEvent.ACTION_UP) {
                    DayDreamManager.println("harmony sdk dispatchKeyEvent \u62e6\u622aup Callback=$callback ,dreamState=${DayDreamManager.dreamState} ,keyEvent=$event")
                    GlobalHandler.getMainHandler().postDelayed(DayDreamReviseTask, DayDreamManager.reviseDreamDelayTime.toLong())
                } else {
                    DayDreamManager.println("harmony sdk dispatchKeyEvent \u62e6\u622a Callback=$callback ,dreamState=${DayDreamManager.dreamState} ,keyEvent=$event")
                }
                return true
            }
            DayDreamManager.println("harmony sdk dispatchKeyEvent \u4e0d\u62e6\u622a Window.Callback=$callback ,dreamState=${DayDreamManager.dreamState},keyEvent=$event")
            // The cast holds because dispatchKeyEvent always passes this dialog as the callback.
            return (callback as RadicalNewUser7DayFreeDialog).handleKeyEvent(event)
        }
    }
}
