/*
 * Shared names and numbers for monitoring: status values, load types, event names and the keys
 * used in reported data.
 */
package com.bytedance.sdk.ttlynx.api.monitor;

public final class MonitorContantsKt {
    /**
     * Result status values: ERROR, SUCCESS and LISTENER.
     */
    public static final int ERROR = 0;
    public static final int SUCCESS = 1;
    public static final int LISTENER = 4;
    /**
     * Load types reuse the same small integers as the statuses (SUCCESS and FIRST_LOAD are both
     * 1), so a value only has meaning next to the field it came from.
     */
    public static final int FIRST_LOAD = 1;
    public static final int UPDATE_LOAD = 2;
    public static final int UPDATE_PAGE = 3;

    /**
     * Event names for reporting timings and results.
     */
    public static final String LYNX_FIRST_LOAD_TIME = "lynx_first_load_perf";
    public static final String LYNX_GET_TEMPLATE_TIME = "lynx_get_template_duration";
    public static final String LYNX_DECODE_TEMPLATE_DURATION = "lynx_decode_template_duration";
    public static final String LYNX_TEMPLATE_FETCH_RESULT = "lynx_template_fetch_result";
    public static final String LYNX_ACTIVITY_JS_RENDER_RESULT = "lynx_activity_js_render_result";
    public static final String LYNX_RECEIVED_ERROR = "lynx_received_error";
    public static final String LYNX_SHOW_BEFORE_LEAVE = "lynx_show_before_leave";
    public static final String LYNX_RENDER_RESULT = "lynx_render_result";
    public static final String LYNX_INIT_MESSAGE = "lynx_init_message";
    public static final String LYNX_UPDATE_TIME = "lynx_update_perf";

    /**
     * Key names for the status, the URL, the JS exception and the error details.
     */
    public static final String STATUS = "lynx_status";
    public static final String URL = "lynx_url";
    public static final String LYNX_JS_EXCEPTION = "tt_lynx_js_exception";
    public static final String ERR_DETAIL = "err_detail";
    public static final String ERR_MSG = "err_msg";

}
