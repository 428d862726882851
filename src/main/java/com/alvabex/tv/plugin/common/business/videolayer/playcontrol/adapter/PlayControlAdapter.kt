/*
 * Backs a RecyclerView that shows either episode numbers or description buttons. The constructor's
 * viewType fixes the mode once, and getGeneralItemType returns it for every row. setEpisodes and
 * setDescriptions replace the data and refresh the whole list, while setSelectedIndex refreshes
 * only the old and new rows. onCreateGeneralViewHolder reads streamBean to choose a premium or
 * plain look, so holders created before setStreamBean see a null bean. onBindGeneralViewHolder
 * reapplies the background on each bind, and in episode mode the selected row is activated and
 * shows an animated play flag.
 */
package com.alvabex.tv.plugin.common.business.videolayer.playcontrol.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.digg.setTvBackground
import com.alvabex.tv.plugin.library.common.utility.PremiumStreamChecker
import com.alvabex.tv.plugin.library.common.widget.ImpressionRecyclerAdapter
import com.alvabex.tv.plugin.library.common.widget.LabelStyleHelper
import com.alvabex.tv.plugin.library.common.widget.LineDanceView
import com.alvabex.tv.plugin.library.common.widget.PopVideoBoardButton
import com.alvabex.tv.plugin.ui.makeCommonButtonGoldenSelector
import com.alvabex.tv.plugin.ui.makeCommonButtonSelector
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.FocusedTextView
import com.alvabex.tv.plugin.widget.RightTopLabel
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter

// viewType 0 shows episode numbers, any other value shows description buttons
class PlayControlAdapter(context: Context, private val viewType: Int) : AbsHeaderFooterAdapter<RecyclerView.ViewHolder>(context){

    private var episodes = mutableListOf<Episode>()
    private var descriptions = mutableListOf<String>()
    /**
     * Position among the general rows. It starts at 0 and is never bounds-checked.
     */
    private var selectedIndex = 0
    private var streamBean: StreamBean? = null


    /**
     * A null list just empties the episodes.
     */
    fun setEpisodes(list: List<Episode>?){
        episodes.clear()
        list?.let { episodes.addAll(it) }
        notifyDataSetChanged()
    }

    fun setStreamBean(bean: StreamBean?){
        streamBean = bean
    }

    fun setDescriptions(list: List<String>?){
        descriptions.clear()
        list?.let { descriptions.addAll(it) }
        notifyDataSetChanged()
    }
    fun getEpisodes() = episodes
    fun getDescriptions() = descriptions

    /**
     * Moving from 2 to 5 refreshes rows 2 and 5 only. Passing the current index does nothing.
     */
    fun setSelectedIndex(index: Int){
        if (index != selectedIndex){
            val oldIndex = selectedIndex
            selectedIndex = index
            notifyItemChanged(oldIndex)
            notifyItemChanged(selectedIndex)
        }
    }

    fun getSelectedIndex() = selectedIndex


    override fun onCreateGeneralViewHolder(group: ViewGroup?, i: Int): RecyclerView.ViewHolder {
        // Evaluated once per created holder, so a holder keeps the premium choice from its
        // creation time.
        val isPremiumStream = PremiumStreamChecker.isPremiumStream(streamBean)
        return when (i) {
            // i is the type from getGeneralItemType, which always equals viewType.
            0 -> {
                val itemView = LayoutInflater.from(group?.context)
                    .inflate(R.layout.layout_pop_num_item, group, false)
                val holder = TitleHolder(itemView, isPremiumStream)
                (holder.itemView as? ShadowRelativeLayout)?.run {
                    setScaleXSize(1.0f)
                    setScaleYSize(1.0f)
                }
                applyButtonBackground(holder.itemView, streamBean)
                holder
            }
            else -> {
                val btnView = PopVideoBoardButton(context)
                btnView.refreshBackground(isPremiumStream)
                // These sizes apply only if the button already has layout params; otherwise the
                // safe calls skip them.
                btnView.layoutParams?.width =VUIUtils.dp2px(160f)
                btnView.layoutParams?.height = VUIUtils.dp2px(42f)
                ButtonHolder(btnView)
            }
        }
    }

    override fun onBindGeneralViewHolder(holder: RecyclerView.ViewHolder?, i: Int) {
        if (viewType == 0) {
            bindTitle(holder, i)
        } else {
            bindButton(holder, i)
        }
        // Reapplied on every bind so recycled views follow the current streamBean.
        holder?.let {
            applyButtonBackground(it.itemView, streamBean)
        }

    }

