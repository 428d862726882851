/*
 * Holds the report event names, parameter keys and status values, grouped into Event, Key and
 * Value. Each of these classes and the outer class has a private constructor and one INSTANCE,
 * built in its static initializer.
 */
package com.bytedance.sdk.ttlynx.core.monitor;

public final class TTLynxReportConstants {

  public static final TTLynxReportConstants INSTANCE;

  private TTLynxReportConstants() {
  }

  /**
   * Names of the reported events, covering JS errors, first screen, render result and template
   * fetch result.
   */
  public static final class Event {

    public static final Event INSTANCE;
    public static final String EVENT_TT_LYNX_JS_ERROR = "tt_lynx_js_error";
    public static final String EVENT_TT_LYNX_PAGE_FIRST_SCREEN = "tt_lynx_page_first_screen";
    public static final String EVENT_TT_LYNX_RENDER_RESULT = "tt_lynx_render_result";
    public static final String EVENT_TT_LYNX_TEMPLATE_FETCH_RESULT = "tt_lynx_template_fetch_result";

    private Event() {
    }

    static {
      Event event;
      event = new Event();
      INSTANCE = event;
    }
  }

  /**
   * Parameter keys attached to the reported events. Each value is the lowercase snake_case form of
   * its constant name, such as KEY_GET_TEMPLATE_COST for "get_template_cost".
   */
  public static final class Key {

    public static final Key INSTANCE;
    public static final String KEY_BIZ_TAG = "biz_tag";
    public static final String KEY_COST = "cost";
    public static final String KEY_ENABLE_PREFETCH = "enable_prefetch";
    public static final String KEY_ERROR_MSG = "error_msg";
    public static final String KEY_FALLBACK_REASON = "fallback_reason";
    public static final String KEY_GECKO_VERSION = "gecko_version";
    public static final String KEY_GET_TEMPLATE_COST = "get_template_cost";
    public static final String KEY_HIT_PREFETCH_DATA_WHEN_ENTER = "hit_prefetch_data_when_enter";
    public static final String KEY_LOG_EXTRA = "log_extra";
    public static final String KEY_LYNX_ERROR_CODE = "lynx_error_code";
    public static final String KEY_LYNX_SDK_VERSION = "lynx_sdk_version";
    public static final String KEY_LYNX_STATUS = "lynx_status";
    public static final String KEY_LYNX_URL = "lynx_url";
    public static final String KEY_LYNX_VIEW_ID = "lynx_view_id";
    public static final String KEY_ORIGINAL_URL = "original_url";
    public static final String KEY_RENDER_SUCCESS_JSB_CALLED = "render_success_jsb_called";
    public static final String KEY_RENDER_TEMPLATE_COST = "render_template_cost";
    public static final String KEY_SCENE = "scene";
    public static final String KEY_SCM_VERSION = "scm_version";
    public static final String KEY_SETTINGS_FETCH_WAY = "settings_fetch_way";
    public static final String KEY_TEMPLATE_CONFIG_VERSION = "template_config_version";
    public static final String KEY_TEMPLATE_FROM = "template_from";
    public static final String KEY_TT_ERROR_CODE = "tt_error_code";

    private Key() {
    }

    static {
      Key key;
      key = new Key();
      INSTANCE = key;
    }
  }

  /**
   * Numeric values for the lynx_status key.
   */
  public static final class Value {

    public static final Value INSTANCE;
    /**
     * Failure is 0 and success is 1.
     */
    public static final int LYNX_STATUS_FAILED = 0;
    public static final int LYNX_STATUS_SUCCESS = 1;

    private Value() {
    }

    static {
      Value value = new Value();
      INSTANCE = value;
    }
  }

  static {
    // The instance is created when the class is first initialized.
    TTLynxReportConstants reportConstants = new TTLynxReportConstants();
    INSTANCE = reportConstants;
  }
}
