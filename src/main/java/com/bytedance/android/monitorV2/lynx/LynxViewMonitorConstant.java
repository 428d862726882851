/*
 * Collects the fixed string keys and integer codes for Lynx view monitoring: event and timing
 * names, template source codes, load result codes, and detection moments. Nothing here is
 * computed. Every member is a static constant, and the private constructors mean each class has
 * only its single INSTANCE object.
 */
package com.bytedance.android.monitorV2.lynx;

public final class LynxViewMonitorConstant {

    public static final LynxViewMonitorConstant INSTANCE = new LynxViewMonitorConstant();

    private LynxViewMonitorConstant() {
    }

    /**
     * Keys for the load lifecycle and timing records, including the key that holds the page URL.
     */
    public static final String LOAD_START = "load_start";

    public static final String LOAD_FINISH = "load_finish";

    public static final String EXTRA_TIMING = "extra_timing";

    public static final String RENDER_PAGE = "render_page";

    public static final String URL = "url";

    public static final String SETUP_TIMING = "setup_timing";

    /**
     * Keys for the template binary decode step and for template load completion.
     */
    public static final String TASM_BINARY_DECODE = "tasm_binary_decode";

    public static final String TASM_FINISH_LOAD_TEMPLATE = "tasm_finish_load_template";

    public static final String LOAD_FAILED = "load_failed";

    public static final String RECEIVE_ERROR = "receive_error";

    public static final String UPDATE_TIMINGS = "update_timings";

    public static final String FIRST_SCREEN = "first_screen";

    public static final String REPORT_TS = "report_ts";

    /**
     * Keys for runtime readiness, the thread strategy in use, and the decode-to-finish span of
     * template loading.
     */
    public static final String RUNTIME_READY = "runtime_ready";

    public static final String THREAD_STRATEGY = "thread_strategy";

    public static final String TASM_END_DECODE_FINISH_LOAD_TEMPLATE = "tasm_end_decode_finish_load_template";

    /**
     * Keys that mark when showing the view starts and ends.
     */
    public static final String SHOW_START = "show_start";

    public static final String SHOW_END = "show_end";

    /**
     * These three keys start with a capital letter, unlike the others. Because string matching is
     * case-sensitive, they have to be used with exactly this spelling.
     */
    public static final String DIFF_SAME_ROOT = "Diff_same_root";

    public static final String DIFF_ROOT_CREATE = "Diff_root_create";

    public static final String LAYOUT = "Layout";

    /**
     * Integer codes for where a template was loaded from. Named sources run from 0 to 4, and
     * UNKNOWN is set apart at 999.
     */
    public static final class TemplateState {
        public static final TemplateState INSTANCE = new TemplateState();
        public static final int GECKO = 0;
        public static final int CDN = 1;
        public static final int CDN_CACHE = 2;
        public static final int DEFAULT_RES = 3;
        public static final int OFFLINE_RES = 4;
        public static final int UNKNOWN = 999;

        private TemplateState() {

        }
    }

    /**
     * Result codes for a load, from 0 to 3. STATE_UNKNOWN is -1, which sits below every defined
     * result.
     */
    public static final int STATE_SUCCESS = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_EXIT = 2;
    public static final int STATE_EXIT_EXCEPTION = 3;
    public static final int STATE_UNKNOWN = -1;


    /**
     * Values that name when detection runs: on destroy, on detach, after a successful load, at any
     * time, or never.
     */
    public static final String DETECT_WHEN_DESTROY = "detect_when_destroy";
    public static final String DETECT_WHEN_DETACH = "detect_when_detach";
    public static final String DETECT_WHEN_LOAD_SUCCESS = "detect_when_load_success";
    public static final String DETECT_WHEN_ANY_TIME = "detect_when_any_time";
    public static final String DETECT_WHEN_NEVER = "detect_when_never";
    /**
     * Key names for the state code and the metrics entry.
     */
    public static final String STATE = "state";
    public static final String METRICS = "metrics";
}
