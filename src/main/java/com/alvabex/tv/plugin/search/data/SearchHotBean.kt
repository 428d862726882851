/*
 * One entry of the search hot list, told apart by type; rank and isOuterWord are transient, so
 * Gson leaves them out of JSON.
 */
package com.alvabex.tv.plugin.search.data

import com.alvabex.tv.plugin.library.common.model.HotTopic
import com.alvabex.tv.plugin.library.common.model.UserInfoBean

class SearchHotBean(
    val type: Int,
    val title: String? = null,
    @Transient
    var rank: Int,
    var groupId: String? = null,
    var userInfoBean: UserInfoBean? = null,
    val searchHisFlowList: List<String>? = null,
    val hotTopic: HotTopic? = null,
    @Transient
    var isOuterWord: Boolean = false
)
