// Replacement for the platform SDK's URIUtils.
package com.bytedance.frameworks.baselib.network.http.util;

import java.net.URI;
import java.net.URL;

public final class URIUtils {
    private URIUtils() {
    }

    /** The URI of the string; characters a URI forbids are quoted first. Null when it can't be made. */
    public static URI safeCreateUri(String url) {
        if (url == null) {
            return null;
        }
        try {
            return new URI(url);
        } catch (Exception e) {
            try {
                URL u = new URL(url);
                return new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef());
            } catch (Exception ignored) {
                return null;
            }
        }
    }
}
