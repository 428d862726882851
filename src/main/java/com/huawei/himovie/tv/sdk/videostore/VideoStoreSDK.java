/*
 * Exposes one shared IVideoStoreApi, created eagerly as a VideoStoreClient when this class is
 * initialized.
 */
package com.huawei.himovie.tv.sdk.videostore;

import app.videostore.client.VideoStoreClient;

import com.huawei.himovie.tv.sdk.videostore.api.IVideoStoreApi;

public final class VideoStoreSDK {
    public static final IVideoStoreApi INSTANCE = new VideoStoreClient();

    public static IVideoStoreApi getInstance() {
        return INSTANCE;
    }
}
