package com.alvabex.tv.plugin.search.constant

import com.alvabex.tv.plugin.search.status.SearchStatus as RequestStatus

/**
 * The states the search scenes observe: the request states that SearchRepository posts, under
 * both the scenes' names, and the suggestion panel's show/hide states.
 */
object SearchStatus {
    const val IDLE = RequestStatus.IDLE
    const val LOADING = RequestStatus.LOADING
    const val SUCCESS = RequestStatus.SUCCESS
    const val ERROR = RequestStatus.ERROR
    const val NETWORK_ERROR = RequestStatus.NETWORK_ERROR
    const val SERVER_ERROR = RequestStatus.SERVER_ERROR
    const val EMPTY = RequestStatus.EMPTY
    const val NO_MORE = RequestStatus.NO_MORE
    const val ERROR_NETWORK = RequestStatus.NETWORK_ERROR
    const val ERROR_SERVER = RequestStatus.SERVER_ERROR

    const val STATUS_IDLE = RequestStatus.IDLE
    const val STATUS_LOADING = RequestStatus.LOADING
    const val STATUS_SUCCESS = RequestStatus.SUCCESS
    const val STATUS_ERROR = RequestStatus.ERROR
    const val STATUS_NETWORK_ERROR = RequestStatus.NETWORK_ERROR

    const val STATUS_SHOW = 100
    const val STATUS_HIDE = 101
    const val STATUS_RESET = 102
}
