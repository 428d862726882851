// Stand-in for the live SDK's message types: each has an int type and the method name it travels under (Webcast + the name in camel case).
package com.bytedance.android.livesdkapi.depend.message;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public enum MessageType {
    ENTER,
    LIKE_MESSAGE,
    GIFT,
    CONTROL,
    USER_SEQ,
    VS_ROOM_SHOW_WATCH_INFO_MESSAGE,
    LIVE_SHOPPING,
    ANCHOR_BACK_RECORD_MESSAGE,
    AUDIO_CHAT,
    AUTH_NOTIFY_MESSAGE,
    BANNER_UPDATE,
    COVER_MESSAGE,
    DAILY_RANK_AWARD,
    D_H5_MESSAGE,
    GAME_UPDATE_PRESENT_MESSAGE,
    GOODS_ORDER,
    PULL_STREAM_UPDATE,
    QUIZ_CHANGE_MESSAGE,
    QUIZ_RESULT_MESSAGE,
    QUIZ_START_MESSAGE,
    RECOMMEND_COUPON,
    RECOMMEND_GOODS,
    REMIND,
    REWARD_TASK_MESSAGE,
    ROOM,
    ROOM_AUTH_MESSAGE,
    ROOM_CONFIG_MESSAGE,
    ROOM_HOTSPOT_MESSAGE,
    ROOM_IMG_MESSAGE,
    ROOM_INTRO_MESSAGE,
    ROOM_NOTIFY,
    ROOM_PUSH,
    ROOM_RICH_CHAT_MESSAGE,
    ROOM_VERIFY,
    SCREEN,
    SHORT_TOUCH_AREA_MESSAGE,
    SOCIAL,
    STAMP_MESSAGE,
    TOAST_MESSAGE,
    TOOLBAR_ITEM_MESSAGE,
    TURN_TABLE_BURST_V2,
    UPDATE_KOI_ROOM_STATUS_MESSAGE,
    USER_STATS,
    VERIFY_CODE_MESSAGE,
    VIP_INFO_MESSAGE,
    VIP_SEAT_MESSAGE;

    private static final Map<String, MessageType> BY_METHOD = new HashMap<>();

    static {
        for (MessageType type : values()) {
            BY_METHOD.put(type.wsMethod, type);
        }
    }

    public final String wsMethod;

    MessageType() {
        StringBuilder method = new StringBuilder("Webcast");
        for (String part : name().split("_")) {
            if (!part.isEmpty()) {
                method.append(part.charAt(0)).append(part.substring(1).toLowerCase(Locale.ROOT));
            }
        }
        this.wsMethod = method.toString();
    }

    public int getIntType() {
        return ordinal() + 1;
    }

    public String getWsMethod() {
        return wsMethod;
    }

    /** The type sent under this method name, or null. */
    public static MessageType get(String wsMethod) {
        return BY_METHOD.get(wsMethod);
    }
}
