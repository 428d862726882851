/*
 * Returns a fixed report page address from a string constant; nothing is computed.
 */
package com.bytedance.android.livesdk.settings.model;

public class ReportPageUrl {
    public static String getReportUrl() {
        return "https://static.example/obj/static/ies/live/webcast_openapi_offline/pages/report_live/main/index.html";
    }
}
