/*
 * Routes deep links whose scheme is "sslocal" or "snssdk" plus the app id to screens. openSchema
 * checks the scheme, sends a "live" host to the live room jumper and paths containing "enter_play"
 * to openPlayActivity, and sends everything else through buildIntent. It then starts the resulting
 * Activity with no transition animation. buildIntent may withhold navigation while an ad is ready
 * after playback completes, sends URIs the player service claims to a Lynx fallback, and otherwise
 * picks a SchemaJumper handler by host.
 */
package com.alvabex.tv.plugin.schema

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import com.bytedance.common.utility.Logger
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.library.common.utility.hook.UriHostHook
import com.alvabex.tv.plugin.library.common.utility.LaunchSourceHelper
import com.alvabex.tv.plugin.schema.jump.SchemaJumper
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.ad.playback.PlaybackController
import com.alvabex.tv.plugin.service.lynx.TvPlayerService
import com.alvabex.tv.plugin.service.player.StreamSceneFactory
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.utility.ContextUtils
import kotlin.jvm.JvmStatic

object SchemaHandleUtils {
    /**
     * Supplies the scene class that every enter_play Intent targets; it is looked up once, when
     * the object is first initialized.
     */
    private val activityClassProvider = PluginServiceLocator.obtainService(StreamSceneFactory::class.java)

    @JvmStatic
    fun openSchema(context: Context?, openUrl: String, extra: Bundle?): Boolean {
        if (context == null) {
            return false
        }
        // The whole string is decoded before parsing, so a fully percent-encoded link parses.
        // Query values are decoded too, so an encoded '&' inside a value becomes a parameter
        // separator.
        val decodeUrl = Uri.decode(openUrl)
        if (decodeUrl == null) return false
        val uri = Uri.parse(decodeUrl) ?: return false
        val scheme = uri.scheme
        if (TextUtils.isEmpty(scheme)) {
            return false
        }
        var validScheme = false
        // Only two schemes are accepted: "snssdk" followed by TvConstants.AID, or "sslocal". Any
        // other scheme returns false without starting anything.
        if ("snssdk" + TvConstants.AID == scheme) {
            validScheme = true
        }
        if ("sslocal" == scheme) {
            validScheme = true
        }
        if (!validScheme) {
            return false
        }
        val host: String? = getUriHost(uri)
        // A host of exactly "live" goes to the live room scene before the path is checked, so a
        // live link never reaches openPlayActivity even if its path contains enter_play.
        if (host != null && !TextUtils.isEmpty(host) && host == "live") {
            return SchemaJumper.openLiveRoomScene(context, uri)
        }
        val path = uri.path
        if (path != null && path.contains("enter_play")) {
            return openPlayActivity(context, uri)
        }
        // A null Intent from buildIntent, including the case where an ad blocks navigation, makes
        // openSchema return false.
        val intent = buildIntent(context, uri, true, extra) ?: return false
        return try {
            // The caller's extras are added after stay_tt, so an extra with the same key overrides
            // it. Any Throwable from startActivity is logged and reported as false.
            intent.putExtra("stay_tt", 1)
            if (extra != null) {
                intent.putExtras(extra)
            }
            context.startActivity(intent)
            Logger.d("SchemaHandleUtils", "startActivity success openUrl=$openUrl")
            val activity = ContextUtils.getActivity(context)
            activity?.overridePendingTransition(0, 0) // 关闭过渡动画
            true
        } catch (exception: Throwable) {
            Logger.e("SchemaHandleUtils", "startActivity failed, exception=$exception")
            false
        }
    }

    /**
     * Returns uri.host unless ChannelUtils.isHebei() is true and the SDK is below Q. Only then is
     * the reflective read tried, and any exception there falls back to uri.host.
     */
    private fun getUriHost(uri: Uri): String? {
        if (!ChannelUtils.isHebei()) {
            return uri.host
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return uri.host
        }
        // 通过反射读取缓存的host，未缓存时计算后写回
        try {
            val field = uri.javaClass.superclass.getDeclaredField("host")
            field.isAccessible = true
            var host = field[uri] as String?
            if ("NOT CACHED" == host) {
                host = UriHostHook.getHost(uri)
                field[uri] = host
            }
            return host
        } catch (e: Exception) {
            return uri.host
        }
    }

