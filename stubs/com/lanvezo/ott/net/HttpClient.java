// Stand-in for the operator authentication SDK's HTTP client: there is no authentication server here, so every request answers unauthorised.
package com.lanvezo.ott.net;

import com.lanvezo.ott.result.BesTVResult;

import java.util.Map;

public class HttpClient {
    private static volatile BesTVResult testResult;

    /** For tests only: the result every request answers with (null restores the refusal). */
    public static void setTestResult(BesTVResult result) {
        testResult = result;
    }

    public static BesTVResult requestGet(String url, Map<String, String> params, int eventId) {
        BesTVResult result = testResult;
        if (result != null) {
            return result;
        }
        BesTVResult refused = new BesTVResult();
        refused.setRetCode(-1);
        refused.setResultCode(-1);
        refused.setResultMsg("unauthorised: no authentication server");
        return refused;
    }
}
