/*
 * Turns incoming schema URIs into Android Intents (or a pushed live scene) for the TV plugin's
 * pages, one handler per schema path or query shape. Each handler reads query parameters, gets a
 * target Intent from a service looked up through PluginServiceLocator, copies parameters into
 * extras and, for external calls (isInternal false), tags the Intent with "from_open_api" and
 * records the launch source through AppStartReport. Most handlers finish through
 * applyIntentFlagsAndData, which adds CLEAR_TOP and SINGLE_TOP and puts the original URI in the
 * Intent's data. A handler returns null when the path or required parameters do not match. Web
 * URLs coming from outside go through isAllowedWebViewUrl, which uses a configurable blacklist and
 * host whitelist built on isTrustedHost and hostMatches.
 */
package com.alvabex.tv.plugin.schema.jump

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.bytedance.common.utility.Logger
import com.bytedance.scene.Scene
import com.bytedance.scene.navigation.NavigationScene
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.LaunchUtils
import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils
import com.alvabex.tv.plugin.app.framework.app.AppStartReport
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.scene.TvSceneActivity
import com.alvabex.tv.plugin.schema.NewYearSchemaHelper
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.author.AuthorService
import com.alvabex.tv.plugin.service.live.LiveViewFactory
import com.alvabex.tv.plugin.service.longvideo.LongVideoService
import com.alvabex.tv.plugin.service.lynx.TvPlayerService
import com.alvabex.tv.plugin.service.mine.IMineService
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.service.player2.SmallVideoDetailProvider
import com.alvabex.tv.plugin.service.search.PageEntryInfo
import com.alvabex.tv.plugin.service.web.WebService
import com.alvabex.tv.plugin.teenager.protocol.TeenagerConstants
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.alvabex.utility.JsonUtil

object SchemaJumper {

