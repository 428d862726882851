/*
 * Shows the new-user trial dialog. init binds the title, content and golden button, fills the text
 * from the builder's ad model and sets a mask background. showIfAvailable shows the dialog,
 * focuses the button and reports the show, and a button click dismisses without animation and
 * reports the click. Every key first passes through dispatchDreamAwareKeyEvent, which swallows
 * keys while DayDreamManager.dreamState is 2. Otherwise keys go to handleKeyEvent, where only
 * confirm keys reach the base dispatch.
 */
package com.alvabex.tv.plugin.ad.radical.dialog

import android.support.v4.content.ContextCompat
import android.view.KeyEvent
import android.view.Window
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.radical.IncentiveAdReporter
import com.alvabex.tv.plugin.ad.radical.RadicalIncentiveManager
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.videolayer.daydream.DayDreamHelper
import com.alvabex.tv.plugin.daydream.DayDreamManager
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.ui.makeCommonButtonGoldenSelector
import com.alvabex.utility.GlobalHandler

class RadicalNewUser7DayFreeDialog(builder: AbsRadicalDialog.Builder) : AbsRadicalDialog(builder) {
    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var button: CommonButton? = null

    override fun init() {
        super.init()
        titleView = dialogRoot?.findViewById(R.id.radical_title)
        contentView = dialogRoot?.findViewById(R.id.radical_content)
        button = dialogRoot?.findViewById(R.id.radical_btn)
        button?.background = makeCommonButtonGoldenSelector()
        button?.setOnClickListener {
            dismissWithoutAnimation()
            IncentiveAdReporter.instance.reportTrailPopClick("7day_trail", "try")
        }
        // When adModel is null, the title and content keep whatever text the layout holds.
        builder.adModel?.let {
            // autoDismissDelay is divided by 60 with integer division, so 1800 becomes "30分钟".
            val autoDismissMinutes = "${autoDismissDelay / 60}分钟"

            // newUserBenefitTime is used only when it is positive; a missing award, or a value of
            // 0 or less, falls back to validityMillis.
            var validityTime = it.personalAward?.let { detail ->
                val newUserBenefitTime = detail.newUserBenefitTime
                if (newUserBenefitTime > 0) newUserBenefitTime else validityMillis
            } ?: validityMillis
            // Divides by 86400, the seconds in a day, with integer division: 604800 gives 7, and
            // 100000 gives 1.
            val dayCount = validityTime / (24 * 60 * 60)

            val desc = String.format(mContext.getString(R.string.radical_dialog_for_new_desc), dayCount, autoDismissMinutes)
            contentView?.text = desc

            val title = String.format(mContext.getString(R.string.radical_dialog_for_new_title), dayCount)
            titleView?.text = title
        }

        // If no drawable comes back, init throws instead of leaving the dialog without a
        // background.
        var drawable = ContextCompat.getDrawable(
                AbsPluginApplication.getInst(),
                R.color.ui_bg_mask_normal_90
        ) ?: throw Error("drawable is null")
        setDialogBackground(drawable)
    }

    override fun showIfAvailable() {
        // When RadicalIncentiveManager.isReady() is true, this returns without showing, focusing
        // or reporting anything.
        if (RadicalIncentiveManager.isReady()) {
            return
        }
        super.showIfAvailable()
        button?.requestFocus()
        IncentiveAdReporter.instance.reportTrailPopShow("7day_trail")
    }

    // 只有确认类按键交给父类处理，其余按键直接消费
    private fun handleKeyEvent(keyEvent: KeyEvent): Boolean {
        if (keyEvent.keyCode == KeyEvent.KEYCODE_ENTER
            || keyEvent.keyCode == KeyEvent.KEYCODE_SPACE
            || keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            return super.dispatchKeyEvent(keyEvent)
        }
        // BACK and the D-pad direction keys end here as consumed, so they never reach the base
        // dispatch.
        return true
    }
    companion object{
        // 处于dream状态时拦截按键，否则交给弹窗处理
        private fun dispatchDreamAwareKeyEvent(target: Window.Callback, keyEvent: KeyEvent): Boolean {
            if (DayDreamManager.dreamState == 2) {
                // 拦截up，同时延迟重置Dream状态
                if (keyEvent.action == KeyEvent.ACTION_UP) {
                    DayDreamManager.println("harmony sdk dispatchKeyEvent 拦截up Callback=$target" + " ,dreamState=" + DayDreamManager.dreamState + " ,keyEvent=" + keyEvent)
                    // Each intercepted up event posts resetDreamStateTask on the main handler
                    // after reviseDreamDelayTime; down events are only logged.
                    GlobalHandler.getMainHandler().postDelayed(DayDreamHelper.resetDreamStateTask, DayDreamManager.reviseDreamDelayTime.toLong())
                } else {
                    DayDreamManager.println("harmony sdk dispatchKeyEvent 拦截 Callback=$target" + " ,dreamState=" + DayDreamManager.dreamState + " ,keyEvent=" + keyEvent)
                }
                return true
            } else {
                DayDreamManager.println("harmony sdk dispatchKeyEvent 不拦截 Window.Callback=$target" + " ,dreamState=" + DayDreamManager.dreamState + ",keyEvent=" + keyEvent)
                // The cast holds only because this dialog's dispatchKeyEvent passes itself as
                // target.
                return (target as RadicalNewUser7DayFreeDialog).handleKeyEvent(keyEvent)
            }
        }
    }

    override fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        return dispatchDreamAwareKeyEvent(this, keyEvent)
    }
}
