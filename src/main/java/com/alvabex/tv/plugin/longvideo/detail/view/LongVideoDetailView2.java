/*
 * Declares the callbacks a long-video detail screen view implements on top of BaseView. They cover
 * showing video info, alone or with an episode id, index, position and autoplay flag; an episode
 * label list with its selection window; loading state; player errors; episode info; an empty
 * state; and player teardown.
 */
package com.alvabex.tv.plugin.longvideo.detail.view;

import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse;
import com.alvabex.tv.plugin.mvp.BaseView;

import java.util.List;

public interface LongVideoDetailView2 extends BaseView {
    void showVideoInfoWithProgress(LongVideoInfoResponse response, long episodeId, int index, int position, boolean autoPlay);

    void showVideoInfo(LongVideoInfoResponse response);

    void showEpisodeList(List<String> labels, int index, int count);

    void setLoading(boolean loading);

    void showPlayError(com.ss.ttvideoengine.utils.Error error);

    /**
     * index and count describe the current selection window, matching the index and count passed
     * to showEpisodeList.
     */
    void onSeekRangeChanged(int index, int count);

    void showEpisodeInfo(String title, long episodeId, int index, int position);

    void showEmpty();

    void onPlayerDestroyed();
}
