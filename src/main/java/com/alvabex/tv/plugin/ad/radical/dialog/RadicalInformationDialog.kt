/*
 * Notice dialog that shows the ad model's expiry as a formatted date and hour and closes on
 * confirm. It reports its display and confirm clicks through IncentiveAdReporter.
 */
package com.alvabex.tv.plugin.ad.radical.dialog

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.radical.IncentiveAdReporter
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import java.text.SimpleDateFormat
import java.util.Date

class RadicalInformationDialog(builder: AbsRadicalDialog.Builder) : AbsRadicalDialog(builder) {
    private var confirmButton: CommonButton? = null
    private var dateText: TextView? = null

    @SuppressLint("SimpleDateFormat")
    override fun init() {
        super.init()
        dateText = dialogRoot.findViewById(R.id.radical_information_date)
        confirmButton = dialogRoot.findViewById(R.id.radical_btn)
        confirmButton?.setOnClickListener {
            dismissWithoutAnimation()
            IncentiveAdReporter.reportNoticeClick()
        }
        val adModel = builder.getAdModel()
        adModel?.let {
            // expireTime is taken as seconds and multiplied by 1000 because Date takes
            // milliseconds. The pattern prints year, month, day and hour in the device's default
            // time zone, and with no ad model the text keeps its layout value.
            val date = Date(it.expireTime * 1000L)
            val resultString = SimpleDateFormat("yyyy 年 MM 月 dd 日 HH 点").format(date)
            dateText?.text = resultString
        }
        // A colour resource is loaded as a drawable, and a null result throws an Error, so init
        // cannot go on without it.
        val drawable = ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.color.ui_bg_mask_normal_90) ?: throw Error("drawable is null")
        setDialogBackground(drawable)
    }

    override fun show() {
        // The notice-show report follows the base show, which has already notified the listener.
        super.show()
        IncentiveAdReporter.reportNoticeShow()
    }
}
