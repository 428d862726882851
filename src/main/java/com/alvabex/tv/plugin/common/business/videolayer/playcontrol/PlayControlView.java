/*
 * Defines the view behind the play-control layer. Its methods take stream, recommendation,
 * hot-topic, author, long-video and guess-like data; show or hide the control and menu; receive
 * key, long-press and back events; and start, pause or resume playback. Callers connect navigation
 * through VideoLayerCondition listeners, the owning BaseVideoLayer and an ILayerHost, and switch
 * features with the setBlock and setEnable flags. resetState, clearCache and release manage its
 * lifecycle, and getControlShowType reports which PlayControlShowType is up.
 */
package com.alvabex.tv.plugin.common.business.videolayer.playcontrol;

import android.view.KeyEvent;

import com.alvabex.tv.plugin.common.business.videolayer.VideoLayerCondition;
import com.alvabex.tv.plugin.library.common.model.HotTopic;
import com.alvabex.tv.plugin.library.common.model.LVideoCell;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.event.KeyCodeLongPressEvent;
import com.ss.android.videoshop.layer.ILayerHost;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;

import java.util.List;

public interface PlayControlView {

    void setInfo(StreamBean info);

    void setVisibility(int visibility);

    void setMenuShowing(boolean show);

    boolean isMenuShowing();

    void playStream(StreamBean selectedStream, int clickType);

    void rememberFocusId();

    void setGoSearchPageListener(VideoLayerCondition goSearchPageListener);

    void setVideoLayer(BaseVideoLayer videoLayer);

    void setHotTopicData(List<HotTopic> topics);

    void setHotTopicVideoListData(List<StreamBean> streamBeans);

    void setGoAuthorPageListener(VideoLayerCondition goAuthorPageListener);

    void setVideoListData(List<StreamBean> videoList, int curStreamIndex, boolean showFirst, String enterMethod);

    void setRecommendData(List<StreamBean> streamBeans, boolean showFirst, boolean isRealRequest);

    void setLongChooseData(List<StreamBean> streamList);

    /**
     * hasMore is a boxed Boolean, so an implementation has to handle null as well as true and
     * false.
     */
    void setAuthorVideoData(List<StreamBean> videoList, Boolean hasMore, String enter);

    void setLongGuessLikeList(List<LVideoCell> defaultUnlockRecVids);

    void pausePlayback();

    void handleKeyEvent(KeyEvent event);

    void attachLayerHost(ILayerHost host);

    void setLastTimeKeyCode(IVideoLayerEvent event);

    void resumePlayback();

    int getVisibility();

    void setCurSpeed(float curSpeed);

    void clearCache();

    void setLocked(boolean isLocked);

    void setEnableSearch(boolean v);

    void setBlockShowTopic(boolean b);

    void refreshUi();

    void showControl();

    void setSearchKeyword(String searchKeyword);

    void setEnablePlayNext(boolean v);

    void hideMenu();

    PlayControlShowType getControlShowType();

    void release();

    void setBlockJumpSearch(boolean v);

    void setBlockRecommendList(boolean v);

    void resetState();

    void handleBackPressed();

    List<StreamBean> getVideoList();

    List<StreamBean> getAuthorVideoList();

    /**
     * Returns a boxed Boolean, so a caller that unboxes it must allow for null.
     */
    Boolean getHasMoreAuthorVideos_2();

    List<StreamBean> getLongStreamList();

    boolean isControlShowing();

    boolean requestFocus();

    void setLongPressEnabled(boolean enable);

    void setMenuPosition(int position);

    void handleLongPressEvent(KeyCodeLongPressEvent event);

    StreamBean getCurStreamBean();

    float getCurSpeed();

    /** Loads the next page of the author list. */
    void loadMore();

    /** True while focus is inside the control (its lists or menu), where an ordinary refresh may load more. */
    boolean isFocusInBusinessLayer();

    /** Removes / shows the episode tab of the menu; name is its label (episode list or past programmes). */
    void hideChooseTab();

    void showChooseTab(String name);
}