    /**
     * Handles the "home" paths /play_video, /enter_category and /live_video; any other path yields
     * null, but the cold-launch bookkeeping below still runs. handleDetailIntent also sends
     * rewritten long-video URIs through the /play_video branch.
     */
    fun handleHomeIntent(context: Context, uri: Uri, isInternal: Boolean): Intent? {
        val finalIntent: Intent?
        Logger.d(TAG, "handleHomeIntent path=${uri.path}")
        when (uri.path) {
            "/play_video" -> {
                val groupId = uri.getQueryParameter("group_id")
                val roomId = uri.getQueryParameter("room_id")
                val fullScreen: String? = uri.getQueryParameter("full_screen")
                val categoryId: String? = uri.getQueryParameter("category_id")
                val position: String? = uri.getQueryParameter("video_start_pos")
                val enterFrom: String? = uri.getQueryParameter("enter_from")
                val useCache: String? = uri.getQueryParameter("is_use_cache")
                val is_change_teenager_mode: String? =
                    uri.getQueryParameter("is_change_teenager_mode")
                val contentType: String? = uri.getQueryParameter("content_type")
                val where_strategy: String? = uri.getQueryParameter("where_strategy")
                // Small-video items are routed by enter_from: "tcl_xess_portrait" opens the detail
                // page class, "hisense_xess_portrait" opens the player class, and every other
                // combination opens the feed home.
                val intent = if (TvConstants.CATEGORY_SMALL_VIDEO == categoryId && "tcl_xess_portrait" == enterFrom) {
                    Intent(
                        context,
                        PluginServiceLocator.obtainService(SmallVideoDetailProvider::class.java)
                            .detailPageClass
                    )
                } else if (TvConstants.CATEGORY_SMALL_VIDEO == categoryId && "hisense_xess_portrait" == enterFrom) {
                    Intent(
                        context,
                        PluginServiceLocator.obtainService(SmallVideoDetailProvider::class.java)
                            .playerClass
                    )
                } else {
                    PluginServiceLocator
                        .obtainService(FeedView::class.java)
                        .buildHomeIntent(context)
                }
                // where_strategy is forwarded only when it equals "xsg_landing_sjb"; any other
                // value is dropped.
                if ("xsg_landing_sjb" == where_strategy) {
                    intent.putExtra("where_strategy", where_strategy)
                }
                intent.putExtra("enter_from", enterFrom)
                // group_id falls back to room_id, so a live room can be opened by id:
                // group_id=""&room_id="42" gives extra "42". If both are empty, the empty or null
                // group_id is stored as is.
                if (!TextUtils.isEmpty(groupId)) {
                    intent.putExtra("group_id", groupId)
                } else if (!TextUtils.isEmpty(roomId)) {
                    intent.putExtra("group_id", roomId)
                } else {
                    intent.putExtra("group_id", groupId)
                }
                intent.putExtra("video_start_pos", position)
                intent.putExtra("category_id", categoryId)
                // Only the exact value "1" turns on full screen; "true", "yes" or a missing value
                // all become "0".
                intent.putExtra("full_screen", if ("1" == fullScreen) "1" else "0")
                // A non-numeric or missing content_type becomes 0; for example "8" gives 8 and
                // "abc" gives 0.
                intent.putExtra("content_type", contentType?.toIntOrNull() ?: 0)
                intent.putExtra("is_use_cache", "true" == useCache)
                intent.putExtra("is_change_teenager_mode", "true" == is_change_teenager_mode)
                if (!isInternal) {
                    intent.putExtra("from_open_api", "home")
                    OpenApiManager.getInstance().setFromOpenApi(true)
                    // External launches report the category id as the first category and use
                    // "xg_tv_feed" when it is null or empty.
                    AppStartReport.setFirstCategoryInfo(
                        "category",
                        categoryId.takeUnless { it.isNullOrEmpty() } ?: "xg_tv_feed"
                    )
                }
                finalIntent = intent
            }
            "/enter_category" -> {
                val categoryId: String? = uri.getQueryParameter("category_id")
                val topicCategoryName: String? = uri.getQueryParameter("hot_topic_from_category_name")
                val enterFrom: String? = uri.getQueryParameter("enter_from")
                val order: String? = uri.getQueryParameter("order")
                val where_strategy: String? = uri.getQueryParameter("where_strategy")

                val groupId = uri.getQueryParameter("group_id")
                val roomId = uri.getQueryParameter("room_id")
                val billboard_id: String? = uri.getQueryParameter("billboard_id")
                val hot_topic_id: String? = uri.getQueryParameter("hot_topic_id")
                val ecommerceChannelCellIndex: String? = uri.getQueryParameter("ecommerce_channel_cell_index")

                val intent = PluginServiceLocator
                    .obtainService(FeedView::class.java)
                    .buildHomeIntent(context)
                intent.putExtra("enter_from", enterFrom)
                intent.putExtra("category_id", categoryId)
                intent.putExtra("order", order)
                // This first write is replaced by the group_id/room_id fallback further down, so
                // the final extra follows that rule.
                intent.putExtra("group_id", groupId)
                if ("xsg_landing_sjb" == where_strategy) {
                    intent.putExtra("where_strategy", where_strategy)
                }
                // Optional parameters are copied only when present, so a missing value leaves the
                // extra unset instead of storing null.
                if (!ecommerceChannelCellIndex.isNullOrEmpty()) {
                    intent.putExtra("ecommerce_channel_cell_index", ecommerceChannelCellIndex)
                }
                if (!TextUtils.isEmpty(groupId)) {
                    intent.putExtra("group_id", groupId)
                } else if (!TextUtils.isEmpty(roomId)) {
                    intent.putExtra("group_id", roomId)
                } else {
                    intent.putExtra("group_id", groupId)
                }
                if (!billboard_id.isNullOrEmpty()) {
                    intent.putExtra("billboard_id", billboard_id)
                }
                if (!hot_topic_id.isNullOrEmpty()) {
                    intent.putExtra("hot_topic_id", hot_topic_id)
                }
                if (!topicCategoryName.isNullOrEmpty()) {
                    intent.putExtra("hot_topic_from_category_name", topicCategoryName)
                }
                if (!isInternal) {
                    intent.putExtra("from_open_api", "home")
                    OpenApiManager.getInstance().setFromOpenApi(true)
                    AppStartReport.setFirstCategoryInfo(
                        "category",
                        categoryId.takeUnless { it.isNullOrEmpty() } ?: "xg_tv_feed"
                    )
                }
                finalIntent = intent
            }
            "/live_video" -> {
                Logger.d("live_video", "schema start")
                // The live page class comes from LiveViewFactory; the play URL, backup URL and
                // title are passed on exactly as they appear in the query.
                finalIntent = Intent(
                    context,
                    PluginServiceLocator.obtainService(LiveViewFactory::class.java)
                        .viewClass
                )
                val mPlayV3Url = uri.getQueryParameter("play_url")
                val mBackUrl = uri.getQueryParameter("play_back_url")
                val title = uri.getQueryParameter("title")
                val enterFrom: String? = uri.getQueryParameter("enter_from")
                val where_strategy: String? = uri.getQueryParameter("where_strategy")
                finalIntent.putExtra("enter_from", enterFrom)
                finalIntent.putExtra("play_url", mPlayV3Url)
                finalIntent.putExtra("backup_url", mBackUrl)
                finalIntent.putExtra("title", title)
                if ("xsg_landing_sjb" == where_strategy) {
                    finalIntent.putExtra("where_strategy", where_strategy)
                }
                if (!isInternal) {
                    // For live, the reported first-category value is the title, which may be null.
                    AppStartReport.setFirstCategoryInfo("live", title)
                }
            }
            else -> finalIntent = null
        }

        // Marks the main cold launch as finished on every call, matched path or not, so a schema
        // launch counts as completing startup.
        if (!LaunchUtils.isMainColdLaunchFinished()) {
            LaunchUtils.setMainLaunchFinished()
        }

        // Applied after the when block so every branch gets the same flags and data; when the path
        // did not match, the call does nothing.
        applyIntentFlagsAndData(finalIntent, uri);
        return finalIntent
    }

