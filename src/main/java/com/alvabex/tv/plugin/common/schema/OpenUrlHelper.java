/*
 * Opens a URL and adjusts detail URLs before they are opened. handleOpenUrl returns false for a
 * null context or an empty or invalid URL, then tries SchemaHandleUtils.openSchema. Only when that
 * returns false does it start the activity class from HostApplicationUtils, passing the URL as an
 * extra. amendUriCategoryInfo works on the string alone and is independent of handleOpenUrl.
 */
package com.alvabex.tv.plugin.common.schema;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.tv.plugin.utils.UrlSchemeUtils;
import com.alvabex.tv.plugin.schema.SchemaHandleUtils;

public class OpenUrlHelper {
    private static final String KEY_OPEN_URL = "open_url";
    private static final String KEY_IS_FROM_SELF = "is_from_self";

    /**
     * 处理链接的跳转：先尝试直接打开，失败时交给宿主的广告页面打开
     *
     * @return 跳转成功返回 true，否则返回 false
     */
    public static boolean handleOpenUrl(Context context, String url) {
        Intent intent;
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        if (!UrlSchemeUtils.isValidUrl(url)) {
            return false;
        }
        if (SchemaHandleUtils.openSchema(context, url, null)) {
            return true;
        }
        Class<?> cls = HostApplicationUtils.getAdsAppActivity();
        // With no host activity class there is nothing to fall back to, so the call reports
        // failure.
        if (cls == null) {
            return false;
        }
        intent = new Intent(context, cls);
        intent.putExtra(KEY_OPEN_URL, url);
        intent.putExtra(KEY_IS_FROM_SELF, true);
        context.startActivity(intent);
        // True means startActivity was called, not that the target activity handled the URL.
        return true;
    }

    /**
     * 对于跳转到详情页且带参数的 url，追加 category_name 参数。
     *
     * @param originUrl 原链接
     * @param category 频道名，为空时不追加
     */
    public static String amendUriCategoryInfo(String originUrl, String category) {
        if (TextUtils.isEmpty(originUrl)) {
            // A null or empty originUrl yields an empty string, never null.
            return "";
        }
        // The "?" check means a query already exists, so the parameter is joined with "&". For
        // example, "a/detail?id=1" with "tv" becomes "a/detail?id=1&category_name=tv". "detail"
        // may appear anywhere in the string, and the category is appended as given.
        if (originUrl.contains("detail") && originUrl.contains("?") && !TextUtils.isEmpty(category)) {
            return originUrl.concat("&").concat("category_name").concat("=").concat(category);
        } else {
            return originUrl;
        }
    }
}
