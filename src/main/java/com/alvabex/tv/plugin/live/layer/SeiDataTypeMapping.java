/*
 * Ordinal-indexed table that gives SEI, USER_COUNT and PLAYER_STATUS the case numbers 1, 2 and 3,
 * while every other DataType constant reads 0.
 */
package com.alvabex.tv.plugin.live.layer;

import com.bytedance.android.purelive.api.callback.DataType;

final public class SeiDataTypeMapping {
    public static final int[] $SwitchMap$com$bytedance$android$purelive$api$callback$DataType = new int[DataType.values().length];

    static {
        $SwitchMap$com$bytedance$android$purelive$api$callback$DataType[DataType.SEI.ordinal()] = 1;
        $SwitchMap$com$bytedance$android$purelive$api$callback$DataType[DataType.USER_COUNT.ordinal()] = 2;
        $SwitchMap$com$bytedance$android$purelive$api$callback$DataType[DataType.PLAYER_STATUS.ordinal()] = 3;
    }
}
