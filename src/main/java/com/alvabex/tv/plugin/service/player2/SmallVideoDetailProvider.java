/*
 * Declares the parts of a small video detail flow. A player session built from a stream list and
 * start index returns a page listener. The flow also includes auto-play and preload switches, an
 * x30_f group scene, primary and secondary video layers, player and page classes, and an
 * asynchronous detail lookup.
 */
package com.alvabex.tv.plugin.service.player2;

import com.bytedance.scene.group.x30_f;
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface SmallVideoDetailProvider {
    FeedPageListener createPlayerSession(FeedPageCallback feedPageCallback, List<? extends StreamBean> streams, int videoIndex);

    boolean isAutoPlayEnabled();

    boolean isPreloadEnabled();

    x30_f createGroupScene(long timestamp, ChannelUiConf channelUiConf);

    BaseVideoLayer getPrimaryLayer();

    BaseVideoLayer getSecondaryLayer();

    Class<?> getPlayerClass();

    Class<?> getDetailPageClass();

    /**
     * The trailing Continuation and Object return let Kotlin call this as a suspending function
     * that yields a StreamBean.
     */
    Object getSmallVideoDetailInfo(long timestamp, String streamId, boolean isPrefetch, Continuation<? super StreamBean> continuation);

    final class DefaultImpls {

        public static Object getSmallVideoDetailInfo(SmallVideoDetailProvider provider, long timestamp, String streamId,
                                                     boolean isPrefetch, Continuation continuation, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: getSmallVideoDetailInfo");
            }
            // Bit 2 replaces streamId with null and bit 4 replaces isPrefetch with false. The
            // continuation is always passed through unchanged.
            return provider.getSmallVideoDetailInfo(timestamp, (mask & 2) != 0 ? (String) null : streamId,
                (mask & 4) != 0 ? false : isPrefetch, continuation);
        }
    }
}
