/*
 * Lets a switch over LiveMode use fixed case numbers: the array is indexed by a mode's ordinal and
 * is sized to the number of modes.
 */
package com.bytedance.android.livesdk.player.statehandler;

import com.bytedance.android.livesdkapi.depend.model.live.LiveMode;

public final class LiveModeSwitchMap {
    // Maps LiveMode ordinals to switch case indices
    public static final int[] $SwitchMap$com$bytedance$android$livesdkapi$depend$model$live$LiveMode = new int[LiveMode.values().length];

    static {
        // AUDIO, THIRD_PARTY and SCREEN_RECORD get 1, 2 and 3; every other mode keeps the array
        // default of 0, which matches none of these case numbers.
        $SwitchMap$com$bytedance$android$livesdkapi$depend$model$live$LiveMode[LiveMode.AUDIO.ordinal()] = 1;
        $SwitchMap$com$bytedance$android$livesdkapi$depend$model$live$LiveMode[LiveMode.THIRD_PARTY.ordinal()] = 2;
        $SwitchMap$com$bytedance$android$livesdkapi$depend$model$live$LiveMode[LiveMode.SCREEN_RECORD.ordinal()] = 3;
    }
}