    /**
     * Does nothing for a null Intent. Otherwise CLEAR_TOP together with SINGLE_TOP reuses an
     * existing instance of the target activity, and storing the URI as data lets the target read
     * the raw schema.
     */
    fun applyIntentFlagsAndData(
        intent: Intent?,
        uri: Uri
    ) {
        intent?.let {
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            it.data = uri
        }
    }

    /**
     * Opens the page-entry target class for "/open_api" with the search suggestion and tab. The
     * timestamp records when the search page was entered, and "search_position" is fixed to
     * "open_api".
     */
    fun handleOpenApiIntent(context: Context, uri: Uri, isInternal: Boolean): Intent? {
        val finalIntent: Intent?
        if ("/open_api" == uri.path) {
            val targetClass =
                PluginServiceLocator.obtainService(PageEntryInfo::class.java).targetClass
            val intent = Intent(context, targetClass)
            val searchSug: String? = uri.getQueryParameter("search_sug")
            val searchTab: String? = uri.getQueryParameter("search_tab")
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // A non-empty search_sug marks the launch as a recommendation case; search_sug itself
            // is copied even when null.
            if (!searchSug.isNullOrEmpty()) {
                intent.putExtra("is_recommend_case", true)
            }
            intent.putExtra("search_sug", searchSug)
            intent.putExtra("enter_search_timestamp", System.currentTimeMillis())
            intent.putExtra("search_position", "open_api")
            intent.putExtra("search_tab", searchTab)
            finalIntent = intent
        } else {
            finalIntent = null
        }
        applyIntentFlagsAndData(finalIntent, uri);
        return finalIntent
    }

    /**
     * Builds the author page Intent for "/enter_author". The service may return null, so every
     * write uses the safe-call form and a null result passes through to the caller.
     */
    fun handleAuthorIntent(context: Context, uri: Uri, isInternal: Boolean): Intent? {
        val finalIntent: Intent?

        if ("/enter_author" == uri.path) {
            val authorId: String? = uri.getQueryParameter("author_id")
            val enterFrom: String? = uri.getQueryParameter("enter_from")
            val tabName: String? = uri.getQueryParameter("tab_name")
            val authorService = PluginServiceLocator.obtainService(AuthorService::class.java)
            val intent: Intent?
            if (authorService.isEnabled) {
                intent = authorService.buildPlayIntent(context, 1, authorId, null, null, null, null)
            } else {
                intent = authorService.buildIntent(context)
            }
            intent?.putExtra("enter_from", enterFrom)
            intent?.putExtra("author_id", authorId)
            intent?.putExtra("tab_name", tabName)
            if (!isInternal) {
                intent?.putExtra("from_open_api", "author")
                AppStartReport.setFirstCategoryInfo("pgc", authorId)
            }
            // "from_schema" is set on every author Intent, internal or external.
            intent?.putExtra("from_schema", true)
            finalIntent = intent
        } else {
            finalIntent = null
        }
        applyIntentFlagsAndData(finalIntent, uri);
        return finalIntent
    }

