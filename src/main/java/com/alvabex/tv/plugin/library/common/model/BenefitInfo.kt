/*
 * Holds three lists of display text that Gson fills from selling_point_text, discount_item_text
 * and rights_protection_text; each list is nullable, so readers must handle a missing one.
 */
package com.alvabex.tv.plugin.library.common.model

import com.google.gson.annotations.SerializedName

data class BenefitInfo(
    @SerializedName("selling_point_text")
    val sellingPointTexts: List<String>? = null,
    @SerializedName("discount_item_text")
    val discountItemTexts: List<String>? = null,
    @SerializedName("rights_protection_text")
    val rightsProtectionTexts: List<String>? = null
)
