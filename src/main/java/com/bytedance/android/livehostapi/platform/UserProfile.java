/*
 * Immutable value holding a host user's open id, nickname and avatar URL, set once through the
 * constructor and read back by the getters; nothing checks them, so any of the three may be null.
 */
package com.bytedance.android.livehostapi.platform;

/**
 * The signed-in host user as the live SDK shows them.
 */
public class UserProfile {
    private final String openId;
    private final String nickname;
    private final String avatarUrl;

    public UserProfile(String openId, String nickname, String avatarUrl) {
        this.openId = openId;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
    }

    public String getOpenId() {
        return openId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
