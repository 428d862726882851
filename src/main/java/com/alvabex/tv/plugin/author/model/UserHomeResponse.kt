/*
 * Holds one user home-page response: paging flags, message, status, total count, user info, tab
 * names, a hint, and the required tab.
 */
package com.alvabex.tv.plugin.author.model

import com.alvabex.tv.plugin.library.common.model.UserInfoBean

data class UserHomeResponse (
    val has_more: Boolean = false,
    val has_more_to_refresh: Boolean = false,
    val message: String = "",
    val status: Int = 0,
    val total_number: Int = 0,
    val user_info: UserInfoBean?,
    val tab_list: Array<String>?,
    var tv_dy_hint: String? = null,
    val tab: String
)
