/*
 * Resolves a font mode from its exact lowercase name and never returns null: any unknown or
 * differently cased string falls back to AUTO.
 */
package com.bytedance.ies.bullet.service.schema.param.core

enum class StatusFontMode(val VALUE: String) {
    AUTO("auto"),
    LIGHT("light"),
    DARK("dark");

    public companion object {
        fun fromString(x: String): StatusFontMode {
            for (item in StatusFontMode.values()) {
                if (x == item.VALUE) {
                    return item
                }
            }
            return StatusFontMode.AUTO
        }
    }
}
