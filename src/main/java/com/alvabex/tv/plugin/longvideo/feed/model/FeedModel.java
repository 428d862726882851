/*
 * Thin facade over FeedNetworkModel: each FeedModel creates its own network model in the
 * constructor, and loadFeed passes every argument unchanged to fetchFeed and returns that
 * Observable.
 */
package com.alvabex.tv.plugin.longvideo.feed.model;

import com.alvabex.lightrx.Observable;
import com.alvabex.tv.plugin.longvideo.feed.FeedData;

/**
 * @description: 首页数据中心
 */
public class FeedModel {

    private FeedNetworkModel networkModel;

    public FeedModel() {
        networkModel = new FeedNetworkModel();
    }

    public Observable<FeedData> loadFeed(String category, int refreshType, long index, String tvServerExtra) {
        return networkModel.fetchFeed(category, refreshType, index, tvServerExtra);
    }
}
