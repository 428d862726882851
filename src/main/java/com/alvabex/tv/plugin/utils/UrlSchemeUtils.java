package com.alvabex.tv.plugin.utils;

import android.net.Uri;
import android.text.TextUtils;

public final class UrlSchemeUtils {

    private UrlSchemeUtils() {
    }

    /** A url is valid when it parses with a scheme, e.g. "https://…" or "snssdk…://…". */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url.trim());
            return !TextUtils.isEmpty(uri.getScheme());
        } catch (Exception e) {
            return false;
        }
    }
}
