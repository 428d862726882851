/*
 * Tags each payload passed to PureLiveDataCallback.handleData, so the receiver knows how to read
 * the untyped data object. Each constant stores a readable description in desc.
 */
package com.bytedance.android.purelive.api.callback;

public enum DataType {

    LIVING_VIEW("预览流"),
    PLAYER_STATUS("拉流状态"),
    VIDEO_SIZE("流大小"),
    VALID_VIDEO_SIZE("流大小与有效画面大小"),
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

    DataType(String desc) {
        this.desc = desc;
    }
}
