package com.alvabex.tv.plugin.service.pluginbase.videolayer;

import com.alvabex.tv.plugin.library.common.model.HotTopic;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.ss.android.videoshop.command.BaseLayerCommand;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import java.util.List;

/**
 * The play-control layer of the player scene: its layer keys, its stream lists (feed, author, hot
 * topic) and the switches between their streams. The layer arguments are the main layer found
 * under getMainLayerKey(), null when it is not added.
 */
public interface IPluginBaseVideoLayerService {
    int getMainLayerKey();

    int getSubLayerKey();

    BaseVideoLateInitLayer createLayer();

    IVideoLayerEvent createEvent(int type);

    /** Plays target after current; keyCode is the arrow key pressed, -1 for a direct play. */
    void playOn(int keyCode, StreamBean current, StreamBean target, SimpleMediaView view, boolean b1, boolean b2);

    /** Moves from fromIndex in list one step in the direction of keyCode. */
    void switchTo(int keyCode, int fromIndex, List<StreamBean> list, SimpleMediaView view, boolean b);

    void setCurrentStreamIndex(int index, List<StreamBean> list, boolean b);

    List<?> getFeedStreams(BaseVideoLayer layer);

    List<?> getAuthorStreams(BaseVideoLayer layer);

    void seekLayerTo(BaseVideoLayer layer, int index);

    void appendStreams(BaseVideoLayer layer, List<StreamBean> data, int refreshType, boolean keepCurrent, String tab);

    void showAuthorStreams(BaseVideoLayer layer, List<StreamBean> list, boolean isSameAuthor, String tab);

    void onAuthorLayerReady(BaseVideoLayer layer);

    /** The author shown by the layer, null when it shows none. */
    Object findLayerInfo(BaseVideoLayer layer);

    void updateActionStatus(BaseVideoLayer layer, boolean status);

    void setHotTopics(BaseVideoLayer layer, List<HotTopic> topics);

    /** True when the command is one the play-control layer sends (a PlayControlCommand), for the scene to carry out. */
    boolean handleCommand(BaseLayerCommand command);
}
