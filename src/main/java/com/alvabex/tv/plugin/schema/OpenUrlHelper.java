/*
 * Holds two static link helpers. One appends a category_name query parameter to detail links that
 * already carry a query. The other dispatches a scheme URL, first through SchemaHandleUtils and,
 * when that declines, by starting the host-supplied activity with the URL as an extra.
 */
package com.alvabex.tv.plugin.schema;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.tv.plugin.library.common.utility.SchemeValidator;

public class OpenUrlHelper {

    private static final String KEY_OPEN_URL = "open_url";
    private static final String KEY_IS_FROM_SELF = "is_from_self";

    /**
     * 为带参数的详情链接追加分类名参数
     * @param sourceUrl 原始链接
     * @param categoryName 分类名
     * @return 追加后的链接，原始链接为空时返回空串
     */
    public static String amendUriCategoryInfo(String sourceUrl, String categoryName){
        if (TextUtils.isEmpty(sourceUrl)){
            return "";
        }
        // All three checks must pass: "x/detail?id=1" with "movie" gives
        // "x/detail?id=1&category_name=movie", while a link without "?" or with an empty name
        // comes back unchanged.
        if (sourceUrl.contains("detail") && sourceUrl.contains("?") && !TextUtils.isEmpty(categoryName)){
            return sourceUrl + "&" + "category_name" + "=" + categoryName;
        }else {
            return sourceUrl;
        }
    }

    /**
     * 外链schema的处理
     */
    public static boolean handleOpenUrl(Context context, String originUrl) {
        if (context != null && !TextUtils.isEmpty(originUrl)) {
            if (SchemeValidator.isSchemeUrl(originUrl)) {
                if (SchemaHandleUtils.openSchema(context, originUrl, null)) {
                    return true;
                }
                Class<?> schemaActivity = HostApplicationUtils.getAdsAppActivity();
                if (schemaActivity != null) {
                    Intent intent = new Intent(context, schemaActivity);
                    intent.putExtra(KEY_OPEN_URL, originUrl);
                    // Passes the URL plus an is_from_self flag set to true for the target activity
                    // to read.
                    intent.putExtra(KEY_IS_FROM_SELF, true);
                    context.startActivity(intent);
                    return true;
                }
            }
        }
        // Reached for a null context, an empty or non-scheme URL, or when neither path handles the
        // link.
        return false;
    }
}
