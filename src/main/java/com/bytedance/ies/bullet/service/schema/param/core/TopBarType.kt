/*
 * Maps the numeric codes 1 to 3 to constants; unlike the sibling enums, fromString accepts only
 * numbers, never names.
 */
package com.bytedance.ies.bullet.service.schema.param.core

enum class TopBarType(val VALUE: Int) {
    IMMERSIVE(1),
    GRADUAL_CHANGE(2),
    NORMAL(3);

    public companion object {
        fun fromString(x: String): TopBarType? {
            // Example: "2" gives GRADUAL_CHANGE, "normal" fails toIntOrNull and gives null, and
            // "0" parses but matches no code.
            val value_int = x.toIntOrNull()
            return if (value_int != null) fromIntValue(value_int) else null
        }

        fun fromIntValue(x: Int): TopBarType? {
            for (item in TopBarType.values()) {
                if (x == item.VALUE) {
                    return item
                }
            }
            return null
        }
    }
}
