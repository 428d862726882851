/*
 * Shows feedback topic strings as fixed-size, focusable tiles in an AbsHeaderFooterAdapter list,
 * where the base class routes body rows through the General hooks. Each tile is built in code
 * rather than inflated. It gets two text colours, rounded backgrounds and a focus listener that
 * bolds the text. Binding appends an already-submitted marker when
 * MineFeedbackView.FeedbackRecord.canSubmitAgain says no, and one topic is exempt. getItem lets
 * callers map a position back to its topic.
 */
package com.alvabex.tv.plugin.mine.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.ui.ColorStateUtils
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds
import com.alvabex.tv.plugin.library.common.widget.StateDrawables
import com.alvabex.tv.plugin.library.common.widget.TvBorderTextView
import com.alvabex.tv.plugin.mine.view.MineFeedbackView
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeCustomButtonSelector
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter

class FeedbackAdapter(context: Context, private val items: List<String>) : AbsHeaderFooterAdapter<RecyclerView.ViewHolder>(context) {

    /**
     * The cast holds because every body row comes from createItemViewHolder; a holder of another
     * type would throw here.
     */
    override fun onBindGeneralViewHolder(holder: RecyclerView.ViewHolder?, i: Int) {
        bindItemView(holder as FeedbackViewHolder?, i)
    }

    override fun onCreateGeneralViewHolder(viewGroup: ViewGroup?, i: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(viewGroup, i)
    }

    /**
     * The parent and type are ignored: every body row is the same code-built tile, matching the
     * single type from getGeneralItemType.
     */
    protected fun createItemViewHolder(viewGroup: ViewGroup?, i: Int): FeedbackViewHolder {
        return FeedbackViewHolder(createItemView())
    }

    protected fun bindItemView(holder: FeedbackViewHolder?, i: Int) {
        // An out-of-range index returns early, so the tile keeps whatever text it showed before.
        if (i < 0 || i >= items.size) {
            return
        }
        // The topic "付费问题" is always shown as is. Any other topic gets " (已反馈)" appended when
        // canSubmitAgain returns false, so topic "X" with a blocking record shows "X (已反馈)".
        if (items.get(i) == "付费问题") {
            holder?.textView?.text = items.get(i)
        } else {
            holder?.textView?.text = if (MineFeedbackView.FeedbackRecord.canSubmitAgain(items.get(i))) items.get(i) else items.get(i) + " (已反馈)"
        }
    }
    override fun getGeneralItemCount(): Int {
        return items.size
    }

    /**
     * Returns null instead of throwing for an index such as -1 or items.size.
     */
    fun getItem(i: Int): String? {
        return if (i < 0 || i >= items.size) {
            null
        } else {
            items.get(i)
        }
    }

    /**
     * The size is set twice, as 204×48 dp through width/height and again through the layout
     * params. The margins are 0 dp on the left and 18 dp on the right and bottom, which spaces the
     * tiles apart.
     */
    private fun createItemView(): TvBorderTextView {
        val itemView = TvBorderTextView(context)
        itemView.onFocusChangeListener = FeedbackFocusListener(itemView)
        itemView.setTextSize(18f)
        itemView.gravity = Gravity.CENTER
        itemView.width = VUIUtils.dp2px(context, 204f)
        itemView.height = VUIUtils.dp2px(context, 48f)
        itemView.isFocusable = true
        // The colour list gets white_70 first and common_font_black second. Which view state maps
        // to which colour is decided inside ColorStateUtils.
        itemView.setTextColor(ColorStateUtils.createTwoStateColorList(
                ContextCompat.getColor(AbsPluginApplication.getInst() as Context, R.color.white_70),
                ContextCompat.getColor(AbsPluginApplication.getInst() as Context, R.color.common_font_black)))
        itemView.setZoomInScale(1.0f, 1.0f)
        itemView.setBorderWidth(0f)
        val params = ViewGroup.MarginLayoutParams(VUIUtils.dp2px(context, 204f), VUIUtils.dp2px(context, 48f))
        params.leftMargin = VUIUtils.dp2px(context, 0f)
        params.rightMargin = VUIUtils.dp2px(context, 18f)
        params.bottomMargin = VUIUtils.dp2px(context, 18f)
        itemView.layoutParams = params
        // Normal background: 6 dp corners on all sides, built from the white_6 and transparent
        // colours. It is handed to ViewBackgrounds together with the StateDrawables highlight.
        val normal = makeCustomButtonSelector(VUIUtils.dp2px(6f).toFloat(), CornerStyle.ALL, ContextCompat.getColor(AbsPluginApplication.getInst() as Context, R.color.white_6), ContextCompat.getColor(AbsPluginApplication.getInst() as Context, R.color.transparent))
        val highLight = StateDrawables.createStateDrawable()
        ViewBackgrounds.setBackgrounds(itemView, normal, highLight)
        return itemView
    }

    /**
     * Every body row has type 0 and spans one column, so in a grid layout each tile fills a single
     * cell.
     */
    override fun getGeneralItemType(i: Int): Int {
        return 0
    }

    override fun getGeneralSpanSize(i: Int): Int {
        return 1
    }

    class FeedbackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TvBorderTextView?

        init {
            // Safe cast: if the view is not a TvBorderTextView, textView is null and binding's
            // null-safe calls leave the row blank.
            textView = itemView as? TvBorderTextView
        }
    }

    /**
     * Sets fake-bold on the captured tile's paint when it gains focus and clears it on loss; the
     * callback's own view argument is not used.
     */
    private class FeedbackFocusListener(private val textView: TvBorderTextView) : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            val paint = textView.paint
            paint.isFakeBoldText = hasFocus
        }
    }
}
