package com.alvabex.tv.plugin.search.status

/**
 * States of a search request, posted to the view model's LiveData.
 */
object SearchStatus {
    const val IDLE = 0
    const val LOADING = 1
    const val SUCCESS = 2
    const val ERROR = 3
    const val NETWORK_ERROR = 4
    const val SERVER_ERROR = 5
    const val EMPTY = 6
    const val NO_MORE = 7
}
