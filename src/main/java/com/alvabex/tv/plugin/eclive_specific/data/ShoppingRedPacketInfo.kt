/*
 * Holds a shopping red packet title. Equality and hash depend only on title, so null titles
 * compare equal and hash to 0.
 */
package com.alvabex.tv.plugin.eclive_specific.data

data class ShoppingRedPacketInfo(val title: String? = null) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShoppingRedPacketInfo) return false
        return this.title == other.title
    }

    override fun hashCode(): Int {
        return this.title?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ECShoppingRedPacketEntity(title=$title)"
    }
}
