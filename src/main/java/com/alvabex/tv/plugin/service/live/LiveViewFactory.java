/*
 * Declares a pluggable source of live-playback views: each factory reports a priority, a view
 * class, a layout id and which scenes it supports, and creates the LivePlayerView and the
 * BaseLiveScene.
 */
package com.alvabex.tv.plugin.service.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;

import com.bytedance.scene.Scene;
import com.alvabex.tv.plugin.common.business.live.BaseLiveScene;
import com.alvabex.tv.plugin.common.business.live.view.LivePlayerView;

public interface LiveViewFactory {

    int getPriority();

    Class<?> getViewClass();

    boolean isSceneSupported(Scene scene);

    int getLayoutId();

    LivePlayerView getLiveVideoView(Context context, AttributeSet attrs, int defStyle);

    void attachToParent(ViewParent parent, boolean isRealEnter);

    BaseLiveScene createLiveScene();

    final class DefaultImpls {
        // 补全默认参数：mask 含 2 时 attrs 取 null，含 4 时 defStyle 取 0
        public static LivePlayerView getLiveVideoViewDefault(LiveViewFactory factory, Context context,
                AttributeSet attrs, int defStyle, int mask, Object handler) {
            // Any non-null handler is rejected before the factory is called.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getLiveVideoView");
            }
            // For example, mask 6 sets both bits, so the call becomes getLiveVideoView(context,
            // null, 0); mask 0 passes attrs and defStyle through unchanged.
            return factory.getLiveVideoView(context, (mask & 2) != 0 ? (AttributeSet) null : attrs, (mask & 4) != 0 ? 0 : defStyle);
        }
    }
}
