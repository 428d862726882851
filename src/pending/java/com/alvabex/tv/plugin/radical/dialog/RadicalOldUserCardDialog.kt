/*
 * Shows a card offering a number of free minutes, with a background image chosen by that number
 * and a ten-second countdown that closes the card. init binds the views and a click handler that
 * opens the trial and records the entry; bindCardContent picks the image and title. showIfAllowed,
 * unless a trial is active, shows the card, focuses it, records impressions and starts the
 * countdown. The isDismissed flag decides on close whether a toast appears: the click path sets it
 * first to suppress the toast, other closes show it, and dismissWithoutAnimation resets it and
 * stops the timer.
 */
package com.alvabex.tv.plugin.radical.dialog

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.view.KeyEvent
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.daydream.DayDreamManager
import com.alvabex.tv.plugin.daydream.DayDreamReviseTask
import com.alvabex.tv.plugin.radical.RadicalTrialHelper
import com.alvabex.tv.plugin.radical.RadicalTracker
import com.alvabex.tv.plugin.utils.RadicalCountDownTimer
import com.alvabex.tv.plugin.library.common.widget.ShadowConstrainLayout
import com.alvabex.utility.GlobalHandler

class RadicalOldUserCardDialog(builder: AbsRadicalDialog.RadicalDialogBuilder) : AbsRadicalDialog(builder) {
    private var timeBgView: ImageView? = null
    private var titleView: TextView? = null
    /**
     * Readable from outside; its text is rewritten on every countdown tick.
     */
    var countDownView: TextView? = null
        private set
    private var cardContainer: ShadowConstrainLayout? = null

    /**
     * Created in startCountDown and cleared on every dismiss, so each showing after a close gets a
     * new timer.
     */
    private var countDownTimer: RadicalCountDownTimer? = null

    override fun init() {
        super.init()
        timeBgView = dialogRoot.findViewById(R.id.radical_card_time_bg)
        titleView = dialogRoot.findViewById(R.id.radical_card_title)
        countDownView = dialogRoot.findViewById(R.id.radical_card_count_down)
        cardContainer = dialogRoot.findViewById(R.id.radical_old_card_container)
        cardContainer?.setOnClickListener {
            // Set before dismissing so dismissWithoutAnimation skips the toast on this path.
            isDismissed = true
            dismissWithoutAnimation()
            RadicalTrialHelper.jumpToTrial(mContext, "trail_guide")
            RadicalTracker.trackButton("click_ok")
            RadicalTracker.trackEnter("trail_guide")
        }
        bindCardContent()
    }

    private fun bindCardContent() {
        // The card uses a transparent background, unlike the dimmed mask set by the other dialogs
        // here.
        setDialogBackground(ColorDrawable(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.transparent)))
        // Integer division: 1800 seconds gives 30 and picks radical_old_card_30; 1830 seconds also
        // gives 30.
        val currentFreeTimeMin = (displaySeconds / 60)
        // A minute count outside the seven listed values leaves the image as the layout set it,
        // while the title below is still formatted.
        when (currentFreeTimeMin) {
            30L -> {
                timeBgView?.setImageResource(R.drawable.radical_old_card_30)
            }
            60L -> {
                timeBgView?.setImageResource(R.drawable.radical_old_card_60)
            }
            90L -> {
                timeBgView?.setImageResource(R.drawable.radical_old_card_90)
            }
            120L -> {
                timeBgView?.setImageResource(R.drawable.radical_old_card_120)
            }
            180L -> {
                timeBgView?.setImageResource(R.drawable.radical_old_card_180)
            }
            240L -> {
                timeBgView?.setImageResource(R.drawable.radical_old_card_240)
            }
            300L -> {
                timeBgView?.setImageResource(R.drawable.radical_old_card_300)
            }
        }
        titleView?.let {
            it.text = String.format(mContext.getString(R.string.radical_old_card_title), currentFreeTimeMin)
        }
    }

    override fun showIfAllowed() {
        if (RadicalTrialHelper.isInTrial()) {
            return
        }
        super.showIfAllowed()
        cardContainer?.requestFocus()
        RadicalTracker.trackCardShow()
        RadicalTracker.trackPopup("trail_guide")
        startCountDown()
    }

    override fun dismissWithoutAnimation() {
        super.dismissWithoutAnimation()
        countDownTimer?.cancel()
        countDownTimer = null
        // Timer expiry, or any close that did not set the flag first, shows the toast.
        if (!isDismissed) {
            ToastUtils.showCenterToast(AbsPluginApplication.getInst(), R.string.radical_today_free_experience_start)
        }
        // Reset after every close so the next one shows the toast again unless its path sets the
        // flag.
        isDismissed = false
    }

    private fun startCountDown() {
        // The null check stops a repeated call before any dismiss from building a second timer;
        // start is then called on the existing one.
        if (countDownTimer == null) {
            // Ten seconds in total with a tick every second.
            countDownTimer = object : RadicalCountDownTimer(10 * 1000L, 1000L) {
                @SuppressLint("SetTextI18n")
                override fun onTick(millisUntilFinished: Long) {
                    countDownView?.let {
                        // Whole seconds by integer division: 9400 ms left shows "9秒".
                        it.text = "${(millisUntilFinished / 1000)}秒"
                    }
                }

                override fun onFinish() {
                    // Closes without the flag set, so the toast appears; the dismiss also cancels
                    // and clears this timer.
                    dismissWithoutAnimation()
                }
            }
        }
        countDownTimer?.start()
    }

    private fun handleKeyEvent(keyEvent: KeyEvent): Boolean {
        // Key codes 4 and 111 are tracked as "back" on their up event only; every key, these
        // included, still goes on to the base dialog.
        if (keyEvent.keyCode == 4 || keyEvent.keyCode == 111) {
            if (keyEvent.action == KeyEvent.ACTION_UP) {
                RadicalTracker.trackButton("back")
            }
        }
        return super.dispatchKeyEvent(keyEvent)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return dispatchDreamKey(this, event)
    }

    companion object {
        // 屏保状态下拦截按键
        @JvmStatic
        private fun dispatchDreamKey(callback: Window.Callback, event: KeyEvent): Boolean {
            // While dreamState is 2 all events are consumed; the up event schedules
            // DayDreamReviseTask on the main handler after reviseDreamDelayTime milliseconds.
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
            // The cast holds because dispatchKeyEvent always passes this dialog.
            return (callback as RadicalOldUserCardDialog).handleKeyEvent(event)
        }
    }
}
