// Stand-in for the bytebridge SDK's BridgeErrorType: the outcomes of a bridge call.
package com.bytedance.sdk.bytebridge.base.error;

public enum BridgeErrorType {
    SUCCESS(1),
    ERROR(0),
    NOT_FOUND(-2),
    NO_PRIVILEGE(-1),
    PARAMS_ERROR(-3);

    private final int code;

    BridgeErrorType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
