/*
 * A coroutine started by start() runs on the main thread. Every update interval it asks the queue
 * given to setMessageQueue for its current message and turns an entry, gift or digg into one line
 * of text. That text is appended as a bubble. stop() cancels the loop and clears every bubble. The
 * column size, interval and entry hint are read from settings once, when the view is built.
 */
package com.alvabex.tv.plugin.eclive_specific.layer.new_.interaction.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.android.purelive.api.model.DiggAction
import com.bytedance.android.purelive.api.model.EnterAction
import com.bytedance.android.purelive.api.model.GiftAction
import com.bytedance.android.purelive.api.model.PureLiveOption
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.layer.new_.interaction.message.InteractionMessageQueue
import com.alvabex.tv.plugin.ui.VUIUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Column of ordinary room messages (entries, diggs, gifts) taken from the shared queue one per
 * update interval; the newest is added at the bottom and the oldest goes once the column is full.
 */
class StackedBubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : LinearLayout(context, attrs, defStyle) {
    private var messageQueue: InteractionMessageQueue? = null
    /**
     * Read at construction, so later changes to the setting do not reach an existing view.
     */
    private val maxCount = PluginSettings.inst().mInteractionBubbleCount.get()
    private val updateInterval = PluginSettings.inst().mBubbleUpdateInterval.get().toLong()
    private val enterRoomHint = PluginSettings.inst().mECLiveEnterRoomHint.get()
    /**
     * A main-thread scope, so the loop may add and remove child views directly. stop cancels only
     * the job, not the scope.
     */
    private val scope = MainScope()
    private var job: Job? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.BOTTOM
    }

    fun setMessageQueue(queue: InteractionMessageQueue?) {
        messageQueue = queue
    }

    fun start() {
        // Cancelling any running job first keeps a repeated start from running two loops that
        // would both add bubbles.
        job?.cancel()
        job = scope.launch {
            while (isActive) {
                // No queue, no current message, or an option with no text skips the add. The loop
                // still waits the full interval before asking again.
                messageQueue?.getCurrentMessage()?.let { buildText(it) }?.let { addBubble(it) }
                // The interval is in milliseconds, as delay takes it.
                delay(updateInterval)
            }
        }
    }

    fun stop() {
        job?.cancel()
        // Clearing the children makes isBubbleShowing report false once stopped.
        removeAllViews()
    }

    fun isBubbleShowing(): Boolean = childCount > 0

    /**
     * An entry shows the user name, two spaces, then the hint from settings. A gift shows the
     * giver's name and the gift description. A digg shows only the user name.
     */
    private fun buildText(option: PureLiveOption): String? = when (option) {
        is EnterAction -> "${option.enterUserName}  $enterRoomHint"
        is GiftAction -> "${option.giftOwnerName}  ${option.desc}"
        is DiggAction -> option.diggUserName
        else -> null
    }

    private fun addBubble(text: String) {
        // Removes the oldest bubble at the top until there is room. With maxCount 3 and three
        // bubbles, one goes and the new one makes three again. The childCount > 0 guard ends the
        // loop when maxCount is 0 or below, so each add then leaves exactly one bubble.
        while (childCount >= maxCount && childCount > 0) {
            removeViewAt(0)
        }
        addView(TextView(context).also {
            it.setBackgroundResource(R.drawable.bg_ec_interactive_bubble)
            it.setPadding(VUIUtils.dp2px(12f), 0, VUIUtils.dp2px(12f), 0)
            it.gravity = Gravity.CENTER_VERTICAL
            it.isSingleLine = true
            it.includeFontPadding = false
            it.setTextColor(Color.WHITE)
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            it.text = text
        }, LayoutParams(LayoutParams.WRAP_CONTENT, VUIUtils.dp2px(28f)).also {
            it.topMargin = VUIUtils.dp2px(6f)
        })
    }
}
