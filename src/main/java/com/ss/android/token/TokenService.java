package com.ss.android.token;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the login token: takes it from the X-Tt-Token header of responses from the share domains,
 * adds it to requests to them, and keeps it in preferences across starts.
 */
public class TokenService {
    static final String TOKEN_HEADER = "X-Tt-Token";
    private static final String PREFS = "token_shared_preference";
    private static final String KEY_TOKEN = "X-Tt-Token";
    private static volatile TokenService sInstance;

    private final SharedPreferences mPrefs;
    private final Set<String> mShareDomains = Collections.synchronizedSet(new HashSet<String>());
    private volatile boolean mEnabled;
    private volatile String mToken;

    private TokenService(Context context, TokenServiceConfig config) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        mToken = mPrefs.getString(KEY_TOKEN, null);
        mEnabled = config.enabled;
        mShareDomains.addAll(config.shareDomains);
    }

    static synchronized void init(Context context, TokenServiceConfig config) {
        if (sInstance == null) {
            sInstance = new TokenService(context, config);
        }
    }

    static TokenService getInstance() {
        return sInstance;
    }

    void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    void addShareDomains(Collection<String> hosts) {
        mShareDomains.addAll(hosts);
    }

    /** The token header for a request to a share domain, or null. */
    Map<String, String> getTokens(String url) {
        if (!mEnabled || TextUtils.isEmpty(mToken) || !isShareDomain(url)) {
            return null;
        }
        Map<String, String> tokens = new HashMap<>();
        tokens.put(TOKEN_HEADER, mToken);
        return tokens;
    }

    /** Takes the token from a response of a share domain; an empty token logs out. */
    void storeTokens(String url, List<HeaderPair> headers) {
        if (!mEnabled || headers == null || !isShareDomain(url)) {
            return;
        }
        for (HeaderPair header : headers) {
            if (TOKEN_HEADER.equalsIgnoreCase(header.getKey())) {
                String token = header.getValue();
                if (!TextUtils.equals(token, mToken)) {
                    mToken = TextUtils.isEmpty(token) ? null : token;
                    TokenReporter.reportTokenChange(token, null);
                    flush();
                }
            }
        }
    }

    /** Forgets the token, as after a logout. */
    void clearToken() {
        mToken = null;
        flush();
    }

    void flush() {
        mPrefs.edit().putString(KEY_TOKEN, mToken).apply();
    }

    private boolean isShareDomain(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        synchronized (mShareDomains) {
            for (String domain : mShareDomains) {
                if (host.equals(domain) || host.endsWith("." + domain)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A token as it may be logged: its first and last four characters. */
    static String sanitize(Object token) {
        String s = token == null ? "" : token.toString();
        return s.length() <= 8 ? "***" : s.substring(0, 4) + "***" + s.substring(s.length() - 4);
    }
}
