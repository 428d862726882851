/*
 * Describes one benefit label shown beside a promotion: left and right text, an icon, style codes
 * and a free-form extra map. Gson fills it through the serialized names. The three pattern objects
 * are set separately after construction. createClone copies only the constructor values.
 */
package com.alvabex.tv.plugin.live.data

import com.google.gson.annotations.SerializedName
import com.alvabex.tv.plugin.live.data.ECUICampaign.ECUrlModel
import java.io.Serializable

class PromotionBenefitLabel(
    @SerializedName("left_text") val leftText: String? = "",
    @SerializedName("right_text") val rightText: String? = "",
    @SerializedName("right_icon") val rightIcon: ECUrlModel? = null,
    @SerializedName("text_style") var textStyle: Int = 0,
    @SerializedName("color_style") val colorStyle: Int = 0,
    @SerializedName("div_line") val divLineStyle: Int = 0,
    @SerializedName("extra") val extra: Map<String, String>? = null
) : Serializable {

    /**
     * These are not constructor parameters, so they start null and are not carried over by
     * createClone.
     */
    var colorPattern: ColorPattern? = null
    var textPattern: TextPattern? = null
    var divLinePattern: DivLinePattern? = null

    /**
     * Keys looked up in extra, and the string values compared against them.
     */
    companion object {
        const val KEY_PASS_THROUGH = "pass_through"
        const val KEY_STICKINESS = "stickiness"

        const val VALUE_NOT_STICKINESS = "0"
        const val VALUE_SHOULD_PASS_THROUGH = "1"
    }

    /**
     * Passes the same references for rightIcon and extra, so the clone shares those objects. Its
     * pattern fields start null.
     */
    fun createClone(): PromotionBenefitLabel {
        return PromotionBenefitLabel(
            leftText, rightText, rightIcon, textStyle,
            colorStyle, divLineStyle, extra
        )
    }
}
