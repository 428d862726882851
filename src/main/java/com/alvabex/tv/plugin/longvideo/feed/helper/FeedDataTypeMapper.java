/*
 * Fills an int table indexed by DataType ordinal: ROOM_STATUS, PLAYER_STATUS and USER_COUNT get
 * case numbers 1, 2 and 3. Every other data type stays 0, the array default, so it matches none of
 * those cases.
 */
package com.alvabex.tv.plugin.longvideo.feed.helper;

import com.bytedance.android.purelive.api.callback.DataType;

// Ordinal lookup table for switching over live callback data types.
public final class FeedDataTypeMapper {
    public static final int[] $SwitchMap$com$bytedance$android$purelive$api$callback$DataType = new int[DataType.values().length];

    static {
        $SwitchMap$com$bytedance$android$purelive$api$callback$DataType[DataType.ROOM_STATUS.ordinal()] = 1;
        $SwitchMap$com$bytedance$android$purelive$api$callback$DataType[DataType.PLAYER_STATUS.ordinal()] = 2;
        $SwitchMap$com$bytedance$android$purelive$api$callback$DataType[DataType.USER_COUNT.ordinal()] = 3;
    }
}
