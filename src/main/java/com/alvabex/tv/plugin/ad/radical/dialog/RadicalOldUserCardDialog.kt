/*
 * Shows a trial-guide card for returning users whose artwork and title depend on the auto-dismiss
 * minutes, and closes it after a ten-second countdown. showIfAvailable shows the card, focuses the
 * container, reports the show and then starts the timer. A click on the container opens the
 * trail_guide page and reports it. dismissWithoutAnimation stops the timer and shows a centre
 * toast unless the click set keyHandled, then clears the flag. Key events pass through the same
 * dream-aware filter as RadicalNewUser7DayFreeDialog before reaching handleKeyEvent.
 */
package com.alvabex.tv.plugin.ad.radical.dialog

import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.view.KeyEvent
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.radical.IncentiveAdReporter
import com.alvabex.tv.plugin.ad.radical.RadicalIncentiveManager
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.videolayer.daydream.DayDreamHelper
import com.alvabex.tv.plugin.daydream.DayDreamManager
import com.alvabex.tv.plugin.library.common.utility.CountDownTimer2
import com.alvabex.tv.plugin.library.common.widget.ShadowConstrainLayout
import com.alvabex.utility.GlobalHandler

class RadicalOldUserCardDialog(builder: AbsRadicalDialog.Builder) : AbsRadicalDialog(builder) {

    private var timeBgView: ImageView? = null
    private var titleView: TextView? = null
    /**
     * Other code can read it, but only this class assigns it; the countdown writes the remaining
     * seconds into it.
     */
    var countDownView: TextView? = null
        private set
    private var containerView: ShadowConstrainLayout? = null

    /**
     * startCountDown creates it lazily and dismissWithoutAnimation clears it, so each show after a
     * dismissal gets a fresh timer.
     */
    private var countDownTimer: CountDownTimer2? = null

    override fun init() {
        super.init()
        timeBgView = dialogRoot.findViewById(R.id.radical_card_time_bg)
        titleView = dialogRoot.findViewById(R.id.radical_card_title)
        countDownView = dialogRoot.findViewById(R.id.radical_card_count_down)
        containerView = dialogRoot.findViewById(R.id.radical_old_card_container)
        containerView?.setOnClickListener {
            // Set before dismissing so that dismissWithoutAnimation skips the free-experience
            // toast on this path.
            keyHandled = true
            dismissWithoutAnimation()

            RadicalIncentiveManager.openUrl(mContext, "trail_guide")
            IncentiveAdReporter.instance.reportTrailGuideClick("click_ok")
            IncentiveAdReporter.instance.reportIconClick("trail_guide")
        }
        updateCardContent()
    }

    private fun updateCardContent() {
        // Uses a transparent colour, unlike the mask drawable the other two radical dialogs set.
        setDialogBackground(
                ColorDrawable(
                        ContextCompat.getColor(
                                AbsPluginApplication.getInst(),
                                R.color.transparent
                        )
                )
        )
        // Whole minutes from integer division: an autoDismissDelay of 3600 gives 60, which selects
        // radical_old_card_60.
        val dismissDelay = autoDismissDelay / 60
        // Only the seven listed minute values change the image; any other value, such as 45,
        // leaves the image from the layout.
        when (dismissDelay) {
            30L -> timeBgView?.setImageResource(R.drawable.radical_old_card_30)
            60L -> timeBgView?.setImageResource(R.drawable.radical_old_card_60)
            90L -> timeBgView?.setImageResource(R.drawable.radical_old_card_90)
            120L -> timeBgView?.setImageResource(R.drawable.radical_old_card_120)
            180L -> timeBgView?.setImageResource(R.drawable.radical_old_card_180)
            240L -> timeBgView?.setImageResource(R.drawable.radical_old_card_240)
            300L -> timeBgView?.setImageResource(R.drawable.radical_old_card_300)
            else -> {}
        }
        titleView?.text =
                String.format(mContext.getString(R.string.radical_old_card_title), dismissDelay)
    }

