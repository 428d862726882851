/*
 * Enumerates eight named fallback reasons in a fixed declaration order.
 */
package com.alvabex.tv.plugin.search.util;

public enum LynxFallbackCode {
    VERSION_NOT_SUPPORT,
    PLUGIN_ERROR,
    LYNX_VIEW_ERROR,
    TEMPLATE_ERROR,
    FIRST_PERF_FAILED,
    UNKNOWN,
    TEMPLATE_NOT_READY,
    RENDER_NOT_READY
}
