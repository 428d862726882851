/*
 * Declares a nested storage item under the key video_engine_dynamic_options that holds twenty-four
 * string sub-items. There is one sub-item for each combination of video kind (short, small, long),
 * stage (new engine, pre play) and value type (Int, Long, Float, String). Each sub-item defaults
 * to the text {}. Each is attached to the parent through addSubItem while the instance is
 * constructed, in declaration order, so the properties can be read once the constructor finishes.
 */
package com.alvabex.tv.plugin.app.framework.settings.enginedynamic

import com.alvabex.storage.sp.item.NestedItem
import com.alvabex.storage.sp.item.StringItem

/**
 * The parent key comes from the companion constant; because it is a const, it can be used in the
 * superclass constructor call before any instance state exists.
 */
class EngineDynamicOptions : NestedItem(ITEM_KEY) {
    /**
     * Each row registers the child with the parent and keeps a typed handle to it. The cast to
     * StringItem throws ClassCastException if addSubItem returns something other than a
     * StringItem. All rows share the same default and the same trailing arguments, so only the key
     * and the property name differ.
     */
    val shortNewEngineOptionsInt = addSubItem(StringItem("short_new_engine_options_int", "{}", true, 21)) as StringItem
    val shortNewEngineOptionsLong = addSubItem(StringItem("short_new_engine_options_long", "{}", true, 21)) as StringItem
    val shortNewEngineOptionsFloat = addSubItem(StringItem("short_new_engine_options_float", "{}", true, 21)) as StringItem
    val shortNewEngineOptionsString = addSubItem(StringItem("short_new_engine_options_string", "{}", true, 21)) as StringItem

    /**
     * Pre play group for short videos; same four value types, keyed by the short_pre_play_options_
     * prefix.
     */
    val shortPrePlayOptionsInt = addSubItem(StringItem("short_pre_play_options_int", "{}", true, 21)) as StringItem
    val shortPrePlayOptionsLong = addSubItem(StringItem("short_pre_play_options_long", "{}", true, 21)) as StringItem
    val shortPrePlayOptionsFloat = addSubItem(StringItem("short_pre_play_options_float", "{}", true, 21)) as StringItem
    val shortPrePlayOptionsString = addSubItem(StringItem("short_pre_play_options_string", "{}", true, 21)) as StringItem

    /**
     * Small-video group; keys use the small_ prefix and otherwise mirror the short ones, so a new
     * value type must be added to every group to stay symmetric.
     */
    val smallNewEngineOptionsInt = addSubItem(StringItem("small_new_engine_options_int", "{}", true, 21)) as StringItem
    val smallNewEngineOptionsLong = addSubItem(StringItem("small_new_engine_options_long", "{}", true, 21)) as StringItem
    val smallNewEngineOptionsFloat = addSubItem(StringItem("small_new_engine_options_float", "{}", true, 21)) as StringItem
    val smallNewEngineOptionsString = addSubItem(StringItem("small_new_engine_options_string", "{}", true, 21)) as StringItem


    /**
     * Pre play group for small videos, following the same four-type pattern.
     */
    val smallPrePlayOptionsInt = addSubItem(StringItem("small_pre_play_options_int", "{}", true, 21)) as StringItem
    val smallPrePlayOptionsLong = addSubItem(StringItem("small_pre_play_options_long", "{}", true, 21)) as StringItem
    val smallPrePlayOptionsFloat = addSubItem(StringItem("small_pre_play_options_float", "{}", true, 21)) as StringItem
    val smallPrePlayOptionsString = addSubItem(StringItem("small_pre_play_options_string", "{}", true, 21)) as StringItem


    /**
     * Long-video group for the new engine stage.
     */
    val longNewEngineOptionsInt = addSubItem(StringItem("long_new_engine_options_int", "{}", true, 21)) as StringItem
    val longNewEngineOptionsLong = addSubItem(StringItem("long_new_engine_options_long", "{}", true, 21)) as StringItem
    val longNewEngineOptionsFloat = addSubItem(StringItem("long_new_engine_options_float", "{}", true, 21)) as StringItem
    val longNewEngineOptionsString = addSubItem(StringItem("long_new_engine_options_string", "{}", true, 21)) as StringItem

    /**
     * Long-video pre play group, closing the 3 × 2 × 4 grid of keys.
     */
    val longPrePlayOptionsInt = addSubItem(StringItem("long_pre_play_options_int", "{}", true, 21)) as StringItem
    val longPrePlayOptionsLong = addSubItem(StringItem("long_pre_play_options_long", "{}", true, 21)) as StringItem
    val longPrePlayOptionsFloat = addSubItem(StringItem("long_pre_play_options_float", "{}", true, 21)) as StringItem
    val longPrePlayOptionsString = addSubItem(StringItem("long_pre_play_options_string", "{}", true, 21)) as StringItem

    companion object {
        /**
         * Parent key for the whole group. Renaming it changes where every sub-item is stored.
         */
        private const val ITEM_KEY = "video_engine_dynamic_options"
    }
}