    private fun handleKeyEvent(keyEvent: KeyEvent): Boolean {
        // Back and escape are reported only on ACTION_UP, so a press counts once; every key, these
        // included, still goes on to the base dispatch.
        if (keyEvent.keyCode == KeyEvent.KEYCODE_BACK || keyEvent.keyCode == KeyEvent.KEYCODE_ESCAPE) {
            // 返回键抬起时上报
            if (keyEvent.action == KeyEvent.ACTION_UP) {
                IncentiveAdReporter.instance.reportTrailGuideClick("back")
            }
        }
        return super.dispatchKeyEvent(keyEvent)
    }

    override fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        return dispatchDreamAwareKeyEvent(this, keyEvent)
    }

    companion object {
        // 处于dream状态时拦截按键，否则交给弹窗处理
        private fun dispatchDreamAwareKeyEvent(target: Window.Callback, keyEvent: KeyEvent): Boolean {
            // The same logic as in RadicalNewUser7DayFreeDialog, except that keys not swallowed go
            // to this class's handleKeyEvent, which forwards all of them.
            if (DayDreamManager.dreamState == 2) {
                // 拦截up，同时延迟重置Dream状态
                if (keyEvent.action == KeyEvent.ACTION_UP) {
                    DayDreamManager.println("harmony sdk dispatchKeyEvent 拦截up Callback=$target" + " ,dreamState=" + DayDreamManager.dreamState + " ,keyEvent=" + keyEvent)
                    GlobalHandler.getMainHandler()
                        .postDelayed(
                            DayDreamHelper.resetDreamStateTask,
                            DayDreamManager.reviseDreamDelayTime.toLong()
                        )
                } else {
                    DayDreamManager.println("harmony sdk dispatchKeyEvent 拦截 Callback=$target" + " ,dreamState=" + DayDreamManager.dreamState + " ,keyEvent=" + keyEvent)
                }
                return true
            } else {
                DayDreamManager.println("harmony sdk dispatchKeyEvent 不拦截 Window.Callback=$target" + " ,dreamState=" + DayDreamManager.dreamState + ",keyEvent=" + keyEvent)
                // The cast holds only because this dialog's dispatchKeyEvent passes itself as
                // target.
                return (target as RadicalOldUserCardDialog).handleKeyEvent(keyEvent)
            }
        }
    }

    override fun showIfAvailable() {
        // When RadicalIncentiveManager.isReady() is true, nothing is shown, reported or started.
        if (RadicalIncentiveManager.isReady()) {
            return
        }
        super.showIfAvailable()
        containerView?.requestFocus()

        IncentiveAdReporter.instance.reportTrailGuideShow()
        IncentiveAdReporter.instance.reportIconShow("trail_guide")

        // Started after the show, so the ten seconds count from when the card appears.
        startCountDown()
    }

    override fun dismissWithoutAnimation() {
        super.dismissWithoutAnimation()
        // The timer is cancelled after the base dismiss; a dismissal from onFinish also lands here
        // and cancels the timer that just finished.
        countDownTimer?.cancel()
        countDownTimer = null
        // Timer expiry reaches here with keyHandled false, so it shows the toast.
        if (!keyHandled) {
            ToastUtils.showCenterToast(AbsPluginApplication.getInst(), R.string.radical_today_free_experience_start)
        }
        // Reset so that a later dismissal of the same instance shows the toast again.
        keyHandled = false
    }

    private fun startCountDown() {
        // An existing timer is reused and restarted rather than replaced.
        if (countDownTimer == null) {
            countDownTimer = object : CountDownTimer2(10 * 1000, 1000) {
                override fun onFinish() {
                    dismissWithoutAnimation()
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Integer division floors the value, so 9500 ms left shows "9秒".
                    countDownView?.text = "${millisUntilFinished / 1000}秒"
                }
            }
        }
        countDownTimer?.start()
    }
}
