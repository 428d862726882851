/*
 * Raises the short-video resolution one step at a time when recent playback looks smooth. Layer
 * events open and close timed spans of two kinds, which are kept newest-first in deques. A check
 * posted on the main handler every minute looks back over the latest stall-kind span time, up to
 * the configured play duration. If jank-kind time inside that window stays under the threshold, it
 * stores a higher resolution and sends a play-control command to the bound layer. The layer then
 * calls consumeUpgradeSuccess, which notifies it, logs the change and schedules the next check
 * after the minimum interval.
 */
package com.alvabex.tv.plugin.common.business.videolayer.resolution;

import android.os.SystemClock;
import android.util.Pair;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlCommand;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.player.VideoPlayHelper;
import com.alvabex.tv.plugin.library.player.resolution.ResolutionDowngradeController;
import com.alvabex.tv.plugin.library.player.resolution.ResolutionUtils;
import com.alvabex.tv.plugin.library.player.resolution.UserResolutionChoice;
import com.alvabex.utility.GlobalHandler;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.ttvideoengine.Resolution;

import java.lang.ref.WeakReference;
import java.util.Deque;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class ResolutionUpgradeManager extends UserResolutionChoice {

    /**
     * Closed spans stored as (start, end) uptime pairs; push puts the newest at the head, so pop
     * walks back in time.
     */
    private Deque<Pair<Long, Long>> stallPeriods = new LinkedList<>();
    private Deque<Pair<Long, Long>> jankPeriods = new LinkedList<>();
    /**
     * Start of the open span, or 0 when no span is open.
     */
    private long stallStartTime;
    private long jankStartTime;
    /**
     * A single runnable instance, so that removeCallbacks in markUserChanged can cancel whichever
     * check is queued.
     */
    private Runnable checkRunnable = () -> tryUpgradeResolution();
    /**
     * Held weakly so the static singleton does not keep a layer alive.
     */
    private WeakReference<BaseVideoLateInitLayer> layerRef;
    /**
     * Compared with uptime differences, so it is in milliseconds, as are jankThreshold and
     * minInterval (the latter is passed to postDelayed).
     */
    private int playTimeDuration;
    private int minInterval;
    private int jankThreshold;
    /**
     * Set when a resolution was raised but not yet confirmed through consumeUpgradeSuccess; while
     * it is set, upgradeResolution does not reschedule.
     */
    private boolean upgradePending;
    private boolean upgradeEnabled;

    /**
     * Settings are read only once, here. The first check is queued only when the feature is
     * enabled, and this is the only place that starts the loop.
     */
    private ResolutionUpgradeManager() {
        super();
        upgradeEnabled = PluginSettings.inst().mResolutionUpgradeEnable.enable();
        playTimeDuration = PluginSettings.inst().mResolutionUpgradePlayTimeDuration.get();
        jankThreshold = PluginSettings.inst().mResolutionUpgradeJankThreshold.get();
        minInterval = PluginSettings.inst().mResolutionUpgradeMinInterval.get();
        if (upgradeEnabled) {
            scheduleCheck();
        }
    }

    public static ResolutionUpgradeManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Keeps the first bound layer while it is still reachable; a later call takes effect only if
     * none was bound or that layer has been collected.
     */
    public void bindLayer(BaseVideoLateInitLayer layer) {
        if (layerRef == null || layerRef.get() == null) {
            layerRef = new WeakReference<>(layer);
        }
    }

    /**
     * Tracks two independent spans. Type 105 opens a stall-kind span and 106 closes it; 107 opens
     * a jank-kind span and 109 closes it; 115, 102 and 113 close whichever is open. An opening
     * event while a span is already open is ignored, and so is a closing event when none is open.
     */
    public void onLayerEvent(IVideoLayerEvent event) {
        if (!upgradeEnabled) {
            return;
        }

        int eventType = event.getType();
        if (stallStartTime == 0) {
            if (eventType == 105) {
                stallStartTime = currentUptimeMillis();
            }
        } else {
            if (eventType == 106
                    || eventType == 115
                    || eventType == 102
                    || eventType == 113) {
                // Pushing to the head keeps the deque newest-first, which tryUpgradeResolution
                // relies on.
                stallPeriods.push(new Pair<>(stallStartTime, currentUptimeMillis()));
                stallStartTime = 0;
            }
        }

        if (jankStartTime == 0) {
            if (eventType == 107) {
                jankStartTime = currentUptimeMillis();
            }
        } else {
            if (eventType == 109
                    || eventType == 115
                    || eventType == 102
                    || eventType == 113) {
                jankPeriods.push(new Pair<>(jankStartTime, currentUptimeMillis()));
                jankStartTime = 0;
            }
        }
    }

    /**
     * Upgrades only when the recorded periods cover the configured play time
     * and the jank time within that window stays below the threshold.
     */
    private void tryUpgradeResolution() {
        if (!upgradeEnabled) {
            return;
        }
        // Once userChangedFlag is set, the check returns without rescheduling, which ends the
        // periodic loop.
        if (userChangedFlag) {
            return;
        }
        // Nothing to raise when no resolution is set or it already equals the short-video maximum,
        // so the check simply tries again in a minute.
        Resolution userResolution = ResolutionDowngradeController.getInstance().getResolution();
        boolean canUpgrade = userResolution != null
                && VideoPlayHelper.instance.getShortVideoResolution() != userResolution;
        if (!canUpgrade) {
            scheduleCheck();
            return;
        }

        // stallDuration counts down the play time still needed, and startTimeStamp is where a
        // window holding exactly that much span time begins. For example, if 60000 ms is needed
        // and the open span has lasted 70000 ms, the remainder is -10000, so the window starts
        // 10000 ms after the span start, which is 60000 ms before now.
        long stallDuration = playTimeDuration;
        long startTimeStamp = -1;
        if (stallStartTime != 0) {
            long now = currentUptimeMillis();
            stallDuration -= now - stallStartTime;
            if (stallDuration <= 0) {
                startTimeStamp = stallStartTime - stallDuration;
            }
        }
        Deque<Pair<Long, Long>> newPeriods = new LinkedList<>();
        // Otherwise closed spans are consumed newest first. For example, with 60000 ms needed, an
        // open span of 20000 ms leaves 40000; a closed span of 50000 ms starting at F then leaves
        // -10000, so the window starts at F + 10000.
        if (startTimeStamp == -1) {
            while (!stallPeriods.isEmpty()) {
                Pair<Long, Long> peroid = stallPeriods.pop();
                newPeriods.add(peroid);
                stallDuration -= peroid.second - peroid.first;
                if (stallDuration <= 0) {
                    startTimeStamp = peroid.first - stallDuration;
                    break;
                }
            }
        }
        // Only the visited spans are kept, in the same order, and older ones are dropped. If the
        // open span alone covered the window, every closed span is dropped; if the loop ran out
        // first, all spans are kept.
        stallPeriods = newPeriods;
        // Not enough recorded span time yet to fill the window.
        if (startTimeStamp == -1) {
            scheduleCheck();
            return;
        }

        // jankDuration counts down the threshold, and only jank time at or after startTimeStamp
        // counts, so each span is clipped to the window start.
        long jankDuration = jankThreshold;
        if (jankStartTime != 0) {
            jankDuration -= currentUptimeMillis() - Math.max(jankStartTime, startTimeStamp);
        }
        newPeriods = new LinkedList<>();
        // The loop stops at the first span that ends at or before the window start, since any
        // older span ends earlier still; that span and all older ones are discarded. For example,
        // with a 3000 ms threshold, a span from W-1000 to W+2000 counts 2000 ms and leaves 1000.
        while (jankDuration > 0 && !jankPeriods.isEmpty()) {
            Pair<Long, Long> peroid = jankPeriods.pop();
            if (peroid.second <= startTimeStamp) {
                break;
            }
            newPeriods.add(peroid);
            jankDuration -= peroid.second - Math.max(peroid.first, startTimeStamp);
        }
        jankPeriods = newPeriods;
        // Jank time reached the threshold inside the window, so there is no upgrade this round.
        if (jankDuration <= 0) {
            scheduleCheck();
            return;
        }

        upgradeResolution();
    }

    public void resetAsync() {
        if (!upgradeEnabled) {
            return;
        }
        // Clearing is posted rather than run inline, so it runs in order with the checks queued on
        // the same handler.
        GlobalHandler.getMainHandler().post(() -> resetPeriods());
    }

    private void resetPeriods() {
        stallPeriods.clear();
        jankPeriods.clear();
        stallStartTime = 0;
        jankStartTime = 0;
    }

    private void upgradeResolution() {
        Resolution userResolution = ResolutionDowngradeController.getInstance().getResolution();
        if (userResolution != null) {
            Resolution newResolution = ResolutionUtils.stepUpResolution(userResolution);
            Resolution maxResolution = VideoPlayHelper.instance.getShortVideoResolution();
            if (newResolution.getIndex() > userResolution.getIndex()
                    && newResolution.getIndex() <= maxResolution.getIndex()) {
                // One step up, never past the short-video maximum; the same value is logged.
                ResolutionDowngradeController.getInstance().setResolution(newResolution);
                // Marks the change as awaiting confirmation and clears the recorded spans, so the
                // next window is measured at the new resolution.
                upgradePending = true;
                resetAsync();
                if (layerRef != null && layerRef.get() != null) {
                    // The command goes out only if the bound layer is still reachable; the new
                    // resolution stays stored either way.
                    layerRef.get().execCommand(new PlayControlCommand(1010, null));
                }

                JSONObject params = new JSONObject();
                try {
                    params.put("upgrade_resolution", newResolution.toString());
                } catch (JSONException e) {
                    // do nothing
                }
                // A JSON put failure is ignored, so the event is still logged, possibly without
                // the field.
                AppLogCompat.onEventV3("video_upgrade_resolution", params);
            }
        }
        // While an upgrade is pending, the loop pauses here and consumeUpgradeSuccess restarts it.
        if (!upgradePending) {
            scheduleCheck();
        }
    }

    /**
     * Returns true at most once per pending upgrade because it clears the flag first. The next
     * check waits minInterval instead of the usual minute. A null resolution skips the
     * notification, but the success event is still logged, with empty params.
     */
    public boolean consumeUpgradeSuccess(BaseVideoLayer layer) {
        if (upgradePending) {
            upgradePending = false;
            Resolution resolution = ResolutionDowngradeController.getInstance().getResolution();
            if (resolution != null) {
                GlobalHandler.getMainHandler().post(() -> notifyUpgradeResolution(layer, resolution));
            }
            scheduleCheckDelayed(minInterval);
            JSONObject params = new JSONObject();
            if (resolution != null) {
                try {
                    params.put("upgrade_resolution", resolution.toString());
                } catch (JSONException e) {
                    // do nothing
                }
            }
            AppLogCompat.onEventV3("video_upgrade_resolution_success", params);
            return true;
        } else {
            return false;
        }
    }

    private static void notifyUpgradeResolution(BaseVideoLayer layer, Resolution resolution) {
        // The event carries the confirmed resolution to the layer.
        layer.notifyEvent(new CommonLayerEvent(100371, resolution));
    }

    private void scheduleCheck() {
        // Default gap between checks is 60 * 1000 = 60000 ms.
        scheduleCheckDelayed(60 * 1000);
    }

    private void scheduleCheckDelayed(int delay) {
        GlobalHandler.getMainHandler().postDelayed(checkRunnable, delay);
    }

    /**
     * After the superclass handling, any queued check is removed and a pending upgrade is dropped,
     * so a later consumeUpgradeSuccess returns false; when the feature is disabled, only the
     * superclass part runs.
     */
    @Override
    public void markUserChanged() {
        super.markUserChanged();
        if (!upgradeEnabled) {
            return;
        }
        GlobalHandler.getMainHandler().removeCallbacks(checkRunnable);
        upgradePending = false;
    }

    private long currentUptimeMillis() {
        // The uptime clock does not advance during deep sleep, so span lengths exclude time spent
        // asleep.
        return SystemClock.uptimeMillis();
    }

    /**
     * Holder idiom: the instance, together with its settings reads and first scheduled check, is
     * created on the first getInstance call.
     */
    private static class SingletonHolder {
        static final ResolutionUpgradeManager INSTANCE = new ResolutionUpgradeManager();
    }
}
