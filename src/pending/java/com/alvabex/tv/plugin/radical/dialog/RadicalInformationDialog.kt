/*
 * Information dialog that shows a formatted time from the builder data and one confirm button that
 * dismisses it; both the showing and the button click are reported to RadicalTracker.
 */
package com.alvabex.tv.plugin.radical.dialog

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.radical.RadicalTracker
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import java.text.SimpleDateFormat
import java.util.Date

class RadicalInformationDialog(builder: AbsRadicalDialog.RadicalDialogBuilder) : AbsRadicalDialog(builder) {

    private var confirmButton: CommonButton? = null
    private var dateText: TextView? = null

    override fun show() {
        super.show()
        RadicalTracker.trackDialogShow()
    }

    override fun init() {
        super.init()
        dateText = dialogRoot.findViewById(R.id.radical_information_date)
        confirmButton = dialogRoot.findViewById(R.id.radical_btn)
        confirmButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Dismissal runs before tracking, so the helper and listener are notified before
                // the click is recorded.
                dismissWithoutAnimation()
                RadicalTracker.trackButtonClick()
            }
        })
        builder.getData()?.let {
            // getTimestamp is multiplied by 1000 for Date, so it is read as seconds: 60 becomes
            // 60000 milliseconds.
            val date = Date(it.getTimestamp() * 1000)
            // The default locale and time zone are used; when data is null the date view keeps
            // whatever text the layout gives it.
            val dateFormat = SimpleDateFormat("yyyy 年 MM 月 dd 日 HH 点")
            val dateString = dateFormat.format(date)
            dateText?.text = dateString
        }
        // A null drawable throws Error, so init fails rather than showing the dialog without this
        // background.
        val drawable = ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.color.ui_bg_mask_normal_90)
            ?: throw Error("drawable is null")
        setDialogBackground(drawable)
    }
}
