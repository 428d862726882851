/*
 * Non-null fields, defaulting to zero counts, a false flag and an empty message.
 */
package com.alvabex.tv.plugin.bean

data class FollowBean(
    val follow_count: Int = 0,
    val is_need_login_tips: Boolean = false,
    val message: String = "",
    val status: Int = 0
)
