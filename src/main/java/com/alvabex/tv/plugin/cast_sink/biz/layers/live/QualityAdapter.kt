/*
 * Binds live quality options to LiveButtonViewHolder rows. The row whose sdkKey equals
 * selectedSdkKey is activated and shows its icon. updateQualities replaces the whole list and
 * rebinds all rows. setSelectedSdkKey triggers no notify, so a new selection appears only at the
 * next bind.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.live

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alvabex.tv.aidl.cast.LiveQualityDetailProxy
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper

class QualityAdapter : RecyclerView.Adapter<LiveButtonViewHolder>() {

    private val qualities: MutableList<LiveQualityDetailProxy> = mutableListOf()

    private var selectedSdkKey: String? = null

    /**
     * Returns the adapter's own mutable list, not a copy; changing it bypasses
     * notifyDataSetChanged.
     */
    fun getQualities(): MutableList<LiveQualityDetailProxy> {
        return qualities
    }

    fun setSelectedSdkKey(key: String?) {
        selectedSdkKey = key
    }

    fun getSelectedSdkKey(): String? {
        return selectedSdkKey
    }

    fun updateQualities(data: List<LiveQualityDetailProxy>) {
        qualities.clear()
        qualities.addAll(data)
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
        return qualities.size
    }

    override fun onBindViewHolder(holder: LiveButtonViewHolder, position: Int) {
        if (position < 0 || position >= qualities.size) {
            return
        }
        // The first and last rows are flagged so ViewShakeHelper can treat left and right at the
        // list ends; a single row is both.
        val leftEndView = position == 0
        val rightEndView = position == qualities.size - 1
        ViewShakeHelper.setDirectionalKeyListener(holder.itemView, true, false, leftEndView, rightEndView)
        // A null selectedSdkKey activates no row unless an item's sdkKey is also null.
        holder.itemView.isActivated = selectedSdkKey == qualities[position].sdkKey
        holder.descButton.setIconVisible(holder.itemView.isActivated)
        holder.descButton.refreshBackground(false)
        holder.descButton.setDesc(qualities[position].name)
    }

    override fun onViewRecycled(holder: LiveButtonViewHolder) {
        // Clears the activated state and key listener so a reused row carries none of the previous
        // item's behavior.
        holder.itemView.isActivated = false
        holder.itemView.setOnKeyListener(null)
    }
}
