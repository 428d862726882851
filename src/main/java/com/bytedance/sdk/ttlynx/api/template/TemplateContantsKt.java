/*
 * Constants for template loading: numeric result codes, names of the source and cache path that
 * supplied a template, render and update mode names, a default online base address, and fallback
 * reason names.
 */
package com.bytedance.sdk.ttlynx.api.template;

public final class TemplateContantsKt {
    /**
     * UNKNOWN is -1 and NORMAL is 0. The failure codes run consecutively from 1 to 34 with no
     * repeats, so a new code should take the next unused number to keep every code distinct.
     */
    public static final int UNKNOWN = -1;
    public static final int NORMAL = 0;
    public static final int INIT_NOT_DONE = 1;
    public static final int PATH_NOT_EXIST = 2;
    public static final int TEMPLATE_NOT_EXIST = 3;
    public static final int VERSION_NOT_SUPPORT = 4;
    public static final int PROJECT_WITHOUT_CONFIG = 5;
    public static final int LYNX_WITHOUT_CONFIG = 6;
    public static final int LYNX_NOT_ENABLE = 7;
    public static final int TEMPLATE_REQUEST_FAILED = 8;
    public static final int TEMPLATE_REQUEST_EXCEED_LIMIT_TIMES = 9;
    public static final int TEMPLATE_NOT_ACTIVATE = 10;
    public static final int LYNX_LOAD_FAIL = 11;
    public static final int LYNX_JS_RECEIVED_ERROR = 12;
    /**
     * CDN_TEMPLATE_VERSION_ERROR_NET and CDN_TEMPLATE_VERSION_ERROR_LOCAL are separate codes, one
     * named for the network and one for local.
     */
    public static final int CDN_TEMPLATE_VERSION_ERROR_NET = 13;
    public static final int CDN_TEMPLATE_VERSION_ERROR_LOCAL = 14;
    public static final int LOCAL_TEMPLATE_LOAD_FAILED = 15;
    public static final int CDN_TEMPLATE_DOWNLOAD_FAILED = 16;
    public static final int CDN_TEMPLATE_UNZIP_FAILED = 17;
    /**
     * The three BAN_ codes each name one template source that has been banned, so a caller can
     * tell which source was refused.
     */
    public static final int BAN_GECKO_TEMPLATE = 18;
    public static final int BAN_CDN_TEMPLATE = 19;
    public static final int BAN_LOCAL_TEMPLATE = 20;
    public static final int LYNX_TEMPLATE_BLOCKED = 21;
    public static final int LYNX_PARAM_ERROR = 22;
    public static final int TEMPLATE_READ_FAIL = 23;
    public static final int TEMPLATE_ACTIVATE_WAIT_TIMEOUT = 24;
    public static final int URL_TEMPLATE_LOAD_FAILED = 25;
    public static final int URL_TEMPLATE_LOAD_EMPTY = 26;
    public static final int LOCAL_TEMPLATE_NAME_EMPTY = 27;
    public static final int WRONG_FETCH_TEMPLATE_WAY = 28;
    public static final int RESOURCE_READ_BYTE_FAIL = 29;
    public static final int BULLET_RESOURCE_TEMPLATE_FAIL = 30;
    public static final int BULLET_RESOURCE_WITHOUT_LOADER = 31;
    public static final int BULLET_RESOURCE_WITHOUT_CONFIG = 32;
    public static final int BULLET_RESOURCE_TEMPLATE_URL_EMPTY = 33;
    public static final int TEMPLATE_URL_UNSAFE = 34;

    /**
     * Sub-way names come in pairs for each source (gecko, local, online, url): a cache variant,
     * plus a file variant or, for url, a request variant.
     */
    public static final String SUB_WAY_GECKO_CACHE = "gecko_cache";
    public static final String SUB_WAY_GECKO_FILE = "gecko_file";
    public static final String SUB_WAY_LOCAL_CACHE = "local_cache";
    public static final String SUB_WAY_LOCAL_FILE = "local_file";
    public static final String SUB_WAY_ONLINE_CACHE = "online_cache";
    public static final String SUB_WAY_ONLINE_FILE = "online_file";
    public static final String SUB_WAY_URL_CACHE = "url_cache";
    public static final String SUB_WAY_URL_REQUEST = "url_request";

    /**
     * Mode names for a first render and for an update.
     */
    public static final String RENDER = "render";
    public static final String UPDATE = "update";

    /**
     * The default online base address ends with a slash.
     */
    public static final String DEFAULT_ONLINE_BASE_URL = "https://cdn.example/ugc/lynx_template/";

    /**
     * Reason names for falling back: waiting for activation, waiting for init, or no cache.
     */
    public static final String FALL_BACK_REASON_WAITING_ACTIVATE = "waitingActivate";
    public static final String FALL_BACK_REASON_WAITING_INIT = "waitingInit";
    public static final String FALL_BACK_REASON_NO_CACHE = "noCache";
}
