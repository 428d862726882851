/*
 * Sets a click listener that runs the caller's callback and then finishes the hosting Activity.
 */
package com.bytedance.android.livesdk.utils

import android.app.Activity
import android.view.View

class ViewUtils {


    companion object {
        @JvmStatic
        fun setOnClickListenerWithFinish(view: View, onClick: ((View?) -> Unit)) {
            // The Activity is finished only when the clicked view's context is itself an Activity;
            // otherwise only the callback runs.
            val listener: (View) -> Unit = { clickedView ->
                onClick(clickedView)
                (clickedView.context as? Activity)?.finish()
            }
            view.setOnClickListener(listener)
        }
    }
}
