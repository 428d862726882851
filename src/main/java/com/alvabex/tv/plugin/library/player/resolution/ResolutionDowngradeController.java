/*
 * Decides when the player should drop to a lower resolution because of buffering, with one
 * instance for short videos and one for long videos. Callers arm a timer through scheduleCheck.
 * The start-up check fires once after playStartBufferTime, while each playing check that runs
 * records a buffer event and counts the events within bufferPeriod. Either path can call the
 * weakly held listener's onDowngrade. Everything stops once the user picks a resolution:
 * markUserChanged sets the inherited flag and cancels pending runnables, and canDowngrade then
 * returns false.
 */
package com.alvabex.tv.plugin.library.player.resolution;

import com.alvabex.tv.plugin.app.framework.leak.TeenagerResult;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.utility.GlobalHandler;
import com.ss.ttvideoengine.Resolution;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * lazy init {@link #DowngradeInstances}
 */
public class ResolutionDowngradeController extends UserResolutionChoice {
    /**
     * Set when a check is armed, and blocks further scheduleCheck calls until a runnable runs or
     * cancelChecks resets it.
     */
    boolean scheduled = false;
    /**
     * Buffer events recorded by earlier playing checks that had not yet reached the count
     * threshold.
     */
    List<BufferEvent> bufferEvents = new ArrayList<>();
    /**
     * buffer select resolution
     */
    private Resolution resolution;
    /**
     * Held weakly, so registering a listener here does not keep it alive.
     */
    private WeakReference<ResolutionChangeListener> listener;
    /**
     * Start-up check. It fires once after playStartBufferTime and asks for a downgrade with
     * firstScheduled true.
     */
    private Runnable downgradeRunnable = new Runnable() {
        @Override
        public void run() {
            if (!canDowngrade()) {
                bufferEvents.clear();
                return;
            }
            scheduled = false;
            bufferEvents.clear();
            notifyListener(true);
        }
    };
    private Runnable bufferCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (!canDowngrade()) {
                bufferEvents.clear();
                return;
            }

            scheduled = false;

            // An event is recorded only when this runnable actually runs, so a check cancelled
            // within playingBufferTime adds nothing.
            bufferEvents.add(new BufferEvent(System.currentTimeMillis()));
            // Events at least bufferPeriod old are marked invalid. With bufferPeriod 10000, an
            // event from 12 s ago is dropped while one from 4 s ago stays.
            for (BufferEvent bufferEvent : bufferEvents) {
                if (bufferEvent != null &&
                        System.currentTimeMillis() - bufferEvent.timestamp >= bufferPeriod) {
                    bufferEvent.valid = false;
                }
            }
            List<BufferEvent> bufferList = new ArrayList<>();
            for (BufferEvent event : bufferEvents) {
                if (event != null && event.valid) {
                    bufferList.add(event);
                }
            }
            bufferEvents.clear();

            // Reaching playingBufferNum triggers a downgrade and discards all events. With
            // playingBufferNum 3, events at 0 s, 4 s and 9 s inside a 10 s period notify.
            // Otherwise the still-valid events are put back for the next check.
            if (bufferList.size() >= playingBufferNum) {
                notifyListener(false);
            } else {
                bufferEvents.addAll(bufferList);
            }
        }
    };
    private boolean enabled = false;
    /**
     * ms
     */
    int bufferPeriod;
    /**
     * Delay in ms before a playing-buffer check runs; a negative value stops that check from being
     * posted.
     */
    private int playingBufferTime;
    /**
     * playing buffer events number in bufferPeriod
     */
    int playingBufferNum;
    /**
     * Set to -1 to deactivate downgrade
     */
    private int playStartBufferTime;

    /**
     * Reads the short- or long-video settings. Only the short-video instance calls loadSettings,
     * so only it restores and saves the user's manual resolution choice.
     */
    private ResolutionDowngradeController(boolean shortVideo) {
        if (shortVideo) {
            enabled = PluginSettings.inst().mShortVideoDowngradeResolutionEnable.enable();
            bufferPeriod = (int) PluginSettings.inst().mShortVideoDowngradeBufferPeriod.get();
            playingBufferTime = (int) PluginSettings.inst().mShortVideoDowngradePlayingBufferTime.get();
            playingBufferNum = (int) PluginSettings.inst().mShortVideoDowngradePlayingBufferNum.get();
            playStartBufferTime = (int) PluginSettings.inst().mShortVideoDowngradePlayStartBufferTime.get();
            loadSettings();
        } else {
            enabled = PluginSettings.inst().mLongVideoDowngradeResolutionEnable.enable();
            bufferPeriod = (int) PluginSettings.inst().mLongVideoDowngradeBufferPeriod.get();
            playingBufferTime = (int) PluginSettings.inst().mLongVideoDowngradePlayingBufferTime.get();
            playingBufferNum = (int) PluginSettings.inst().mLongVideoDowngradePlayingBufferNum.get();
            playStartBufferTime = (int) PluginSettings.inst().mLongVideoDowngradePlayStartBufferTime.get();
        }
    }

    public static ResolutionDowngradeController getShortVideo() {
        return DowngradeInstances.shortVideo;
    }

    public static ResolutionDowngradeController getLongVideo() {
        return DowngradeInstances.longVideo;
    }

    /**
     * Returns the short-video instance, as getShortVideo and getShortVideoInstance also do.
     */
    public static ResolutionDowngradeController getInstance() {
        return DowngradeInstances.shortVideo;
    }

    public static ResolutionDowngradeController getShortVideoInstance() {
        return DowngradeInstances.shortVideo;
    }

    public static ResolutionDowngradeController getLongVideoInstance() {
        return DowngradeInstances.longVideo;
    }

    @Override
    public void markUserChanged() {
        super.markUserChanged();
        cancelChecks();
    }

    public void setResolution(Resolution resolution) {
        this.resolution = resolution;
    }

    /**
     * Returns null once the user has picked a resolution, so the buffer-selected one no longer
     * applies.
     */
    public Resolution getResolution() {
        return userChangedFlag ? null : resolution;
    }

    public void setListener(ResolutionChangeListener listener) {
        if (listener != null) {
            this.listener = new WeakReference<>(listener);
        } else {
            this.listener = null;
        }
    }

    /**
     * With firstScheduled true this posts the start-up check, and with false a playing-buffer
     * check. Nothing is posted when downgrading is off, the user has chosen, or a check is already
     * armed.
     */
    public void scheduleCheck(boolean firstScheduled) {
        if (!canDowngrade() || scheduled) {
            return;
        }
        // Set before the negative-delay returns below, so a skipped check still leaves the flag
        // set until cancelChecks clears it.
        scheduled = true;
        if (firstScheduled) {
            if (playStartBufferTime < 0) {
                return;
            }
            int playStartBufferTime = this.playStartBufferTime;
            // On a cold launch with 4K support, a positive cold-launch setting replaces the start
            // delay; zero or below keeps the normal one. The short-video setting is read for both
            // instances.
            if (TeenagerResult.isColdLaunch() && PlayerLocalDefaultSettings.is4kSupport()) {
                int coldLaunchPlayStartBufferTime =
                        (int) PluginSettings.inst().mShortVideoDowngradeColdLaunchPlayStartBufferTime.get();
                if (coldLaunchPlayStartBufferTime > 0) {
                    playStartBufferTime = coldLaunchPlayStartBufferTime;
                }
            }

            GlobalHandler.getMainHandler().postDelayed(downgradeRunnable, playStartBufferTime);
        } else {
            if (playingBufferTime < 0) {
                return;
            }
            GlobalHandler.getMainHandler().postDelayed(bufferCheckRunnable, playingBufferTime);
        }

    }

    /**
     * Does nothing when disabled, leaving scheduled as it is. Otherwise it removes both pending
     * runnables so a new check can be armed.
     */
    public void cancelChecks() {
        if (!enabled) {
            return;
        }
        GlobalHandler.getMainHandler().removeCallbacks(downgradeRunnable);
        GlobalHandler.getMainHandler().removeCallbacks(bufferCheckRunnable);
        scheduled = false;
    }

    /* package */
    boolean canDowngrade() {
        return enabled && !userChangedFlag;
    }

    /* package */
    void notifyListener(boolean firstScheduled) {
        ResolutionChangeListener nonNullReference = null;
        if (listener != null) {
            nonNullReference = listener.get();
        }
        if (nonNullReference != null) {
            nonNullReference.onDowngrade(firstScheduled);
        }
    }

    public interface ResolutionChangeListener {
        void onDowngrade(boolean firstFrame);
    }

    /**
     * The timestamp is in ms from System.currentTimeMillis, and valid turns false once the event
     * is bufferPeriod old.
     */
    private class BufferEvent {
        public boolean valid = true;
        public long timestamp;

        public BufferEvent(long timestamp) {
            this.timestamp = timestamp;
        }
    }

    /**
     * Both instances are built together on the first call to any getter, reading the settings at
     * that moment. JVM class initialisation makes this thread-safe.
     */
    private static class DowngradeInstances {
        static final ResolutionDowngradeController shortVideo =
                new ResolutionDowngradeController(true);
        static final ResolutionDowngradeController longVideo =
                new ResolutionDowngradeController(false);
    }
}