    /**
     * Builds the long-video detail Intent for "/enter_detail". When the recommendation-channel
     * setting applies, it may first return a /play_video Intent built by buildPlayVideoIntent
     * instead.
     */
    fun handleDetailIntent(context: Context, uri: Uri, isInternal: Boolean): Intent? {
        val finalIntent: Intent?
        if ("/enter_detail" == uri.path) {
            // The detail Intent is built before the recommendation check, so this service is
            // always obtained even when the early return below is taken.
            val intent = PluginServiceLocator
                .obtainService(LongVideoService::class.java)
                .buildIntent(context)

            intent.putExtra("should_set_category", true)
            val albumId : String? = uri.getQueryParameter("album_id")
            val episodeId : String? = uri.getQueryParameter("episode_id")
            val categoryName : String? = uri.getQueryParameter("category_name")
            val enterFrom : String? = uri.getQueryParameter("enter_from")
            val videoStartPos : String? = uri.getQueryParameter("video_start_pos")
            val queryScene : String? = uri.getQueryParameter("query_scene")
            // Numeric parameters default to 0 when missing or not integers, for example
            // lv_rank_in_block="x" gives 0.
            val lvRankInBlock : Int = uri.getQueryParameter("lv_rank_in_block")?.toIntOrNull() ?: 0
            val logPb : String? = uri.getQueryParameter("log_pb")
            val logExtra : String? = uri.getQueryParameter("log_extra")
            val fromGid : String? = uri.getQueryParameter("from_gid")
            val fromLynxSearchAutoPlay : Int = uri.getQueryParameter("from_lynx_search_auto_play")?.toIntOrNull() ?: 0

            // Only when the setting is on and enter_from matches a configured channel. Any
            // exception while building, such as a non-numeric episode_id, is logged and the normal
            // detail Intent is used instead. A null result from the rewrite is returned as is and
            // does not fall back.
            if (PluginSettings.inst().mOpenLongSchemaInRecomm.enable() && isInLongRecommChannel(enterFrom)) {
                try {
                    return buildPlayVideoIntent(context, uri, isInternal, albumId, episodeId, enterFrom)
                } catch (e: Exception) {
                    Logger.d("schemaHandleUtils", "wrong open api schema")
                }
            }

            intent.putExtra("log_extra", logExtra)
            intent.putExtra("from_gid", fromGid)
            intent.putExtra("enter_from", enterFrom)
            // An empty category_name becomes "open_api" and an empty query_scene becomes
            // "openApi", so the detail page always gets a source value.
            intent.putExtra("category_name", if (TextUtils.isEmpty(categoryName)) "open_api" else categoryName)
            intent.putExtra("album_id", albumId)
            intent.putExtra("episode_id", episodeId)
            intent.putExtra("video_start_pos", videoStartPos)
            intent.putExtra("lv_rank_in_block", lvRankInBlock)
            intent.putExtra("from_lynx_search_auto_play", fromLynxSearchAutoPlay)
            if (!logPb.isNullOrEmpty()) {
                intent.putExtra("log_pb", logPb)
            }
            intent.putExtra("query_scene", if (queryScene.isNullOrEmpty()) "openApi" else queryScene)
            if (!isInternal) {
                intent.putExtra("from_open_api", "detail")
                // The reported id prefers the episode; it uses album_id only when episode_id is
                // null or empty.
                AppStartReport.setFirstCategoryInfo("lv_detail", if (episodeId.isNullOrEmpty()) albumId else episodeId)
            }
            finalIntent = intent
        } else {
            finalIntent = null
        }
        applyIntentFlagsAndData(finalIntent, uri);
        return finalIntent
    }

    /**
     * Opens a web page from the "url" query parameter. External calls are filtered by
     * isAllowedWebViewUrl first, and a rejected URL returns null before any Intent is built.
     */
    fun handleWebViewIntent(context: Context, uri: Uri, isInternal: Boolean): Intent? {
        val finalIntent: Intent?
        var url: String? = uri.getQueryParameter("url")

        if (!isInternal && !isAllowedWebViewUrl(url)) {
            return null
        }

        // 命中需要单独处理的 URL 时，交给对应的帮助类构建 Intent
        if (NewYearSchemaHelper.shouldOpenNewYearLynx(url)) {
            return NewYearSchemaHelper.buildNewYearIntent(context, url, uri, isInternal)
        }

        // fix_host and add_params are true only for the exact value "1".
        val fixHost = uri.getQueryParameter("fix_host") == "1"
        val addParams = uri.getQueryParameter("add_params") == "1"

        if (!url.isNullOrEmpty()) {
                // If the web service cannot build an Intent, the whole call returns null right
                // away and no flags are applied.
                finalIntent = PluginServiceLocator
                    .obtainService(WebService::class.java)
                    .buildIntent(context)
                    ?: return null

            if (!isInternal) {
                finalIntent.putExtra("from_open_api", "webview")
                // With the enforcement setting on, external URLs pass through enforceHttpScheme
                // and the page is told to force HTTPS through "force_https".
                if (PluginSettings.inst().mEnableWebViewEnforceHttps.enable()) {
                    url = enforceHttpScheme(url)
                    finalIntent.putExtra("force_https", true)
                }
            }
            finalIntent.putExtra("url", url)
            finalIntent.putExtra("fix_host", fixHost)
            finalIntent.putExtra("add_params", addParams)
        } else {
            finalIntent = null
        }

        val newWebview = uri.getQueryParameter("new_webview")
        // When new_webview is "1", the Intent gets neither the flags nor the URI data, so a new
        // web page instance is not merged with an existing one.
        if (newWebview != "1") {
            applyIntentFlagsAndData(finalIntent, uri);
        }
        return finalIntent
    }

