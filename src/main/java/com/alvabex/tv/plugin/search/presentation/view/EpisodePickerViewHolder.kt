/*
 * Inflates one episode cell, fills it from an EpisodePickerInfo and EpisodeViewConfig in bind, and
 * passes clicks to IVideoEpisodeView. bind stores the entry, position, config and border style;
 * the click and focus listeners set in init read these, so a click before any bind selects nothing
 * but still logs. Playing state, focus and border style together decide the flag colour, text
 * weight and alpha. Exposure and click events take their search data from the view's current
 * search bean and are dropped when it is null.
 */
package com.alvabex.tv.plugin.search.presentation.view

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.widget.LabelStyleHelper
import com.alvabex.tv.plugin.library.common.widget.LineDanceView
import com.alvabex.tv.plugin.search.event.EpisodeBarClickEvent
import com.alvabex.tv.plugin.search.event.EpisodeBarShowEvent
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeCustomButtonSelector
import com.alvabex.tv.plugin.widget.RightTopLabel

class EpisodePickerViewHolder(itemView: View, private val videoEpisodeView: IVideoEpisodeView)
    : RecyclerView.ViewHolder(itemView) {

    /**
     * Null until bind; the click listener skips selection while it stays null.
     */
    private var pickerInfo: EpisodePickerInfo? = null
    private var viewConfig: EpisodeViewConfig? = null
    private val episodeTextView: TextView = itemView.findViewById(R.id.episode_text)
    /**
     * Nullable, and every use goes through ?. or a null-tolerant helper.
     */
    private val playingFlag: LineDanceView? = itemView.findViewById(R.id.playing_flag)
    private val cornerLabel: RightTopLabel = itemView.findViewById(R.id.corner_text)
    /**
     * Stays -1 until bind, so a click before binding logs pos_index -1.
     */
    private var position: Int = -1
    /**
     * Cached so the focus listener can recolour the flag with the style from the last bind.
     */
    private var borderStyle = "default"

    init {
        itemView.setOnClickListener {
            pickerInfo?.let {
                videoEpisodeView.onEpisodeSelected(it)
            }
            logClick()
        }
        // Applies the same emphasis rule as updateFocusState: 0.7 alpha and normal weight, raised
        // to bold at full alpha when focused or playing.
        itemView.setOnFocusChangeListener { view, hasFocus ->
            updateLineColor(borderStyle, hasFocus)
            episodeTextView.paint.isFakeBoldText = false
            episodeTextView.alpha = 0.7f
            if (itemView.hasFocus() || itemView.isActivated) {
                episodeTextView.paint.isFakeBoldText = true
                episodeTextView.alpha = 1.0f
            }
        }
    }

    companion object ViewHolderFactory {
        fun create(parent: ViewGroup, videoEpisodeView: IVideoEpisodeView): EpisodePickerViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.video_episode_item_view,
                    parent, false)
            return EpisodePickerViewHolder(view, videoEpisodeView)
        }
    }


    /**
     * The item's own text, size and colours are set here; nothing is cleared first, so each branch
     * must overwrite what an earlier binding of this recycled holder set.
     */
    fun bind(position: Int, episodePicker: EpisodePickerInfo, episodeViewConfig: EpisodeViewConfig) {
        this.pickerInfo = episodePicker
        viewConfig = episodeViewConfig
        this.position = position
        // The entry counts as playing when its episode id equals the view's playingEpisodeId.
        updateFocusState(episodePicker.episode?.episode_id == videoEpisodeView.playingEpisodeId)
        // The last flag is true only for the final item, for example position 9 when dataSize is
        // 10.
        ViewShakeHelper.setDirectionalKeyListener(itemView, false, true, false, position == videoEpisodeView.dataSize - 1)
        logExposure()
        // The more button shows a fixed label; otherwise detail mode shows the name, and any other
        // mode shows the sequence, e.g. seq 3 shows "3".
        if (episodePicker.isMoreBtn) {
            episodeTextView.text = "全部"
        } else {
            if (episodeViewConfig.mode == "detail") {
                episodeTextView.text = episodePicker.name
            } else {
                episodeTextView.text = episodePicker.seq.toString()
            }
        }
        // Detail cells are 204dp wide, others 71dp; every cell but the last gets an 18dp right
        // gap.
        var params = itemView.layoutParams as? ViewGroup.MarginLayoutParams
        if (episodeViewConfig.mode == "detail") {
            params?.width = VUIUtils.dp2px(204F)
        } else {
            params?.width = VUIUtils.dp2px(71F)
        }
        if (position == videoEpisodeView.dataSize - 1) {
            params?.rightMargin = 0
        } else {
            params?.rightMargin = VUIUtils.dp2px(18F)
        }
        itemView.layoutParams = params
        val labelInfo = episodePicker.label
        // The corner label is styled with a rounding of 3.
        val uiConf = ChannelUiConf()
        uiConf.cardRound = 3
        LabelStyleHelper.applyLabelStyle(cornerLabel, labelInfo, false, uiConf)
        // Stored before recolouring so later focus changes use this bind's style.
        borderStyle = episodeViewConfig.borderStyle
        updateLineColor(borderStyle, itemView.hasFocus())
        // Gold uses the gold text colours and VIP background; any other style uses the default
        // text colours and a 6dp-radius button selector.
        if (episodeViewConfig.borderStyle == "gold") {
            episodeTextView.setTextColor(ContextCompat.getColorStateList(AbsPluginApplication.getInst(), R.drawable.video_episode_item_text_gold))
            itemView.setBackgroundResource(R.drawable.button_bg_vip_selector)
        } else {
            episodeTextView.setTextColor(ContextCompat.getColorStateList(AbsPluginApplication.getInst(), R.drawable.video_episode_item_text_default))
            itemView.background = makeCustomButtonSelector(VUIUtils.dp2px(6F).toFloat())
        }
    }

    /**
     * Picks one of four flag colours from gold versus other and focused versus not; the branches
     * cover every case, so exactly one colour is applied.
     */
    fun updateLineColor(borderStyle: String, focused: Boolean) {
        if (borderStyle == "gold" && !focused) {
            playingFlag?.applySolidColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.detail_scene_vip_color))
        } else if (borderStyle == "gold" && focused) {
            playingFlag?.applySolidColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.vip_purchase_btn_text_color))
        } else if (borderStyle != "gold" && !focused) {
            playingFlag?.applySolidColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white))
        } else if (borderStyle != "gold" && focused) {
            playingFlag?.applySolidColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.common_font_black))
        }
    }

    // Each position is reported only once.
    private fun logExposure() {
        if (videoEpisodeView.mShownPositionMap.get(this@EpisodePickerViewHolder.position) == true) {
            return
        }
        videoEpisodeView.mShownPositionMap.put(this@EpisodePickerViewHolder.position, true)
        // The position is marked shown before this check, so with no search bean the exposure for
        // that position is skipped, not retried.
        val curSearchLongVideoBean = videoEpisodeView.mCurSearchLongVideoBean ?: return
        EpisodeBarShowEvent()
                .put("search_id", curSearchLongVideoBean.sId)
                .put("search_result_id", curSearchLongVideoBean.id)
                .put("query", videoEpisodeView.mScene?.suggestWords)
                .put("position", "list")
                .put("bar_type", if (viewConfig?.mode == "detail") "text" else "number")
                .put("pos_index", this@EpisodePickerViewHolder.position)
                .put("log_pb", curSearchLongVideoBean.logPb.toJsonObject())
                .put("tab_name", "video")
                .put("is_fullscreen", "0")
                .send()
    }

    /**
     * Unlike exposure, this fires on every click with no de-duplication.
     */
    private fun logClick() {
        val curSearchLongVideoBean = videoEpisodeView.mCurSearchLongVideoBean ?: return
        EpisodeBarClickEvent()
                .put("search_id", curSearchLongVideoBean.sId)
                .put("search_result_id", curSearchLongVideoBean.id)
                .put("query", videoEpisodeView.mScene?.suggestWords)
                .put("position", "list")
                .put("bar_type", if (viewConfig?.mode == "detail") "text" else "number")
                .put("pos_index", this@EpisodePickerViewHolder.position)
                .put("log_pb", curSearchLongVideoBean.logPb.toJsonObject())
                .put("tab_name", "video")
                .put("is_fullscreen", "0")
                .send()
    }

    /**
     * Sets the activated state, starts and shows the flag or stops and hides it, then applies the
     * emphasis rule, which reads isActivated, so the order matters.
     */
    private fun updateFocusState(isPlaying: Boolean) {
        if (isPlaying) {
            itemView.isActivated = true
            playingFlag?.startAnimation()
            UIUtils.setViewVisibility(playingFlag, View.VISIBLE)
        } else {
            itemView.isActivated = false
            playingFlag?.stopAnimation()
            UIUtils.setViewVisibility(playingFlag, View.GONE)
        }
        episodeTextView.paint.isFakeBoldText = false
        episodeTextView.alpha = 0.7f
        if (itemView.hasFocus() || itemView.isActivated) {
            episodeTextView.paint.isFakeBoldText = true
            episodeTextView.alpha = 1.0f
        }
    }
}
