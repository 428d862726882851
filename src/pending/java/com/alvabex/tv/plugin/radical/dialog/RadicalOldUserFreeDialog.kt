/*
 * Shows a free-time notice whose texts and tracking labels depend on the builder type: types 3 and
 * 4 each get their own title, subtitle, button label and labels, while other types get only the
 * shared minute text. init binds the views, gives the minute number a bundled font and wires two
 * buttons, one that just closes and one that opens the trial and records entry. bindContent fills
 * the texts; showIfAllowed shows the dialog unless a trial is active and records impressions.
 * Closing shows a toast unless isDismissed was set first, and the flag is reset after each close.
 */
package com.alvabex.tv.plugin.radical.dialog

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.radical.RadicalTrialHelper
import com.alvabex.tv.plugin.radical.RadicalTracker
import com.alvabex.tv.plugin.ui.makeCommonButtonGoldenSelector
import com.alvabex.tv.plugin.utils.log.FontAssets
import com.alvabex.tv.plugin.library.common.widget.CommonButton
class RadicalOldUserFreeDialog(builder: AbsRadicalDialog.RadicalDialogBuilder) : AbsRadicalDialog(builder) {
    private var titleView: TextView? = null
    private var subTitleView: TextView? = null
    private var addFreeTimeView: TextView? = null
    private var addFreeTimeUnitView: TextView? = null
    private var knowButton: CommonButton? = null
    private var moreButton: CommonButton? = null

    @SuppressLint("SetTextI18n")
    override fun init() {
        super.init()
        titleView = dialogRoot.findViewById(R.id.radical_title)
        subTitleView = dialogRoot.findViewById(R.id.radical_sub_title)
        addFreeTimeView = dialogRoot.findViewById<TextView>(R.id.radical_add_free_time).apply {
            // The typeface returned by FontAssets for the bundled bold number font is applied to
            // the minute view.
            FontAssets.getTypeface(context, "byte_number_bold.ttf").let { typeface ->
                setTypeface(typeface)
            }
        }
        addFreeTimeUnitView = dialogRoot.findViewById(R.id.radical_add_free_time_unit)
        knowButton = dialogRoot.findViewById(R.id.radical_btn_know)
        // This path leaves isDismissed false, so closing here shows the toast.
        knowButton?.setOnClickListener {
            dismissWithoutAnimation()
            when(builder.getType()) {
                3 -> {
                    RadicalTracker.trackClick("limited_time", "know")
                }
                4 -> {
                    RadicalTracker.trackClick("7day_trail_end", "continue")
                }
            }
        }
        moreButton = dialogRoot.findViewById(R.id.radical_btn_more)
        moreButton?.setOnClickListener {
            // Set before dismissing so this path skips the toast.
            isDismissed = true
            dismissWithoutAnimation()
            RadicalTrialHelper.jumpToTrial(mContext, "trail_pop")
            RadicalTracker.trackEnter("trail_pop")
            when(builder.getType()) {
                3 -> {
                    RadicalTracker.trackClick("limited_time", "more_time")
                }
                4 -> {
                    RadicalTracker.trackClick("7day_trail_end", "more_time")
                }
            }
        }
        setDialogBackground(ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.color.ui_bg_mask_normal_90) ?: throw Error("drawable is null"))
        bindContent()
    }

    @SuppressLint("SetTextI18n")
    private fun bindContent() {
        knowButton?.setBackground(makeCommonButtonGoldenSelector())
        moreButton?.setBackground(makeCommonButtonGoldenSelector())
        // Null when the builder has no data, and that null is still passed to String.format below.
        val displayMinutes = if (builder.getData() != null) displaySeconds / 60 else null

        addFreeTimeView?.let {
            it.text = String.format(mContext.getString(R.string.radical_today_add_time), displayMinutes)
        }
        when(builder.getType()) {
            // 新用户7日免费体验结束
            4 -> {
                // A missing or non-positive duration falls back to oneWeekDuration, and the
                // seconds are divided by 86400: 604800 gives 7, with any partial day dropped.
                val daysOfWeek = (builder.getData()?.config?.duration?.takeIf { it > 0 } ?: oneWeekDuration) / (24 * 3600)
                titleView?.let {
                    it.text = String.format(context.getString(R.string.radical_new_to_old_free_time), daysOfWeek)
                }
                subTitleView?.let {
                    it.text = String.format(mContext.getString(R.string.radical_today_new_to_old_free_time), displayMinutes)
                }

                // Only the know button's label changes with the type; the more button keeps its
                // layout label.
                knowButton?.let {
                    it.setDescString(context.getString(R.string.radical_continue_experience))
                }
            }
            3 -> {
                titleView?.let {
                    it.text = context.getString(R.string.radical_get_free_time)
                }
                subTitleView?.let {
                    it.text = String.format(mContext.getString(R.string.radical_today_free_time), displayMinutes)
                }
                knowButton?.let {
                    it.setDescString(context.getString(R.string.radical_dialog_know))
                }
            }
        }
    }

    override fun showIfAllowed() {
        if (RadicalTrialHelper.isInTrial()) {
            return
        }
        super.showIfAllowed()
        // Focus starts on the know button, which closes without opening the trial.
        knowButton?.requestFocus()
        when(builder.getType()) {
            3 -> {
                RadicalTracker.trackShow("limited_time")
            }
            4 -> {
                RadicalTracker.trackShow("7day_trail_end")
            }
        }
        // Recorded for every type, unlike the type-specific impression above.
        RadicalTracker.trackPopup("trail_pop")
    }

    override fun dismissWithoutAnimation() {
        super.dismissWithoutAnimation()
        if (!isDismissed) {
            ToastUtils.showCenterToast(AbsPluginApplication.getInst(), R.string.radical_today_free_experience_start)
        }
        // Reset so each later close starts from the toast-showing default.
        isDismissed = false
    }
}
