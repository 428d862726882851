/*
 * Wraps the hot-word list and a message; both default to empty.
 */
package com.alvabex.tv.plugin.search.data

class HotWordsResponse(
    val data: HotWordsListBean = HotWordsListBean(),
    val message: String = ""
)
