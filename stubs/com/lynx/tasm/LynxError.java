// Stand-in for the Lynx renderer's LynxError: an error code with its message, as reported to LynxViewClient.
package com.lynx.tasm;

import org.json.JSONObject;

public class LynxError {
    public static final int LYNX_ERROR_CODE_LOAD_TEMPLATE = 103;
    public static final int LYNX_ERROR_CODE_JAVASCRIPT = 201;

    private final int errorCode;
    private final String msg;

    public LynxError(String msg, int errorCode) {
        this.msg = msg;
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject getErrorObj() {
        JSONObject json = new JSONObject();
        try {
            json.put("error_code", errorCode);
            json.put("error", msg);
        } catch (Exception ignore) {
        }
        return json;
    }

    public String getSummaryMessage() {
        return msg;
    }

    public String toJSONString() {
        return getErrorObj().toString();
    }

    @Override
    public String toString() {
        return "LynxError{code=" + errorCode + ", msg=" + msg + "}";
    }
}
