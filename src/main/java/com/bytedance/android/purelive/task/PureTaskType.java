/*
 * Identifies each kind of task, from the whole pipeline to entering and leaving rooms, message
 * fetching, preview and playback control. Each constant keeps a description in desc.
 */
package com.bytedance.android.purelive.task;

public enum PureTaskType {

    PIPELINE("任务流"),
    UID_OPENID("uid2openid"),
    ENTER_ROOM("进房"),
    FETCH_MESSAGE("拉消息"),
    PREVIEW("预览直播"),
    SWITCH_QUALITY("切换清晰度"),
    PAUSE("暂停直播"),
    RESUME_PLAY("恢复直播"),
    LEAVE_ROOM("退房"),
    STOP_MESSAGE("停止拉消息"),
    STOP_PREVIEW("停止预览"),
    FETCH_ROOM("获取ROOM");

    private final String desc;

    PureTaskType(String desc) {
        this.desc = desc;
    }
}
