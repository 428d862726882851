/*
 * Static facade that sends token work to the TokenService singleton and other work (requests,
 * events, context, host) to a pluggable TokenEnvironment. setEnvironment must run before init,
 * which creates the service once and passes on the enabled flag. Until init has run, the token
 * methods return null or do nothing, while share domains are buffered and flushed into the service
 * during init. Token reads and writes also go to the extra providers, whose headers are merged
 * over the service's. The passport calls (account info, logout) are built from the environment's
 * host, sent through its sendRequest, and report back through the caller's callback and
 * tokenCallback.
 */
package com.ss.android.token;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import com.ss.android.AccountInfo;
import com.ss.android.AccountInfoProvider;

public class TokenManager {
    /**
     * Package-private; fired after a successful logout and by notifyLoginChanged.
     */
    static TokenCallback tokenCallback;
    private static volatile LogPrinter logPrinter;
    private static AccountInfoProvider accountInfoProvider;
    private static TokenEnvironment environment;
    /**
     * Copied into the service once, during init.
     */
    private static volatile boolean enabled = true;
    private static boolean legacyMode = false;
    /**
     * Volatile so the unlocked checks in the token methods see the flag written at the end of the
     * synchronized init, which sets it only after the service exists.
     */
    private static volatile boolean initialized;
    // Domains added before init are buffered here and handed over on init
    private static Set<String> pendingDomains = Collections.synchronizedSet(new HashSet<String>());
    private static ExceptionHandler exceptionHandler;
    /**
     * Consulted after the service in getTokens and storeTokens; null entries are skipped.
     */
    private static List<TokenExtraProvider> extraProviders = new ArrayList<>();

    /**
     * Holds the same class lock as the locked branch of addShareDomains, so a domain is either
     * buffered before the flush below or passed straight to the service. Throws if no environment
     * was set; calls after a successful init do nothing.
     */
    public static synchronized void init(Context context, TokenServiceConfig config) {
        if (!initialized) {
            if (environment == null) {
                throw new IllegalStateException("did not call TokenManager.setTokenService()!");
            }
            TokenService.init(context, config);
            TokenService.getInstance().setEnabled(enabled);
            // Set before draining so that the addShareDomains call below takes the direct path
            // instead of buffering back into the set it is reading.
            initialized = true;
            if (pendingDomains.size() != 0) {
                addShareDomains(pendingDomains);
                pendingDomains.clear();
                // Once drained the buffer is dropped; the locked branch of addShareDomains checks
                // for null.
                pendingDomains = null;
            }
        }
    }

    /** Forgets the stored token (after a logout). */
    public static void clearToken() {
        if (initialized) {
            TokenService.getInstance().clearToken();
        }
    }

    public static void flush() {
        if (initialized) {
            TokenService.getInstance().flush();
        }
    }

    /**
     * Returns null before init. Otherwise it starts from the service's map (or a new empty one if
     * the service gave null) and lays each provider's map over it with putAll, so for a duplicate
     * name the later provider wins; e.g. service {a:1} plus a provider giving {a:2, b:3} yields
     * {a:2, b:3}.
     */
    public static Map<String, String> getTokens(String url) {
        if (initialized) {
            Map<String, String> tokens = TokenService.getInstance().getTokens(url);
            if (extraProviders != null) {
                if (tokens == null) {
                    tokens = new HashMap<String, String>();
                }
                for (TokenExtraProvider extraProvider : extraProviders) {
                    if (extraProvider != null) {
                        Map<String, String> extraTokens = extraProvider.getTokens(url);
                        if (extraTokens != null) {
                            tokens.putAll(extraTokens);
                        }
                    }
                }
            }
            return tokens;
        } else {
            return null;
        }

    }

    /**
     * Does nothing before init; afterwards the same headers go to the service first, then to each
     * non-null extra provider.
     */
    public static void storeTokens(String url, List<HeaderPair> setCookieHeaders) {
        if (initialized) {
            TokenService.getInstance().storeTokens(url, setCookieHeaders);
            if (extraProviders != null) {
                for (TokenExtraProvider extraProvider : extraProviders) {
                    if (extraProvider != null) {
                        extraProvider.storeTokens(url, setCookieHeaders);
                    }
                }
            }
        }
    }

    /**
     * Double-checked: the unlocked read covers the usual post-init case, and the re-check under
     * the lock catches an init that finished in between; otherwise the hosts are buffered for init
     * to flush.
     */
    public static void addShareDomains(Collection<String> hosts) {
        if (initialized) {
            TokenService.getInstance().addShareDomains(hosts);
        } else {
            synchronized (TokenManager.class) {
                if (initialized) {
                    TokenService.getInstance().addShareDomains(hosts);
                } else if (pendingDomains != null) {
                    pendingDomains.addAll(hosts);
                }
            }
        }
    }

