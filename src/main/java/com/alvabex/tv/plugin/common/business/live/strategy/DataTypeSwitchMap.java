/*
 * Holds a lookup table from DataType ordinal to a small integer, filled once when the class loads.
 */
package com.alvabex.tv.plugin.common.business.live.strategy;

import com.bytedance.android.purelive.api.callback.DataType;

public final class DataTypeSwitchMap {
    // Maps DataType ordinals to switch case indices.
    public static final int[] $SwitchMap$com$bytedance$android$purelive$api$callback$DataType = new int[DataType.values().length];

    static {
        // Only PLAYER_STATUS maps to 1; every other DataType keeps the array default 0, so a
        // lookup can tell it apart from the rest.
        $SwitchMap$com$bytedance$android$purelive$api$callback$DataType[DataType.PLAYER_STATUS.ordinal()] = 1;
    }
}
