// Stand-in for the sign-in SDK's saved login record.
package com.bytedance.sdk.account.save.entity;

public class LoginInfoEntity {
    private int type;
    private String info;
    private long time;
    private long userId;
    private String secUserId;
    private String screenName;
    private String avatarUrl;
    private String authorHintBg;
    private String authorPageHint;
    private int countryCode;

    public int getType() {
        return type;
    }

    public String getInfo() {
        return info;
    }

    public long getTime() {
        return time;
    }

    public long getUserId() {
        return userId;
    }

    public String getSecUserId() {
        return secUserId;
    }

    public void setSecUserId(String secUserId) {
        this.secUserId = secUserId;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public static class Builder {
        private final LoginInfoEntity entity = new LoginInfoEntity();

        public Builder setTime(long time) {
            entity.time = time;
            return this;
        }

        public Builder setUserId(long userId) {
            entity.userId = userId;
            return this;
        }

        public Builder setSecUserId(String secUserId) {
            entity.secUserId = secUserId;
            return this;
        }

        public Builder setScreenName(String screenName) {
            entity.screenName = screenName;
            return this;
        }

        public Builder setAvatarUrl(String avatarUrl) {
            entity.avatarUrl = avatarUrl;
            return this;
        }

        public Builder setAuthorHintBg(String authorHintBg) {
            entity.authorHintBg = authorHintBg;
            return this;
        }

        public Builder setAuthorPageHint(String authorPageHint) {
            entity.authorPageHint = authorPageHint;
            return this;
        }

        public Builder setCountryCode(Integer countryCode) {
            entity.countryCode = countryCode != null ? countryCode : 0;
            return this;
        }

        public Builder setLoginType(int type) {
            entity.type = type;
            return this;
        }

        public Builder setInfo(String info) {
            entity.info = info;
            return this;
        }

        public LoginInfoEntity build() {
            return entity;
        }
    }
}
