/*
 * Maps a navigation button setting, given as a name or a numeric code, to one of three constants.
 * fromString tries exact names first, then parses an integer and looks it up through fromIntValue.
 */
package com.bytedance.ies.bullet.service.schema.param.core

enum class NavBtnType(val VALUE: String, val VALUE_INT: Int) {
    NONE("none", 0),
    REPORT("report", 1),
    SHARE("share", 2);

    public companion object {
        fun fromString(x: String): NavBtnType? {
            for (item in NavBtnType.values()) {
                if (x == item.VALUE) {
                    return item
                }
            }
            // Example: "share" matches by name, and "2" matches no name, parses to 2 and yields
            // SHARE. "7" and "abc" both yield null.
            val value_int = x.toIntOrNull()
            return if (value_int != null) fromIntValue(value_int) else null
        }

        fun fromIntValue(x: Int): NavBtnType? {
            for (item in NavBtnType.values()) {
                if (x == item.VALUE_INT) {
                    return item
                }
            }
            return null
        }
    }
}
