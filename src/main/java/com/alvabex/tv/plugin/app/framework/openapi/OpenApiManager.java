/*
 * Process-wide singleton that holds the state of an app launch from the open API: the pending jump
 * request, the target page name and per-page display settings. A request set through
 * setCurrentRequest is used up by buildRequest once the target page matches: buildRequest writes
 * the content parameters into the page URL and moves the request to previousRequest. Server
 * configs arrive through mergeData and launch-time overrides through updateExtraConfig. Both fill
 * openApiData, which getConfig, shouldHideExitLayer, shouldShowStatusBar, consumeFullScreen and
 * isReturnExit read. In these configs 1 turns a setting on and -1 means not set.
 */
package com.alvabex.tv.plugin.app.framework.openapi;

import android.text.TextUtils;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.UrlBuilder;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;

public class OpenApiManager {
    public boolean fromOpenApi = false;
    private OpenApiData openApiData;
    private OpenApiRequest currentRequest;
    private OpenApiRequest previousRequest;

    /**
     * Read and written only through isConsumed and setConsumed; this class never sets it itself.
     */
    private boolean consumed;
    private boolean landing;

    /**
     * Set by each updateExtraConfig call; getConfig and mergeData use it to pick the per-page
     * config.
     */
    private String schemeName;//取目标页的名字

    /**
     * The holder class delays creating the instance until getInstance first runs, and JVM class
     * initialization creates it once.
     */
    private static class InstanceHolder {
        static final OpenApiManager INSTANCE = new OpenApiManager();
    }

    public static OpenApiManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns null unless there is a pending request with a content id, a non-empty schemeName and
     * a builder. The url argument first replaces the request's category, so the matching below
     * compares schemeName against url. On a match, content_id and content_type are added to
     * urlBuilder, a new request with the resolved type is returned, and the pending request moves
     * to previousRequest. A second call therefore returns null until setCurrentRequest runs again.
     */
    public OpenApiRequest buildRequest(String schemeName, UrlBuilder urlBuilder,
                                       int contentType, String url) {
        if (currentRequest == null
                || TextUtils.isEmpty(schemeName)
          || TextUtils.isEmpty(currentRequest.getContentId())
                || urlBuilder == null) {
            return null;
        }

        currentRequest.setCategory(url);
        // A match is any of these: no category and a feed or immersive-tab target; a target equal
        // to the category; category xg_tv_feed with the immersive-tab target; or category
        // exit_popup, xg_tv_smallvideo_immersive or xg_tv_hot with any target. Example: url
        // "xg_tv_hot" with schemeName "detail" matches.
        OpenApiRequest request = null;

        // 当前没有category，且目标页为feed或沉浸tab
        if ((TextUtils.isEmpty(currentRequest.getCategory())
          && ("xg_tv_feed".equals(schemeName)
          || TvConstants.CATEGORY_IMMERSIVE_TAB.equals(schemeName)))
                // 目标页与当前category对应成功
          || (!TextUtils.isEmpty(schemeName)
                && (schemeName.equals(currentRequest.getCategory())
          || ("xg_tv_feed".equals(currentRequest.getCategory())
                    && TvConstants.CATEGORY_IMMERSIVE_TAB.equals(schemeName))))
                // 以下category不需要匹配目标页
                || (!TextUtils.isEmpty(currentRequest.getCategory())
                        && "exit_popup".equals(currentRequest.getCategory()))
                || ("xg_tv_smallvideo_immersive".equals(currentRequest.getCategory()))
                || ("xg_tv_hot".equals(currentRequest.getCategory()))) {
            urlBuilder.addParam("content_id", currentRequest.getContentId());
            // A caller contentType of 0 means none was given, so the request's own type is used.
            // Example: caller 0 with request type 3 sends content_type 3; caller 2 always sends 2.
            if (contentType == 0 && currentRequest.getContentType() != 0) {
                contentType = currentRequest.getContentType();
            }
            urlBuilder.addParam("content_type", contentType);

            request = new OpenApiRequest(currentRequest.getSourceId(),
                    currentRequest.getContentId(), currentRequest.getCategory(), contentType);
            // 保存为上次请求，同时清空currentRequest
            getInstance().previousRequest = currentRequest;
            // Clearing makes the request single-use; isLiveRunning then falls back to
            // previousRequest.
            getInstance().currentRequest = null;
        }

        return request;
    }

