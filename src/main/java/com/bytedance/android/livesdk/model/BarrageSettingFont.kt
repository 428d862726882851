/*
 * Maps the integer codes 0 to 2 to barrage font sizes and back, through font and fromValue.
 */
package com.bytedance.android.livesdk.model

enum class BarrageSettingFont(val font: Int){

    BIG(0),

    MID(1),

    SMALL(2);

    companion object {
        fun fromValue(value: Int): BarrageSettingFont {
            // Any code outside 0..2, such as 5, falls back to MID.
            return when (value) {
                0 -> BIG
                1 -> MID
                2 -> SMALL
                else -> MID
            }
        }
    }

}
