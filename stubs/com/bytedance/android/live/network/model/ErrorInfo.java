// Stand-in for the live SDK's API error body.
package com.bytedance.android.live.network.model;

public class ErrorInfo {
    public String prompt;
    public String detail;
    public String errorMsg;
    public String alert;
    public String blockNotice;

    public String getBlockNotice() {
        return blockNotice;
    }
}
