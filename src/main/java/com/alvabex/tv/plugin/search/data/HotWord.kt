/*
 * Holds one hot search keyword and its optional group id.
 */
package com.alvabex.tv.plugin.search.data

data class HotWord(var keyword: String, var group_id: String? = "")
