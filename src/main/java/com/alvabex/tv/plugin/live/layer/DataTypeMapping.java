/*
 * Maps each DataType constant, by its ordinal, to a small case number so a switch in the live
 * layer can branch on it.
 */
package com.alvabex.tv.plugin.live.layer;

import com.bytedance.android.purelive.api.callback.DataType;

final public class DataTypeMapping {
    /**
     * The array has one slot per DataType value: PLAYER_STATUS, VS_USER_COUNT, USER_COUNT_PV and
     * ROOM_STATUS get 1 to 4, and every other constant reads 0.
     */
    public static final int[] $SwitchMap$com$bytedance$android$purelive$api$callback$DataType = new int[DataType.values().length];

    static {
        $SwitchMap$com$bytedance$android$purelive$api$callback$DataType[DataType.PLAYER_STATUS.ordinal()] = 1;
        $SwitchMap$com$bytedance$android$purelive$api$callback$DataType[DataType.VS_USER_COUNT.ordinal()] = 2;
        $SwitchMap$com$bytedance$android$purelive$api$callback$DataType[DataType.USER_COUNT_PV.ordinal()] = 3;
        $SwitchMap$com$bytedance$android$purelive$api$callback$DataType[DataType.ROOM_STATUS.ordinal()] = 4;
    }
}
