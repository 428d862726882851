/*
 * Shows the author page's "add to familiar" entry, with a button whose icon and text follow the
 * current stream's follow state, a video count and a timed tip. setStream stores the stream and
 * redraws the button, while onButtonClick works on the stream of the currently playing entity and
 * hands it to the stream action service. The tip is shown by showAddFamiliarTip and hidden either
 * by the delayed handler message (auto) or by hideAddFamiliarTip (manual), and each path reports
 * its own event. Category refreshes after actions are throttled through lastRefreshTime.
 */
package com.alvabex.tv.plugin.author.view.interact.familiar

import android.content.Context
import android.os.Message
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.author.AuthorPageHelper
import com.alvabex.tv.plugin.author.view.interact.InteractInfoView
import com.alvabex.tv.plugin.author.view.interact.InteractPanelListener
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper
import com.alvabex.tv.plugin.service.action.ActionComponents
import com.alvabex.tv.plugin.service.action.ActionListener
import com.alvabex.tv.plugin.service.action.FamiliarEventSender
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.service.stream.StreamChecker
import com.alvabex.utility.JsonUtils2
import com.ss.android.videoshop.context.VideoContext

class FamiliarEntryView constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    listener: InteractPanelListener
) :
    InteractInfoView(context, attrs, defStyleAttr, listener), WeakHandler.IHandler {

    private var stream: StreamBean? = null
    private var tipShowTime: Long = 0
    private var lastRefreshTime: Long = 0
    /**
     * Delivers delayed messages back to handleMsg.
     */
    private val handler = WeakHandler(this)
    // Message used to auto-hide the "add to familiar" tip
    private val showTipMessageWhat = 1234
    /**
     * Read once when the view is built, so later settings changes do not affect this instance.
     */
    private val refreshInterval =
        PluginSettings.inst().mAuthorPageFamiliarRefreshInterval.get()
    private val actionReporter: FamiliarEventSender

    init {
        // Assigned before bindButton runs, so the reporter is ready before any click can happen.
        actionReporter =
            PluginServiceLocator.obtainService(ActionComponents::class.java).getFamiliarEventSender()
        bindButton()
    }

    private fun bindButton() {
        UIUtils.setViewVisibility(titleContainer, View.VISIBLE)
        UIUtils.setViewVisibility(descText, View.VISIBLE)
        actionButton?.apply {
            descBoldWithStateActive = false
            setEnableWidthAnim(true)
        }
    }

    override fun getTitleContent(): String? {
        return PluginSettings.inst().mAuthorPageEntranceText.get()
    }

    override fun getButtonIconResId(): Int {
        // A null stream, user_info or follow value all count as not followed, so the add icon is
        // shown.
        return if (stream?.user_info?.follow == true) {
            R.drawable.icon_check
        } else {
            R.drawable.icon_add
        }
    }

    override fun getButtonText(): String {
        return context.getString(if (stream?.user_info?.follow == true) R.string.has_added_familiar else R.string.add_familiar)
    }

    override fun getIsFollow(): Boolean {
        return stream?.user_info?.follow == true
    }

    override fun setTotalNum(totalNum: Int) {
        // Zero or a negative count hides the text; for example, 12 becomes "12个视频".
        if (totalNum <= 0) {
            UIUtils.setViewVisibility(descText, View.GONE)
        } else {
            UIUtils.setViewVisibility(descText, View.VISIBLE)
            descText?.text = StringBuilder().append(totalNum).append("个视频").toString()
        }
    }

    override fun onButtonClick() {
        val videoContext = VideoContext.getVideoContext(context)
        // Uses the stream of the playing entity, not the one stored by setStream.
        val stream = PlayProgressHelper.getStreamBean(videoContext?.playEntity)
        val args = JsonUtils2.buildJsonObject("button_type", "pgc_profile")
        // The click event is sent before the action is started.
        actionReporter.sendFamiliarEvent(args, context)
        PluginServiceLocator
            .obtainService(ActionComponents::class.java)
            .getStreamActionService()
            .doStreamActionWithListener(stream, actionButton,
                args, true, false, object : ActionListener {
                    // Both the start and end callbacks try a refresh, and the throttle usually
                    // lets only the first one through.
                    override fun onActionStart() {
                        refreshCategoryIfStale()
                    }

                    override fun onActionEnd() {
                        refreshCategoryIfStale()
                    }
                })
    }

    // Refreshes the category at most once per configured interval
    private fun refreshCategoryIfStale() {
        // lastRefreshTime starts at 0, so the first call refreshes as long as uptime exceeds the
        // interval. The timestamp is updated even when no refresh happens. For example, with an
        // interval of 5000, a call at 10000 refreshes, but a call at 10300 does not and moves the
        // window on to 10300.
        val diff = SystemClock.elapsedRealtime() - lastRefreshTime
        if (diff > refreshInterval) {
            PluginServiceLocator
                .obtainService(FeedView::class.java)
                .refreshFeedCategory()
            AuthorPageHelper.setPageVisible(true)
        }
        lastRefreshTime = SystemClock.elapsedRealtime()
    }

    fun setStream(stream: StreamBean?) {
        val oldFollowState = this.stream?.user_info?.follow
        val newFollowState = stream?.user_info?.follow
        // If both states are null, for example on the first call with a stream that has no follow
        // value, the stream is not stored and the button is not updated.
        if (oldFollowState == newFollowState) {
            return
        }
        this.stream = stream
        // isFamiliarEnabled asks the StreamChecker service on every read, so this method queries
        // it twice.
        actionButton?.visibility = if (isFamiliarEnabled) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (isFamiliarEnabled) {
            if (this.stream?.user_info?.follow == true) {
                actionButton?.setIconRes(R.drawable.icon_check)
                actionButton?.setDescString(context.getString(R.string.has_added_familiar))
            } else {
                actionButton?.setIconRes(R.drawable.icon_add)
                actionButton?.setDescString(context.getString(R.string.add_familiar))
            }
            // A show event is reported whenever the follow state changes and the feature is
            // enabled.
            actionReporter.sendFamiliarNormalEvent(
                stream, "familiar_button_show", "pgc_profile", null
            )
        }
    }

    private val isFamiliarEnabled: Boolean
        get() = PluginServiceLocator
            .obtainService(StreamChecker::class.java)
            .isEmpty()

    fun showAddFamiliarTip() {
        // Returns only when the stored stream's user is followed. A null stream still lets the tip
        // show.
        if (stream != null && stream?.user_info?.follow == true) {
            return
        }
        if (isFamiliarEnabled) {
            // The tip shows only while the dialog's alpha is exactly 1f. Both hide paths set it to
            // 0f.
            if (addFamiTipDialog?.alpha == 1f) {
                tipShowTime = SystemClock.elapsedRealtime()
                addFamiTipDialog?.visibility = View.VISIBLE
                addFamiTipText?.visibility = View.VISIBLE
                addFamiTipImageView?.visibility = View.VISIBLE
                // Schedules the auto-hide that handleMsg performs after the configured show time.
                handler.sendEmptyMessageDelayed(
                    showTipMessageWhat,
                    PluginSettings.inst().mAuthorPageFamiliarTipShowTime.get().toLong()
                )
                val videoContext = VideoContext.getVideoContext(context)
                actionReporter.sendFamiliarNormalEvent(
                    PlayProgressHelper.getStreamBean(
                        videoContext?.playEntity
                    ), "add_to_familiar_popup_show", "pgc_profile", null
                )
            }
        }
    }

    override fun refreshFollowState() {

    }

    override fun handleMsg(msg: Message?) {
        if (msg != null) {
            if (msg.what == showTipMessageWhat) {
                // Fades over 200 ms but leaves visibility unchanged, so the views stay VISIBLE
                // with alpha 0f.
                addFamiTipDialog?.animate()?.alpha(0f)?.setDuration(200)
                addFamiTipText?.animate()?.alpha(0f)?.setDuration(200)
                addFamiTipImageView?.animate()?.alpha(0f)?.setDuration(200)
                // The duration reported here is the configured show time, not the measured one.
                val args = JsonUtils2.buildJsonObject(
                    "duration",
                    PluginSettings.inst().mAuthorPageFamiliarTipShowTime.get().toString(),
                    "action_type", "auto"
                )

                val videoContext = VideoContext.getVideoContext(context)
                actionReporter.sendFamiliarNormalEvent(
                    PlayProgressHelper.getStreamBean(videoContext?.playEntity),
                    "add_to_familiar_popup_hide",
                    "pgc_profile", args
                )
            }
        }
    }

    override fun getTitleImageResource(): Int {
        return R.drawable.interact_page_all_product
    }

    fun hideAddFamiliarTip() {
        if (addFamiTipDialog?.visibility == View.VISIBLE) {
            // The alpha check skips the event when the tip has already faded, either from the
            // auto-hide or from an earlier manual hide.
            if (addFamiTipDialog?.alpha == 1f) {
                addFamiTipDialog?.alpha = 0f
                addFamiTipText?.alpha = 0f
                addFamiTipImageView?.alpha = 0f
                // Reports the measured time since showAddFamiliarTip set tipShowTime.
                val args = JsonUtils2.buildJsonObject(
                    "duration",
                    (SystemClock.elapsedRealtime() - tipShowTime).toString(),
                    "action_type", "manually"
                )

                val videoContext = VideoContext.getVideoContext(context)
                actionReporter.sendFamiliarNormalEvent(
                    PlayProgressHelper.getStreamBean(videoContext?.playEntity),
                    "add_to_familiar_popup_hide",
                    "pgc_profile", args
                )
            }
        }
        // Runs even when the tip was not visible. It cancels any pending auto-hide, so no second
        // hide event is sent.
        handler.removeCallbacksAndMessages(null)
    }

}
