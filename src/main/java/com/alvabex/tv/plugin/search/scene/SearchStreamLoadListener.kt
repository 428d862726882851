/*
 * Connects player callbacks for one stream list to a Lynx search scene. When a media view and
 * controller arrive, it passes them to the scene together with the stream items converted to
 * stream beans. When playback starts or a directional video switch happens, it dispatches Lynx
 * events carrying streamKey or the switch details. The index and author-list callbacks only defer
 * to the interface defaults.
 */
package com.alvabex.tv.plugin.search.scene

import com.alvabex.tv.plugin.library.common.model.resp.AuthorVideoListJson
import com.alvabex.tv.plugin.search.data.ResultItem
import com.alvabex.tv.plugin.search.util.SearchResultBuilder
import com.alvabex.tv.plugin.service.player.PlayerCallback
import com.alvabex.tv.plugin.service.player.StreamLoadCallback
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.mediaview.SimpleMediaView
import org.json.JSONObject

class SearchStreamLoadListener(
    private val streamList: MutableList<ResultItem>,
    private val streamKey: String,
    private val scene: LynxSearchResultScene,
    private val extra: String?
) : PlayerCallback {
    override fun onPlayIndexChanged(position: Int) {
        super.onPlayIndexChanged(position)
    }

    override fun onAuthorVideoListLoaded(data: AuthorVideoListJson) {
        super.onAuthorVideoListLoaded(data)
    }

    override fun onMediaViewWithController(
        simpleMediaView: SimpleMediaView,
        playerSceneController: StreamLoadCallback
    ) {
        // Items the builder returns null for are dropped by mapNotNull, so positions in this list
        // can differ from those in streamList.
        scene.syncPlayControl(
            mediaView = simpleMediaView,
            loadCallback = playerSceneController,
            isStream = true,
            needParseExtra = false,
            streamList = streamList.mapNotNull { SearchResultBuilder.instance.toStreamBean(it) }
        )
    }

    override fun onMediaViewAttached(simpleMediaView: SimpleMediaView) {
        simpleMediaView.notifyEvent(CommonLayerEvent(10020))
    }

    override fun onPlayStart() {
        // Fires on every play start, each time with this listener's streamKey.
        scene.dispatchLynxEvent("onStreamLoadmore", JSONObject().apply {
            put("streamKey", streamKey)
        })
    }

    override fun onDirVideoSelected(position: Int, dir: String, vid: String) {
        scene.dispatchLynxEvent("onStreamVideoSwitched", JSONObject().apply {
            put("playIndex", position)
            put("videoID", vid)
            put("direction", dir)
        })
    }
}