    /**
     * Matches on a non-empty search_keys parameter rather than on the path. It opens the
     * long-video filter page and, unlike most handlers, does not call applyIntentFlagsAndData.
     */
    fun handleFilterIntent(context: Context, uri: Uri, isInternal: Boolean): Intent? {
        val finalIntent: Intent?
        val searchKeys : String? = uri.getQueryParameter("search_keys")
        if (!TextUtils.isEmpty(searchKeys)) {
            val categoryName: String? = uri.getQueryParameter("category_name")
            val parentCategoryName: String? = uri.getQueryParameter("block_name")
            val fromWhere: String? = uri.getQueryParameter("from_where")
            val intent = PluginServiceLocator.obtainService(LongVideoService::class.java)
                .buildDetailIntent(context, searchKeys, categoryName, parentCategoryName, fromWhere)
            if (!isInternal) {
                intent.putExtra("from_open_api", "lvideo_filter")
                AppStartReport.setFirstCategoryInfo("filter", searchKeys)
            }
            intent.putExtra("enter_from", uri.getQueryParameter("enter_from"))
            finalIntent = intent
        } else {
            finalIntent = null
        }
        return finalIntent
    }

    /**
     * Opens the user's liked-videos page for "/enter_digg" and always marks it as a recommendation
     * case. Flags and data are applied before the external-only extras; the order makes no
     * difference because extras and flags are separate.
     */
    fun handleDiggIntent(context: Context, uri: Uri, isInternal: Boolean): Intent? {
        val finalIntent: Intent?
        if ("/enter_digg" == uri.path) {
            val intent = PluginServiceLocator
                .obtainService(IMineService::class.java)
                .getUserLikeActivity(context)
            intent.putExtra("enter_from", uri.getQueryParameter("enter_from"))
            intent.putExtra("is_recommend_case", true)

            applyIntentFlagsAndData(intent, uri);

            if (!isInternal) {
                intent.putExtra("from_open_api", "digg")
                AppStartReport.setFirstCategoryInfo("function", "my_digg")
            }
            finalIntent = intent
        } else {
            finalIntent = null
        }
        return finalIntent
    }

    /**
     * Same pattern as handleDiggIntent for "/enter_collection", opening the user's collection page
     * and reporting "favorite" for external launches.
     */
    fun handleCollectionIntent(context: Context, uri: Uri, isInternal: Boolean): Intent? {
        val finalIntent: Intent?
        if ("/enter_collection" == uri.path) {
            val intent = PluginServiceLocator
                .obtainService(IMineService::class.java)
                .getUserCollectionActivity(context)
            intent.putExtra("enter_from", uri.getQueryParameter("enter_from"))
            intent.putExtra("is_recommend_case", true)

            if (!isInternal) {
                intent.putExtra("from_open_api", "collection")
                AppStartReport.setFirstCategoryInfo("function", "favorite")
            }
            applyIntentFlagsAndData(intent, uri);
            finalIntent = intent
        } else {
            finalIntent = null
        }
        return finalIntent
    }