    /**
     * Without a handler the throwable is dropped.
     */
    public static void reportException(Throwable t) {
        if (exceptionHandler != null) {
            exceptionHandler.handle(t);
        }
    }

    public static void setTokenCallback(TokenCallback callback) {
        tokenCallback = callback;
    }

    public static void setLogPrinter(LogPrinter printer) {
        logPrinter = printer;
    }

    /**
     * False when there is no environment context, the connectivity lookup throws, or no active
     * network is connected.
     */
    public static boolean isNetworkConnected() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context
                    .CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static String buildUrl(String path) {
        return "https://" + getHost() + path;
    }

    /**
     * Without an environment the request is dropped and the callback is not called.
     */
    public static void sendRequest(String url, Map<String, String> headers, Map<String, String>
            params, boolean get, TokenEnvironment.ResponseCallback callback) {
        if (environment != null) {
            environment.sendRequest(url, headers, params, get, callback);
        }
    }

    /**
     * Sends a GET with the scene as a parameter; when the provider returns account info (asked
     * with fetch true), its key and value become the single request header.
     */
    public static void fetchAccountInfo(String scene, TokenEnvironment.ResponseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("scene", scene);
        HashMap<String, String> headers = new HashMap<String, String>();
        AccountInfo info = TokenManager.getAccountInfo(true);
        if (info != null) {
            headers.put(info.getKey(), info.getValue());
        }

        sendRequest(TokenManager.buildUrl("/passport/account/info/v2/"),
                headers, params, true,
                callback
        );
    }

    /**
     * Sends a non-GET request and wraps the caller's callback: on success the caller hears first
     * and then tokenCallback gets onTokenUpdated with logoutFrom; on failure only the caller is
     * told. Either callback may be null.
     */
    public static void logout(final String logoutFrom, final TokenEnvironment.ResponseCallback
            callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("logout_from", logoutFrom);
        TokenManager.sendRequest(TokenManager.buildUrl("/passport/user/logout/"), null,
                params, false, new TokenEnvironment.ResponseCallback() {
                    @Override
                    public void onSuccess(TokenEnvironment.ApiResponse response) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                        if (tokenCallback != null) {
                            tokenCallback.onTokenUpdated(logoutFrom);
                        }
                    }

                    @Override
                    public void onFailure(TokenEnvironment.ApiResponse response) {
                        if (callback != null) {
                            callback.onFailure(response);
                        }
                    }
                }
        );
    }

    /**
     * Null when no environment has been set.
     */
    public static Context getContext() {
        if (environment != null) {
            return environment.getContext();
        } else {
            return null;
        }
    }

    public static boolean isEnvironmentReady() {
        if (environment == null) {
            return false;
        } else {
            return environment.isReady();
        }
    }

    /**
     * Logs at Log.DEBUG; nothing is printed while no printer is set.
     */
    public static void logInfo(String tag, String message) {
        logMessage(Log.DEBUG, tag, message);
    }

    public static void logMessage(int priority, String tag, String message) {
        if (logPrinter != null) {
            logPrinter.print(priority, tag, message);
        }
    }

    public static void sendEvent(String name, JSONObject params) {
        if (environment != null) {
            environment.sendEvent(name, params);
        }
    }

    public static void notifyLoginChanged(boolean isLogin) {
        if (tokenCallback != null) {
            tokenCallback.onLoginChanged(isLogin);
        }
    }

    /**
     * Has no null check, unlike the other environment accessors, so setEnvironment must have been
     * called before buildUrl or any passport call.
     */
    public static String getHost() {
        return environment.getHost();
    }

    /**
     * fetch goes to the provider unchanged; null when no provider is set.
     */
    public static AccountInfo getAccountInfo(boolean fetch) {
        if (accountInfoProvider != null) {
            return accountInfoProvider.getAccountInfo(fetch);
        } else {
            return null;
        }
    }

    public static void setEnvironment(TokenEnvironment environment) {
        TokenManager.environment = environment;
    }

    public static boolean getLegacyMode() {
        return legacyMode;
    }

    public static void setLegacyMode(boolean mode) {
        TokenManager.legacyMode = mode;
    }

    public static void recordEvent(String event, String extra) {
        if (environment != null) {
            environment.recordEvent(event, extra);
        }
    }

    /**
     * Set through setTokenCallback; onTokenUpdated receives the logoutFrom value of a successful
     * logout.
     */
    public interface TokenCallback {
        void onTokenUpdated(String actor);

        void onLoginChanged(boolean loggedIn);
    }

    public interface LogPrinter {
        void print(int priority, String tag, String message);
    }

    public interface ExceptionHandler {
        void handle(Throwable throwable);
    }
}
