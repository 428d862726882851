/*
 * Holds static helpers around DayDreamManager's shared dreamState: a reusable Runnable that logs
 * the current state and forces it to DREAM_OFF, and one shared play listener that pauses a given
 * media view on the next render start.
 */
package com.alvabex.tv.plugin.common.business.videolayer.daydream;

import com.alvabex.tv.plugin.daydream.DayDreamManager;
import com.ss.android.videoshop.api.IVideoPlayListener;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

public class DayDreamHelper {

    private static void resetDreamState() {
        DayDreamManager.println("harmony sdk dispatchKeyEvent delay拦截up " + " ,dreamState:" + DayDreamManager.dreamState + " -> 0");
        DayDreamManager.dreamState = DayDreamManager.DREAM_OFF;
    }

    /**
     * One shared instance; each run logs the old dreamState before setting it to DREAM_OFF.
     */
    public static Runnable resetDreamStateTask = () -> resetDreamState();

    public static PauseOnRenderListener pauseListener = new PauseOnRenderListener();

    public static class PauseOnRenderListener extends IVideoPlayListener.Stub {
        SimpleMediaView mediaView;

        public void setMediaView(SimpleMediaView mediaView) {
            this.mediaView = mediaView;
        }

        @Override
        public void onRenderStart(VideoStateInquirer inquirer, PlayEntity playEntity) {
            DayDreamManager.println("onRenderStart will pause, " + mediaView);
            if (mediaView != null) {
                mediaView.pause();
                mediaView.notifyEvent(new CommonLayerEvent(10116));
                // Clearing the view makes the pause one-shot: later render starts do nothing until
                // setMediaView is called again.
                mediaView = null;
            }

        }
    }
}
