/*
 * Adapts the scene's layer-service calls to the play-control layer. Each method narrows the layer
 * it gets, or the one it finds under the main key, to PlayControlLayer and forwards to that layer
 * or its PlayControlView; if the layer is absent or of another type, it does nothing or returns an
 * empty list. Key navigation runs switchTo, then playOn, then playStream. The author-list methods
 * all read the view's list through getAuthorStreams.
 */
package com.alvabex.tv.plugin.player.provider;

import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlCommand;
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer;
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlView;
import com.alvabex.tv.plugin.library.common.model.HotTopic;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.UserInfoBean;
import com.alvabex.tv.plugin.service.pluginbase.videolayer.IPluginBaseVideoLayerService;
import com.ss.android.videoshop.command.BaseLayerCommand;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import java.util.Collections;
import java.util.List;

/**
 * The player scene's play-control layer (PlayControlLayer, under its layer type) as the layer service: the lists it
 * shows and the stream it marks as playing. The scene plays the streams itself; playOn and switchTo only move the
 * layer's mark to the target.
 */
public class PlayControlLayerService implements IPluginBaseVideoLayerService {
    @Override
    public int getMainLayerKey() {
        // This is the enum constant's ordinal, so reordering IVideoLayerType changes the key; the
        // sub key below returns the same value.
        return IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal();
    }

    @Override
    public int getSubLayerKey() {
        return IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal();
    }

    @Override
    public BaseVideoLateInitLayer createLayer() {
        // The name is fully qualified because the imported PlayControlLayer name refers to a class
        // in another package.
        return new com.alvabex.tv.plugin.videolayer.playcontrol.PlayControlLayer();
    }

    @Override
    public IVideoLayerEvent createEvent(int type) {
        return new CommonLayerEvent(type);
    }

    @Override
    public void playOn(int keyCode, StreamBean current, StreamBean target, SimpleMediaView view, boolean b1, boolean b2) {
        // Only the target counts here: keyCode, current, b1 and b2 are not read, and a null view,
        // missing layer or null target does nothing.
        PlayControlView control = view == null ? null : controlView(view.getLayer(getMainLayerKey()));
        if (control != null && target != null) {
            control.playStream(target, -1);
        }
    }

    @Override
    public void switchTo(int keyCode, int fromIndex, List<StreamBean> list, SimpleMediaView view, boolean b) {
        // DPAD_UP steps back by one and any other key steps forward; for example, fromIndex 3
        // gives 2 on up and 4 on down.
        int to = fromIndex + (keyCode == android.view.KeyEvent.KEYCODE_DPAD_UP ? -1 : 1);
        // A target outside the list does nothing, so moving up from 0 or down from the last index
        // stops at the ends.
        if (list != null && to >= 0 && to < list.size()) {
            // The current stream is null when fromIndex is out of range, e.g. -1 stepping down to
            // 0; b becomes b1 and b2 is always true.
            playOn(keyCode, fromIndex < list.size() && fromIndex >= 0 ? list.get(fromIndex) : null, list.get(to), view, b, true);
        }
    }

    @Override
    public void setCurrentStreamIndex(int index, List<StreamBean> list, boolean b) {
        // the scene names no layer: the one of the video playing on the screen in front
        VideoContext context = VideoContext.findVideoContext(ActivityStack.getTopActivity());
        // The layer is looked up through the top activity, so the video of whichever activity is
        // in front gets the info.
        PlayControlView control = context == null ? null : controlView(context.getLayer(getMainLayerKey()));
        // A null list or an out-of-range index is ignored, and b is not read.
        if (control != null && list != null && index >= 0 && index < list.size()) {
            control.setInfo(list.get(index));
        }
    }

    @Override
    public List<?> getFeedStreams(BaseVideoLayer layer) {
        List<StreamBean> list = layer instanceof PlayControlLayer ? ((PlayControlLayer) layer).getStreamList() : null;
        // For a null list this returns the immutable empty list, so callers must not add to the
        // result.
        return list != null ? list : Collections.emptyList();
    }

    @Override
    public List<?> getAuthorStreams(BaseVideoLayer layer) {
        // The author list is kept on the view, not on the layer.
        PlayControlView control = controlView(layer);
        List<StreamBean> list = control != null ? control.getAuthorVideoList() : null;
        return list != null ? list : Collections.emptyList();
    }

    @Override
    public void seekLayerTo(BaseVideoLayer layer, int index) {
        // The index is passed on unchecked; any range handling is left to the layer.
        if (layer instanceof PlayControlLayer) {
            ((PlayControlLayer) layer).setSelectedIndex(index);
        }
    }

    @Override
    public void appendStreams(BaseVideoLayer layer, List<StreamBean> data, int refreshType, boolean keepCurrent, String tab) {
        // refreshType and tab are not read, and keepCurrent is passed on inverted.
        if (layer instanceof PlayControlLayer) {
            ((PlayControlLayer) layer).updateVideoList(data, !keepCurrent, true);
        }
    }

    @Override
    public void showAuthorStreams(BaseVideoLayer layer, List<StreamBean> list, boolean isSameAuthor, String tab) {
        // The list always starts at position 0, and isSameAuthor is passed on inverted.
        if (layer instanceof PlayControlLayer) {
            ((PlayControlLayer) layer).showVideoList(list, 0, !isSameAuthor, tab);
        }
    }

    @Override
    public void onAuthorLayerReady(BaseVideoLayer layer) {
        PlayControlView control = controlView(layer);
        if (control != null) {
            control.loadMore();
        }
    }

    @Override
    public Object findLayerInfo(BaseVideoLayer layer) {
        List<?> authorStreams = getAuthorStreams(layer);
        // Reads the first author stream's user, so the result is also null when that stream has no
        // user info.
        return authorStreams.isEmpty() ? null : ((StreamBean) authorStreams.get(0)).getUser_info();
    }

    @Override
    public void updateActionStatus(BaseVideoLayer layer, boolean status) {
        // the playing stream's author, whose videos the author list holds, is followed or no longer
        for (Object stream : getAuthorStreams(layer)) {
            // Sets the follow flag on the user of each author stream, skipping streams without
            // one.
            UserInfoBean user = ((StreamBean) stream).getUser_info();
            if (user != null) {
                user.setFollow(status);
            }
        }
    }

    @Override
    public void setHotTopics(BaseVideoLayer layer, List<HotTopic> topics) {
        if (layer instanceof PlayControlLayer) {
            ((PlayControlLayer) layer).setHotTopics(topics);
        }
    }

    @Override
    public boolean handleCommand(BaseLayerCommand command) {
        // Only recognises the command type; the scene carries it out.
        return command instanceof PlayControlCommand;
    }

    private static PlayControlView controlView(BaseVideoLayer layer) {
        // Returns null for a null layer or any other type, which is why every caller checks for
        // null.
        return layer instanceof PlayControlLayer ? ((PlayControlLayer) layer).getPlayControlView() : null;
    }
}
