// Stand-in for the sign-in SDK's API monitor: reports to nobody.
package com.bytedance.sdk.account.monitor;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

public class ApiReporter {
    public static void report(String event, String platform, String extra, BaseApiResponse response, String pageHint) {
    }
}
