/*
 * Carries per-block display settings for a TV row, filled by Gson from snake_case keys. Every
 * constructor parameter has a default, so Kotlin also generates a no-arg constructor. That lets
 * missing keys keep these defaults, such as the focus subtitle being disabled. The Kotlin names do
 * not always echo their keys, so match fields by the SerializedName value.
 */
package com.alvabex.tv.plugin.library.common.model

import com.google.gson.annotations.SerializedName

/**
 * The category id read from recom_channel_id is a String, while the one read from
 * inner_recom_channel_id is a Long that falls back to 0.
 */
data class TvBlockConfig(
        @SerializedName("disable_focus_subtitle")
        val isDisableFocusSubtitle: Boolean = true,
        @SerializedName("disable_distract_title")
        val isDisableNormalTitle: Boolean = false,
        @SerializedName("bg_gradient_from_color")
        val bgGradientFromColor: String? = null,
        @SerializedName("bg_gradient_to_color")
        val bgGradientToColor: String? = null,
        @SerializedName("bg_shadow_color")
        val bgShadowColor: String? = null,
        @SerializedName("title_position")
        val titlePosition: Int = 0,
        @SerializedName("recom_channel_id")
        val selectedBlockCategoryId: String? = null,
        @SerializedName("recom_category_name")
        val selectedBlockCategoryName: String? = null,
        @SerializedName("inner_recom_category_name")
        val selectedInnerCategoryName: String? = null,
        @SerializedName("inner_recom_channel_id")
        val selectedInnerCategoryId: Long = 0L,
        /** The block subtitle shown under the row title (e-commerce player row). */
        @SerializedName("subtitle")
        val subtitle: String? = null
)
