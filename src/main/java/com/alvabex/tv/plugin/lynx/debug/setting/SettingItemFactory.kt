/*
 * Inflates a debug setting row and binds a SettingItem to its checkbox, copying the text and
 * enabled state and, for enabled items only, forwarding check changes to the item's listener.
 */
package com.alvabex.tv.plugin.lynx.debug.setting

import android.view.LayoutInflater
import com.alvabex.tv.plugin.R

object SettingItemFactory {
  fun createView(context: android.content.Context, item: SettingItem): android.view.View {
    val rootView = LayoutInflater.from(context).inflate(R.layout.lynx_debug_setting_item, null)

    val checkBox = rootView.findViewById<android.widget.CheckBox>(R.id.txt_lynxDebug_text)
    bindItem(checkBox, item)
    return rootView
  }

  fun bindItem(checkBox: android.widget.CheckBox, item: SettingItem) {
    checkBox.text = item.text
    checkBox.isEnabled = item.isEnabled

    // only enabled items forward their check changes
    if (checkBox.isEnabled) {
      checkBox.setOnCheckedChangeListener(CheckedChangeListener(item))
    }

    // The checked state is applied after the listener is attached, so if this changes the
    // checkbox's current state, the item's listener is notified too.
    checkBox.isChecked = item.isChecked
  }

  private class CheckedChangeListener(
    private val item: SettingItem
  ) : android.widget.CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(
      button: android.widget.CompoundButton?,
      isChecked: Boolean
    ) {
      // The listener always receives null for the switch argument, with only the new checked
      // state.
      item.onCheckStateChangeListener.onCheckStateChange(null, isChecked)
    }
  }
}
