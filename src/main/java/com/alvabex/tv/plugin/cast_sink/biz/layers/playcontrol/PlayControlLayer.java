/*
 * Contract for the play-control view that PlayControlLayer2 drives. It is given the owning video
 * layer and exposes its visibility. It takes calls to show or hide controls and menus, sync
 * progress and update the play/pause icon. It also receives key input to forward to its progress
 * bar, and host unbinding.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.playcontrol;

import android.view.KeyEvent;

import com.ss.android.videoshop.event.KeyCodeLongPressEvent;
import com.ss.android.videoshop.layer.ILayerHost;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;

/**
 * Base PlayControlLayer
 */
public interface PlayControlLayer {

    void setVideoLayer(BaseVideoLayer layer);
    int getVisibility();
    void setVisibility(int visibility);

    void restoreFromPaused();
    void updatePlayPauseIcon(boolean b);

    void hideControls();

    void syncPlayProgress(int currentPosition);


    void setExpanded(boolean b);

    void showControl();
    void showWithDelay(int delayMills);
    void showMenuPanel();

    void dispatchKeyToProgressBar(KeyEvent keyEvent);
    void onPlayerIdle();
    void onKeyLongPress(KeyCodeLongPressEvent keyEvent);

    void refreshMenuItems();
    void onHostUnbound(ILayerHost host);
}
