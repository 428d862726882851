/*
 * Contract an episode picker uses to read playback and search state from its host and to register
 * its key-click handling through setKeyClickListener.
 */
package com.alvabex.tv.plugin.search.presentation.view;

import com.alvabex.tv.plugin.search.data.SearchLongVideoBean;
import com.alvabex.tv.plugin.search.scene.SearchAutoplayResultScene;

import java.util.Map;

public interface EpisodePickerCallback {
    void setKeyClickListener(EpisodePickerInfo episodePickerInfo);

    long getPlayingEpisodeId();

    SearchAutoplayResultScene getMScene();

    int getDataSize();

    SearchLongVideoBean getMCurSearchLongVideoBean();

    Map<Integer, Boolean> getMShownPositionMap();
}
