/*
 * Shows a free-time dialog for returning users in two variants chosen by builder.type. The variant
 * sets the title, the subtitle, the know-button label and the names sent to IncentiveAdReporter.
 * init binds the views, wires both buttons, sets a mask background and fills the text through
 * updateViews. showIfAvailable shows the dialog, focuses the know button and reports the show. The
 * more button sets keyHandled, opens the trail_pop page and reports, and dismissWithoutAnimation
 * shows the free-experience toast unless keyHandled is set, then clears it.
 */
package com.alvabex.tv.plugin.ad.radical.dialog

import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.radical.IncentiveAdReporter
import com.alvabex.tv.plugin.ad.radical.RadicalIncentiveManager
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.utility.log.FontCache
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.ui.makeCommonButtonGoldenSelector

class RadicalOldUserFreeDialog(builder: AbsRadicalDialog.Builder) : AbsRadicalDialog(builder) {
    private var titleView: TextView? = null
    private var subTitleView: TextView? = null
    private var addFreeTimeView: TextView? = null
    private var addFreeTimeUnitView: TextView? = null
    private var knowButton: CommonButton? = null
    private var moreButton: CommonButton? = null

    override fun init() {
        super.init()

        titleView = dialogRoot.findViewById(R.id.radical_title)
        subTitleView = dialogRoot.findViewById(R.id.radical_sub_title)
        // The apply block loads the bold number font into the free-time view before the view is
        // stored.
        addFreeTimeView = dialogRoot.findViewById<TextView>(R.id.radical_add_free_time).apply {
            typeface = FontCache.loadTypeface(context, "byte_number_bold.ttf")
        }
        addFreeTimeUnitView = dialogRoot.findViewById(R.id.radical_add_free_time_unit)
        knowButton = dialogRoot.findViewById(R.id.radical_btn_know)
        knowButton?.setOnClickListener {
            // For a type other than 3 or 4 this only dismisses, with no report; keyHandled stays
            // false, so the toast appears.
            dismissWithoutAnimation()
            // 3: 限时赠送，4: 七天体验结束
            when (builder.type) {
                3 -> {
                    IncentiveAdReporter.instance.reportTrailPopClick("limited_time", "know")
                }
                4 -> {
                    IncentiveAdReporter.instance.reportTrailPopClick("7day_trail_end", "continue")
                }
            }
        }
        moreButton = dialogRoot.findViewById(R.id.radical_btn_more)
        moreButton?.setOnClickListener {
            // Marks this dismissal as handled so that dismissWithoutAnimation skips the toast.
            keyHandled = true
            dismissWithoutAnimation()

            RadicalIncentiveManager.openUrl(mContext, "trail_pop")
            IncentiveAdReporter.instance.reportIconClick("trail_pop")
            when (builder.type) {
                3 -> {
                    IncentiveAdReporter.instance.reportTrailPopClick("limited_time", "more_time")
                }
                4 -> {
                    IncentiveAdReporter.instance.reportTrailPopClick("7day_trail_end", "more_time")
                }
            }
        }
        // If no drawable comes back, init throws instead of leaving the dialog without a
        // background.
        var drawable = ContextCompat.getDrawable(
            AbsPluginApplication.getInst(),
            R.color.ui_bg_mask_normal_90
        ) ?: throw Error("drawable is null")
        setDialogBackground(drawable)
        updateViews()
    }

    private fun updateViews() {
        // 设置按钮颜色
        knowButton?.background = makeCommonButtonGoldenSelector()
        moreButton?.background = makeCommonButtonGoldenSelector()

        // Null when adModel is null; otherwise whole minutes from integer division, so 7200 gives
        // 120.
        val autoDismissMinutes = builder.adModel?.let {
            autoDismissDelay / 60
        }
        addFreeTimeView?.text =
                String.format(mContext.getString(R.string.radical_today_add_time), autoDismissMinutes)

        // For any other type, the title, subtitle and button text stay as the layout sets them.
        when (builder.type) {
            3 -> {
                // 设置title
                titleView?.text = context.getString(R.string.radical_get_free_time)
                // 设置副标题文案
                subTitleView?.text =
                        String.format(mContext.getString(R.string.radical_today_free_time), autoDismissMinutes)
                // 设置知道按钮文案
                knowButton?.setDescString(context.getString(R.string.radical_dialog_know))
            }
            4 -> {
                // The same fallback as the new-user dialog: a missing newUserBenefitTime, or one
                // of 0 or less, uses validityMillis.
                val newUserBenefitTime =
                    builder.adModel?.personalAward?.newUserBenefitTime?.takeIf { it > 0 } ?: validityMillis
                // Divides by 86400, the seconds in a day, with integer division: 604800 gives 7.
                val dayCount = newUserBenefitTime / (24 * 60 * 60)
                titleView?.text =
                    String.format(context.getString(R.string.radical_new_to_old_free_time), dayCount)

                subTitleView?.text =
                    String.format(mContext.getString(R.string.radical_today_new_to_old_free_time), autoDismissMinutes)
                // 修改继续体验按钮文案
                knowButton?.setDescString(context.getString(R.string.radical_continue_experience))
            }
        }

    }

    override fun showIfAvailable() {
        // When RadicalIncentiveManager.isReady() is true, nothing is shown or reported.
        if (RadicalIncentiveManager.isReady()) {
            return
        }
        super.showIfAvailable()
        knowButton?.requestFocus()

        // The type-specific show report comes first; the trail_pop icon show is reported for every
        // type.
        when (builder.type) {
            3 -> {
                IncentiveAdReporter.instance.reportTrailPopShow("limited_time")
            }
            4 -> {
                IncentiveAdReporter.instance.reportTrailPopShow("7day_trail_end")
            }
        }
        IncentiveAdReporter.instance.reportIconShow("trail_pop")
    }

    override fun dismissWithoutAnimation() {
        super.dismissWithoutAnimation()
        if (!keyHandled) {
            ToastUtils.showCenterToast(AbsPluginApplication.getInst(), R.string.radical_today_free_experience_start)
        }
        // Reset so that a later dismissal of the same instance shows the toast again.
        keyHandled = false
    }
}
