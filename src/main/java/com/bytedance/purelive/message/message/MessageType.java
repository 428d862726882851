/*
 * Lists the webcast message kinds, each pairing a service number with the method name that
 * identifies it on the socket. A lookup table, filled once when the enum loads, maps method names
 * back to constants for get.
 */
package com.bytedance.purelive.message.message;

import java.util.HashMap;
import java.util.Map;

public enum MessageType {
    USER_SEQ(0, "WebcastOpenRoomUserSeqMessage"),             //房间内用户信息
    VS_ROOM_SHOW_WATCH_INFO_MESSAGE(0, "WebcastOpenShowWatchInfoMessage"),
    LIVE_SHOPPING(0, "WebcastOpenLiveShoppingMessage"),   // 商品讲解
    CONTROL(0, "WebcastOpenControlMessage"),
    ENTER(0, "WebcastOpenEnterMessage"),   // 人像进入直播间
    GIFT(0, "WebcastOpenGiftMessage"),
    LIKE_MESSAGE(0, "WebcastOpenLikeMessage"),
    ;

    /**
     * Holds only the entries the static block puts in, so get returns null for any other name,
     * including the method names of ENTER, GIFT and LIKE_MESSAGE.
     */
    public static final Map<String, MessageType> SERVICE_MAP = new HashMap<>();

    public static final int DEFAULT_SERVICE = 0;
    public static final int DIAMOND_SERVICE = 9003;
    public static final int SLARDAR_SERVICE = 1004;

    static {
        MessageType vsMessage = USER_SEQ;
        SERVICE_MAP.put(vsMessage.wsMethod, vsMessage);

        vsMessage = VS_ROOM_SHOW_WATCH_INFO_MESSAGE;
        SERVICE_MAP.put(vsMessage.wsMethod, vsMessage);

        vsMessage = LIVE_SHOPPING;
        SERVICE_MAP.put(vsMessage.wsMethod, vsMessage);

        vsMessage = CONTROL;
        SERVICE_MAP.put(vsMessage.wsMethod, vsMessage);

    }

    /**
     * Every constant passes 0 here, the value of DEFAULT_SERVICE.
     */
    int service;
    String wsMethod;


    MessageType(int service, String wsMethod) {
        this.service = service;
        this.wsMethod = wsMethod;
    }

    public static MessageType get(String wsMethod) {
        return SERVICE_MAP.get(wsMethod);
    }

    public int getService() {
        return service;
    }


    public String getWsMethod() {
        return wsMethod;
    }

    /**
     * Ordinal-based, so inserting or reordering constants changes the number; for example GIFT
     * currently yields 5.
     */
    public int getIntType() {
        return ordinal();
    }


}
