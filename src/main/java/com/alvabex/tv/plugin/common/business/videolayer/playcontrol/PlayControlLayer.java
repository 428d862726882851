/*
 * Declares what a play-control layer must provide: a late-initialised video layer that also takes
 * WeakHandler messages, accepts stream lists, recommendations, hot topics and search suggestions,
 * hides its menu, and exposes its PlayControlView, current show type and stream list. Concrete
 * subclasses supply every behaviour. SearchSugRepository pushes suggestions in through
 * showSearchSuggest, and PlayControlStateInquirer reads isShowing and getShowType from it.
 */
package com.alvabex.tv.plugin.common.business.videolayer.playcontrol;

import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.tv.plugin.library.common.model.HotTopic;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.resp.WordData;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;

import java.util.List;

public abstract class PlayControlLayer extends BaseVideoLateInitLayer implements WeakHandler.IHandler {

    public abstract void setRecommendList(List<StreamBean> list);

    public abstract void updateVideoList(List<StreamBean> list, boolean showFirst, boolean isRealRequest);

    public abstract void showVideoList(List<StreamBean> list, int index, boolean showFirst, String enterMethod);

    public abstract void showSearchSuggest(WordData wordData);

    public abstract void setHotTopics(List<HotTopic> topics);

    public abstract void setSelectedIndex(int index);

    public abstract PlayControlView getPlayControlView();

    public abstract void hideMenu();

    public abstract PlayControlShowType getShowType();

    public abstract List<StreamBean> getStreamList();

}
