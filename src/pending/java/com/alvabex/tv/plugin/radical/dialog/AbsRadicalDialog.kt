/*
 * Base for the trial dialogs. A builder collects the type, activity, data and listener, then maps
 * the type to a layout and to a concrete subclass. The dialog inflates that layout and animates
 * the view with id radical_root. showIfAllowed skips display while RadicalTrialHelper blocks
 * dialogs or the activity is finishing, and show and dismissWithoutAnimation notify the builder's
 * listener and the helper. Key events first meet a dream-state check that swallows every key in
 * one state; after that, releasing back or escape dismisses the dialog and other keys go to the
 * default dispatch.
 */
package com.alvabex.tv.plugin.radical.dialog

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.view.Window
import com.bytedance.services.apm.api.EnsureManager
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.daydream.DayDreamManager
import com.alvabex.tv.plugin.daydream.DayDreamReviseTask
import com.alvabex.tv.plugin.radical.RadicalManager
import com.alvabex.tv.plugin.radical.model.RadicalData
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.AbsAnimationDialog
import com.alvabex.utility.GlobalHandler

abstract class AbsRadicalDialog(protected val builder: RadicalDialogBuilder) :
    AbsAnimationDialog(builder.getActivity()) {

    /**
     * Assigned in init, so getAnimationView and subclasses must not read it before init has run.
     */
    protected lateinit var dialogRoot: View
    /**
     * Fixed value exposed to subclasses through getOneWeekDuration; nothing in this class reads it
     * otherwise.
     */
    private val oneWeekDuration = 604800L

    /**
     * Subclasses set this before a dismissal the user caused; this class only declares it.
     */
    protected var isDismissed = false
    protected fun getOneWeekDuration(): Long {
        return this.oneWeekDuration
    }

    override fun getAnimationView(): View {
        return dialogRoot
    }

    override fun getLayout(): Int {
        return builder.getLayoutId()
    }

    override fun init() {
        super.init()
        dialogRoot = findViewById(R.id.radical_root)
    }


    open fun showIfAllowed() {
        if (RadicalManager.RadicalTrialHelper.isDialogBlocked()) {
            return
        }

        // Only a non-null Activity that is not finishing gets the dialog; a null activity skips
        // show without any report.
        if (builder.getActivity() is Activity) {
            (builder.getActivity() as? Activity)?.let {
                if (!it.isFinishing) {
                    show()
                }
            }
        }
    }

    override fun show() {
        super.show()
        builder.getListener()?.onShow()
    }

    override fun dismissWithoutAnimation() {
        // The helper hears of the dismissal before the window closes, and the listener's onDismiss
        // runs last.
        RadicalManager.RadicalTrialHelper.onDialogDismissed()
        super.dismissWithoutAnimation()
        builder.getListener()?.onDismiss()
    }

    private fun handleKeyEvent(event: KeyEvent): Boolean {
        var handled = true
        // Back and escape are consumed on both down and up, but only the up event dismisses, so
        // one press dismisses once.
        if (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
            if (event.action == KeyEvent.ACTION_UP) {
                dismissWithoutAnimation()
            }
        } else {
            handled = super.dispatchKeyEvent(event)
        }
        return handled
    }

    protected fun getDisplaySeconds(): Long {
        // The config duration is used when present and not negative. For example 0 stays 0, while
        // -5 or a missing data, config or duration gives 1800.
        return this.builder.getData()?.getConfig()?.getDuration()?.takeIf { it >= 0 } ?: 1800L
    }

    class RadicalDialogBuilder {
        private var type: Int = 0
        private var activity: Activity? = null
        private var data: RadicalData? = null
        private var listener: RadicalDialogListener? = null
        private var layoutId = 0

        // The dialog type selects the layout used by the dialog
        fun setType(type: Int): RadicalDialogBuilder {
            this.type = type
            // Types 3 and 4 share one layout; any other value leaves layoutId at 0, and build
            // returns null for that type.
            val layoutId: Int = when (this.type) {
                1 -> R.layout.radical_new_user_free_7_day_dialog_layout
                2 -> R.layout.radical_information_dialog_layout
                3, 4 -> R.layout.radical_old_user_free_dialog_layout
                5 -> R.layout.radical_vip_expired_dialog_layout
                6 -> R.layout.radical_exit_account_dialog_layout
                7 -> R.layout.radical_old_user_card_dialog_layout
                else -> 0
            }
            this.layoutId = layoutId
            return this
        }

        fun getType(): Int {
            return this.type
        }

        fun setActivity(activity: Activity?): RadicalDialogBuilder {
            this.activity = activity
            return this
        }

        fun setData(data: RadicalData?): RadicalDialogBuilder {
            this.data = data
            return this
        }

        fun setListener(listener: RadicalDialogListener?): RadicalDialogBuilder {
            this.listener = listener
            return this
        }

        fun getListener(): RadicalDialogListener? {
            return this.listener
        }

        fun getActivity(): Activity? {
            return this.activity
        }

        fun getLayoutId(): Int {
            return this.layoutId
        }

        fun getData(): RadicalData? {
            return this.data
        }

        fun build(): AbsRadicalDialog? {
            var absRadicalDialog: AbsRadicalDialog? = null
            // A missing activity is reported through EnsureManager and yields null instead of a
            // dialog, so callers of build must handle null.
            if (this.activity == null) {
                EnsureManager.ensureNotReachHere("AbsRadicalDialog show fail, context is null")
                return null
            }
            // This must cover the same type values as setType. Types 3 and 4 both produce
            // RadicalOldUserFreeDialog, and an unmapped type leaves the result null.
            when (this.type) {
                1 -> absRadicalDialog = RadicalNewUser7DayFreeDialog(this)
                2 -> absRadicalDialog = RadicalInformationDialog(this)
                3, 4 -> absRadicalDialog = RadicalOldUserFreeDialog(this)
                5 -> absRadicalDialog = RadicalVipExpiredDialog(this)
                6 -> absRadicalDialog = RadicalExitAccountDialog(this)
                7 -> absRadicalDialog = RadicalOldUserCardDialog(this)
            }
            return absRadicalDialog
        }

    }

    companion object {
        /**
         * While dreamState equals 2 every key is consumed, and only key-up schedules
         * DayDreamReviseTask on the main handler after reviseDreamDelayTime. In any other state
         * the event goes to the dialog's handleKeyEvent; the cast holds because dispatchKeyEvent
         * passes this.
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
            return (callback as AbsRadicalDialog).handleKeyEvent(event)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return dispatchDreamKey(this, event)
    }
}
