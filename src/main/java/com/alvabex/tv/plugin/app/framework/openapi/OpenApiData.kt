/*
 * Collects nullable per-screen settings: most entries are OpenApiConfig, the default-launch and
 * apk entries are APKConfig, and both global entries are GlobalConfig.
 */
package com.alvabex.tv.plugin.app.framework.openapi

/**
 * Each field defaults to null, so an unset entry stays null and callers must choose their own
 * fallback.
 */
data class OpenApiData(
    var category_config: OpenApiConfig? = null,//一级页
    var detail_config: OpenApiConfig? = null,//二级页
    var author_config: OpenApiConfig? = null,//作者主页
    var follow_config: OpenApiConfig? = null,//订阅
    var like_config: OpenApiConfig? = null,//喜欢
    var collection_config: OpenApiConfig? = null,//收藏
    var search_config: OpenApiConfig? = null,//搜索
    var lvideo_filter_config: OpenApiConfig? = null,//筛选
    var secondarypage_config: OpenApiConfig? = null,//运营页
    var schema_default_config: APKConfig? = null,//默认拉起
    var apk_config: APKConfig? = null,//apk配置
    var global_config: GlobalConfig? = null,
    var extraSchemeConfig: OpenApiConfig? = null,
    var extraGlobalConfig: GlobalConfig? = null
)
