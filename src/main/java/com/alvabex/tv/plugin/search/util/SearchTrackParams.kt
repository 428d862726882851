package com.alvabex.tv.plugin.search.util

/**
 * The tracking parameters that come with a search outcome to a result page.
 */
class SearchTrackParams