    /**
     * Does nothing when bean is null; otherwise picks the golden selector for premium streams and
     * the plain selector for the rest.
     */
    private fun applyButtonBackground(view: View, bean: StreamBean?) {
        if (bean != null) {
            if (PremiumStreamChecker.isPremiumStream(streamBean)) {
                view.setTvBackground(makeCommonButtonGoldenSelector())
            } else {
                view.setTvBackground(makeCommonButtonSelector())
            }
        }
    }

    private fun bindTitle(holder: RecyclerView.ViewHolder?, i: Int) {
        val titleHolder = holder as? TitleHolder
        // The label is applied only when i falls within episodes.
        if (i <= episodes.size - 1) {
            LabelStyleHelper.applyLabelStyle(titleHolder?.cornerLabel, episodes[i].label)
        }
        titleHolder.run<TitleHolder?, Unit> {
            // Turns on the selected row only when its flag is not already visible, so rebinding it
            // does not restart the animation.
            if (i == selectedIndex && (titleHolder == null || (titleHolder?.playFlag == null || titleHolder?.playFlag?.visibility != View.VISIBLE))) {
                titleHolder?.itemView?.isActivated = true
                titleHolder?.playFlag?.visibility = View.VISIBLE
                titleHolder?.playFlag?.startAnimation()
            } else if (i != selectedIndex && titleHolder?.playFlag?.visibility == View.VISIBLE) {
                titleHolder?.itemView?.isActivated = false
                titleHolder?.playFlag?.visibility = View.GONE
            }
        }
        holder?.run {
            titleHolder?.numText?.text = (episodes[i].seq).toString()
        }

    }

    private fun bindButton(holder: RecyclerView.ViewHolder?, i: Int) {
        holder?.itemView?.isActivated = i == selectedIndex
        // An out-of-range i leaves the button's previous text in place.
        if (i in 0 until descriptions.size) {
            (holder?.itemView as? PopVideoBoardButton)?.setDesc(descriptions[i])
        }

    }

    override fun getGeneralItemCount(): Int {
        // Only the list matching the mode counts; the other list is ignored.
        return if (viewType == 0) episodes.size else descriptions.size
    }

    override fun getGeneralItemType(i: Int): Int {
        return viewType
    }

    /**
     * Every row takes a single span.
     */
    override fun getGeneralSpanSize(i: Int): Int {
        return 1
    }


    /**
     * isVip is fixed at creation and picks the play flag colour when the row is focused.
     */
    class TitleHolder(private val mRootView: View, private val isVip: Boolean) :
        ImpressionRecyclerAdapter.ImpressionViewHolder(mRootView) {
        var numText: FocusedTextView
            private set
        val playFlag: LineDanceView
        val cornerLabel: RightTopLabel

        init {
            // The layout must contain all three ids, or the non-null assertions throw.
            numText = mRootView.findViewById<FocusedTextView>(R.id.tv_num)!!
            playFlag = mRootView.findViewById<LineDanceView>(R.id.iv_play_flag)!!
            cornerLabel = mRootView.findViewById<RightTopLabel>(R.id.corner_text)!!
            numText.isFocusable = true
        }

        fun setFocusState(focused: Boolean) {
            // The number is bold while the row is focused or activated (the selected episode), and
            // plain otherwise.
            if (focused || mRootView.isActivated) {
                numText.paint?.isFakeBoldText = true
            } else if (!focused && !mRootView.isActivated) {
                numText.paint?.isFakeBoldText = false
            }
            if (focused) {
                // Focus colour depends on isVip. Unfocused rows always use ui_white_90.
                if (isVip) {
                    playFlag.applySolidColor(
                        ContextCompat.getColor(
                            AbsPluginApplication.getInst(),
                            R.color.ui_text_focused_normal
                        )
                    )
                } else {
                    playFlag.applySolidColor(
                        ContextCompat.getColor(
                            AbsPluginApplication.getInst(),
                            R.color.ui_vip_text_focused
                        )
                    )
                }
            } else {
                playFlag.applySolidColor(
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst(),
                        R.color.ui_white_90
                    )
                )
            }
        }
    }

    class ButtonHolder(view: View) : RecyclerView.ViewHolder(view)

}
