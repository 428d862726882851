/*
 * Drives the long stream, whose episodes live in the play control layer of the top activity's
 * video context rather than in a list of its own. Next and previous moves go to that layer as down
 * and up key codes. Both navigation methods return null, so callers never get a bean from this
 * mode. After the last episode, the mode stores the main stream's next bean on the current bean
 * and posts a command to leave the long stream. Nothing is loaded here, and the stream list is
 * read from the layer on each call.
 */
package com.alvabex.tv.plugin.feed.category.stream.author;

import android.view.KeyEvent;

import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer;
import com.alvabex.tv.plugin.feed.category.stream.StreamManager;
import com.alvabex.tv.plugin.feed.category.stream.command.ConstStreamCommand;
import com.alvabex.tv.plugin.feed.category.stream.command.StreamCommandConst;
import com.alvabex.tv.plugin.feed.category.stream.utils.StreamUtils;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import java.util.List;

import org.json.JSONObject;

public final class LongStreamMode extends BaseStreamMode {
    /**
     * Every path returns null; the work is done through side effects on the layer and the command
     * channel.
     */
    @Override
    public StreamBean getNextBean() {
        if (VideoContext.getVideoContext(ActivityStack.getTopActivity()) != null) {
            final SimpleMediaView simpleMediaView = VideoContext.getVideoContext(ActivityStack.getTopActivity()).getSimpleMediaView();
            // When playback has completed, StreamUtils reports VIP, and the current bean is a
            // trial watch with a known album attribute bit in lv_attribute or attribute, nothing
            // moves and no exit is posted.
            if (simpleMediaView != null && simpleMediaView.isPlayCompleted() && StreamUtils.isVip() && getCurrentBean() != null && (AlbumAttributeUtils.hasAnyKnownAttributeBit(getCurrentBean().businessModel.lv_attribute) || AlbumAttributeUtils.hasAnyKnownAttributeBit(getCurrentBean().businessModel.attribute)) && getCurrentBean().businessModel.isTrailWatch) {
                return null;
            }
            BaseVideoLayer baseVideoLayer = null;
            if (simpleMediaView != null) {
                baseVideoLayer = simpleMediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
            }
            // rank is compared with totalEpisodes: rank 3 of 10 moves the layer selection down one
            // episode, and rank 10 of 10 exits. Without a play control layer neither happens.
            if (baseVideoLayer instanceof PlayControlLayer) {
                // Without a current bean there is no episode to advance to, so the long stream
                // exits as it does after the last episode.
                if (getCurrentBean() != null && getCurrentBean().businessModel.rank < getCurrentBean().businessModel.totalEpisodes) {
                    ((PlayControlLayer) baseVideoLayer).setSelectedIndex(KeyEvent.KEYCODE_DPAD_DOWN);
                } else {
                    StreamBean nextAlbums = getCurrentBean();
                    if (nextAlbums != null) {
                        // The main stream's next bean, or null if no "main_stream" is registered,
                        // is stored on the current bean before the exit command is posted.
                        BaseStreamMode mainStreamMode = StreamManager.getInstance().getStream("main_stream");
                        nextAlbums.setNextStreamBean(mainStreamMode != null ? mainStreamMode.getNextBean() : null);
                    }
                    postCommand(new ConstStreamCommand(StreamCommandConst.COMMAND_EXIT_LONG_STREAM));
                }
            }
        }
        return null;
    }

    @Override
    public void onBeanStart(StreamBean targetBean) {
        super.onBeanStart(targetBean);
        // Unlike the base, the starting bean also becomes current, because both navigation methods
        // need a current bean before they act.
        setCurrentBean(targetBean);
    }

    @Override
    public StreamBean getPreviousBean() {
        // No move happens without a video context, a play control layer or a current bean.
        if (VideoContext.getVideoContext(ActivityStack.getTopActivity()) != null) {
            final SimpleMediaView simpleMediaView = VideoContext.getVideoContext(ActivityStack.getTopActivity()).getSimpleMediaView();
            BaseVideoLayer baseVideoLayer = null;
            if (simpleMediaView != null) {
                baseVideoLayer = simpleMediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
            }
            if (baseVideoLayer instanceof PlayControlLayer) {
                // Backward moves go through the layer with setSelectedIndex(DPAD_UP); null is always
                // returned.
                if (getCurrentBean() != null) {
                    ((PlayControlLayer) baseVideoLayer).setSelectedIndex(KeyEvent.KEYCODE_DPAD_UP);
                }
            }
        }
        return null;
    }

    /**
     * Read fresh from the layer on each call. It is null without a video context or play control
     * layer, and onStreamItemEvent then updates the current bean only on clicks.
     */
    @Override
    public List<StreamBean> getStreamList() {
        if (VideoContext.getVideoContext(ActivityStack.getTopActivity()) != null) {
            SimpleMediaView simpleMediaView = VideoContext.getVideoContext(ActivityStack.getTopActivity()).getSimpleMediaView();
            BaseVideoLayer baseVideoLayer = null;
            if (simpleMediaView != null) {
                baseVideoLayer = simpleMediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
            }
            if (baseVideoLayer instanceof PlayControlLayer) {
                return ((PlayControlLayer) baseVideoLayer).getStreamList();
            }
        }
        return null;
    }

    /**
     * Empty because episodes come from the play control layer, so there is nothing to request.
     */
    @Override
    public void loadStreamData(int refreshType, long time, JSONObject extra) {
    }

    @Override
    public String getStreamType() {
        return "long_stream";
    }
}
