/*
 * Gathers setting items from plugin settings, anti-addiction settings and host app settings into
 * one registry, flattening nested items and indexing them by key. Callers can list, search and
 * edit the items from string input. Loading is lazy: getItems, getItemDescs and updateSetting
 * first call loadSettings, which runs once until reset re-arms it. searchItems reads whatever is
 * already loaded. A flag saying whether settings must be requested is stored in SharedPreferences,
 * along with a settings history list.
 */
package com.alvabex.tv.plugin.mine.eyeprotection

import android.content.Context
import android.util.Log
import com.bytedance.common.utility.Logger
import com.bytedance.module.container.AppServiceManager
import com.alvabex.android.tv.hostbase.service.IAppSettingService
import com.alvabex.storage.sp.BaseSettings
import com.alvabex.storage.sp.item.BaseItem
import com.alvabex.storage.sp.item.BooleanItem
import com.alvabex.storage.sp.item.IItem
import com.alvabex.storage.sp.item.IntItem
import com.alvabex.storage.sp.item.LongItem
import com.alvabex.storage.sp.item.NestedItem
import com.alvabex.storage.sp.item.StringItem
import com.alvabex.storage.sp.item.StringSetItem
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionComponents
import com.alvabex.tv.plugin.utils.SharedPrefHelper
import com.google.gson.reflect.TypeToken
import com.pluto.Pluto
import java.util.Locale

object SettingsRegistry {
    /**
     * Top-level items as collected, including NestedItem containers.
     */
    private val allItems = mutableListOf<IItem<*>>()
    /**
     * Later sources overwrite earlier descriptions that have the same key.
     */
    private val allItemDescs = mutableMapOf<String, String>()
    /**
     * Flattened leaf items in registration order; items with duplicate keys are all kept.
     */
    private val baseItems = mutableListOf<BaseItem<*>>()
    /**
     * Several items can share a key, for example one from the plugin and one from the host; each
     * key maps to all of them.
     */
    private val itemsByKey = mutableMapOf<String, MutableList<BaseItem<*>>>()
    private var dirty = false

    /**
     * Resolved when the object is first initialized, before any load.
     */
    private val antiAddictionSettings: BaseSettings = PluginServiceLocator.obtainService(AntiAddictionComponents::class.java).settings

    private fun loadSettings() {
        if (!pendingLoad) return
        pendingLoad = false
        SharedPrefHelper.getInstance().putBoolean("", "sp_key_need_request_settings", true)
        allItems.addAll(PluginSettings.inst().allItems)
        allItemDescs.putAll(PluginSettings.inst().allItemDescs)
        allItems.addAll(antiAddictionSettings.allItems)
        allItemDescs.putAll(antiAddictionSettings.allItemDescs)

        val hostSettings = AppServiceManager.get(IAppSettingService::class.java)
        // If the host returns something that is not a List, the cast yields null and nothing is
        // added.
        allItems.addAll(hostSettings.getAppSettingsItemList() as? List<IItem<*>> ?: emptyList())
        allItemDescs.putAll(hostSettings.getAppSettingsItemDescs())

        // Runs once, after all three sources are appended.
        collectItems(allItems)
    }

    /**
     * Any item that is neither a NestedItem nor a BaseItem throws ClassCastException here.
     */
    private fun collectItems(items: List<IItem<*>>) {
        items.forEach {
            if (it is NestedItem) {
                collectNestedItems(it.get())
            } else {
                registerItem(it as BaseItem<*>)
            }
        }
    }

    private fun collectNestedItems(items: List<IItem<*>>) {
        items.forEach {
            if (it is NestedItem) {
                collectNestedItems(it.get())
            } else {
                registerItem(it as BaseItem<*>)
            }
        }
    }

    /**
     * For example, two items keyed "a" both go into baseItems, and itemsByKey["a"] holds both.
     */
    private fun registerItem(item: BaseItem<*>) {
        baseItems.add(item)
        if (itemsByKey.containsKey(item.key)) {
            itemsByKey[item.key]?.add(item)
        } else {
            itemsByKey[item.key] = mutableListOf(item)
        }
    }

