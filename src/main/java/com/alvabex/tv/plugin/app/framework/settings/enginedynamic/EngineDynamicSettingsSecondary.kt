/*
 * Gives DynamicEngineOptions the same eight settings as the primary variant, but takes them from
 * the small-prefixed fields of the same PluginSettings options group. The two objects therefore
 * observe separate stored values. Items are created lazily by observeSetting on the first getter
 * call and reused after that.
 */
package com.alvabex.tv.plugin.app.framework.settings.enginedynamic

import com.alvabex.storage.sp.item.StringItem
import com.alvabex.tv.plugin.common.settings.PluginSettings

object EngineDynamicSettingsSecondary : DynamicEngineOptions() {
    /**
     * Static Java field that aliases the object, matching the accessor of the primary variant.
     */
    @JvmField val instance = this
    private val mNewEngineIntSetting by lazy {
        // The numbers 1 to 8 run in the same order as in the primary object, from new-engine int
        // to pre-play string, so each kind carries the same number in both objects.
        observeSetting(PluginSettings.inst().mVideoEngineDynamicOptionsSetting.smallNewEngineOptionsInt, 1)
    }

    private val mNewEngineLongSetting by lazy {
        observeSetting(PluginSettings.inst().mVideoEngineDynamicOptionsSetting.smallNewEngineOptionsLong, 2)
    }

    private val mNewEngineFloatSetting by lazy {
        observeSetting(PluginSettings.inst().mVideoEngineDynamicOptionsSetting.smallNewEngineOptionsFloat, 3)
    }

    private val mNewEngineStringSetting by lazy {
        observeSetting(PluginSettings.inst().mVideoEngineDynamicOptionsSetting.smallNewEngineOptionsString, 4)
    }

    private val mPrePlayIntSetting by lazy {
        observeSetting(PluginSettings.inst().mVideoEngineDynamicOptionsSetting.smallPrePlayOptionsInt, 5)
    }

    private val mPrePlayLongSetting by lazy {
        observeSetting(PluginSettings.inst().mVideoEngineDynamicOptionsSetting.smallPrePlayOptionsLong, 6)
    }

    private val mPrePlayFloatSetting by lazy {
        observeSetting(PluginSettings.inst().mVideoEngineDynamicOptionsSetting.smallPrePlayOptionsFloat, 7)
    }

    private val mPrePlayStringSetting by lazy {
        observeSetting(PluginSettings.inst().mVideoEngineDynamicOptionsSetting.smallPrePlayOptionsString, 8)
    }

    /**
     * Returns the cached lazy item; the first call here is what triggers the PluginSettings lookup
     * for this field.
     */
    override fun getNewEngineIntSetting(): StringItem {
        return mNewEngineIntSetting
    }

    override fun getNewEngineLongSetting(): StringItem {
        return mNewEngineLongSetting
    }

    override fun getNewEngineFloatSetting(): StringItem {
        return mNewEngineFloatSetting
    }

    override fun getNewEngineStringSetting(): StringItem {
        return mNewEngineStringSetting
    }

    override fun getPrePlayIntSetting(): StringItem {
        return mPrePlayIntSetting
    }

    override fun getPrePlayLongSetting(): StringItem {
        return mPrePlayLongSetting
    }

    override fun getPrePlayFloatSetting(): StringItem {
        return mPrePlayFloatSetting
    }

    override fun getPrePlayStringSetting(): StringItem {
        return mPrePlayStringSetting
    }
}
