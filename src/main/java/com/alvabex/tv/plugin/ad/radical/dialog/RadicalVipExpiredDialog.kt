/*
 * Shows a full-screen dialog when a VIP period ends, with a buy button that opens a VIP center
 * page and a try button that only closes it. A shared keyHandled flag ties the buttons to
 * dismissal. Buy sets the flag before closing, so the free-experience toast is skipped. Try, and
 * any other dismissal, leave the flag false, so the toast appears. The flag is then reset for the
 * next dismissal.
 */
package com.alvabex.tv.plugin.ad.radical.dialog

import android.app.Activity
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.hostcommon.proxy.utils.XGBoeProxyHelper
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.radical.IncentiveAdReporter
import com.alvabex.tv.plugin.ad.radical.RadicalAdManager
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.service.urlopen.UrlOpener
import com.alvabex.tv.plugin.ui.makeCommonButtonGoldenSelector

class RadicalVipExpiredDialog(builder: AbsRadicalDialog.Builder) : AbsRadicalDialog(builder) {

    companion object {
        /**
         * Returns the dialog's inherited mContext as the Activity that the URL opener launches
         * from.
         */
        private fun getHostActivity(dialog: RadicalVipExpiredDialog): Activity {
            return dialog.mContext
        }
    }

    private var subTitleView: TextView? = null
    private var buyButton: CommonButton? = null
    private var tryButton: CommonButton? = null

    override fun init() {
        super.init()
        subTitleView = dialogRoot.findViewById(R.id.radical_sub_title)
        buyButton = dialogRoot.findViewById(R.id.radical_btn_buy)
        tryButton = dialogRoot.findViewById(R.id.radical_btn_try)

        buyButton?.background = makeCommonButtonGoldenSelector()
        buyButton?.setOnClickListener {
            // Set before dismissWithoutAnimation runs, so that method sees the buy choice and
            // skips the free-experience toast.
            keyHandled = true
            dismissWithoutAnimation()
            val urlOpener = PluginServiceLocator.obtainService(UrlOpener::class.java)
            // The BOE proxy switch only picks which settings schema is resolved. Both branches
            // pass the same vip_end_pop source and extras, and nothing opens when resolveSchema
            // returns null.
            if (XGBoeProxyHelper.isEnabled()) {
                val url = RadicalAdManager.resolveSchema(PluginSettings.inst().mLynxSchemaBoeVipCenter.get(), "vip_end_pop", false)
                if (url != null) {
                    urlOpener.tryOpenUrlWithExtras(getHostActivity(this), url, Bundle().apply {
                        putBoolean("is_radical_incentive_task_page", true)
                    })
                }
            } else {
                val url = RadicalAdManager.resolveSchema(PluginSettings.inst().mLynxSchemaPpeVipCenter.get(), "vip_end_pop", false)
                if (url != null) {
                    urlOpener.tryOpenUrlWithExtras(getHostActivity(this), url, Bundle().apply {
                        putBoolean("is_radical_incentive_task_page", true)
                    })
                }
            }
            // The repay click is reported even when no URL was resolved and nothing opened.
            IncentiveAdReporter.instance.reportTrailPopClick("vip_end", "repay")
        }

        tryButton?.background = makeCommonButtonGoldenSelector()
        tryButton?.setOnClickListener {
            IncentiveAdReporter.instance.reportTrailPopClick("vip_end", "try")
            dismissWithoutAnimation()
        }

        // A missing mask drawable stops init with an Error instead of leaving the dialog without
        // its background.
        val colorDrawable = ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.color.ui_bg_mask_normal_90)
            ?: throw Error("drawable is null")
        setDialogBackground(colorDrawable)
    }

    override fun showIfAvailable() {
        // When suppressed, the dialog is not shown, nothing gets focus and no show event is
        // logged.
        if (RadicalAdManager.isShowSuppressed()) {
            return
        }
        super.showIfAvailable()
        buyButton?.requestFocus()
        IncentiveAdReporter.instance.reportTrailPopShow("vip_end")
    }

    override fun dismissWithoutAnimation() {
        super.dismissWithoutAnimation()

        // The free-experience toast is shown unless the user chose to buy
        if (!keyHandled) {
            ToastUtils.showCenterToast(AbsPluginApplication.getInst(), R.string.radical_today_free_experience_start)
        }
        // Reset so a later dismissal of this dialog shows the toast again unless buy is clicked
        // once more.
        keyHandled = false
    }
}
