/*
 * Abstract TvBaseScene contract for scenes that play live rooms. Subclasses start playback either
 * from a room id or from a LiveBean with its list, mode and retry counters. They receive the
 * current index, listener, room id and list through setters.
 */
package com.alvabex.tv.plugin.common.business.live;

import com.alvabex.tv.plugin.library.common.model.LVideoCell;
import com.alvabex.tv.plugin.library.common.model.LiveBean;
import com.alvabex.tv.plugin.scene.TvBaseScene;

import java.util.List;

public abstract class BaseLiveScene extends TvBaseScene {
  public BaseLiveScene() {
    super();
  }

  public abstract void tryPlayLive(String roomId, String contextSource, boolean fullScreen, boolean seamless, boolean isAutoPlay, String source, LVideoCell cellItem, LivePlayParams coverImageUrl);

  public abstract void tryPlayLive(LiveBean liveBeanIn, String contextSource, long enterRoomTime, boolean userPushView, boolean fullScreen, LiveEventListener listenerIn, String source, List<LiveBean> liveBeanList, int liveMode, long currTryTime, int currRetry, boolean neeFullScreen);

  public abstract void setCurrentIndex(int currentPlayPosition);

  public abstract void setPlayerListener(LiveEventListener listener);

  public abstract void setRoomId(String roomId);

  public abstract void setLiveList(List<LiveBean> liveBeans);
}
