/*
 * Declares URL handling: it tries to open a URL, with or without a Bundle of extras, tests scheme
 * support and whether a URL is local, and resolves a URL for a given type string.
 */
package com.alvabex.tv.plugin.service.urlopen;

import android.content.Context;
import android.os.Bundle;

public interface UrlOpener {

    boolean tryOpenUrl(Context context, String url);

    boolean tryOpenUrlWithExtras(Context context, String seedUrl, Bundle extras);

    boolean isSchemeSupported(String url);

    boolean isLocalUrl(String url);

    String resolveUrl(String url, String type);

    final class DefaultImpls {
        // 补全默认参数：mask 含 4 时 extras 取 null
        public static boolean tryOpenUrlWithExtrasDefault(UrlOpener opener, Context context, String seedUrl,
                Bundle extras, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: tryOpenUrlDirectly");
            }
            // Only bit 4 is tested: mask 4 or 6 passes null extras, while mask 0 or 2 passes them
            // unchanged; context and seedUrl always pass through.
            return opener.tryOpenUrlWithExtras(context, seedUrl, (mask & 4) != 0 ? (Bundle) null : extras);
        }
    }
}
