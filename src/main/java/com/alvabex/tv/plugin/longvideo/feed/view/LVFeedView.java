/*
 * Callbacks through which the feed presenter renders its results: parsed blocks with the optional
 * style-121 block and the request's elapsed time on success, an end-of-paging signal, and load
 * errors whose msg is the exception's toString.
 */
package com.alvabex.tv.plugin.longvideo.feed.view;

import com.alvabex.tv.plugin.library.common.model.Block;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.library.common.model.Episode;
import com.alvabex.tv.plugin.library.common.model.resp.DeepVideoInfoResponse;
import com.alvabex.tv.plugin.mvp.BaseView;

import java.util.List;

public interface LVFeedView extends BaseView {
    void showFeedPage(List<BlockCells> items, Block block, int refreshType, long costTime, String category);

    void showEpisodeBlocks(long offset, Episode episode, List<Block> blockList, boolean preLoad);

    void showDeepVideoInfo(long offset, DeepVideoInfoResponse.DeepVideoInfo deepVideoInfo, boolean preLoad);

    void showNoMoreData();

    void showEmptyState();

    void showLoadError(String msg, int refreshType, long costTime, String category);
}
