/*
 * Carries the hot keywords and hot authors; both default to empty lists.
 */
package com.alvabex.tv.plugin.search.data

import com.alvabex.tv.plugin.library.common.model.UserInfoBean

class HotWordsListBean(
    val hot_word: List<HotWord> = emptyList(),
    val hot_author: List<UserInfoBean> = emptyList()
)
