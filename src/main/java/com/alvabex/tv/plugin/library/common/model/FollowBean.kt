/*
 * Holds a follow result: the count, a login-tip flag, a message and a status.
 */
package com.alvabex.tv.plugin.library.common.model

data class FollowBean(
    val follow_count: Int = 0,
    val is_need_login_tips: Boolean = false,
    val message: String = "",
    val status: Int = 0
)
