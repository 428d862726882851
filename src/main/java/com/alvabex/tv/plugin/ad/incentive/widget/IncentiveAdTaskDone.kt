/*
 * Shows a full-screen completion panel for the incentive ad task. It writes the added free time
 * and the award time into two formatted strings and offers one continue button that pops the
 * current navigation scene. Everything is set up in the constructor; the two nested classes carry
 * the deferred focus request and the back action.
 */
package com.alvabex.tv.plugin.ad.incentive.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView
import com.alvabex.tv.plugin.scene.TvSceneActivity
import com.alvabex.tv.plugin.ui.makeCommonButtonGoldenSelector
import com.alvabex.utility.ContextUtils

class IncentiveAdTaskDone(addFreeTime: Int, awardTime: Int, context: Context, attributeSet: AttributeSet? = null)
    : RelativeLayout(context, attributeSet) {
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_radical_incentive_ad_task_done, this)
        this.setBackgroundColor(ContextCompat.getColor(AbsPluginApplication.getInst(),
                R.color.ui_black_90))
        findViewById<TvAutoScaleTextView>(R.id.btn_continue_watch).apply {
            // Focus is requested through post so that it runs after the view is attached rather
            // than during inflation, when requestFocus could not take effect.
            post(FocusRequestRunnable(this))
            this.setIgnoreAni(true)
            this.setFocusBold(true)
            this.background = makeCommonButtonGoldenSelector()
            this.setOnClickListener(TaskDoneBackListener(context))
        }

        findViewById<TextView>(R.id.radical_add_free_time).apply {
            // String.format fills the resource's placeholder with addFreeTime, using the default
            // locale.
            this.text = String.format(AbsPluginApplication.getInst().resources.getString(R.string.radical_today_add_time), addFreeTime)
        }

        findViewById<TextView>(R.id.award_time).apply {
            this.text = String.format(AbsPluginApplication.getInst().resources.getString(R.string.radical_iad_done_subtitle), awardTime)
        }
    }

    private class TaskDoneBackListener(private val context: Context) : View.OnClickListener {
        override fun onClick(v: View?) {
            // If the context does not resolve to a TvSceneActivity, or its delegate or navigation
            // scene is null, the click does nothing.
            val activity = ContextUtils.getActivity(context)
            (activity as? TvSceneActivity)?.getmDelegate()?.navigationScene?.pop()
        }
    }

    private class FocusRequestRunnable(private val view: TvAutoScaleTextView) : Runnable {
        override fun run() {
            view.requestFocus()
        }
    }
}
