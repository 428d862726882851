/*
 * Holds two ordinal-indexed lookup tables, one for DataType and one for PureLiveDataType, that
 * turn enum constants into small case numbers for switches in the live view code.
 */
package com.alvabex.tv.plugin.live.view;

import com.bytedance.android.purelive.api.callback.DataType;
import com.bytedance.purelive.message.PureLiveDataType;

public final class DataTypeSwitchMaps {
    /**
     * PLAYER_STATUS maps to 1 and ROOM_STATUS to 2; unlisted constants read 0.
     */
    public static final int[] $SwitchMap$com$bytedance$android$purelive$api$callback$DataType = new int[DataType.values().length];
    public static final int[] $SwitchMap$com$bytedance$purelive$message$PureLiveDataType;

    static {
        $SwitchMap$com$bytedance$android$purelive$api$callback$DataType[DataType.PLAYER_STATUS.ordinal()] = 1;
        $SwitchMap$com$bytedance$android$purelive$api$callback$DataType[DataType.ROOM_STATUS.ordinal()] = 2;
        // This final field has no initializer, so the static block assigns it; SHOPPING through
        // INTERACTION then get 1 to 6 in the listed order.
        $SwitchMap$com$bytedance$purelive$message$PureLiveDataType = new int[PureLiveDataType.values().length];
        $SwitchMap$com$bytedance$purelive$message$PureLiveDataType[PureLiveDataType.SHOPPING.ordinal()] = 1;
        $SwitchMap$com$bytedance$purelive$message$PureLiveDataType[PureLiveDataType.USER_COUNT.ordinal()] = 2;
        $SwitchMap$com$bytedance$purelive$message$PureLiveDataType[PureLiveDataType.USER_COUNT_PV.ordinal()] = 3;
        $SwitchMap$com$bytedance$purelive$message$PureLiveDataType[PureLiveDataType.VS_USER_COUNT.ordinal()] = 4;
        $SwitchMap$com$bytedance$purelive$message$PureLiveDataType[PureLiveDataType.ROOM_STATUS.ordinal()] = 5;
        $SwitchMap$com$bytedance$purelive$message$PureLiveDataType[PureLiveDataType.INTERACTION.ordinal()] = 6;
    }
}
