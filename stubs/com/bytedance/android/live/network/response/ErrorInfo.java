// Stand-in for the live SDK's API error body.
package com.bytedance.android.live.network.response;

public class ErrorInfo {
    public String prompt;
    public String detail;
    public String errorMsg;
    public String alert;
}
