package com.bytedance.sdk.bridge.auth.privilege;

/**
 * Outcome of the rule-based privilege check: allowed, denied, or why no rule could decide.
 */
public enum NewPrivilegeAuthResult {
    TRUE,
    FALSE,
    EXCEPTION_AUTH_RULE_EMPTY,
    EXCEPTION_EMPTY_URL,
    EXCEPTION_NOT_HTTP,
    EXCEPTION_PARSE_HOST_ERROR,
    EXCEPTION_BRIDGE_NAME_EMPTY,
    EXCEPTION_BRIDGE_PRIVILEGE_EMPTY,
    EXCEPTION_RUNTIME
}