    @JvmStatic
    fun buildIntent(context: Context?, uri: Uri?, isFromH5JavaScript : Boolean, originLaunchSource: Bundle? = null): Intent? {
        if (context == null || uri == null) {
            return null
        }
        // A null or empty host returns null before any service is touched, so OpenApiManager's
        // open-api flag is left unchanged for such URIs.
        val host: String = getUriHost(uri) ?: return null
        if (TextUtils.isEmpty(host)) {
            return null
        }
        var intent: Intent? = null
        var banAddRecommendParams = false // 默认添加推荐参数
        val adService = PluginServiceLocator.obtainService(AdService::class.java)
        val playbackController: PlaybackController = PluginServiceLocator.obtainService(AdService::class.java).getPlaybackController()
        // originLaunchSource is keyed by the current playback URL. A true value there marks a
        // video change and disables the ad check below.
        val isVideoChangeScene: Boolean = originLaunchSource?.getBoolean(playbackController.getPlaybackUrl(), false) ?: false
        val isVideoCompletedScene: Boolean = playbackController.isCompleted()
        // Navigation is blocked only when an ad is ready and playback is completed, not live, not
        // paused, not seeking, and not a video change. For example, a finished non-live video with
        // a ready ad returns null.
        if (adService.isAdReady() && !playbackController.isLive() && !playbackController.isPaused()
            && !playbackController.isSeeking() && !isVideoChangeScene && isVideoCompletedScene) {
            return null
        }
        if (PluginServiceLocator.obtainService(TvPlayerService::class.java).canHandleUri(uri)) {
            // URIs the player service can handle must carry redirect_lynx_schema, or the result is
            // null. The parsed value goes to the fallback handler, and the recommend-params step
            // below is skipped.
            val schema = uri.getQueryParameter("redirect_lynx_schema") ?: return null
            val fallbackUri: Uri = Uri.parse(schema)
            intent = SchemaJumper.handleFallbackIntent(context, fallbackUri, isFromH5JavaScript, originLaunchSource)
            return intent
        }
        if ("" != host) {
            val openApiManager = OpenApiManager.getInstance()
            // The open-api flag is set before the host switch, so it is set even for hosts that
            // match no handler and yield null.
            openApiManager.setFromOpenApi(true)
        }
        // Hosts are matched exactly and case-sensitively; an unlisted host leaves intent null.
        when (host) {
            "search" -> intent = SchemaJumper.handleOpenApiIntent(context, uri, isFromH5JavaScript)
            "incentive" -> intent = SchemaJumper.handleTaskIntent(context, uri, isFromH5JavaScript)
            "lvideo_filter" -> intent = SchemaJumper.handleFilterIntent(context, uri, isFromH5JavaScript)
            "collection" -> intent = SchemaJumper.handleCollectionIntent(context, uri, isFromH5JavaScript)
            "author" -> intent = SchemaJumper.handleAuthorIntent(context, uri, isFromH5JavaScript)
            "detail" -> intent = SchemaJumper.handleDetailIntent(context, uri, isFromH5JavaScript)
            "secondarypage" -> intent = SchemaJumper.handlePageIntent(context, uri, isFromH5JavaScript)
            "search_page" -> intent = SchemaJumper.handleAppIntent(context, uri, isFromH5JavaScript)
            "lynx_page" -> intent = SchemaJumper.handleFallbackIntent(context, uri, isFromH5JavaScript, originLaunchSource)
            "webview" -> intent = SchemaJumper.handleWebViewIntent(context, uri, isFromH5JavaScript)
            "hotpage" -> intent = SchemaJumper.handleBillboardIntent(context, uri, isFromH5JavaScript)
            "remote_debug_lynx" -> intent = SchemaJumper.handleCurrentActivityIntent(context, uri, isFromH5JavaScript)
            "home" -> intent = SchemaJumper.handleHomeIntent(context, uri, isFromH5JavaScript)
            "digg" -> intent = SchemaJumper.handleDiggIntent(context, uri, isFromH5JavaScript)
            "teenager_password" -> intent = SchemaJumper.handleResetPasswordIntent(context, uri, isFromH5JavaScript)
        }
        // LaunchSourceHelper records the URI only when an Intent was built and the caller did not
        // pass ban_add_recommend_params=true. A null Bundle counts as false.
        banAddRecommendParams = originLaunchSource?.getBoolean("ban_add_recommend_params", false) ?: false
        if (intent != null && !banAddRecommendParams) {
            LaunchSourceHelper.setCurrentUri(uri)
        }
        return intent
    }

