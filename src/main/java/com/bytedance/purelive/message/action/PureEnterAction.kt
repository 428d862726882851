/*
 * Holds a room-entry event with the masked user name and a flag that is also handed to PureAction;
 * two instances are equal only when both name and flag match.
 */
package com.bytedance.purelive.message.action

class PureEnterAction(
    val enterUserName: String,
    val isSpecial: Boolean
) : PureAction(isSpecial) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PureEnterAction) return false

        if (enterUserName != other.enterUserName) return false
        if (isSpecial != other.isSpecial) return false

        return true
    }

    override fun hashCode(): Int {
        var result = enterUserName.hashCode()
        // The flag adds 1 or 0 after the name hash is scaled by 31, so flagged and unflagged
        // entries of one name hash differently.
        result = 31 * result + (if (isSpecial) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "PureEnterAction(enterUserName=$enterUserName, isSpecial=$isSpecial)"
    }


}
