/*
 * Supplies DynamicEngineOptions with eight StringItem settings, one for each pairing of new-engine
 * or pre-play options with int, long, float or string values. All eight are read from the
 * short-prefixed fields of PluginSettings' video engine dynamic options group. Each item is built
 * by observeSetting only when its getter is first called, and that same instance is returned on
 * every later call.
 */
package com.alvabex.tv.plugin.app.framework.settings.enginedynamic

import com.alvabex.storage.sp.item.StringItem
import com.alvabex.tv.plugin.common.settings.PluginSettings

object EngineDynamicSettingsPrimary : DynamicEngineOptions() {
    /**
     * Exposes the object as a static field for Java, so Java callers can write
     * EngineDynamicSettingsPrimary.instance instead of INSTANCE.
     */
    @JvmField val instance = this
    /**
     * Kotlin's default lazy is synchronized, so observeSetting runs at most once per field even
     * under concurrent first access, and PluginSettings.inst() is not touched before then.
     */
    private val mNewEngineIntSetting by lazy {
        observeSetting(PluginSettings.inst().mVideoEngineDynamicOptionsSetting.shortNewEngineOptionsInt, 1)
    }

    private val mNewEngineLongSetting by lazy {
        observeSetting(PluginSettings.inst().mVideoEngineDynamicOptionsSetting.shortNewEngineOptionsLong, 2)
    }

    private val mNewEngineFloatSetting by lazy {
        observeSetting(PluginSettings.inst().mVideoEngineDynamicOptionsSetting.shortNewEngineOptionsFloat, 3)
    }

    private val mNewEngineStringSetting by lazy {
        observeSetting(PluginSettings.inst().mVideoEngineDynamicOptionsSetting.shortNewEngineOptionsString, 4)
    }

    private val mPrePlayIntSetting by lazy {
        observeSetting(PluginSettings.inst().mVideoEngineDynamicOptionsSetting.shortPrePlayOptionsInt, 5)
    }

    private val mPrePlayLongSetting by lazy {
        observeSetting(PluginSettings.inst().mVideoEngineDynamicOptionsSetting.shortPrePlayOptionsLong, 6)
    }

    private val mPrePlayFloatSetting by lazy {
        observeSetting(PluginSettings.inst().mVideoEngineDynamicOptionsSetting.shortPrePlayOptionsFloat, 7)
    }

    private val mPrePlayStringSetting by lazy {
        observeSetting(PluginSettings.inst().mVideoEngineDynamicOptionsSetting.shortPrePlayOptionsString, 8)
    }

    /**
     * Every getter returns a StringItem, including the int, long and float ones, so each kind of
     * value comes back in that one item type.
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
