/*
 * Builds analytics events about token handling and forwards them through TokenManager.sendEvent.
 * Most reporters fill a JSONObject and pass it to reportEvent, which writes passport-sdk-version
 * and result; sendEvent then adds params_for_special before forwarding. Most reporters catch their
 * own exceptions, so a failure while reporting does not reach the caller. URLs are cut down to
 * host plus path before they are recorded. reportShareTokenDomains keeps a process-wide set so
 * that each host is reported once.
 */
package com.ss.android.token;

import android.text.TextUtils;
import android.util.Log;

import java.net.URI;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import com.ss.android.AppLifecycle;

public class TokenReporter {
    /**
     * Hosts already reported by reportShareTokenDomains; nothing in this class removes entries.
     */
    private static HashSet<String> reportedHosts;

    static {
        reportedHosts = new HashSet<String>();
    }

    /**
     * Only the host and path are recorded, so the query string stays out of the event.
     */
    public static void reportTokenLost(String url) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("urlpath", toHostAndPath(url));
            reportEvent("x_tt_token_lost", jsonObject);
        } catch (Exception ignored) {
        }
    }

    /**
     * Non-HeaderPair entries are joined with ";" into extra. Header fields are written after
     * error_code and error_code_msg, so a header with either name replaces them, while extra is
     * written last and replaces a header named extra.
     */
    public static void reportErrorWithHeaders(String eventName, List<HeaderPair> headerPairs, int
            errorCode, String
                                                      errorDesc) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("error_code", errorCode);
            jsonObject.put("error_code_msg", errorDesc);
            StringBuilder headerBuilder = new StringBuilder();
            if (headerPairs != null && !headerPairs.isEmpty()) {
                for (Object obj : headerPairs) {
                    if (obj instanceof HeaderPair) {
                        jsonObject.put(((HeaderPair) obj).getKey(), ((HeaderPair) obj).getValue());
                    } else if (obj != null) {
                        headerBuilder.append(obj.toString()).append(";");
                    }
                }
            }
            jsonObject.put("extra", headerBuilder.toString());
            reportEvent(eventName, jsonObject);
        } catch (Exception ignored) {
        }
    }

    /**
     * HeaderPairs are not copied here: only the value of X-TT-LOGID is kept (case-insensitive,
     * last match wins), and other non-null objects are joined into extra. Failures are reported as
     * exceptions instead of being dropped.
     */
    public static void reportLogout(String url, List headers, boolean wasLogin) {
        try {
            String logId = "";
            StringBuilder headerBuilder = new StringBuilder();
            if (headers != null && !headers.isEmpty()) {
                for (Object obj : headers) {
                    if (obj instanceof HeaderPair) {
                        if ("X-TT-LOGID".equalsIgnoreCase(((HeaderPair) obj).getKey())) {
                            logId = ((HeaderPair) obj).getValue();
                        }
                    } else if (obj != null) {
                        headerBuilder.append(obj.toString()).append(";");
                    }
                }
            }
            String extra = headerBuilder.toString();
            reportRequest("tt_token_logout", toHostAndPath(url), logId, extra, wasLogin);
        } catch (Exception e) {
            reportException(e);
        }
    }

    /**
     * Empty or null logid, urlpath and extra are left out rather than written empty. This goes
     * straight to sendEvent, so it writes result and passport-sdk-version itself.
     */
    public static void reportRequest(String event, String urlPath, String logId, String extra,
                                     boolean wasLogin) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(logId)) {
                jsonObject.put("logid", logId);
            }
            if (!TextUtils.isEmpty(urlPath)) {
                jsonObject.put("urlpath", urlPath);
            }
            jsonObject.put("sdkVersion", 2);
            if (!TextUtils.isEmpty(extra)) {
                jsonObject.put("extra", extra);
            }
            jsonObject.put("passport-sdk-version", 30848);
            // e.g. wasLogin true is stored as the string "1", not as a boolean.
            jsonObject.put("user_was_login", wasLogin ? "1" : "0");
            jsonObject.put("result", 0);
            sendEvent(event, jsonObject);
        } catch (JSONException ignored) {
        }
    }

    private static String toHostAndPath(String fullUrl) {
        String result = fullUrl;
        if (!TextUtils.isEmpty(fullUrl)) {
            try {
                URI mURI = new URI(fullUrl);
                StringBuilder url = new StringBuilder();
                if (!TextUtils.isEmpty(mURI.getHost())) {
                    url.append(mURI.getHost());
                }
                if (!TextUtils.isEmpty(mURI.getPath())) {
                    url.append(mURI.getPath());
                }
                result = url.toString();
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /**
     * Writes into the caller's params object when one is given. Network and foreground state are
     * sampled at report time and stored as 1 or 0.
     */
    public static void reportConfigError(String errorName, String errorMsg, JSONObject params) {
        try {
            if (params == null) {
                params = new JSONObject();
            }
            params.put("error_name", errorName);
            params.put("error_message", errorMsg);
            params.put("network_available", TokenManager.isNetworkConnected() ? 1 : 0);
            params.put("app_in_foreground", !AppLifecycle.isInForeground() ? 0 : 1);
            reportEvent("token_config_err_v2", params);
        } catch (Exception ignored) {
        }
    }

    public static void reportTokenChange(String newToken, String logId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", TokenService.sanitize((Object) newToken));
            jsonObject.put("logid", logId);
            reportEvent("tt_token_change", jsonObject);
        } catch (Exception ignored) {
        }
    }

    /**
     * The event is sent before the handler runs, so if sending throws, the handler is skipped. A
     * null message leaves exception_msg out, since JSONObject.put with null removes the key.
     */
    public static void reportException(Throwable e) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("exception_msg", e.getMessage());
            jsonObject.put("exception_stack_trace", Log.getStackTraceString(e));
            reportEvent("tt_token_exception", jsonObject);
            TokenManager.reportException(e);
        } catch (Exception ignored) {
        }
    }

    public static void reportShareTokenDomains(String url, Set<String> hosts) {
        try {
            JSONObject jsonObject = new JSONObject();
            // A URL that fails to parse lands in the catch and is neither reported nor recorded.
            URI mURI = new URI(url);
            String host = mURI.getHost();
            if (reportedHosts.contains(host)) {
                return;
            }
            // The host is marked before sending, so a failed send still suppresses later reports
            // for it.
            reportedHosts.add(host);
            jsonObject.put("host", host);
            jsonObject.put("tt_account_share_token_domains", hosts.toString());
            reportEvent("tt_account_request_without_x_tt_token", jsonObject);
        } catch (Exception ignored) {
        }
    }

    public static void reportHostNotAdded() {
        // reportEvent replaces the null with an object holding only the common fields.
        reportEvent("tt_token_not_call_add_host_list", null);
    }

    public static void reportSynLoginError() {
        // Bypasses reportEvent, so params stay null and sendEvent forwards null without adding any
        // fields.
        sendEvent("syn_login_status_error", null);
    }

    /**
     * A null object is replaced with a new one; any existing passport-sdk-version and result
     * values are overwritten.
     */
    public static void reportEvent(String name, JSONObject jsonObject) {
        try {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            jsonObject.put("passport-sdk-version", 30848);
            jsonObject.put("result", 0);
            sendEvent(name, jsonObject);
        } catch (JSONException ignored) {
        }
    }

    /**
     * Adds passport-sdk-version only if it is missing, whereas reportEvent overwrites it. A
     * failure while adding fields is ignored and the event is still sent; null params are
     * forwarded as null.
     */
    public static void sendEvent(String event, JSONObject params) {
        if (params != null) {
            try {
                if (!params.has("passport-sdk-version")) {
                    params.put("passport-sdk-version", 30848);
                }
                params.put("params_for_special", "uc_login");
            } catch (Exception ignored) {
            }
        }
        TokenManager.sendEvent(event, params);
    }
}
