/*
 * Base scene for the mine-tab categories. It logs an enter event on create and a stay event with
 * the elapsed time on destroy. It also keeps focus across a stop and resume: onStop stores the
 * focused view, and onResume asks that view to take focus again before the superclass resumes.
 */
package com.alvabex.tv.plugin.mine.functions

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.scene.TvBaseScene

abstract class MineCategoryScene(category: String) : TvBaseScene() {
    protected var category = category
    protected var action = "mine"
    protected var source = "mine"
    private var enterTime = 0L
    private var focusedView: View? = null
    fun getCategoryName(): String {
        return category
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // elapsedRealtime is monotonic, so the stay time is not skewed by changes to the wall
        // clock.
        enterTime = SystemClock.elapsedRealtime()
        AppLogCompat.onEventV3("enter_category",
                "tab_name", "mine",
                "category_name", category,
                "source", source,
                "action", action,
                "enter_type", "click")
    }

    override fun onResume() {
        focusedView?.requestFocus()
        super.onResume()
    }

    override fun onStop() {
        focusedView = view.findFocus()
        super.onStop()
    }

    override fun onDestroy() {
        // enterTime stays 0 unless onCreate ran, and then no stay event is sent. For example,
        // entering at 10000 ms and destroying at 25000 ms logs stay_time "15000".
        if (enterTime > 0) {
            val stayTime = SystemClock.elapsedRealtime() - enterTime
            AppLogCompat.onEventV3("stay_category",
                    "tab_name", "mine",
                    "category_name", getCategoryName(),
                    "source", "mine",
                    "enter_from", "click_category",
                    "stay_time", "$stayTime")
        }
        super.onDestroy()
    }
}
