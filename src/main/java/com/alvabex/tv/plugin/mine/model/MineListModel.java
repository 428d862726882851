/*
 * Thin wrapper that creates its own video-list repository and forwards each load call to it with
 * the same arguments, returning the repository's Observable.
 */
package com.alvabex.tv.plugin.mine.model;

import com.alvabex.lightrx.Observable;
import com.alvabex.tv.plugin.resp.MineVideoJson;
import com.alvabex.tv.plugin.mine.data.MineVideoListRepository;

/**
 * tab 下的 数据请求的 model
 */
public class MineListModel {

    private MineVideoListRepository videoRepository;

    public MineListModel() {
        videoRepository = new MineVideoListRepository();
    }

    public Observable<MineVideoJson> loadVideos(String cache_key, int listType, int count, long loadTimes) {
        return videoRepository.fetchMineVideoList(cache_key, listType, count, loadTimes);
    }
}
