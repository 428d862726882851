package com.ss.android.token;

import java.util.List;
import java.util.Map;

/**
 * Adds its own headers to requests and sees the headers of their responses.
 */
public interface TokenExtraProvider {
    Map<String, String> getTokens(String url);

    void storeTokens(String url, List<HeaderPair> setCookieHeaders);
}
