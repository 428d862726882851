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
    void openHome(Context context);

    Intent buildHomeIntent(Context context);

    Intent buildSecondaryPlayListIntent(Context content);

    Intent buildSecondaryHotIntent(Context content);

    boolean isImmersiveCategory(StreamBean bean);

    void openHotTopic(Context context, HotTopic hotTopic);

    void setCurrentCategory(String category);

    String getSelectedCategory();

    int getSelectedIndex();

    int indexOfCategory(String category);

    String getCategoryName(String category);

    FeedPlaybackListener createPlaybackListener();

    List<PreloadViewInfo> getPreloadViewInfos();

    List<PreloadViewInfo> getRecommendViewInfos();

    void setCurrentStreamBean(StreamBean bean);

    StreamBean getCurrentStreamBean();

    void showControlLayer(long delay);

    void hideControlLayer(long delay);

    Scene getCurrentScene();

    Observable<List<StreamBean>> loadHotTopicStreams(String category, long hotBoardId, long hotId, int refreshType);

    void blockPagerFocus();

    boolean isLocked();

    boolean isKeyLocked();

    boolean isExitRecShowing();

    CategoryBean getCurrentTabCategory();

    void showControls();

    void hideControls();

    List<CategoryBean> getCategoryList();

    CategoryBean getCategoryBean(String category);

    void resetScreenGuideState();

    void clearCaches();

    void resetFeedView();

    void refreshFeedCategory();

    void evictCaches();

    String resolveCategory(String scene);

    NewUserTips createGuideView(Context context);

    void setHeaderWordData(WordData wordData);

    FeedHeaderView getFeedHeaderView();

    boolean isHomeScene(Scene scene);

    void boostContentView();

    void refreshDyToken();

    boolean tryAnimateRefreshBubble(int fromIndex, int toIndex);

    boolean tryAnimateBubbleOut(boolean b);

    Scene createCategoryScene(String category, Long categoryId, Long categoryTabId, String full_name, String enter_from);

    void applySelectedStream(Scene scene, StreamBean streamBean);

    BaseVideoLayer createPlayOverLayer();

    BaseVideoLayer createHotIndicatorLayer();

    BaseVideoLayer createHotTopicTipLayer();

    BaseVideoLayer createHotTopicEmptyLayer();

    BaseVideoLayer createCardVideoLayer();

    void updateHotIndicatorStreams(BaseVideoLayer layer, List<StreamBean> list);

    KeyEventListener getKeyEventListener();

    void cancelAutoHide();

    void preloadStream(StreamBean bean, boolean isPreload);

    void setHomeText(String text);

    void setHeaderSelected(Boolean selected);

    void onCategorySelected(String category);

    long getCurrentStartTime();

    void setPlayStartTime(long time);

    /** Whether the feed player is active (playing or about to). */
    boolean isPlayerActive();

    /** The long-video shelf row became visible. */
    void onShelfShown();

    /** Moves the feed's focused page back to pageId (0 when the shelf row is put away). */
    void resetFocusedPage(long pageId);

    /** Pauses the feed player. */
    void pausePlayback();

    /** Seeks the feed's current video (0: from the start, after a topview ad). */
    void seekTo(long position);

    /** The feed moves to the next / previous stream. */
    void moveToNext();

    void moveToPrevious();

    /** Readies the feed for a half-screen login over it (the list is hidden until login ends). */
    void prepareForLogin();

    /** Turns the radical incentive feed hooks on or off (off for a VIP). */
    void setAvailable(boolean available);

    /** Whether a feed overlay / a feed dialog covers the player (login notices then wait). */
    boolean isOverlayShowing();

    boolean isDialogShowing();

    /** The next category opened from the OK panel starts at this play position. */
    void resetPlayPosition(int position);

    void notifyOkPanelShown();

    /** The personal-recommendation switch changed. */
    void onRecommendChanged();
}
