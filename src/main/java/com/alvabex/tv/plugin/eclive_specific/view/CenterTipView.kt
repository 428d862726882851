/*
 * Lazily inflates a tip card whose description comes from a plugin setting; ensureInflated must
 * run before getView, which otherwise throws because rootView is lateinit.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.settings.PluginSettings

class CenterTipView(private val parentView: ViewGroup) {
    private lateinit var rootView: ViewGroup
    private lateinit var tv: TextView

    fun ensureInflated() {
        if (!::rootView.isInitialized) {
            rootView = LayoutInflater.from(parentView.context)
                .inflate(R.layout.item_e_commerce_live_lottery, parentView, false) as ViewGroup

            tv = rootView.findViewById<TextView>(R.id.tv_desc)
            // Read only at first inflation, so later changes to the setting are not shown.
            val desc = PluginSettings.inst().mLotteryItemBigCardDesc.get()
            tv.text = desc
        }
    }

    fun getView(): View {
        return rootView
    }
}
