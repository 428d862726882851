package com.alvabex.tv.plugin.app.framework.settings.enginedynamic

import com.alvabex.storage.sp.item.StringItem
import com.alvabex.tv.plugin.common.settings.PluginSettings

/**
 * Each override is lazy, so PluginSettings.inst() is not touched until a setting is first read.
 */
object EngineDynamicSettings : DynamicEngineOptions() {

    override val mNewEngineIntSetting: StringItem by lazy {
        // Each item is paired with its own number, 1 to 8, and no two overrides share one. Keep
        // them unique and unchanged when adding or reordering items.
        observeSetting(PluginSettings.inst().mVideoEngineDynamicOptionsSetting.newEngineIntItem(), 1)
    }
    override val mNewEngineLongSetting: StringItem by lazy {
        observeSetting(PluginSettings.inst().mVideoEngineDynamicOptionsSetting.newEngineLongItem(), 2)
    }
    override val mNewEngineFloatSetting: StringItem by lazy {
        observeSetting(PluginSettings.inst().mVideoEngineDynamicOptionsSetting.newEngineFloatItem(), 3)
    }
    override val mNewEngineStringSetting: StringItem by lazy {
        observeSetting(PluginSettings.inst().mVideoEngineDynamicOptionsSetting.newEngineStringItem(), 4)
    }
    override val mPrePlayIntSetting: StringItem by lazy {
        observeSetting(PluginSettings.inst().mVideoEngineDynamicOptionsSetting.prePlayIntItem(), 5)
    }
    override val mPrePlayLongSetting: StringItem by lazy {
        observeSetting(PluginSettings.inst().mVideoEngineDynamicOptionsSetting.prePlayLongItem(), 6)
    }
    override val mPrePlayFloatSetting: StringItem by lazy {
        observeSetting(PluginSettings.inst().mVideoEngineDynamicOptionsSetting.prePlayFloatItem(), 7)
    }
    override val mPrePlayStringSetting: StringItem by lazy {
        observeSetting(PluginSettings.inst().mVideoEngineDynamicOptionsSetting.prePlayStringItem(), 8)
    }
}
