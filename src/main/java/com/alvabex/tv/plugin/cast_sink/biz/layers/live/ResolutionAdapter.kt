/*
 * Binds live resolution options to LiveButtonViewHolder rows, activating the row whose
 * ResolutionInfoProxy equals selectedResolution. updateResolutions replaces the list and rebinds
 * all rows, but ignores null or empty input, which leaves the old list in place. Selection is
 * matched with ==, that is by equals, so a separate but equal object still counts as selected.
 * Changing the selection triggers no notify and appears only at the next bind.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.live

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alvabex.tv.aidl.cast.ResolutionInfoProxy
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper

class ResolutionAdapter : RecyclerView.Adapter<LiveButtonViewHolder>() {

    private val resolutions: MutableList<ResolutionInfoProxy> = mutableListOf()

    private var selectedResolution: ResolutionInfoProxy? = null

    /**
     * Returns the adapter's own mutable list, not a copy; changing it bypasses
     * notifyDataSetChanged.
     */
    fun getResolutions(): MutableList<ResolutionInfoProxy> {
        return resolutions
    }

    fun setSelectedResolution(resolution: ResolutionInfoProxy?) {
        selectedResolution = resolution
    }

    fun getSelectedResolution(): ResolutionInfoProxy? {
        return selectedResolution
    }

    fun updateResolutions(data: List<ResolutionInfoProxy>?) {
        // Null or empty data keeps the current rows rather than clearing them.
        if (data == null || data.isEmpty()) {
            return
        }
        resolutions.clear()
        resolutions.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveButtonViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.cast_layout_common_button_label, parent, false)
        // Pressing down from any option moves focus to the menu's feedback view.
        view.nextFocusDownId = R.id.layout_live_menu_feedback
        return LiveButtonViewHolder(view)
    }

    override fun getItemCount(): Int {
        return resolutions.size
    }

    override fun onBindViewHolder(holder: LiveButtonViewHolder, position: Int) {
        if (position < 0 || position >= resolutions.size) {
            return
        }
        // The first and last rows are flagged for ViewShakeHelper's left and right edge handling;
        // a single row is both.
        val leftEndView = position == 0
        val rightEndView = position == resolutions.size - 1
        ViewShakeHelper.setDirectionalKeyListener(holder.itemView, true, false, leftEndView, rightEndView)
        holder.itemView.isActivated = selectedResolution == resolutions[position]
        holder.descButton.setIconVisible(holder.itemView.isActivated)
        holder.descButton.refreshBackground(false)
        holder.descButton.setDesc(resolutions[position].showResolution)
    }

    override fun onViewRecycled(holder: LiveButtonViewHolder) {
        // Resets the activated state and key listener before the holder is reused for another
        // item.
        holder.itemView.isActivated = false
        holder.itemView.setOnKeyListener(null)
    }
}
