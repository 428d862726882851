/*
 * Debug dialog with two check boxes that mirror two plugin settings, mTvGeckoEnable and
 * mH5DebugInfoEnable. init finds the views in the layout from getLayout and seeds each box from
 * its setting. It then attaches a listener that writes 1 or 0 back on every toggle, and container
 * is the view handed to the base class for animation.
 */
package com.alvabex.tv.plugin.mine.view

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RelativeLayout
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.AbsAnimationDialog

class MineGeckoDebugDialog(private val activity: Activity) : AbsAnimationDialog(activity) {

    private lateinit var container: RelativeLayout
    private lateinit var geckoEnableCheckBox: CheckBox
    private lateinit var h5DebugInfoCheckBox: CheckBox

    override fun init() {
        super.init()

        container = findViewById(R.id.gecko_debug_container)
        geckoEnableCheckBox = findViewById(R.id.btn_gecko_enable)
        h5DebugInfoCheckBox = findViewById(R.id.btn_h5_debug_info)
        // Each box is checked before its listener is attached, so seeding it does not fire a write
        // back to the setting.
        geckoEnableCheckBox.isChecked = PluginSettings.inst().mTvGeckoEnable.enable()
        geckoEnableCheckBox.setOnCheckedChangeListener(GeckoEnableListener)

        h5DebugInfoCheckBox.isChecked = PluginSettings.inst().mH5DebugInfoEnable.enable()
        h5DebugInfoCheckBox.setOnCheckedChangeListener(H5DebugInfoListener)
    }

    override fun getAnimationView(): View = container

    override fun getLayout(): Int = R.layout.dialog_mine_gecko_debug

    /**
     * These are stateless singleton listeners: they hold no dialog reference and write straight to
     * the shared settings instance.
     */
    private object GeckoEnableListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            PluginSettings.inst().mTvGeckoEnable.set(if (isChecked) 1 else 0)
        }
    }

    private object H5DebugInfoListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            PluginSettings.inst().mH5DebugInfoEnable.set(if (isChecked) 1 else 0)
        }
    }
}
