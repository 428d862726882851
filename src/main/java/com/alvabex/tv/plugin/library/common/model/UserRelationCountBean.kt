/*
 * Wraps one nullable followers_count Long that only Gson writes, through the private setter.
 * Equality, hashing and the text form all rest on that single value.
 */
package com.alvabex.tv.plugin.library.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UserRelationCountBean : Serializable {
    @SerializedName("followers_count")
    var followersCount: Long? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserRelationCountBean) return false
        return followersCount == other.followersCount
    }

    /**
     * A null count hashes to 0. A non-null count uses Long's hash, which XORs the upper and lower
     * 32 bits, so a count of 5 hashes to 5.
     */
    override fun hashCode(): Int {
        return followersCount.hashCode()
    }

    override fun toString(): String {
        return "UserRelationCountBean(followersCount=$followersCount)"
    }
}
