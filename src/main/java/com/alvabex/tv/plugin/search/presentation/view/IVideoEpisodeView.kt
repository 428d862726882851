package com.alvabex.tv.plugin.search.presentation.view

import com.alvabex.tv.plugin.search.data.SearchLongVideoBean
import com.alvabex.tv.plugin.search.scene.SearchAutoplayResultScene

/**
 * The episode strip's owner: the picker cells read the playing episode, list size and exposure
 * state from it and hand clicks back to it.
 */
interface IVideoEpisodeView {
    val dataSize: Int
    var mCurSearchLongVideoBean: SearchLongVideoBean?
    var mScene: SearchAutoplayResultScene?
    var playingEpisodeId: Long
    var mShownPositionMap: MutableMap<Int, Boolean>

    fun onEpisodeSelected(episodePickerInfo: EpisodePickerInfo)
}
