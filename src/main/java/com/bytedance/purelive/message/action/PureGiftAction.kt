/*
 * Holds a gift event as the masked sender name and the gift text, passed to PureAction with false;
 * equality requires both strings to match.
 */
package com.bytedance.purelive.message.action

class PureGiftAction(
    val giftOwnerName: String,
    val desc: String
) : PureAction(false){

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PureGiftAction) return false

        if (giftOwnerName != other.giftOwnerName) return false
        if (desc != other.desc) return false

        return true
    }

    override fun hashCode(): Int {
        var result = giftOwnerName.hashCode()
        // Name hash times 31 plus text hash, matching the two-field equals above.
        result = 31 * result + desc.hashCode()
        return result
    }

    override fun toString(): String {
        return "PureGiftAction(giftOwnerName=$giftOwnerName, desc=$desc)"
    }


}
