package com.alvabex.tv.plugin.service.playback;

import android.content.Context;
import android.content.Intent;

import com.bytedance.scene.Scene;
import com.alvabex.inflate.PreloadViewInfo;
import com.alvabex.lightrx.Observable;
import com.alvabex.tv.plugin.common.business.feed.NewUserTips;
import com.alvabex.tv.plugin.common.business.feed.control.FeedPlaybackListener;
import com.alvabex.tv.plugin.common.business.feed.header.FeedHeaderView;
import com.alvabex.tv.plugin.library.common.model.CategoryBean;
import com.alvabex.tv.plugin.library.common.model.HotTopic;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.resp.WordData;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;

import java.util.List;

/**
 * Feed screen contract: categories, stream loading, video layers, scene attachment and key
 * handling.
 */
public interface FeedView {
    Intent buildSearchIntent(Context context);

    Intent buildHistoryIntent(Context context);

    Intent buildHomeIntent(Context context);

    void initialize(Context context);

    void release();

    void pause();

    void resume();

    boolean isRefreshing();

    /**
     * The two middle arguments are boxed Longs, so null is allowed; note categoryName is a Long
     * here despite its name.
     */
    Scene createScene(String impressionId,
                      Long categoryName,
                      Long enterType,
                      String enterFrom,
                      String channel);

    /**
     * from and to bound the fetched range; count caps the result size; the result is lazy until
     * subscribed.
     */
    Observable<List<StreamBean>> fetchStreams(String category,
                                              long from,
                                              long to,
                                              int count);

    boolean isSceneAttached(Scene scene);

    void attachScene(Scene scene, StreamBean streamBean);

    boolean isStreamActive(StreamBean streamBean);

    void startLoading();

    void stopLoading();

    BaseVideoLayer getCoverLayer();

    BaseVideoLayer getPreviewLayer();

    /**
     * Streams are taken as a read-only wildcard list, so any StreamBean subtype list fits.
     */
    void setLayerStreams(BaseVideoLayer layer, List<? extends StreamBean> streams);

    void setTimestamp(long timestamp);

    void reload();

    void loadCategory(String category);

    void setCategory(String category);

    String getCategoryName();

    void selectCategory(String category);

    void updateStream(StreamBean streamBean, boolean isFirst);

    int getCurrentIndex();

    /**
     * Boxed Boolean, so a null value can be passed.
     */
    void setVisible(Boolean visible);

    Scene getCurrentScene();

    void clearCache();

    void setPosition(long position);

    long getCurrentPosition();

    KeyEventListener getKeyEventListener();

    boolean isEmpty();

    void showHotTopic(Context context, HotTopic hotTopic);

    /**
     * Checks whether an index lies within distance of currentIndex, for example for preloading
     * neighbours.
     */
    boolean isIndexInRange(int currentIndex, int distance);

    void scrollToTop();

    NewUserTips createNewUserTips(Context context);

    List<PreloadViewInfo> getPreloadInfos();

    FeedHeaderView getHeaderView();

    void resetState();

    List<CategoryBean> getCategories();

    CategoryBean getSelectedCategory();

    CategoryBean findCategory(String category);

    int getCategoryIndex(String category);

    String getCategoryTitle(String category);

    void showContent();

    void hideContent();

    /**
     * defaultResult is returned when the feed itself does not consume the back press.
     */
    boolean handleBackPress(final boolean defaultResult);

    FeedPlaybackListener getPlaybackListener();

    void bindWordData(WordData word);

    String formatTitle(String name);

    StreamBean getCurrentStream();

    void selectStream(StreamBean streamBean);

    boolean isLoading();

    BaseVideoLayer getPrimaryLayer();

    BaseVideoLayer getSecondaryLayer();

    BaseVideoLayer getTertiaryLayer();

    List<PreloadViewInfo> getPreloadViews();
}
