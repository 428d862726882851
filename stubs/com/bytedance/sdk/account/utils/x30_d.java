// Stand-in for the sign-in SDK's monitor, which the host supplies: events and the signed-in user.
package com.bytedance.sdk.account.utils;

import org.json.JSONObject;

public interface x30_d {
    void a(String eventName, JSONObject params);

    void a(long userId, String sessionKey);
}
