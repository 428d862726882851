// Stand-in for the host app's NetHostProxyUtils: the server hosts the app talks to. They start from
// the system property "alvabex.api.host" or the manifest meta-data "API_HOST" (else "localhost"),
// and the app may change them from its domain config.
package com.alvabex.hostcommon.proxy.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

public final class NetHostProxyUtils {
    private static volatile String sApiHost;
    private static volatile String sImgHost;
    private static volatile String sCdnHost;
    private static volatile String sWebSocketUrl;
    private static volatile String sJiangsuLauncherName;

    private NetHostProxyUtils() {
    }

    private static String defaultHost() {
        String host = System.getProperty("alvabex.api.host");
        if (!TextUtils.isEmpty(host)) {
            return host;
        }
        Context context = HostApplicationUtils.getContext();
        if (context != null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null && !TextUtils.isEmpty(info.metaData.getString("API_HOST"))) {
                    return info.metaData.getString("API_HOST");
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return "localhost";
    }

    /** The API scheme: the system property "alvabex.api.scheme", else "https". */
    public static String getScheme() {
        return System.getProperty("alvabex.api.scheme", "https");
    }

    /** The API host, without scheme. */
    public static String getHost() {
        if (sApiHost == null) {
            sApiHost = defaultHost();
        }
        return sApiHost;
    }

    public static String getImgHost() {
        return sImgHost != null ? sImgHost : getHost();
    }

    public static String getCdnHost() {
        return sCdnHost != null ? sCdnHost : getHost();
    }

    public static void setApiUrl(String scheme, String host) {
        if (!TextUtils.isEmpty(host)) {
            sApiHost = host;
        }
    }

    public static void setImgUrl(String scheme, String host) {
        if (!TextUtils.isEmpty(host)) {
            sImgHost = host;
        }
    }

    public static void setCdnUrl(String scheme, String host) {
        if (!TextUtils.isEmpty(host)) {
            sCdnHost = host;
        }
    }

    public static void setWebSocketUrl(String scheme, String host) {
        if (!TextUtils.isEmpty(host)) {
            sWebSocketUrl = (TextUtils.isEmpty(scheme) ? "wss" : scheme) + "://" + host;
        }
    }

    public static void setJiangsuLauncherName(String name) {
        sJiangsuLauncherName = name;
    }

    /** The url with its host replaced by the given one. */
    public static String renameUrl(String host, String url) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null) {
            return url;
        }
        String authority = uri.getPort() > 0 && !host.contains(":") ? host + ":" + uri.getPort() : host;
        return uri.buildUpon().encodedAuthority(authority).build().toString();
    }

    /** Download urls go to the CDN host. */
    public static String renameDownloadUrl(String url) {
        return renameUrl(getCdnHost(), url);
    }

    /** No test environment is configured; urls stay as they are. */
    public static String filterEnvironment(String url, int type) {
        return url;
    }
}
