/*
 * Supplies the small-video detail module's parts: player sessions, stream fetches, activity
 * classes, video layers and the group scene. Scene choice and the auto-play answer both follow
 * RotateScreenSVScene.Companion.refreshRotateMode, so one check decides whether the rotate-screen
 * scene is built and whether auto-play is reported. The preload answer follows a separate
 * rotate-screen helper check instead.
 */
package com.alvabex.tv.plugin.smallvideo.provider;

import com.bytedance.scene.group.x30_f;
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.service.player2.FeedPageCallback;
import com.alvabex.tv.plugin.service.player2.FeedPageListener;
import com.alvabex.tv.plugin.service.player2.SmallVideoDetailProvider;
import com.alvabex.tv.plugin.smallvideo.hisense.HisenseRotateActivity;
import com.alvabex.tv.plugin.smallvideo.layer.CoverLayer;
import com.alvabex.tv.plugin.smallvideo.layer.cover.WindowFocusAutoPauseLayer;
import com.alvabex.tv.plugin.smallvideo.tcl.RotateScreenSVScene;
import com.alvabex.tv.plugin.smallvideo.tcl.TclRotateActivity;
import com.alvabex.tv.plugin.smallvideo.tcl.TclRotateHelper;
import com.alvabex.tv.plugin.smallvideo.utils.StreamRepository;
import com.alvabex.tv.plugin.smallvideo.view.SmallVideoFragment;
import com.alvabex.tv.plugin.smallvideo.view.SmallVideoPlayScene;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;

import java.util.List;

import kotlin.coroutines.Continuation;

public final class SmallVideoServiceProvider implements SmallVideoDetailProvider {
    @Override
    public FeedPageListener createPlayerSession(FeedPageCallback host, List<? extends StreamBean> list, int pos) {
        // The wildcard list is cast to List<StreamBean> without a check; the scene receives the
        // same list object and the start position.
        return SmallVideoPlayScene.Companion.newInstance(host, (List<StreamBean>) list, pos);
    }

    @Override
    public Object getSmallVideoDetailInfo(long groupId, String source, boolean forwardLog, Continuation<? super StreamBean> continuation) {
        // Forwards every argument and the continuation unchanged, and returns whatever
        // StreamRepository returns.
        return StreamRepository.INSTANCE.fetchStream(groupId, source, forwardLog, continuation);
    }

    @Override
    public Class<?> getPlayerClass() {
        return HisenseRotateActivity.class;
    }

    @Override
    public BaseVideoLayer getPrimaryLayer() {
        // Each call builds a new layer, so separate calls never receive the same instance; the
        // same holds for the secondary layer.
        return new CoverLayer();
    }

    @Override
    public BaseVideoLayer getSecondaryLayer() {
        return new WindowFocusAutoPauseLayer();
    }

    @Override
    public boolean isAutoPlayEnabled() {
        return RotateScreenSVScene.Companion.refreshRotateMode();
    }

    @Override
    public x30_f createGroupScene(long initialGroupId, ChannelUiConf conf) {
        // When rotate mode is on, the rotate-screen scene is built from conf alone and
        // initialGroupId goes unused; otherwise SmallVideoFragment receives both.
        if(RotateScreenSVScene.Companion.refreshRotateMode()) {
            return (x30_f) RotateScreenSVScene.Companion.newInstance(conf);
        } else {
            return (x30_f) SmallVideoFragment.Companion.newInstance(initialGroupId, conf);
        }
    }

    @Override
    public boolean isPreloadEnabled() {
        return TclRotateHelper.isTclRotateScreen();
    }

    @Override
    public Class<?> getDetailPageClass() {
        return TclRotateActivity.class;
    }
}
