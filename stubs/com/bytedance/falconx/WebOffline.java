// Replacement for the falcon offline SDK's WebOffline: answers a web request from the offline gecko packages when the url
// matches a cache prefix and the file exists; otherwise returns null so the request goes to the network.
package com.bytedance.falconx;

import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bytedance.falconx.loader.GeckoResLoader;

import java.io.File;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class WebOffline {
    private final WebOfflineConfig config;

    public WebOffline(WebOfflineConfig config) {
        this.config = config;
    }

    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        if (url == null || config == null || config.getAccessKey() == null) {
            return null;
        }
        String stripped = url;
        int cut = indexOfAny(stripped, '?', '#');
        if (cut >= 0) {
            stripped = stripped.substring(0, cut);
        }
        for (Pattern prefix : config.getCachePrefix()) {
            Matcher matcher = prefix.matcher(stripped);
            if (!matcher.find() || matcher.start() != 0) {
                continue;
            }
            String relativePath = stripped.substring(matcher.end());
            for (Uri dir : config.getCacheDirs()) {
                if (dir == null || dir.getPath() == null) {
                    continue;
                }
                GeckoResLoader loader = new GeckoResLoader(config.getContext(), config.getAccessKey(), new File(dir.getPath()));
                try {
                    InputStream stream = loader.getInputStream(relativePath);
                    report(url, true);
                    return new WebResourceResponse(mimeType(relativePath), "UTF-8", stream);
                } catch (Exception ignore) {
                }
            }
        }
        report(url, false);
        return null;
    }

    private void report(String url, boolean hit) {
        if (config.getStatisticMonitor() == null) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("url", url);
            data.put("offline_hit", hit ? 1 : 0);
            config.getStatisticMonitor().upload("falconx_offline_intercept", data);
        } catch (Exception ignore) {
        }
    }

    private static String mimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        String type = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if (type != null) {
            return type;
        }
        if (path.endsWith(".js")) {
            return "application/javascript";
        }
        if (path.endsWith(".css")) {
            return "text/css";
        }
        if (path.endsWith(".html") || path.endsWith(".htm")) {
            return "text/html";
        }
        return "application/octet-stream";
    }

    private static int indexOfAny(String text, char a, char b) {
        int i = text.indexOf(a);
        int j = text.indexOf(b);
        if (i < 0) {
            return j;
        }
        return j < 0 ? i : Math.min(i, j);
    }
}
