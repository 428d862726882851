/*
 * Groups a user's profile, follow relation, follower count and a DYTvExtra object under the keys
 * info, relation, relation_count and tv_extra. Each member is nullable and is set only by Gson
 * through a private setter. Equality, hashing and toString pass through to these nested objects.
 */
package com.alvabex.tv.plugin.library.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SmallVideoUserInfoBean : Serializable {
    @SerializedName("info")
    var userInfo: SmallVideoUserInfo? = null
        private set

    @SerializedName("relation")
    var relation: UserRelationBean? = null
        private set

    @SerializedName("relation_count")
    var relationCount: UserRelationCountBean? = null
        private set

    @SerializedName("tv_extra")
    var tvExtra: DYTvExtra? = null
        private set

    /**
     * Relies on each nested object's own equals. SmallVideoUserInfo, UserRelationBean and
     * UserRelationCountBean compare by value, while DYTvExtra compares however that class defines.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SmallVideoUserInfoBean) return false

        if (userInfo != other.userInfo) return false
        if (relation != other.relation) return false
        if (relationCount != other.relationCount) return false
        if (tvExtra != other.tvExtra) return false

        return true
    }

    /**
     * Null members hash to 0, and the four hashes are combined in the same order as equals, using
     * the factor 31.
     */
    override fun hashCode(): Int {
        var result = userInfo.hashCode()
        result = 31 * result + relation.hashCode()
        result = 31 * result + relationCount.hashCode()
        result = 31 * result + tvExtra.hashCode()
        return result
    }

    override fun toString(): String {
        return "SmallVideoUserInfoBean(userInfo=$userInfo, relation=$relation, relationCount=$relationCount, tvExtra=$tvExtra)"
    }

}
