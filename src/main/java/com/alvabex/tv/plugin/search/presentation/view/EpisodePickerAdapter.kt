/*
 * Backs a RecyclerView of episode cells: each entry in pickerInfos becomes one
 * EpisodePickerViewHolder, bound with the shared viewConfig, and every holder routes clicks to
 * videoEpisodeView.
 */
package com.alvabex.tv.plugin.search.presentation.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

class EpisodePickerAdapter(
    context: Context,
    private val videoEpisodeView: IVideoEpisodeView)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts empty, so the list shows nothing until setPickerInfos is called.
     */
    private var pickerInfos: List<EpisodePickerInfo> = listOf()

    /**
     * Replacing this does not call notifyDataSetChanged, so a new config only reaches cells when
     * they are next bound.
     */
    private var viewConfig: EpisodeViewConfig = EpisodeViewConfig()

    fun setViewConfig(config: EpisodeViewConfig) {
        this.viewConfig = config
    }

    /**
     * The list is stored as given and every visible cell is rebound.
     */
    fun setPickerInfos(pickerInfoList: List<EpisodePickerInfo>) {
        this.pickerInfos = pickerInfoList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return EpisodePickerViewHolder.create(parent, videoEpisodeView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? EpisodePickerViewHolder)?.bind(position, pickerInfos[position], viewConfig)
    }

    override fun getItemCount(): Int {
        return pickerInfos.size
    }

    /**
     * Ids follow position, so item 4 always has id 4 whatever entry sits there.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * With one view type, every holder comes from the same factory and layout.
     */
    override fun getItemViewType(position: Int): Int {
        return 1
    }
}
