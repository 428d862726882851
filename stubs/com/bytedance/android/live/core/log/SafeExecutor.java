// Stand-in for the live SDK's safe parameter builder: builds the params, and answers empty params when building throws.
package com.bytedance.android.live.core.log;

import org.json.JSONObject;

public abstract class SafeExecutor {
    protected abstract JSONObject createParams();

    public JSONObject getParams() {
        try {
            JSONObject params = createParams();
            return params != null ? params : new JSONObject();
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
