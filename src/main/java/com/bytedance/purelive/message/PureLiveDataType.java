/*
 * Kinds of live-room data change passed to PureLiveDataListener.onDataChanged, each holding a
 * Chinese description in a private field.
 */
package com.bytedance.purelive.message;

public enum PureLiveDataType {
    PLAYER_STATUS("拉流状态"),
    VIDEO_SIZE("流大小"),
    USER_COUNT("直播间人数变化"),
    USER_COUNT_PV("直播间PV"),
    VS_USER_COUNT("VS 直播间人数变化"),
    SHOPPING("商品讲解卡"),

    ROOM_STATUS("房间状态"),

    FALL_BACK_SIZE("兜底宽高"),

    SEI_TIMESTAMP("SEI时间戳"),

    SEI("SEI"),

    INTERACTION("互动消息");

    private final String desc;

    PureLiveDataType(String s) {
        this.desc = s;
    }
}
