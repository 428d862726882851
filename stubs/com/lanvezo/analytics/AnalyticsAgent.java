// Stand-in for the operator SDK's analytics agent: reports to nobody.
package com.lanvezo.analytics;

import android.content.Context;

import java.util.Map;

public class AnalyticsAgent {
    public static void init(Context context, String appKey, String channelId, boolean logOn) {
    }

    public static void onEvent(String eventKey, String eventValue) {
    }

    public static void onEvent(String eventId, Map<String, String> values) {
    }

    public static void setUserId(String userId) {
    }

    public static void setUserInfo(String userInfo) {
    }

    public static void setDebugMode(boolean enabled) {
    }
}
