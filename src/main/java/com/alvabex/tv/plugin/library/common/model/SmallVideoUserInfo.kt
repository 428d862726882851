/*
 * Models a user profile of six nullable strings that Gson fills through private setters. Like its
 * container SmallVideoUserInfoBean, it is Serializable. Its equals, hashCode and toString all use
 * every one of the six fields, so two profiles match only when all six agree.
 */
package com.alvabex.tv.plugin.library.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SmallVideoUserInfo : Serializable {
    @SerializedName("user_id")
    var userId: String? = null
        private set

    @SerializedName("name")
    var name: String? = null
        private set

    @SerializedName("desc")
    var desc: String? = null
        private set

    @SerializedName("avatar_url")
    var avatarUrl: String? = null
        private set

    @SerializedName("user_auth_info")
    var userAuthInfo: String? = null
        private set

    @SerializedName("verified_content")
    var verifiedContent: String? = null
        private set

    /**
     * Checks identity first, then compares the fields in declaration order and returns false at
     * the first mismatch. Two null values count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SmallVideoUserInfo) return false

        if (userId != other.userId) return false
        if (name != other.name) return false
        if (desc != other.desc) return false
        if (avatarUrl != other.avatarUrl) return false
        if (userAuthInfo != other.userAuthInfo) return false
        if (verifiedContent != other.verifiedContent) return false

        return true
    }

    /**
     * Folds the six field hashes in the same order as equals, multiplying by 31 each step and
     * letting Int overflow wrap. A null field contributes 0 through Kotlin's nullable hashCode
     * extension, so equal objects always produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + desc.hashCode()
        result = 31 * result + avatarUrl.hashCode()
        result = 31 * result + userAuthInfo.hashCode()
        result = 31 * result + verifiedContent.hashCode()
        return result
    }

    /**
     * Null fields are printed as the text null.
     */
    override fun toString(): String {
        return "SmallVideoUserInfo(userId=$userId, name=$name, desc=$desc, avatarUrl=$avatarUrl, userAuthInfo=$userAuthInfo, verifiedContent=$verifiedContent)"
    }
}
