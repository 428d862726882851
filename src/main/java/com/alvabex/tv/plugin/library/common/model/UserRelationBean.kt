/*
 * Holds one nullable is_following integer that only Gson can set. It compares, hashes and prints
 * by that single value.
 */
package com.alvabex.tv.plugin.library.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

// 是否关注用户
class UserRelationBean : Serializable {
    @SerializedName("is_following")
    var isFollowing: Int? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserRelationBean) return false
        return isFollowing == other.isFollowing
    }

    /**
     * A missing is_following stays null and hashes to 0, so two such beans are equal.
     */
    override fun hashCode(): Int {
        return isFollowing.hashCode()
    }

    override fun toString(): String {
        return "UserRelationBean(isFollowing=$isFollowing)"
    }
}
