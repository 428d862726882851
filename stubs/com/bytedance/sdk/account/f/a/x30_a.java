// Stand-in for the sign-in SDK's base call result: the raw response JSON (f).
package com.bytedance.sdk.account.f.a;

import org.json.JSONObject;

public class x30_a {
    public JSONObject f;
}
