/*
 * Holds one page of user records, the offset and flag for requesting the next page, and a
 * more_icon string.
 */
package com.alvabex.tv.plugin.mine.model

import com.alvabex.tv.plugin.library.common.model.UserInfoBean

data class MineFollowListBean(
        val data: List<UserInfoBean>,
        val next_offset: Long,
        val has_more: Boolean,
        val more_icon: String
)
