/*
 * Display mode and border style; the holder checks "detail" and "gold".
 */
package com.alvabex.tv.plugin.search.presentation.view

data class EpisodeViewConfig (val mode: String = "default", val borderStyle: String = "default")
