/*
 * Shows a centred hint over the feed player when the trial ends. show makes the view visible,
 * turns on the video context's focus mode and takes focus so key events reach it. On release of OK
 * or ENTER while visible, it hides and pushes the incentive ad full-screen scene for a trial-play
 * source through the activity's navigation scene; hide also turns focus mode off.
 */
package com.alvabex.tv.plugin.ad.incentive.view.feed

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.incentive.view.full.IncentiveAdFullscreenScene
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdSource
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.scene.TvSceneActivity
import com.alvabex.utility.ContextUtils
import com.ss.android.videoshop.context.VideoContext

/*
 * <p> 信息流试看结束弹窗: OK 打开激励广告全屏页 </p>
 */
class FeedTrailPopupView @JvmOverloads constructor(
    private val layer: IncentiveAdFeedLayer,
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    init {
        isFocusable = true
        addView(TextView(context).apply {
            setText(R.string.iad_opt_try_watch_vip_movie)
            gravity = Gravity.CENTER
        }, LayoutParams(-2, -2).apply { addRule(CENTER_IN_PARENT) })
    }

    fun show() {
        visibility = View.VISIBLE
        VideoContext.getVideoContext(context)?.setFocusModeState(true)
        // Focus is requested on the next frame, after the visibility change has taken effect,
        // because a view that is not yet shown cannot take focus.
        post { requestFocus() }
    }

    fun hide() {
        visibility = View.GONE
        VideoContext.getVideoContext(context)?.setFocusModeState(false)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val ok = event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || event.keyCode == KeyEvent.KEYCODE_ENTER
        // Only ACTION_UP acts, so the DOWN event of the same press still goes to super and one
        // press opens the scene once.
        if (visibility == View.VISIBLE && ok && event.action == KeyEvent.ACTION_UP) {
            val navigation = (ContextUtils.getActivity(context) as? TvSceneActivity)?.getmDelegate()?.navigationScene
            // Without a TvSceneActivity or navigation scene the popup stays visible and the key
            // goes on to super as usual.
            if (navigation != null) {
                hide()
                // A layer bean that is not a StreamBean is passed as null.
                navigation.push(IncentiveAdFullscreenScene(IncentiveAdSource.TRIAL_PLAY, layer.serializableBean as? StreamBean))
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }
}
