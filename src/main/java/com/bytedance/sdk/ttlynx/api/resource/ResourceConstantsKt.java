/*
 * Integer constants for resource loading: strategy selectors and the failure codes reported when a
 * resource cannot be loaded.
 */
package com.bytedance.sdk.ttlynx.api.resource;

public final class ResourceConstantsKt {

    /**
     * Strategy selectors, with 0 as the default.
     */
    public static final int RESOURCE_STRATEGY_DEFAULT = 0;
    public static final int RESOURCE_STRATEGY_ONE = 1;
    public static final int RESOURCE_STRATEGY_TWO = 2;

    /**
     * Failure codes start at 50. This keeps them apart from the template codes in
     * TemplateContantsKt, which run from -1 to 34.
     */
    public static final int WITHOUT_LOAD_WAY = 50;
    public static final int WRONG_LOAD_RESOURCE_WAY = 51;
    public static final int NOT_HTTP_URL = 52;
    public static final int TEMPLATE_NOT_EXIST = 53;
    public static final int VERSION_NOT_SUPPORT = 54;
    public static final int PROJECT_WITHOUT_CONFIG = 55;
    public static final int LYNX_WITHOUT_CONFIG = 56;
    public static final int GECKO_RESOURCE_NOT_EXIST = 57;
    public static final int CDN_LOAD_EXCEPTION = 58;
    public static final int CDN_LOAD_INVALID_PARAM = 59;
    public static final int CDN_LOAD_FILE_EMPTY = 60;
    public static final int CDN_LOAD_FILE_NOT_EXIST = 61;
    public static final int CDN_LOAD_FAIL = 62;
    /**
     * These GECKO_ and ASSET_ codes reuse 53 to 57, which earlier constants already hold. For
     * example, ASSET_RESOURCE_NOT_READY and LYNX_WITHOUT_CONFIG are both 56, so a number alone
     * cannot tell which constant produced it.
     */
    public static final int GECKO_RESOURCE_NOT_READY = 56;
    public static final int GECKO_MATCH_EXCEPTION = 53;
    public static final int GECKO_MATCH_NOT_VALID = 54;
    public static final int GECKO_MATCH_INVALID_PARAM = 55;
    public static final int ASSET_RESOURCE_NOT_READY = 56;
    public static final int ASSET_RESOURCE_NOT_EXIST = 57;
    public static final int ASSET_MATCH_EXCEPTION = 53;
    public static final int ASSET_MATCH_NOT_VALID = 54;
    public static final int ASSET_MATCH_INVALID_PARAM = 55;
}