    private fun openPlayActivity(context: Context, uri: Uri): Boolean {

        var groupId = uri.getQueryParameter("group_id")
        val albumId = uri.getQueryParameter("album_id")

        // album_id stands in for a missing or empty group_id; if both are empty, nothing opens.
        if (groupId.isNullOrEmpty()) {
            groupId = albumId
        }
        if (groupId.isNullOrEmpty()) {
            return false
        }

        val path = uri.path
        if (path.isNullOrEmpty()) {
            return false
        }

        var intent: Intent? = null
        val sceneClass = activityClassProvider.getSceneClass()

        // Only these three exact paths build an Intent. Any other path containing enter_play, such
        // as /enter_play_other, returns false.
        when (path) {
            "/enter_play_small" -> {
                intent = Intent(context, sceneClass)
            }

            "/enter_play_long" -> {
                intent = Intent(context, sceneClass)
            }

            "/enter_play_short" -> {
                intent = Intent(context, sceneClass)
            }
        }

        val isSmallVideo = path == "/enter_play_small"
        val isLongVideo = path == "/enter_play_long"

        if (intent != null) {
            intent.putExtra("group_id_use_activity", groupId)

            // These search extras depend on the host, not the path, so this host adds them for any
            // of the three paths. category_name defaults to "search".
            if ("search_enter_play_short" == getUriHost(uri)) {
                val categoryName = uri.getQueryParameter("category_name") ?: "search"
                val logPb = uri.getQueryParameter("log_pb")
                val logExtra = uri.getQueryParameter("log_extra")

                intent.putExtra("category_name", categoryName)
                if (!TextUtils.isEmpty(logPb)) {
                    intent.putExtra("log_pb", logPb)
                }
                if (!TextUtils.isEmpty(logExtra)) {
                    intent.putExtra("log_extra", logExtra)
                }
            }

            if ("search_enter_play_long" == getUriHost(uri)) {
                val categoryName = uri.getQueryParameter("category_name") ?: "search"
                intent.putExtra("category_name", categoryName)
                intent.putExtra("album_id", uri.getQueryParameter("album_id"))
                intent.putExtra("episode_id", uri.getQueryParameter("episode_id"))
                // query_scene also defaults to "search". album_id and episode_id are copied even
                // when they are absent, which puts null extras.
                val queryScene = uri.getQueryParameter("query_scene") ?: "search"
                intent.putExtra("query_scene", queryScene)
            }

            // A missing or non-numeric value parses to 0, so only a positive number sets the extra
            // to true. For example, "1" gives true and "abc" gives false.
            val fromLynxSearchAutoPlay = uri.getQueryParameter("from_lynx_search_auto_play")?.toIntOrNull() ?: 0
            intent.putExtra("is_small_video", isSmallVideo)
            intent.putExtra("is_long_video", isLongVideo)
            intent.putExtra("from_lynx_search_auto_play", fromLynxSearchAutoPlay > 0)

            // Exceptions from this startActivity call are not caught, because openSchema calls
            // this method outside its try block.
            context.startActivity(intent)
            return true
        }
        return false
    }

    @JvmStatic
    fun isLiveRoomSchema(schemaUrl: String?): Boolean {
        if (TextUtils.isEmpty(schemaUrl)) {
            return false
        }
        // Only inspects the link, starting nothing. Scheme, host, room_id and category_name must
        // all be non-empty, and then the same two-scheme rule and the "live" host apply.
        val uri: Uri = Uri.parse(Uri.decode(schemaUrl))
        val scheme = uri.scheme
        val host = getUriHost(uri)
        val roomId = uri.getQueryParameter("room_id")
        val categoryName = uri.getQueryParameter("category_name")

        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host) || TextUtils.isEmpty(
                roomId
            ) || TextUtils.isEmpty(categoryName)
        ) {
            return false
        }
        var validScheme = false
        if ("snssdk" + TvConstants.AID == scheme) {
            validScheme = true
        }
        if ("sslocal" == scheme) {
            validScheme = true
        }
        return validScheme && host == "live"
    }
}
