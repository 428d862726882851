/*
 * Inflates the common campaign layout without attaching it to parentView and exposes its time-text
 * RecyclerView. Subclasses may override getView, and the caller must add the returned view to a
 * parent.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alvabex.tv.plugin.R

open class SecKillTimeHolder(private val parentView: ViewGroup) {

    private val rootView: ViewGroup =
        LayoutInflater.from(parentView.context)?.inflate(R.layout.e_commerce_live_campaign_common, parentView, false) as ViewGroup

    val timeTextRecyclerView: RecyclerView = rootView.findViewById(R.id.e_commerce_live_sec_kill_time_text_recyclerview)

    open fun getView(): View = rootView
}
