// Stand-in for the bytebridge SDK's bridge result: the code, message and data a bridge call answers with.
package com.bytedance.sdk.bytebridge.base.result;

import com.bytedance.sdk.bytebridge.base.error.BridgeErrorType;

import org.json.JSONObject;

public class BridgeResult2 {
    private final BridgeErrorType type;
    private final String message;
    private final JSONObject data;

    public BridgeResult2(BridgeErrorType type, String message, JSONObject data) {
        this.type = type;
        this.message = message;
        this.data = data;
    }

    public static BridgeResult2 success(JSONObject data) {
        return new BridgeResult2(BridgeErrorType.SUCCESS, "success", data);
    }

    public static BridgeResult2 error(BridgeErrorType type, String message) {
        return new BridgeResult2(type, message, null);
    }

    public BridgeErrorType getType() {
        return type;
    }

    public int getCode() {
        return type.getCode();
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getData() {
        return data;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", type.getCode());
            json.put("msg", message);
            json.put("data", data == null ? new JSONObject() : data);
        } catch (Exception ignore) {
        }
        return json;
    }
}