    public OpenApiRequest getCurrentRequest() {
        return currentRequest;
    }

    public void setCurrentRequest(OpenApiRequest currentRequest) {
        this.currentRequest = currentRequest;
    }

    /** Whether the app was opened by the landing strategy ("xsg_landing_sjb"). */
    public void setLandingFlag(boolean landing) {
        this.landing = landing;
    }

    public boolean isLanding() {
        return landing;
    }

    /** Whether the app was opened through the open API to play a live room. */
    public boolean isLiveRunning() {
        // Falls back to previousRequest because buildRequest clears currentRequest once the
        // request is used.
        OpenApiRequest request = currentRequest != null ? currentRequest : previousRequest;
        return fromOpenApi && request != null
                && request.getContentType() == TvConstants.SCHEMA_CONTENT_TYPE_LIVE;
    }

    public boolean isFromOpenApi() {
        return fromOpenApi;
    }

    public void setFromOpenApi(boolean fromOpenApi) {
        this.fromOpenApi = fromOpenApi;
    }

    /**
     * The first call adopts data as it is. Later calls keep each existing config unless data
     * brings a non-null one; apk_config is the exception and is always replaced, even by null.
     * Afterwards, -1 fields in the launch overrides are filled from server values. data must not
     * be null once openApiData exists.
     */
    public synchronized void mergeData(OpenApiData data) {
        if (null == openApiData) {
            openApiData = data;
            return;
        }
        // apk_config直接覆盖
        openApiData.setApk_config(data.getApk_config());
        openApiData.setSchema_default_config(pickValue(openApiData.getSchema_default_config(),
          data.getSchema_default_config()));
        openApiData.setGlobal_config(pickValue(openApiData.getGlobal_config(), data.getGlobal_config()));
        openApiData.setCategory_config(pickValue(openApiData.getCategory_config(),
          data.getCategory_config()));
        openApiData.setDetail_config(pickValue(openApiData.getDetail_config(), data.getDetail_config()));
        openApiData.setAuthor_config(pickValue(openApiData.getAuthor_config(), data.getAuthor_config()));
        openApiData.setFollow_config(pickValue(openApiData.getFollow_config(), data.getFollow_config()));
        openApiData.setLike_config(pickValue(openApiData.getLike_config(), data.getLike_config()));
        openApiData.setCollection_config(pickValue(openApiData.getCollection_config(),
          data.getCollection_config()));
        openApiData.setSearch_config(pickValue(openApiData.getSearch_config(), data.getSearch_config()));
        openApiData.setLvideo_filter_config(pickValue(openApiData.getLvideo_filter_config(),
          data.getLvideo_filter_config()));
        openApiData.setSecondarypage_config(pickValue(openApiData.getSecondarypage_config(), data.getSecondarypage_config()));

        // updateExtraConfig stores -1 for values it was not given; they are filled here from the
        // stored page's server config, so launch values win. Example: override full_screen -1 with
        // page full_screen 1 becomes 1.
        OpenApiConfig extraSchemeConfig = openApiData.getExtraSchemeConfig();
        if (extraSchemeConfig != null) {
            OpenApiConfig schemeConfig = getConfigByType(schemeName);
            if (schemeConfig != null) {
                if (extraSchemeConfig.getReturn_exit() == -1) {
                    extraSchemeConfig.setReturn_exit(schemeConfig.getReturn_exit());
                }
                if (extraSchemeConfig.getFull_screen() == -1) {
                    extraSchemeConfig.setFull_screen(schemeConfig.getFull_screen());
                }
                if (extraSchemeConfig.getHide_exit_layer() == -1) {
                    extraSchemeConfig.setHide_exit_layer(schemeConfig.getHide_exit_layer());
                }
            }
        }
        GlobalConfig extraGlobalConfig = openApiData.getExtraGlobalConfig();
        if (extraGlobalConfig != null) {
            GlobalConfig globalConfig = openApiData.getGlobal_config();
            if (globalConfig != null) {
                if (extraGlobalConfig.getTop_show() == -1) {
                    extraGlobalConfig.setTop_show(globalConfig.getTop_show());
                }
            }
        }
    }


