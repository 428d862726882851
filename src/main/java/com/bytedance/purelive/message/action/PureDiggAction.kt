/*
 * Holds a like event as the masked name of the liking user, passed to PureAction with false;
 * equality and hash use that name alone.
 */
package com.bytedance.purelive.message.action

class PureDiggAction(
    val diggUserName: String
) : PureAction(false) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PureDiggAction) return false

        if (diggUserName != other.diggUserName) return false

        return true
    }

    override fun hashCode(): Int {
        return diggUserName.hashCode()
    }

    override fun toString(): String {
        return "PureDiggAction(diggUserName=$diggUserName)"
    }


}