    /**
     * Needs both page_id and page_type to be non-empty. page_type 3 opens the secondary playlist
     * and 1 opens the long-video list. Any other or non-numeric type, such as "2" or "abc", leaves
     * finalIntent null, so the later writes are skipped and null is returned.
     */
    fun handlePageIntent(context: Context, uri: Uri, isInternal: Boolean): Intent? {
        val pageType: String? = uri.getQueryParameter("page_type")
        val pageId : String? = uri.getQueryParameter("page_id")
        val blockId : String? = uri.getQueryParameter("block_id")
        val cellId : String? = uri.getQueryParameter("cell_id")
        val categoryName : String? = uri.getQueryParameter("category_name")
        val finalIntent: Intent?
        if (!TextUtils.isEmpty(pageId) && !TextUtils.isEmpty(pageType)) {
            val type = pageType?.toIntOrNull()
            when (type) {
                3 -> {
                    finalIntent = PluginServiceLocator
                        .obtainService(FeedView::class.java)
                        .buildSecondaryPlayListIntent(context)
                    // block_id and cell_id are forwarded only for the playlist type 3; the list
                    // type 1 receives page and category only.
                    finalIntent?.putExtra("page_type", pageType)
                    finalIntent?.putExtra("page_id", pageId)
                    finalIntent?.putExtra("block_id", blockId)
                    finalIntent?.putExtra("cell_id", cellId)
                    finalIntent?.putExtra("category_name", categoryName)
                }
                1 -> {
                    finalIntent = PluginServiceLocator
                        .obtainService(LongVideoService::class.java)
                        .buildListIntent(context)
                    finalIntent?.putExtra("page_type", pageType)
                    finalIntent?.putExtra("page_id", pageId)
                    finalIntent?.putExtra("category_name", categoryName)
                }
                else -> {
                    finalIntent = null
                }
            }
            val enterFrom: String? = uri.getQueryParameter("enter_from")
            finalIntent?.putExtra("enter_from", enterFrom)
            if (!isInternal) {
                finalIntent?.putExtra("from_open_api", "secondarypage")
                AppStartReport.setFirstCategoryInfo("page", pageId)
            }

            applyIntentFlagsAndData(finalIntent, uri)
            return finalIntent
        }
        return null
    }

    /**
     * Tries the player service's URI mapping first. When that gives no Intent, it falls back to a
     * web page for fallback_url, which must be non-empty and, for external calls, allowed by
     * isAllowedWebViewUrl. With neither path, it returns null.
     */
    fun handleFallbackIntent(context: Context, uri: Uri, isInternal: Boolean, extras: Bundle?): Intent? {
        val fallbackUrl : String? = uri.getQueryParameter("fallback_url")
        var finalIntent =
            PluginServiceLocator.obtainService(TvPlayerService::class.java)
                .buildIntentForUri(uri)
        // "need_add_flags" is set in place of calling applyIntentFlagsAndData, and the raw URI is
        // attached directly.
        if (null != finalIntent) {
            finalIntent.data = uri
            finalIntent.putExtra("need_add_flags", true)
        } else if (!TextUtils.isEmpty(fallbackUrl) && (isInternal || isAllowedWebViewUrl(fallbackUrl))) {
            finalIntent = PluginServiceLocator
                        .obtainService(WebService::class.java)
                        ?.buildIntent(context)
        }

        // These extras go on whichever Intent was chosen, so a player Intent also carries
        // fallback_url as "url", possibly null.
        if (null != finalIntent) {
            val fixHost = uri.getQueryParameter("fix_host") == "1"
            val addParams = uri.getQueryParameter("add_params") == "1"

            if (!isInternal) {
                finalIntent.putExtra("from_open_api", "webview")
            }
            finalIntent.putExtra("url", fallbackUrl)
            finalIntent.putExtra("fix_host", fixHost)
            finalIntent.putExtra("add_params", addParams)
        }
        return finalIntent
    }

    /**
     * Opens the page-entry target class. Assigning flags replaces them with CLEAR_TOP alone, so
     * unlike applyIntentFlagsAndData no SINGLE_TOP is added; the URI is still stored as data.
     */
    fun handleAppIntent(context: Context, uri: Uri, isInternal: Boolean): Intent? {
        val pageEntryInfo = PluginServiceLocator.obtainService(PageEntryInfo::class.java)
        pageEntryInfo?.let {
            val targetClass = it.targetClass
            val intent = Intent(context, targetClass)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            val searchSug = uri.getQueryParameter("search_sug")
            if (!searchSug.isNullOrEmpty()) {
                intent.putExtra("is_recommend_case", true)
            }
            intent.data = uri
            return intent
        }
        return null
    }

    /**
     * Passes the full URI string to the player service's quality selection on every call. It then
     * returns the current activity's own Intent when the context is an Activity, and null
     * otherwise.
     */
    fun handleCurrentActivityIntent(cxt: Context, uri: Uri, isInternal: Boolean): Intent? {
        val activity = if (cxt is Activity) cxt else null

        PluginServiceLocator
            .obtainService(TvPlayerService::class.java)
            .selectQuality(uri.toString())
        return if (activity == null) {
            null
        } else activity.intent
    }

    /**
     * Builds the teenager-mode password screen in reset mode; the mode travels as the ordinal of
     * ResetPassword. The URI is not read, and a null service or Intent gives null.
     */
    fun handleResetPasswordIntent(cxt: Context, uri: Uri, isInternal: Boolean): Intent? {
        val teenagerService = PluginServiceLocator
            .obtainService(TeenagerService::class.java)
        val intent = teenagerService?.createIntent(cxt)
        intent?.putExtra(
            "teenager_bundle_mode",
            TeenagerConstants.PassWordInputMode.ResetPassword.ordinal)
        return intent
    }

