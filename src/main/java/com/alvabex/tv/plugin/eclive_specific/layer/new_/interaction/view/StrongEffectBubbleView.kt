/*
 * Shows one highlighted bubble at a time, taken from a shared InteractionMessageQueue through
 * getLastMessage. After start, a main-thread coroutine waits 5 seconds and then polls the queue in
 * a loop. An eligible message is rendered by setContent, faded and slid in, kept for the stay
 * interval, then slid out; each pass then waits the update interval. Selling-count, stock and
 * room-entry messages each restyle the same icon, title and count children. stop cancels the loop
 * and hides the view, and enterRoomAllowed can suppress room-entry messages.
 */
package com.alvabex.tv.plugin.eclive_specific.layer.new_.interaction.view

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v4.content.ContextCompat
import com.bytedance.android.purelive.api.model.EnterAction
import com.bytedance.android.purelive.api.model.PureLiveOption
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.layer.new_.interaction.message.InteractionMessageQueue
import com.alvabex.tv.plugin.eclive_specific.layer.new_.interaction.message.SellingCountMessage
import com.alvabex.tv.plugin.eclive_specific.layer.new_.interaction.message.StockInfoMessage
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils
import com.alvabex.tv.plugin.library.common.utility.spannable.SpannableTextBuilder
import com.alvabex.tv.plugin.ui.VUIUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class StrongEffectBubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : LinearLayout(context, attrs, defStyle) {
    /**
     * Set by setMessageQueue before start; while it is null, the loop keeps waiting without
     * showing anything.
     */
    private var messageQueue: InteractionMessageQueue? = null

    // 展示时长
    private val stayInterval = PluginSettings.inst().mSEBubbleStayInterval.get().toLong()
    private val updateInterval = PluginSettings.inst().mSEBubbleUpdateInterval.get().toLong()
    /**
     * Only the job is cancelled and replaced; start and stop reuse this scope.
     */
    private val scope = MainScope()
    private var job: Job? = null
    private val slideDistance = VUIUtils.dp2px(60f).toFloat()

    var enterRoomAllowed = true
    private val enterRoomHint = PluginSettings.inst().mECLiveEnterRoomHint.get()
    /**
     * The enter animation runs over 300ms, fading from 0 to 1 while sliding in from 60dp to the
     * right. The exit, below, runs over 200ms and continues 60dp to the left while fading, so a
     * bubble travels from right to left.
     */
    private val showAnimator = ObjectAnimator
        .ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
            PropertyValuesHolder.ofFloat("translationX", slideDistance, 0f)
        )
        .setDuration(300)
    private val hideAnimator = ObjectAnimator
        .ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofFloat("alpha", 1f, 0f),
            PropertyValuesHolder.ofFloat("translationX", 0f, -slideDistance)
        )
        .setDuration(200)

    /**
     * The three children are added in the order icon, title, count as the fields initialize,
     * before the init block runs.
     */
    private val iconView = ImageView(context).also {
        it.layoutParams = LayoutParams(
            VUIUtils.dp2px(21f),
            VUIUtils.dp2px(21f)
        ).apply {
            this.gravity = Gravity.CENTER_VERTICAL
            this.leftMargin = VUIUtils.dp2px(6f)
            this.rightMargin = VUIUtils.dp2px(4f)
        }
        addView(it)
    }

    private val titleView = TextView(context).also {
        it.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.MATCH_PARENT
        )
        it.gravity = Gravity.CENTER_VERTICAL
        it.isSingleLine = true
        it.ellipsize = null
        it.includeFontPadding = false
        it.setTextColor(Color.WHITE)
        addView(it)
    }

    private val countView = TextView(context).also {
        it.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.MATCH_PARENT
        ).apply {
            this.leftMargin = VUIUtils.dp2px(2f)
        }
        it.gravity = Gravity.CENTER_VERTICAL
        it.isSingleLine = true
        it.ellipsize = null
        it.includeFontPadding = false
        it.setTextColor(Color.WHITE)
        it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        it.typeface = Typeface.defaultFromStyle(Typeface.BOLD_ITALIC)
        addView(it)
    }

    init {
        this.orientation = HORIZONTAL
        this.alpha = 0f
    }

    fun start() {
        // Resetting alpha keeps the view unseen until the first show animation, and cancelling any
        // previous job stops a second start from running two loops at once.
        this.alpha = 0f
        this.visibility = VISIBLE
        job?.cancel()
        job = scope.launch {
            delay(1000 * 5)
            while (isActive) {
                // Each poll removes the message from the queue, so an ineligible message is
                // dropped, not retried.
                val message = messageQueue?.getLastMessage()
                if (message != null && isEligible(message)) {
                    setContent(message)
                    showAnimator.start()
                    // Hide starts stayInterval after show starts, so the 300ms fade-in counts
                    // toward the stay. A shown cycle takes stayInterval plus updateInterval; for
                    // example, 3000 and 1000 give at most one new bubble every 4 seconds.
                    delay(stayInterval)
                    hideAnimator.start()
                }
                delay(updateInterval)
            }
        }
    }

    // 判定入场消息时是否允许被展示
    private fun isEligible(option: PureLiveOption): Boolean {
        // Disabled messages are never shown. Room-entry messages pass only while enterRoomAllowed
        // is true, and every other enabled type always passes.
        if (!option.isEnabled) {
            return false
        }
        if (enterRoomAllowed) {
            return true
        }
        if (option is EnterAction) {
            return false
        }
        return true
    }

    private fun setContent(option: PureLiveOption) {
        // The children are reused between messages, so each branch resets the title size,
        // typeface, padding, background and the visibility of the icon and count that the other
        // branches change.
        when(option) {
            is SellingCountMessage -> {
                UIUtils.setViewVisibility(iconView, VISIBLE)
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                titleView.background = null
                titleView.typeface = Typeface.DEFAULT_BOLD
                titleView.setPadding(0, 0, 0, 0)
                titleView.text = AbsPluginApplication.getInst().resources.getString(R.string.ec_bubble_selling_count)
                UIUtils.setViewVisibility(countView, VISIBLE)
                // Below 10000, the raw count is shown with the normal icon and background, for
                // example x9999. From 10000 up, the count goes through formatCountChinese and the
                // special icon and background are used.
                if(option.sellingCount < 10000) {
                    iconView.setImageResource(R.drawable.ic_ec_selling_count)
                    this.setBackgroundResource(R.drawable.bg_ec_normal_selling_count)
                    countView.text = "x${option.sellingCount}"
                } else {
                    iconView.setImageResource(R.drawable.ic_ec_selling_count_2)
                    this.setBackgroundResource(R.drawable.bg_ec_special_selling_count)
                    countView.text = "x${NumberFormatUtils.formatCountChinese(option.sellingCount.toLong())}"
                }
            }
            is StockInfoMessage -> {
                UIUtils.setViewVisibility(iconView, VISIBLE)
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                titleView.background = null
                titleView.typeface = Typeface.DEFAULT_BOLD
                titleView.setPadding(0, 0, 0, 0)
                titleView.text = AbsPluginApplication.getInst().resources.getString(R.string.ec_bubble_stock_info)
                UIUtils.setViewVisibility(countView, VISIBLE)
                iconView.setImageResource(R.drawable.ic_ec_stock_info)
                setBackgroundResource(R.drawable.bg_ec_stock_info)
                countView.text = "x${option.stock}"
            }
            is EnterAction -> {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                // Room-entry bubbles clear the row background and put the drawable on the title
                // instead, with 16dp side padding, and hide both icon and count.
                background = null
                titleView.typeface = Typeface.DEFAULT
                titleView.setBackgroundResource(R.drawable.bg_ec_special_enter_room)
                titleView.setPadding(VUIUtils.dp2px(16f), 0, VUIUtils.dp2px(16f), 0)
                UIUtils.setViewVisibility(countView, GONE)
                UIUtils.setViewVisibility(iconView, GONE)
                // The text is built from the user label, the entering user's name plus two spaces,
                // and the configured hint, with colors applied through SpannableTextBuilder.
                titleView.text = AbsPluginApplication.getInst().resources.getString(R.string.ec_interaction_user)
                    .let {
                        SpannableTextBuilder.create(it)
                            .setForegroundColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white))
                            .append(option.enterUserName + "  ")
                            .setForegroundColor(
                                ContextCompat.getColor(
                                    AbsPluginApplication.getInst(),
                                    R.color.ec_bubble_user_foreground
                                )
                            )
                            .append(enterRoomHint)
                            .build()
                    }
            }
        }
    }

    fun setMessageQueue(queue: InteractionMessageQueue?) {
        messageQueue = queue
    }

    /**
     * Hides at once rather than animating out; start makes the view VISIBLE again but keeps alpha
     * at 0 until the next show animation.
     */
    fun stop() {
        job?.cancel()
        this.alpha = 0f
        this.visibility = INVISIBLE
    }
}