    /**
     * Returns dst when non-null, else src; e.g. pickValue(old, null) keeps old.
     */
    private <T> T pickValue(T src, T dst) {
        return (dst == null) ? src : dst;
    }

    /**
     * An empty name returns the server config for the stored schemeName and ignores overrides. The
     * stored name returns the launch override if present, else that page's server config. Any
     * other name gives null, so these settings reach only the launch target page.
     */
    public OpenApiConfig getConfig(String schemeName) {
        OpenApiConfig config = null;
        if (TextUtils.isEmpty(schemeName)) { //从历史schemeName找对应config
            config = getConfigByType(this.schemeName);
        } else {
            if (schemeName.equals(this.schemeName)) { //判断当前schemeName是否等于从目标页获取的schemeName
                config = openApiData.getExtraSchemeConfig() != null ? openApiData.getExtraSchemeConfig() : getConfigByType(schemeName);
            }
        }
        return config;
    }

    /**
     * Maps a page name to its server config: "home" reads category_config and "digg" reads
     * like_config. An unknown or empty name, or no data yet, gives null.
     */
    private OpenApiConfig getConfigByType(String type) {
        if (TextUtils.isEmpty(type) || openApiData == null) {
            return null;
        }
        switch (type) {
            case "home":
                return openApiData.getCategory_config();
            case "detail":
                return openApiData.getDetail_config();
            case "author":
                return openApiData.getAuthor_config();
            case "follow":
                return openApiData.getFollow_config();
            case "digg":
                return openApiData.getLike_config();
            case "collection":
                return openApiData.getCollection_config();
            case "search":
                return openApiData.getSearch_config();
            case "lvideo_filter":
                return openApiData.getLvideo_filter_config();
            case "secondarypage":
                return openApiData.getSecondarypage_config();
            default:
                return null;
        }
    }

    private APKConfig getSchemaDefaultApkConfig() {
        return openApiData != null ? openApiData.getSchema_default_config() : null;
    }

    private APKConfig getApkConfig() {
        return openApiData != null ? openApiData.getApk_config() : null;
    }

    /**
     * For open API launches the page config decides, with schema_default_config as the fallback;
     * for other launches only apk_config counts. The layer is hidden only when the chosen value is
     * 1, so no config means it stays shown.
     */
    public boolean shouldHideExitLayer() {
        boolean shouldHide = false;
        if (AppLogCompat.sIsFromOpenApi) { // 来自sdk激活
            OpenApiConfig config = getConfig(schemeName);
            if (config != null) {
                shouldHide = config.getHide_exit_layer() == 1;
            } else {
                APKConfig mSchemaConfig = getSchemaDefaultApkConfig();
                if (mSchemaConfig != null) {
                    shouldHide = mSchemaConfig.getHide_exit_layer() == 1;
                }
            }
        } else {// 非sdk激活启动
            APKConfig apkConfig = getApkConfig();
            if (apkConfig != null) {
                shouldHide = apkConfig.getHide_exit_layer() == 1;
            }
        }
        return shouldHide;
    }

