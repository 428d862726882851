/*
 * Turns an out-animation setting into a constant. fromString accepts either the exact lowercase
 * name or its integer code, and returns null when neither matches.
 */
package com.bytedance.ies.bullet.service.schema.param.core

enum class OutAnimationType(val VALUE: String, val VALUE_INT: Int) {
    AUTO("auto", 0),
    BOTTOM("bottom", 1),
    RIGHT("right", 2);

    public companion object {
        fun fromString(x: String): OutAnimationType? {
            for (item in OutAnimationType.values()) {
                if (x == item.VALUE) {
                    return item
                }
            }
            // Example: "bottom" and "1" both give BOTTOM. "Bottom" fails the case-sensitive name
            // check and is not a number, so it gives null.
            val value_int = x.toIntOrNull()
            return if (value_int != null) fromIntValue(value_int) else null
        }

        fun fromIntValue(x: Int): OutAnimationType? {
            for (item in OutAnimationType.values()) {
                if (x == item.VALUE_INT) {
                    return item
                }
            }
            return null
        }
    }
}
