/*
 * Shows the full-screen panel that follows a finished incentive ad task. The constructor inflates
 * the layout, dims the backdrop, gives the dialog a rounded shape and fills in the award text from
 * awardTime. It then sets up the continue button: it gets focus once the view is running, and
 * clicking it pops the current navigation scene of the host TvSceneActivity.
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
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.makeCommonButtonGoldenSelector
import com.alvabex.utility.ContextUtils
import com.alvabex.tv.plugin.scene.TvSceneActivity

class AdIncentiveTaskDoneView(
    awardTime: Int,
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_incentive_ad_task_done, this)
        setBackgroundColor(
            ContextCompat.getColor(
                AbsPluginApplication.getInst(),
                R.color.ui_black_90
            )
        )
        findViewById<TvAutoScaleTextView>(R.id.btn_continue_watch).apply {
            // The focus request is posted rather than made directly, so it runs from the view's
            // message queue after the constructor has finished.
            post(FocusRequestRunnable(this))
            setIgnoreAni(true)
            setFocusBold(true)
            background = makeCommonButtonGoldenSelector()
            setOnClickListener(NavigationPopClickListener(context))
        }

        // The corner radius is read as a dimension and truncated to whole pixels before it is
        // passed to makeShape.
        findViewById<View>(R.id.dialog).background =
            DrawableUtils.makeShape(
                0,
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.ui_bg_normal_1D
                ),
                AbsPluginApplication.getInst().resources
                    .getDimension(R.dimen.ui_corner_radius_normal).toInt()
            )

        (findViewById<View>(R.id.award_time) as TextView).text =
            AbsPluginApplication.getInst().resources
                .getString(R.string.iad_got_free_watch_time, awardTime)
    }

    /**
     * Resolves the activity from the stored context on each click. If that activity is not a
     * TvSceneActivity, or its delegate or navigationScene is null, the safe calls make the click
     * do nothing.
     */
    private class NavigationPopClickListener(private val context: Context) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            ((ContextUtils.getActivity(context) as? TvSceneActivity)?.getmDelegate()
                ?.navigationScene)?.pop()
        }
    }

    private class FocusRequestRunnable(private val view: TvAutoScaleTextView) : Runnable {
        override fun run() {
            view.requestFocus()
        }
    }
}
