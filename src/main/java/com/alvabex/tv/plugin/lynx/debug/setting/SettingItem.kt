/*
 * Holds the label, initial checked and enabled state, and check-change listener for one debug
 * setting checkbox.
 */
package com.alvabex.tv.plugin.lynx.debug.setting

import com.alvabex.tv.plugin.lynx.debug.switcher.ListenableSwitch

class SettingItem(
    var text: String,
    val isChecked: Boolean,
    val isEnabled: Boolean,
    val onCheckStateChangeListener: ListenableSwitch.OnCheckStateChangeListener
) {
}