    /**
     * Opens the secondary hot-list page. Note that the query key "hot_id" is stored under the
     * extra "hot_topic_id"; both ids are parsed to Long before storing.
     */
    fun handleBillboardIntent(cxt: Context, uri: Uri, isInternal: Boolean): Intent? {
        val intent = PluginServiceLocator
            .obtainService(FeedView::class.java)
            .buildSecondaryHotIntent(cxt)
        val billboard_id = uri.getQueryParameter("billboard_id")
        val hot_topic_id = uri.getQueryParameter("hot_id")
        if (!billboard_id.isNullOrEmpty()) {
            intent.putExtra("billboard_id", billboard_id.toLongOrNull())
        }
        if (!hot_topic_id.isNullOrEmpty()) {
            intent.putExtra("hot_topic_id", hot_topic_id.toLongOrNull())
        }
        return intent;
    }

    /**
     * Only "/do_task" yields an Intent, built by the ad service; every other path returns null.
     */
    fun handleTaskIntent(cxt: Context, uri: Uri, isInternal: Boolean): Intent? {
        return if ("/do_task" == uri.path) {
            PluginServiceLocator.obtainService(AdService::class.java)
                .createIntent(cxt)
        } else null
    }

    /**
     * Pushes a live scene instead of returning an Intent. It needs non-empty room_id and
     * category_name, and it returns true only after a navigation scene was found, the live scene
     * pushed and playback requested.
     */
    fun openLiveRoomScene(context: Context?, uri: Uri?): Boolean {
        val roomId: String? = uri?.getQueryParameter("room_id")
        val categoryName: String? = uri?.getQueryParameter("category_name")
        if (null != roomId && null != categoryName && !TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(categoryName)) {
            // A TvSceneActivity gives the navigation scene of its current scene; any other context
            // is asked for the "scene" system service. If neither yields one, the function returns
            // false.
            val scene: NavigationScene? = if (context is TvSceneActivity) {
                context.currentScene?.navigationScene
            } else {
                (context?.getSystemService("scene") as? Scene)?.navigationScene
            }
            scene?.let {
                val liveViewFactory = PluginServiceLocator.obtainService(LiveViewFactory::class.java)
                val liveScene = liveViewFactory.createLiveScene()
                // The scene is pushed before tryPlayLive is called, so playback starts on a scene
                // already in the navigation stack.
                scene.push(liveScene as Scene)
                liveScene.tryPlayLive(roomId, categoryName, true, false, false, null, null, null)
                return true
            } ?: return false
        }
        return false
    }

    /**
     * 把长视频详情协议转换成 play_video 协议，再交给 handleHomeIntent 处理
     */
    private fun buildPlayVideoIntent(
        context: Context,
        uri: Uri,
        isInternal: Boolean,
        albumId: String?,
        episodeId: String?,
        enterFrom: String?
    ): Intent? {
        // A non-zero numeric episode_id wins and maps to content_type 8; otherwise album_id maps
        // to content_type 9. For example episode "123" and enter_from "rec" give
        // "<scheme>://home/play_video?group_id=123&content_type=8&enter_from=rec". An episode of
        // "0" falls through to the album, and a null enterFrom is appended as the text "null". A
        // non-numeric episode makes toLong throw, which the caller catches.
        val transToUri = if (!episodeId.isNullOrEmpty() && episodeId.toLong() != 0L) {
            StringBuilder(uri.scheme)
                .append("://home/play_video?group_id=")
                .append(episodeId)
                .append("&content_type=")
                .append(8)
                .append("&enter_from=")
                .append(enterFrom)
        } else if (!albumId.isNullOrEmpty()) {
            StringBuilder(uri.scheme)
                .append("://home/play_video?group_id=")
                .append(albumId)
                .append("&content_type=")
                .append(9)
                .append("&enter_from=")
                .append(enterFrom)
        } else null

        // When neither id is usable, transToUri is null, its string is null and null is returned.
        if (transToUri?.toString().isNullOrEmpty()) return null
        // The whole built string is percent-decoded before parsing, and handleHomeIntent applies
        // its own flags and data with this rewritten URI.
        return handleHomeIntent(context, Uri.parse(Uri.decode(transToUri.toString())), isInternal)
    }

