/*
 * Builds a lookup from each DataType ordinal to a small case number once, when the class loads, so
 * code can switch on an int.
 */
package com.alvabex.tv.plugin.eclive_specific.layer;

import com.bytedance.android.purelive.api.callback.DataType;

// Maps DataType ordinals to switch case indices.
public final class DataTypeSwitchMap {
    /**
     * Sized from DataType.values(), so every ordinal has a slot, and types not assigned below keep
     * 0, which matches none of cases 1 to 4.
     */
    public static final int[] $SwitchMap$com$bytedance$android$purelive$api$callback$DataType = new int[DataType.values().length];

    static {
        $SwitchMap$com$bytedance$android$purelive$api$callback$DataType[DataType.SHOPPING.ordinal()] = 1;
        $SwitchMap$com$bytedance$android$purelive$api$callback$DataType[DataType.PLAYER_STATUS.ordinal()] = 2;
        $SwitchMap$com$bytedance$android$purelive$api$callback$DataType[DataType.USER_COUNT.ordinal()] = 3;
        $SwitchMap$com$bytedance$android$purelive$api$callback$DataType[DataType.ROOM_STATUS.ordinal()] = 4;
    }
}
