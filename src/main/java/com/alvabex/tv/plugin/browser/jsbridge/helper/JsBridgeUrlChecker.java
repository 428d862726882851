package com.alvabex.tv.plugin.browser.jsbridge.helper;

import android.net.Uri;
import android.os.Build;

import com.bytedance.common.utility.StringUtils;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.utility.hook.UriHostHook;
import com.alvabex.tv.plugin.utils.ChannelUtils;

import java.lang.reflect.Field;
import java.util.Set;

/**
 * Decides whether a url may be used by the JS bridge, based on scheme and host suffix.
 */
public class JsBridgeUrlChecker {

  /**
   * Check url is safe.
   *
   * @param url url to check
   * @return true if safe.
   */
  public static boolean isSafeUrl(String url) {
    // Only http and https urls pass; any parse or lookup failure also yields false.
    if (!isHttpUrl(url)) return false;

    try {
      Uri uri = Uri.parse(url);
      String host = getUriHost(uri);
      if (host == null) return false;

      // Suffix rules start with a dot, so "evilixigua.com" does not match ".alvabex.com"; the bare
      // host xsj.wasu.tv is listed on its own for that reason.
      return host.endsWith(".alvabex.com") || host.endsWith(".xsj.wasu.tv") ||
          host.endsWith(".byted.org") || host.endsWith("xsg.lanvezo.com.cn") ||
          host.equals("xsj.wasu.tv") || host.endsWith(".bytedance.net") ||
          host.endsWith(".snssdk.com") || isInWhiteList(host);

    } catch (Exception e) {
      return false;
    }
  }

  /**
   * A whitelist entry matches the host itself or any subdomain of it; empty entries are skipped.
   */
  private static boolean isInWhiteList(String host) {
    Set<String> hitWhiteList = (Set<String>) PluginSettings.inst().mJsBridgeWhiteList.get();
    if (hitWhiteList == null) return false;
    for (String urlRule : hitWhiteList) {
      if (StringUtils.isEmpty(urlRule)) continue;
      if (host.equals(urlRule) || host.endsWith("." + urlRule)) return true;
    }
    return false;
  }

  public static boolean isHttpUrl(String url) {
    if (StringUtils.isEmpty(url)) return false;
    return url.startsWith("http://") || url.startsWith("https://");
  }

  /**
   * The reflective host read is used only on the Hebei channel below Android Q; every other case
   * uses Uri.getHost.
   */
  private static String getUriHost(Uri uri) {
    if (!ChannelUtils.isHebei()) {
      return uri.getHost();
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      return uri.getHost();
    }

    try {
      // Read the cached host field directly and fill it in when it is not cached yet
      final Field hostField = uri.getClass().getSuperclass().getDeclaredField("host");
      hostField.setAccessible(true);
      String host = (String) hostField.get(uri);
      // The field holds the "NOT CACHED" marker until it has been resolved, so the resolved host
      // is stored back for later reads.
      if ("NOT CACHED".equals(host)) {
        host = UriHostHook.getHost(uri);
        hostField.set(uri, host);
      }
      return host;
    } catch (Exception e) {
      // If the reflection fails for any reason, the normal getter is used instead.
      return uri.getHost();
    }
  }

}