    /**
     * enterFrom是否属于长视频推荐频道
     *
     * @return true：是，false：否，或配置有误返回false
     */
    private fun isInLongRecommChannel(enterFrom: String?): Boolean {
        // The setting is a JSON object keyed by host channel, whose value is an array of
        // enter_from fragments, for example {"chanA":["all"]} or {"chanA":["long_rec"]}. A missing
        // or non-string setting, or an empty enterFrom, gives false.
        val longVideoRecommChannels =
            PluginSettings.inst().mLongInRecommChannel.get() as? String
        if (enterFrom.isNullOrEmpty() || longVideoRecommChannels.isNullOrEmpty()) {
            return false
        }
        val jsonObject = JsonUtil.buildJsonObject(longVideoRecommChannels)
        //获取当前包渠道
        val recommChannel = jsonObject.optJSONArray(HostApplicationUtils.getChannel())
        //支持all在所有场景，当所有的长视频推荐蓝都走开放长视频协议打开长视频详情页，格式[all]
        if (recommChannel?.toString()
                ?.contains("\"all\"") == true
        ) {
            return true
        }
        //判断是否一对一打开
        for (i in 0 until (recommChannel?.length() ?: 0)) {
            val channel = recommChannel?.get(i)
            if (channel != null && enterFrom.contains(channel.toString())) {
                return true
            }
        }
        return false
    }

    /**
     * URL 是否可信：命中内置白名单、配置下发的白名单或当前网络 host 之一即可，
     * 均比较 URL 的 host（忽略大小写），host 相同或为其子域名即可
     */
    private fun isTrustedHost(url: String?): Boolean {
        // Null or empty URLs, and URLs with no host such as "about:blank", are never trusted.
        if (url.isNullOrEmpty()) {
            return false
        }
        val urlHost = Uri.parse(url).host
        if (urlHost.isNullOrEmpty()) {
            return false
        }

        // Checks run in this order: built-in hosts, then the configured whitelist, then the
        // current network host. The first match returns true.
        trustedHosts.forEach { host ->
            if (hostMatches(urlHost, host)) {
                return true
            }
        }

        val whiteList = PluginSettings.inst().mWebViewHostWhiteList.get()
        if (whiteList != null) {
            for (url_str in whiteList) {
                if (hostMatches(urlHost, url_str)) {
                    return true
                }
            }
        }

        // An empty network host cannot match anything, so the result is false once the two lists
        // have failed.
        if (TextUtils.isEmpty(NetHostProxyUtils.getHost())) {
            return false
        }

        return hostMatches(urlHost, NetHostProxyUtils.getHost())
    }

    /**
     * When the blacklist is enabled, any entry found anywhere in the URL text (case-insensitive)
     * rejects it, including inside the path or query. After that, the URL must be trusted only
     * when the whitelist is enabled; with the whitelist off, every URL that passed the blacklist
     * is allowed, including null.
     */
    private fun isAllowedWebViewUrl(url: String?): Boolean {
        if (PluginSettings.inst().mEnableWebViewBlackList.enable()) {
            PluginSettings.inst().mWebViewHostBlackList.get()?.forEach {
                if (!it.isNullOrEmpty() && url?.contains(it, ignoreCase = true) == true) {
                    return false
                }
            }
        }
        return !(PluginSettings.inst().mEnableWebViewWhiteList.enable() && !isTrustedHost(url))
    }

    private fun hostMatches(host: String, entry: String?): Boolean {
        if (entry.isNullOrEmpty()) {
            return false
        }
        val entryHost = if (entry.contains("://")) {
            Uri.parse(entry).host
        } else {
            entry.substringBefore('/').substringBefore(':')
        }
        if (entryHost.isNullOrEmpty()) {
            return false
        }
        return host.equals(entryHost, ignoreCase = true) ||
            host.endsWith(".$entryHost", ignoreCase = true)
    }

    private fun enforceHttpScheme(url: String): String {
        val schemeEndIndex = url.indexOf("://")
        if (schemeEndIndex < 0) {
            return url
        }

        val currentScheme = url.substring(0, schemeEndIndex)
        return when (currentScheme.lowercase()) {
            "http" -> url.replaceFirst(currentScheme, "http")
            "https" -> url.replaceFirst(currentScheme, "https")
            else -> url
        }
    }

    /**
     * Log tag used by handleHomeIntent.
     */
    private val TAG = "SchemaJumper"
    /**
     * Built-in trusted hosts, checked first by isTrustedHost; because matching goes through
     * hostMatches, their subdomains are trusted too.
     */
    private val trustedHosts = arrayOf(
        "tvportal-a.example",
        "tvportal-b.example",
        "videosite.example",
        "192.168.129.132"
    )
}
