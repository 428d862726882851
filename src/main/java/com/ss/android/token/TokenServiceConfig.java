package com.ss.android.token;

import java.util.ArrayList;
import java.util.List;

/**
 * How the token service runs: whether it is on, how often the token is refreshed (ms) and the
 * domains requests to which carry the token.
 */
public class TokenServiceConfig {
    long updateInterval;
    boolean enabled = true;
    List<String> shareDomains = new ArrayList<>();

    public TokenServiceConfig setUpdateInterval(long intervalMs) {
        this.updateInterval = intervalMs;
        return this;
    }

    public TokenServiceConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public TokenServiceConfig setShareDomains(List<String> shareDomains) {
        this.shareDomains = new ArrayList<>(shareDomains);
        return this;
    }
}
