/*
 * Switches and restarts live quality; DefaultArgs lets callers leave out trailing arguments by
 * passing a bit mask that selects default values.
 */
package com.alvabex.tv.plugin.cast_sink.biz.live.strategy;

import com.alvabex.tv.aidl.cast.LiveQualityDetailProxy;
import com.alvabex.tv.plugin.cast_sink.biz.live.cast.LiveCastState;

public interface LiveQualitySwitcher {
    boolean switchQuality(LiveQualityDetailProxy detailProxy, boolean isAutomatic);

    void restart(LiveCastState playEntity, boolean stopDisplay);

    LiveCastState getLivePlayEntity();

    public static final class DefaultArgs {

        public static boolean switchQuality(LiveQualitySwitcher liveQualitySwitcher,
                LiveQualityDetailProxy liveQualityDetail, boolean isAutomatic,
                int mask, Object handler) {
            // A non-null handler is always rejected with an exception before the mask is read.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: switchQuality");
            } else {
                // Bit 2 marks isAutomatic as left out: mask 2 forces true whatever was passed,
                // mask 0 keeps the caller's value.
                if ((mask & 2) != 0) {
                    isAutomatic = true;
                }
                return liveQualitySwitcher.switchQuality(liveQualityDetail, isAutomatic);
            }
        }

        public static void restart(LiveQualitySwitcher liveQualitySwitcher,
                LiveCastState livePlayEntity, boolean stopDisplay, int mask,
                Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: restart");
            } else {
                // Bit 2 marks stopDisplay as left out, which sets it to false.
                if ((mask & 2) != 0) {
                    stopDisplay = false;
                }
                liveQualitySwitcher.restart(livePlayEntity, stopDisplay);
            }
        }
    }
}
