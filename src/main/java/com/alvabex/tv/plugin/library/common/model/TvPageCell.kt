/*
 * Describes one page tab: its id, type and title, plus the image lists for the default, selected
 * and focused looks. It also keeps a UI state that is never read from JSON.
 */
package com.alvabex.tv.plugin.library.common.model

import com.google.gson.annotations.SerializedName

/**
 * The image-list parameters have no defaults, so no no-arg constructor exists. When Gson builds
 * this class, a missing key then leaves its field at the JVM default, such as 0 or null, rather
 * than the declared default.
 */
data class TvPageCell(
        @SerializedName("page_id")
        val pageId: Long = 0,
        @SerializedName("page_type")
        val pageType: Int = 0,
        @SerializedName("title")
        val title: String = "",
        @SerializedName("default_tab_image")
        val defaultImageList: List<CoverListBean>?,
        @SerializedName("select_tab_image")
        val selectImageList: List<CoverListBean>?,
        @SerializedName("focus_tab_image")
        val focusImageList: List<CoverListBean>?
) {
    // Gson may skip the constructor and leave the field null
    var state: State = State.UNFOCUSED
        get() = field ?: State.UNFOCUSED
}
