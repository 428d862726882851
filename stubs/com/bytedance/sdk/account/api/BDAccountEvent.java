// Stand-in for the sign-in SDK's account event: type 0 refresh, 1 logout, 2 session expired.
package com.bytedance.sdk.account.api;

public class BDAccountEvent {
    public static final int TYPE_REFRESH = 0;
    public static final int TYPE_LOGOUT = 1;
    public static final int TYPE_SESSION_EXPIRE = 2;

    public int type;
    public boolean success;
    public String logoutScene;
    public String sessionDropMessage;
    public int sessionDropProtocolType;

    public BDAccountEvent(int type) {
        this.type = type;
    }
}