    /**
     * Launch overrides take priority over global_config. Each path logs a
     * get_show_status_bar_config event naming the source and result. With neither config present
     * the answer is false and the source is logged as "null".
     */
    public boolean shouldShowStatusBar() {
        boolean showStatusBar = false;
        if (openApiData != null) {
            if (openApiData.getExtraGlobalConfig() != null) {
                showStatusBar = openApiData.getExtraGlobalConfig().getTop_show() == 1;
                AppLogCompat.onEventV3("get_show_status_bar_config",
                    new String[]{"from","Extra Global Config",
                    "top_show",showStatusBar ? "1" : "0"});
                return showStatusBar;
            } else if (openApiData.getGlobal_config() != null) {
                showStatusBar = openApiData.getGlobal_config().getTop_show() == 1;
                AppLogCompat.onEventV3("get_show_status_bar_config",
                    new String[]{"from","Global Config",
                    "top_show",showStatusBar ? "1" : "0"});
                return showStatusBar;
            }
        }
        AppLogCompat.onEventV3("get_show_status_bar_config",
            new String[]{"from","null",
            "top_show","0"});
        return showStatusBar;
    }
    /**
     * 判断是否应该全屏播放
     */
    public boolean consumeFullScreen(String type) {
        OpenApiConfig config = getConfig(type);
        // Resolved through getConfig, so only the launch target page or an empty type qualifies.
        // Writing 0 back into the shared config object means only the first call returns true;
        // later calls return false until the config is replaced.
        if (config != null && config.getFull_screen() == 1) {
            // 只应用设置一次，调用此方法后清空
            config.setFull_screen(0);
            return true;
        }
        return false;
    }

    /**
     * sdk激活时是否配置了返回直接退出
     */
    public boolean isReturnExit(String type) {
        // Launches that are not from the open API never exit on back, whatever the config says.
        if (!AppLogCompat.sIsFromOpenApi) { // 判断是否来自sdk激活
            return false;
        }
        OpenApiConfig config = getConfig(type);
        return config != null && config.getReturn_exit() == 1;
    }

    /**
     * Each int -1 means not given; a non-empty schemeName marks the launch as coming from the open
     * API. If any of the three page values is given, the override is either created with all three
     * values, its -1s left for mergeData to fill, or updated only for the given values. If none is
     * given, the override is removed. topShow follows the same rule for the global override.
     * Example: ("detail", -1, 1, -1, -1) sets full_screen 1 for detail and drops the global
     * override.
     */
    public void updateExtraConfig(String schemeName, int hideExitLayer, int fullScreen, int returnExit, int topShow) {
        AppLogCompat.sIsFromOpenApi = !TextUtils.isEmpty(schemeName);/*  判断是否来自激活  */
        this.schemeName = schemeName; /* 带过来用于取激活目标页的名字 */
        boolean validConfig = (hideExitLayer != -1) || (fullScreen != -1) || (returnExit != -1);
        boolean validGlobalConfig = topShow != -1;
        // Creating empty data here lets overrides exist before any server config arrives;
        // mergeData then merges into this object instead of adopting its argument.
        if (openApiData == null) {
            openApiData = new OpenApiData();
        }
        if (validConfig) {
            OpenApiConfig config = openApiData.getExtraSchemeConfig();
            if (config == null) {
                config = new OpenApiConfig(hideExitLayer, fullScreen, returnExit);
                openApiData.setExtraSchemeConfig(config);
            } else {
                if (hideExitLayer != -1) {
                    config.setHide_exit_layer(hideExitLayer);
                }
                if (fullScreen != -1) {
                    config.setFull_screen(fullScreen);
                }
                if (returnExit != -1) {
                    config.setReturn_exit(returnExit);
                }
            }
        } else {
            openApiData.setExtraSchemeConfig(null);
        }
        if (validGlobalConfig) {
            GlobalConfig config = openApiData.getExtraGlobalConfig();
            if (config == null) {
                config = new GlobalConfig(topShow);
                openApiData.setExtraGlobalConfig(config);
            } else {
                config.setTop_show(topShow);
            }
        } else {
            openApiData.setExtraGlobalConfig(null);
        }
    }

    public boolean isConsumed() {
        return consumed;
    }

    public void setConsumed(boolean consumed) {
        this.consumed = consumed;
    }

    public void setPreviousRequest(OpenApiRequest request) {
        previousRequest = request;
    }

    public OpenApiRequest getPreviousRequest() {
        return previousRequest;
    }
}