    @JvmStatic
    fun getItemDescs(): Map<String, String> {
        loadSettings()
        return allItemDescs
    }

    @JvmStatic
    fun getItems(): List<BaseItem<*>> {
        loadSettings()
        return baseItems
    }

    @JvmStatic
    fun updateSetting(settingsKey: String, updateValue: String): Boolean {
        loadSettings()
        try {
            if (itemsByKey.containsKey(settingsKey)) {
                itemsByKey[settingsKey]?.forEach {
                    when (it) {
                        is IntItem -> it.set(Integer.parseInt(updateValue))
                        is StringItem -> it.set(updateValue)
                        is BooleanItem -> it.set(java.lang.Boolean.parseBoolean(updateValue))
                        is LongItem -> it.set(java.lang.Long.parseLong(updateValue))
                        is StringSetItem -> {
                            val set = mutableSetOf<String>()
                            // "a,b" gives {"a","b"}, "" gives {""}, and repeated values collapse
                            // into one.
                            updateValue.split(",").forEach {
                                set.add(it)
                            }
                            it.set(set)
                        }
                    }
                }
                dirty = true
                // After a local edit, records that settings need not be requested.
                persistNeedRequest(false)
            }
            return true
        } catch (e: Exception) {
            return false
        }
    }

    @JvmStatic
    fun reset() {
        allItems.clear()
        itemsByKey.clear()
        baseItems.clear()
        allItemDescs.clear()
        dirty = false
        persistNeedRequest(true)
        pendingLoad = true
    }

    private fun persistNeedRequest(needRequest: Boolean) {
        val sp = Pluto.getSharedPreferences(AbsPluginApplication.getInst(), "sp_name_settings", Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putBoolean("sp_key_need_request_settings", needRequest)
        editor.apply()
    }

    val settingsHistory: List<StringItem>
        get() {
            // Falls back to an empty list when reading throws.
            var list: List<StringItem> = mutableListOf()
            try {
                list = SharedPrefHelper.getInstance().getList("settings_history", "key_settings_history", object : TypeToken<List<StringItem>>() {}.type)
            } catch (ex: Exception) {
                Logger.d("read settings history exception", Log.getStackTraceString(Throwable()))
            }
            return list
        }

    fun saveSettingsHistory(list: List<StringItem>?) {
        try {
            // Null is written first, then the given list.
            SharedPrefHelper.getInstance().setList<StringItem>("settings_history", "key_settings_history", null)
            SharedPrefHelper.getInstance().setList("settings_history", "key_settings_history", list)
        } catch (ex: Exception) {
            Logger.d("write settings history exception", Log.getStackTraceString(Throwable()))
        }
    }

    /**
     * A null or empty query returns baseItems itself, not a copy.
     */
    fun searchItems(sequence: CharSequence?): List<BaseItem<*>> {
        if (sequence != null && sequence.isNotEmpty()) {
            // Both the query and each key are lowercased with the default locale, so matching
            // ignores case.
            val key = sequence.toString().lowercase(Locale.getDefault())
            val list = mutableListOf<BaseItem<*>>()
            baseItems.forEach {
                val keyLower = it.key.lowercase(Locale.getDefault())
                if (keyLower.contains(key)) {
                    list.add(it)
                } else {
                    // Otherwise treat the query as the initials of the key's underscore-separated parts
                    val strings = keyLower.split("_").toTypedArray()
                    // A query longer than the number of key parts cannot be a prefix of their
                    // initials.
                    if (key.length > strings.size) {
                        return@forEach
                    }
                    // For example, the key "enable_video_cache" splits into enable, video and
                    // cache, so "evc" or "ev" matches by initials while "vc" does not.
                    for (index in 0 until key.length) {
                        // An empty part, as from a doubled or leading underscore, has no
                        // initial and never matches.
                        if (key[index] != strings[index].firstOrNull()) {
                            return@forEach
                        }
                    }
                    list.add(it)
                }
            }
            return list
        } else {
            return baseItems
        }
    }

    /**
     * Starts true so the first access loads; loadSettings clears it and reset sets it again.
     */
    private var pendingLoad = true
}
