/*
 * Holds one static, mutable live type, shared by every reader and starting at XG.
 */
package com.bytedance.android.livesdk.chatroom;

public class XTLiveType {
    public static TTLiveType liveType = TTLiveType.XG;

    public enum TTLiveType {
        XG,
        /**
         * 学习
         */
        LEARNING,
    }
}
