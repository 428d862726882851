/*
 * Player event callbacks, all with empty default bodies, so an implementer overrides only the
 * events it needs.
 */
package com.alvabex.tv.plugin.service.player

import com.alvabex.tv.plugin.library.common.model.resp.AuthorVideoListJson
import com.ss.android.videoshop.mediaview.SimpleMediaView

interface PlayerCallback {

    fun onDirVideoSelected(listIndex: Int, dir: String, vid: String) { }

    fun onPlayIndexChanged(index: Int) { }

    fun onPlayStart() { }

    /**
     * Delivers the media view together with a StreamLoadCallback controller in one call.
     */
    fun onMediaViewWithController(simpleMediaView: SimpleMediaView,
                                  playerSceneController: StreamLoadCallback) { }

    fun onMediaViewAttached(simpleMediaView: SimpleMediaView) { }

    fun onAuthorVideoListLoaded(data: AuthorVideoListJson) { }

}
