/*
 * Supplies a fixed URL string for an offline ban page.
 */
package com.bytedance.android.livesdk.webpage;

/**
 * Offline Url config
 */
public class OfflineUrls {

    public static String getBanPageUrl() {
        return "https://cdn.static.example/obj/static/ies/live/webcast_openapi_offline/pages/ban/index.html";
    }

}
