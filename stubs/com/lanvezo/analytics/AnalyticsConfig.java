// Stand-in for the operator SDK's analytics settings.
package com.lanvezo.analytics;

public class AnalyticsConfig {
    public static volatile String appId;
}
