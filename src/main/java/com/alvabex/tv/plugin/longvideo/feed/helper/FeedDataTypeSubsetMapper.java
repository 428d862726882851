package com.alvabex.tv.plugin.longvideo.feed.helper;

import com.bytedance.android.purelive.api.callback.DataType;

// Ordinal lookup table for switching over room and player status data types.
public final class FeedDataTypeSubsetMapper {
    /**
     * Same ordinal scheme as the full mapper, restricted to room and player status; every other
     * type keeps 0.
     */
    public static final int[] $SwitchMap$com$bytedance$android$purelive$api$callback$DataType = new int[DataType.values().length];

    static {
        $SwitchMap$com$bytedance$android$purelive$api$callback$DataType[DataType.ROOM_STATUS.ordinal()] = 1;
        $SwitchMap$com$bytedance$android$purelive$api$callback$DataType[DataType.PLAYER_STATUS.ordinal()] = 2;
    }
}
