/*
 * Singleton that supplies eight string setting items to the overridden getters of
 * DynamicEngineOptions. The items form a new-engine group and a pre-play group, each with int,
 * long, float and string entries. Each item is built on first access by passing a field of
 * PluginSettings.inst().mVideoEngineDynamicOptionsSetting and a distinct number from 1 to 8 to
 * observeSetting, then kept for the object's lifetime.
 */
package com.alvabex.tv.plugin.app.framework.settings.enginedynamic

import com.alvabex.storage.sp.item.StringItem
import com.alvabex.tv.plugin.common.settings.PluginSettings

object EngineDynamicSettings : DynamicEngineOptions() {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads build the item only once,
     * and PluginSettings is not touched until a getter first asks for it.
     */
    private val mNewEngineIntSetting: StringItem by lazy {
        observeSetting(PluginSettings.inst().mVideoEngineDynamicOptionsSetting.longNewEngineOptionsInt, 1)
    }
    private val mNewEngineLongSetting: StringItem by lazy {
        observeSetting(PluginSettings.inst().mVideoEngineDynamicOptionsSetting.longNewEngineOptionsLong, 2)
    }
    private val mNewEngineFloatSetting: StringItem by lazy {
        observeSetting(PluginSettings.inst().mVideoEngineDynamicOptionsSetting.longNewEngineOptionsFloat, 3)
    }
    private val mNewEngineStringSetting: StringItem by lazy {
        observeSetting(PluginSettings.inst().mVideoEngineDynamicOptionsSetting.longNewEngineOptionsString, 4)
    }
    /**
     * Pre-play items continue the numbering from 5, so no two items share a number.
     */
    private val mPrePlayIntSetting: StringItem by lazy {
        observeSetting(PluginSettings.inst().mVideoEngineDynamicOptionsSetting.longPrePlayOptionsInt, 5)
    }
    private val mPrePlayLongSetting: StringItem by lazy {
        observeSetting(PluginSettings.inst().mVideoEngineDynamicOptionsSetting.longPrePlayOptionsLong, 6)
    }
    private val mPrePlayFloatSetting: StringItem by lazy {
        observeSetting(PluginSettings.inst().mVideoEngineDynamicOptionsSetting.longPrePlayOptionsFloat, 7)
    }
    private val mPrePlayStringSetting: StringItem by lazy {
        observeSetting(PluginSettings.inst().mVideoEngineDynamicOptionsSetting.longPrePlayOptionsString, 8)
    }

    /**
     * Each getter returns its cached lazy item, so repeated calls give the same instance.
     */
    override fun getNewEngineIntSetting() = mNewEngineIntSetting
    override fun getNewEngineLongSetting() = mNewEngineLongSetting
    override fun getNewEngineFloatSetting() = mNewEngineFloatSetting
    override fun getNewEngineStringSetting() = mNewEngineStringSetting
    override fun getPrePlayIntSetting() = mPrePlayIntSetting
    override fun getPrePlayLongSetting() = mPrePlayLongSetting
    override fun getPrePlayFloatSetting() = mPrePlayFloatSetting
    override fun getPrePlayStringSetting() = mPrePlayStringSetting
}
