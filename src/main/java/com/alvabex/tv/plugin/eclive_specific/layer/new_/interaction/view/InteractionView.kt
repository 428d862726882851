/*
 * Builds the vertical interaction area: a strong-effect bubble on top, a stacked bubble list
 * inside a fading container in the middle, and a fixed hint row with left and right key icons at
 * the bottom. The host supplies the shared message queue. start hands that same queue to both
 * bubble views before starting them, so setHost must be called first or both views receive null.
 * stop halts both views, and isBubbleShowing reports only on the stacked list.
 */
package com.alvabex.tv.plugin.eclive_specific.layer.new_.interaction.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v4.content.ContextCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.eclive_specific.layer.new_.InteractionQueueOwner
import com.alvabex.tv.plugin.library.common.ui.FadingViewGroup
import com.alvabex.tv.plugin.library.common.ui.span.VerticalCenterImageSpan
import com.alvabex.tv.plugin.ui.VUIUtils

class InteractionView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    companion object {
        // 气泡高
        val bubbleHeight = VUIUtils.dp2px(28f)

        // 气泡上下间距
        val bubbleGap = VUIUtils.dp2px(8f)

        // 中间气泡容器 的 高
        val maxHeight = VUIUtils.dp2px(188f)

        // 气泡容器距上下的间距
        val innerPadding = VUIUtils.dp2px(16f)

        // 总高度
        val totalHeight = VUIUtils.dp2px(209f)
    }

    private var host: InteractionQueueOwner? = null

    /**
     * Created lazily but touched in init, so it becomes the first child; its width is fixed at
     * 160dp and its height is bubbleHeight.
     */
    private val strongBubble by lazy {
        StrongEffectBubbleView(context).also {
            addView(it, LayoutParams(
                VUIUtils.dp2px(160f),
                bubbleHeight
            ))
        }
    }

    /**
     * The stacked view fills a 180dp FadingViewGroup whose top gradient spans the whole container
     * height, using three color stops at 0.04, 0.21 and 1.
     */
    private val stackedBubble by lazy {
        StackedBubbleView(context).also {
            addView(FadingViewGroup(context).also { view ->
                view.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, VUIUtils.dp2px(180f))
                view.setShowEdges(right = true)
                view.setTopGradient(
                    VUIUtils.dp2px(180f),
                    intArrayOf(
                        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ec_bubble_fading_gradient_2),
                        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ec_bubble_fading_gradient_1),
                        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ec_bubble_fading_gradient_1)
                    ),
                    floatArrayOf(0.04f, 0.21f, 1f))
                view.addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            })
        }
    }

    /**
     * Referencing the lazy properties here forces their creation, which also fixes the child
     * order: strong bubble, then stacked list, then the hint.
     */
    init {
        this.orientation = VERTICAL
        this.clipChildren = true

        // top
        strongBubble

        // bubble among
        stackedBubble

        // hint
        TextView(context).also {
            // The hint is 31.5dp tall, sits 24dp below the stacked list and wraps its width to the
            // text.
            it.setBackgroundResource(R.drawable.bg_ec_interactive_bubble)
            it.layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                VUIUtils.dp2px(31.5f)
            ).also { params ->
                params.topMargin = VUIUtils.dp2px(24f)
            }
            it.setPadding(VUIUtils.dp2px(15f), 0, VUIUtils.dp2px(15f), 0)
            it.gravity = Gravity.CENTER_VERTICAL
            it.text = buildHintText()
            it.includeFontPadding = false
            it.setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_70))
            addView(it)
        }
    }

    fun setHost(host: InteractionQueueOwner) {
        this.host = host
    }

    fun start() {
        stackedBubble.setMessageQueue(host?.interactionMessageQueue)
        strongBubble.setMessageQueue(host?.interactionMessageQueue)
        stackedBubble.start()
        strongBubble.start()
    }

    fun stop() {
        strongBubble.stop()
        stackedBubble.stop()
    }

    fun isBubbleShowing(): Boolean {
        return stackedBubble.isBubbleShowing()
    }

    // 互动区-气泡内容
    private fun buildHintText(): CharSequence {
        // Joins prefix and suffix with two spaces and covers each space with a 15dp key icon span:
        // the left icon at index l.length and the right icon at l.length + 1. For example, a
        // 4-character prefix puts the icons at indices 4 and 5.
        val l = AbsPluginApplication.getInst().resources.getString(R.string.ec_interaction_hint_prefix)
        val r = AbsPluginApplication.getInst().resources.getString(R.string.ec_interaction_hint_suffix)
        val width = VUIUtils.dp2px(15f)
        return SpannableString("$l  $r").also {
            it.setSpan(
                VerticalCenterImageSpan(
                    R.drawable.icon_key_left,
                    width,
                    width,
                    VUIUtils.dp2px(5f),
                    VUIUtils.dp2px(1.5f)
                ),
                l.length, l.length + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            it.setSpan(
                VerticalCenterImageSpan(
                    R.drawable.icon_key_right,
                    width,
                    width,
                    VUIUtils.dp2px(1.5f),
                    VUIUtils.dp2px(5f)
                ),
                l.length + 1, l.length + 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
