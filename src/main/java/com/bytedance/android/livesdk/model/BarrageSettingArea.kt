/*
 * Maps the integer codes 0 to 3 to barrage display areas and back, through area and fromValue.
 */
package com.bytedance.android.livesdk.model

enum class BarrageSettingArea(val area: Int) {

    CLOSE(0),

    TOP(1),

    HALF(2),

    FULL(3);

    companion object {

        fun fromValue(value: Int): BarrageSettingArea {
            // Any code outside 0..3, such as -1 or 7, falls back to HALF.
            return when (value) {
                0 -> CLOSE
                1 -> TOP
                2 -> HALF
                3 -> FULL
                else -> HALF
            }
        }
    }

}
