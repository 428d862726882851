/*
 * Shows stored settings entries in a RecyclerView, one row per entry with its key, its current
 * value and an optional description. updateData fills two pieces of state: the ordered entry list
 * and a map from key to description. onCreateViewHolder inflates the row layout through
 * createItemViewHolder, and onBindViewHolder fills a row through bindItemView, which looks up the
 * description by the entry's key.
 */
package com.alvabex.tv.plugin.mine.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.storage.sp.item.BaseItem
import com.alvabex.tv.plugin.R
import com.alvabex.utility.CollectionUtils2

class DebugSettingsAdapter(activity: Activity) : RecyclerView.Adapter<DebugSettingsAdapter.DebugSettingsViewHolder>() {
    /**
     * Row order follows this list; updateData replaces its whole contents.
     */
    private val items: MutableList<BaseItem<*>> = ArrayList()
    /**
     * Only looked up by key; an entry whose key has no mapping gets no description line.
     */
    private val values: MutableMap<String, String> = LinkedHashMap()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DebugSettingsViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: DebugSettingsViewHolder, position: Int) {
        bindItemView(holder, position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * A null argument leaves that collection as it was, so callers can refresh only items or only
     * descriptions; an empty non-null list or map does clear it. The full refresh is signalled in
     * every case.
     */
    fun updateData(items: List<BaseItem<*>>?, values: Map<String, String>?) {
        if (items != null) {
            this.items.clear()
            this.items.addAll(items)
        }
        if (values != null) {
            this.values.clear()
            this.values.putAll(values)
        }
        notifyDataSetChanged()
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): DebugSettingsViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.mine_item_debug_settings, parent, false)
        return DebugSettingsViewHolder(itemView)
    }

    fun bindItemView(holder: DebugSettingsViewHolder, position: Int) {
        if (CollectionUtils2.isEmpty(items)) {
            return
        }
        val item = items[position]
        if (item != null) {
            val key = item.key
            // A null stored value is shown as an empty string.
            val `val` = item.get()?.toString() ?: ""
            // Rows are recycled, so every branch sets the description's visibility explicitly;
            // otherwise a reused row could keep the previous entry's description.
            if (values.isNotEmpty()) {
                if (values.containsKey(key)) {
                    val desc = values[key]
                    holder.descView.text = desc
                    UIUtils.setViewVisibility(holder.descView, View.VISIBLE)
                } else {
                    UIUtils.setViewVisibility(holder.descView, View.GONE)
                }
            } else {
                UIUtils.setViewVisibility(holder.descView, View.GONE)
            }
            holder.nameView.text = key
            holder.valueView.text = `val`
        }
    }

    class DebugSettingsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val descView: TextView
        val nameView: TextView
        val valueView: TextView

        init {
            descView = itemView.findViewById(R.id.settings_item_desc)
            nameView = itemView.findViewById(R.id.settings_item_name)
            valueView = itemView.findViewById(R.id.settings_item_value)
            itemView.isClickable = true
        }
    }
}
