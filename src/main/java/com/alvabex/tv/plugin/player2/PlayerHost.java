/*
 * Player host contract: it supplies live controllers, playback controls and views, the coupon
 * repository and the video layer, and it starts playback. A PlayerCallback is registered with
 * setPlayerCallback and removed with removePlayerCallback.
 */
package com.alvabex.tv.plugin.player2;

import android.content.Context;
import android.view.ViewGroup;

import com.alvabex.tv.plugin.player.api.LivePlayerController;
import com.alvabex.tv.plugin.player.host.callback.PlayerCallback;
import com.alvabex.tv.plugin.live.layer2.LiveLayerControl;
import com.alvabex.tv.plugin.live.layer2.PlaybackControl;
import com.alvabex.tv.plugin.player.host.coupon.CouponRepository;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;

import java.lang.ref.WeakReference;

public interface PlayerHost {

    int getPlayerType();

    LivePlayerController getLiveController(int type);

    PlaybackControl createPlaybackControl(ViewGroup playerContainer);

    LiveLayerControl createPlaybackView(Context activity);

    void setPlayerCallback(PlayerCallback playerCallback);

    /**
     * The Context arrives in a WeakReference, so this argument alone does not keep the Context
     * from being garbage-collected.
     */
    void startPlayback(WeakReference<Context> weakContext, String mediaId, String extra, int i, int playType);

    CouponRepository getCouponRepository();

    void removePlayerCallback(PlayerCallback playerCallback);

    BaseVideoLayer getVideoLayer();
}
