/*
 * Routes an incoming launch intent to a screen of the app. handleLaunch reads the intent and takes
 * uri from the open_url extra or the intent data. Channel-specific rules may then rewrite uri or
 * launch a screen directly. It stores host, and if nothing was launched it calls handleProjection
 * and finishes the activity. handleProjection tries a cast command first, then
 * startCommonActivity, startTeenagerMode and startAppActivity in that order. The fields uri, host
 * and fromSelf are written by handleLaunch and dispatchChannelIntent and read by those later
 * steps, so handleLaunch must run first.
 */
package com.alvabex.tv.plugin.launch

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import com.bytedance.common.utility.Logger
import com.bytedance.common.utility.StringUtils
import com.alvabex.hostcommon.proxy.common.applog.AppLog328Compat
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.LaunchUtils
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager
import com.alvabex.tv.plugin.ad.topview.TopviewAdManager
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.cast_sink.biz.hisense.CastOpenSchemaHelper
import com.alvabex.tv.plugin.cast_sink.biz.settings.CastSettings
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.longvideo.check.IptvPurchaseChecker
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.account.DeviceInfo
import com.alvabex.tv.plugin.library.common.utility.hook.HookGuard
import com.alvabex.tv.plugin.library.common.utility.hook.UriHostHook
import com.alvabex.tv.plugin.library.common.utility.privacy.PrivacyConsentManager
import com.alvabex.tv.plugin.library.player.drm.DrmChecker
import com.alvabex.tv.plugin.projectcast.CastUtils
import com.alvabex.tv.plugin.schema.SchemaHandleUtils
import com.alvabex.tv.plugin.service.longvideo.LongVideoService
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.alvabex.tv.plugin.teenager.specific.manager.AntiAddictionManager
import com.alvabex.tv.plugin.teenager.specific.manager.TeenagerModeManager
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.ss.android.common.applog.AppLog
import java.lang.ref.WeakReference

/**
 * Every method that needs the activity dereferences activityRef and quietly returns false, null or
 * nothing once it has been cleared. This means the controller never keeps the activity alive.
 */
class SchemaController(activity: Activity) {
    private var activityRef: WeakReference<Activity>? = null
    /**
     * Host of uri as returned by getUriHost. It is set only after dispatchChannelIntent has run,
     * and an empty value is what lets getLaunchIntent build a plain launcher intent.
     */
    private var host: String? = null
    private var path: String? = null
    /**
     * The target of the launch. It prefers the decoded open_url extra and falls back to intent
     * data, and the joyu_hubei and joyu_shanxi branch of dispatchChannelIntent may replace it.
     */
    private var uri: Uri? = null
    /**
     * Read from the is_from_self extra. When true, the from_open_api extras are left out, teenager
     * mode is skipped, and startAppActivity sets stay_tt to 1 without doing any task inspection.
     */
    private var fromSelf: Boolean = false

    init {
        activityRef = WeakReference(activity)
    }

    /**
     * Gates the debug-only byteio login hook on the host app's update version code.
     */
    private val isHostVersionSupported: Boolean
        get() = HostApplicationUtils.getUpdateVersionCode() >= 32200

    /**
     * Must be called once the activity has its intent. Every path that does not return early ends
     * by disabling topview ads, whether or not a screen was launched.
     */
    fun handleLaunch() {
        val activity = activityRef?.get()?: return
        val intent = activity.intent
        val bundle = intent.extras

        // Without privacy consent, the launch is handed to the home screen together with the
        // original extras and data, and this activity closes. If no home intent can be built,
        // processing continues normally.
        if (!PrivacyConsentManager.INSTANCE.isPrivacyAccepted()) {
            val data = intent.data
            val feedView = PluginServiceLocator.obtainService(FeedView::class.java).buildHomeIntent(activity)
            if (feedView != null) {
                feedView.putExtra("saved_bundle", bundle)
                feedView.putExtra("saved_data", data)
                feedView.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                activity.startActivity(feedView)
                activity.finish()
                return
            }
        }

        // An intent with neither extras nor data skips parsing entirely. Because host is still
        // null here, handleProjection goes straight to the launcher fallbacks.
        if (bundle == null && intent.data == null) {
            handleProjection()
            activity.finish()
            return
        }

        if (IptvPurchaseChecker.isIptvPurchaseEnabled()) {
            // Keeps a copy of the extras on DeviceInfo so the purchase check can read them later.
            // A null extras bundle stores null.
            DeviceInfo.getInstance().extras = intent.extras?.clone() as Bundle?
        }
        fromSelf = intent.getBooleanExtra("is_from_self", false)
        // The sequence u0026 is turned into & before decoding, so "a?x=1u0026y=2" becomes
        // "a?x=1&y=2" and both query parameters survive parsing.
        val url = intent.getStringExtra("open_url")?.replace("u0026", "&")
        if (Logger.debug()) {
            Logger.d(TAG, "intent:$bundle")
        }
        if (!StringUtils.isEmpty(url)) {
            uri = Uri.parse(Uri.decode(url))
        }
        if (uri == null) {
            uri = intent.data
        }
        // This hook only runs in debug builds on a supported host version. It passes a
        // byteio-scheme uri to the login hook, and any failure is logged and ignored.
        if (DebugUtils.isDebugMode() && isHostVersionSupported) {
            if (TextUtils.equals(uri?.scheme, "byteio")) {
                try {
                    val eturl = uri.toString()
                    AppLog328Compat.loginEtWithScheme(eturl)
                    Logger.i(TAG, "loginEtWithScheme URL = $eturl")
                } catch (e: Throwable) {
                    Logger.e(TAG, "loginEtWithScheme exception$e")
                }

            }
        }
        // Channel dispatch runs only when no uri was found, or always on joyu_shanghai. It reports
        // true only when the joyu_anhui or joyu_sichuan rules already started a screen and
        // finished the activity.
        val handled = if (uri == null || isShanghaiChannel()) dispatchChannelIntent(activity, intent) else false

        if (Logger.debug()) {
            Logger.d(TAG, "mUri:$uri")
        }

        // 河北渠道参数
        if (ChannelUtils.isHebei()) {
            try {
                val hebei_url = uri?.getQueryParameter("host_url")
                val hebei_session = uri?.getQueryParameter("session")
                val hebei_apkupdate = uri?.getQueryParameter("apkupdate")

                if (!TextUtils.isEmpty(hebei_url))
                    HostApplicationUtils.setHeBeiHostUrl(hebei_url)
                if (!TextUtils.isEmpty(hebei_session))
                    HostApplicationUtils.setHeBeiSession(hebei_session)
                if ("0" == hebei_apkupdate)
                    HostApplicationUtils.setHebeiApkUpdate(false)

                val hebei_extra_url = intent.getStringExtra("host_url")
                val hebei_extra_session = intent.getStringExtra("session")
                val hebei_extra_apkupdate = intent.getStringExtra("apkupdate")

                if (!TextUtils.isEmpty(hebei_extra_url))
                    HostApplicationUtils.setHeBeiHostUrl(hebei_extra_url)
                if (!TextUtils.isEmpty(hebei_extra_session))
                    HostApplicationUtils.setHeBeiSession(hebei_extra_session)
                if ("0" == hebei_extra_apkupdate)
                    HostApplicationUtils.setHebeiApkUpdate(false)

            }catch (e: Throwable) {
                Logger.e("hebei error")

            }


        }

        // Host has to be stored before handleProjection runs, because the projection check and
        // getLaunchIntent both read it.
        host = uri?.let { getUriHost(it) }
        path = uri?.path
        // Even when nothing was handled, execution continues after finish, so the topview reset
        // below runs as well.
        if (!handled) {
            handleProjection()
            activity.finish()
        }

        TopviewAdManager.setAdEnabled(false)
        TopviewAdManager.setPlayValid(false)

        // clear the cached stream bean
        if (!PluginSettings.inst().mTopviewOpenApiFeedAdEnable.enable()) {
            PluginServiceLocator.obtainService(FeedView::class.java)?.setCurrentStreamBean(null)
        }
    }


    /**
     * Returns false without starting anything when albumId is null or empty. Otherwise it opens
     * the long-video screen under the open_api category and finishes the caller.
     */
    private fun launchAlbumDetail(albumId: String?, activity: Activity?): Boolean {
        if (!TextUtils.isEmpty(albumId)) {
            val intent = PluginServiceLocator.obtainService(LongVideoService::class.java).buildIntent(activity)
            if (!fromSelf) {
                intent.putExtra("from_open_api", "detail")
            }
            intent.putExtra("should_set_category", true)
            intent.putExtra("category_name", OPEN_API_CATEGORY_NAME)
            intent.putExtra("album_id", albumId)
            intent.putExtra("query_scene", "openApi")
            activity?.startActivity(intent)
            activity?.finish()
            return true
        }
        return false
    }

    /**
     * Opens the home screen focused on groupId and finishes the caller. An empty groupId returns
     * false and leaves the activity untouched.
     */
    private fun launchHome(groupId: String?, activity: Activity?): Boolean {
        if (!TextUtils.isEmpty(groupId)) {
            val intent = PluginServiceLocator.obtainService(FeedView::class.java).buildHomeIntent(AbsPluginApplication.getInst())
            intent.putExtra("group_id", groupId)
            if (!fromSelf) {
                intent.putExtra("from_open_api", "home")
            }
            activity?.startActivity(intent)
            activity?.finish()
            return true
        }
        return false
    }

    private fun isShanghaiChannel(): Boolean {
        return HostApplicationUtils.getChannel() == "joyu_shanghai"
    }

    /**
     * Only the joyu_anhui and joyu_sichuan branches can return true. The other branches either
     * change state (uri or partnerDid) or do nothing, and always return false.
     */
    private fun dispatchChannelIntent(activity: Activity, intent: Intent): Boolean {
        when (HostApplicationUtils.getChannel()) {
            "joyu_hubei" ,"joyu_shanxi"-> {
                // The param extra is used only when it starts with snssdk followed by the app
                // scheme. In that case u003a is turned into ":" and u0026 into "&" before
                // decoding, and the result replaces uri.
                val param = intent.getStringExtra("param")
                if (!TextUtils.isEmpty(param)) {
                    val scheme = AppStateUtils.getAppScheme()
                    if (param.startsWith("snssdk$scheme")) {
                        val url = param.replace("u003a", ":").replace("u0026", "&")
                        if (!TextUtils.isEmpty(url)) {
                            uri = Uri.parse(Uri.decode(url))
                        }
                    }
                }
                return false
            }
            "joyu_anhui" -> {
                // The content_id prefix picks the target: "g_123" opens home with group 123 and
                // "a_45" opens album 45. The replace call removes every occurrence of the prefix,
                // so "g_1g_2" gives "12". Any other prefix returns false.
                val contentId = activity.intent?.getStringExtra("content_id")
                if (!TextUtils.isEmpty(contentId)) {
                    if (contentId?.startsWith("g_") == true) {
                        return launchHome(contentId.replace("g_", ""), activity)
                    } else if (contentId?.startsWith("a_") == true) {
                        return launchAlbumDetail(contentId.replace("a_", ""), activity)
                    }
                }
                return false
            }
            "joyu_sichuan" -> {
                val groupId = activity.intent?.getStringExtra("group_id")
                return launchHome(groupId, activity)
            }
            "joyu_shanghai" -> {
                // A local uri is parsed only to copy its userId query parameter into
                // DeviceInfo.partnerDid. The field uri is left unchanged.
                val url = intent.getStringExtra("url")
                if (!TextUtils.isEmpty(url)) {
                    val uri = Uri.parse(Uri.decode(url))
                    val userId = uri?.getQueryParameter("userId")
                    DeviceInfo.getInstance().partnerDid = userId
                    return false
                }
            }
            else -> {
            }
        }

        return false
    }

    /**
     * A projection uri is tried as a cast command first. It returns without starting any screen in
     * two cases: when vendor DLNA is enabled and the command is past its deadline (the limit is
     * 500 after the cast migration, 300 before), or when the command is handled.
     */
    private fun handleProjection() {
        if (uri != null && host == "projection") {
            if (CastSettings.isVendorDlnaEnabled() && CastOpenSchemaHelper.isOverCastDeadline(uri, if (CastUtils.hasMigrateToPluginCast()) 500 else 300)) {
                Logger.d(TAG, "over cast deadline, ignore launch xsg")
                return
            } else {
                // After the migration, the command is always treated as handled. Its callback
                // later opens the common activity, or the app activity if that fails.
                val handled = if (CastUtils.hasMigrateToPluginCast()) {
                    CastUtils.parseCastCommand(uri!!, Runnable {
                        if (!startCommonActivity()) {
                            startAppActivity()
                        }
                    })
                    true
                } else {
                    CastOpenSchemaHelper.parseCommand(uri)
                }
                if (handled) {
                    return
                }
            }
        }

        // These run in order and stop at the first one that returns true. startAppActivity is the
        // last resort and reports no result.
        if (!startCommonActivity() && !startTeenagerMode()) {
            startAppActivity()
        }
    }

    /**
     * Returns false whenever host is non-empty, because getLaunchIntent only builds an intent for
     * an empty host. A failed startActivity is also reported as false so the next fallback can
     * run.
     */
    private fun startCommonActivity(): Boolean {
        if (Logger.debug()) {
            Logger.d("AdsAppBaseActivity", "startCommonActivity start")
        }
        activityRef ?: return false
            val activity = activityRef?.get() ?: return false

            val intent = getLaunchIntent() ?: return false
            var resultIntent = intent

            resultIntent = resolveTaskRootIntent(resultIntent) ?: return false

            return try {
                if (!fromSelf) resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(resultIntent)
                true
            } catch (e: Exception) {
                false
            }
    }

    /**
     * This applies only in teen mode for launches not from the app itself. It schedules
     * TeenagerDialogTask to run after launch finishes, then opens the package's launcher screen.
     */
    private fun startTeenagerMode(): Boolean {
        if (Logger.debug()) {
            Logger.d("AdsAppBaseActivity", "startTeenagerMode start")
        }
        activityRef ?: return false
            val activity = activityRef?.get() ?: return false
            if (!TeenagerModeManager.isTeenMode() || fromSelf) {
                return false
            }

            LaunchUtils.runTaskAfterLaunchFinished(TeenagerDialogTask)

            val intent = createLaunchIntent(activity, activity.packageName)
            try {
                if (!fromSelf && intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                activity.startActivity(intent)
                return true
            } catch (e: Exception) {
                return false
            }
    }

    /**
     * Null unless host is empty. With no uri host there is nothing to route, so the plain launcher
     * intent of the own package is used.
     */
    private fun getLaunchIntent(): Intent? {
        var intent: Intent? = null
        activityRef ?: return null
            val activity = activityRef?.get() ?: return null
            if (StringUtils.isEmpty(host)) {
                val packageName = activity.packageName
                intent = createLaunchIntent(activity, packageName)
            }
            return intent
    }

    /**
     * Builds the routed intent from uri. If that fails, it falls back to the launcher intent, but
     * only when this activity is its task's root. It then decides through stay_tt whether the
     * screen should open in a new task.
     */
    private fun startAppActivity() {
        if (Logger.debug()) {
            Logger.d("AdsAppActivity", "startAppActivity start")
        }
        activityRef ?: return
            val activity = activityRef?.get() ?: return
            var intent = appIntent
            intent = resolveTaskRootIntent(intent)
            if (intent == null) {
                return
            }

            try {
                // stay_tt is set to 0 when the launch should stay in the current task, and to 1
                // together with FLAG_ACTIVITY_NEW_TASK when it should move to its own task.
                val stayOriginTask = shouldSkipUri(uri)
                if (!fromSelf) {
                    // Marks the launch source on AppLog for launches that did not come from the
                    // app itself.
                    AppLog.mLaunchFrom = 5
                    if (isActivityInThirdAppTask) {
                        if (Logger.debug()) {
                            Logger.d("AdsAppActivity", "isActivityInThirdAppTask = true")
                        }
                        if (stayOriginTask) {
                            if (Logger.debug()) {
                                Logger.d("AdsAppActivity", "stayOriginTask = true")
                            }
                            intent!!.putExtra("stay_tt", 0)
                        } else {
                            if (Logger.debug()) {
                                Logger.d("AdsAppActivity", "stayOriginTask = false")
                            }
                            intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.putExtra("stay_tt", 1)
                        }
                    } else {
                        if (Logger.debug()) {
                            Logger.d("AdsAppActivity", "isActivityInThirdAppTask = false")
                        }
                        if (stayOriginTask) {
                            if (Logger.debug()) {
                                Logger.d("AdsAppActivity", "stayOriginTask = true")
                            }
                            intent!!.putExtra("stay_tt", 0)
                            try {
                                val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                                var taskInfo: ActivityManager.RecentTaskInfo? = null
                                // Asks for the two most recent tasks. Index 1 is taken as the task
                                // the user came from, and its id and base intent are passed along
                                // so that screen can return there. Without privacy consent the
                                // list is null and these extras are left out.
                                val recentTasks = getRecentTasks(am, 2, ActivityManager.RECENT_IGNORE_UNAVAILABLE)
                                if (recentTasks != null && recentTasks.size > 1) {
                                    taskInfo = recentTasks[1]
                                }
                                if (taskInfo != null && taskInfo.baseIntent != null) {
                                    intent.putExtra("previous_task_id", taskInfo.id)
                                    intent.putExtra("previous_task_intent", taskInfo.baseIntent.toUri(Intent.URI_INTENT_SCHEME))
                                }
                            } catch (e: Exception) {
                            }

                        } else {
                            if (Logger.debug()) {
                                Logger.d("AdsAppActivity", "stayOriginTask = false")
                            }
                            intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.putExtra("stay_tt", 1)
                        }
                    }
                } else {
                    intent?.putExtra("stay_tt", 1)
                }

                activity.startActivity(intent)
                if (Logger.debug()) {
                    Logger.d("AdsAppActivity", "startAppActivity end")
                }

            } catch (e: Exception) {
                Logger.e("ads app activity", "start error" + e)
            }
    }

    /**
     * Whether the current activity runs inside a task whose base intent belongs to another package.
     */
    private val isActivityInThirdAppTask: Boolean
        get() {
            try {
                val activity = activityRef?.get() ?: return false
                // Looks up this activity's task among the two most recent tasks and compares that
                // task's base package with the own package. Any error, missing consent or
                // unmatched task yields false.
                val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val recentTasks = getRecentTasks(am, 2, ActivityManager.RECENT_IGNORE_UNAVAILABLE)
                if (recentTasks != null) {
                    for (taskInfo in recentTasks) {
                        if (taskInfo != null && taskInfo.id == activity.taskId) {
                            return activity.packageName != taskInfo.baseIntent?.component?.packageName
                        }
                    }
                }
            } catch (e: Exception) {
            }
            return false
        }

    /**
     * A non-null intent is returned unchanged. For null, a launcher intent is built only when this
     * activity is the root of its task; otherwise the result is null.
     */
    private fun resolveTaskRootIntent(intent: Intent?): Intent? {
        var resultIntent = intent
        if (resultIntent != null) {
            return resultIntent
        }

        activityRef ?: return null
            val activity = activityRef?.get() ?: return null

            if (activity.isTaskRoot) {
                val packageName = activity.packageName
                resultIntent = createLaunchIntent(activity, packageName)
                return resultIntent
            }

        return null
    }

    /**
     * Reports the open-API display parameters for the current host before building the intent. In
     * debug builds a build failure is rethrown; in other builds it yields null.
     */
    private val appIntent: Intent?
        get() {
            if (Logger.debug()) {
                Logger.d("AdsAppActivity", "getAppIntent start")
            }
            var intent: Intent? = null
            DrmChecker.logDrmInstall()

            try {
                reportOpenApiParams(host)
                intent = SchemaHandleUtils.buildIntent(activityRef?.get(), uri, fromSelf)
            } catch (e: Exception) {
                if (DebugUtils.isDebugMode()) {
                    throw e
                }
            }

            return intent
        }

    /**
     * 上报参数至[OpenApiManager]
     */
    private fun reportOpenApiParams(albumId: String?) {
        try {
            var videoExit = uri?.getQueryParameter("return_exit")?.toInt() ?: -1
            var bottomShow = uri?.getQueryParameter("hide_exit_layer")?.toInt() ?: -1
            var topShow = uri?.getQueryParameter("top_show")?.toInt() ?: -1
            var fullscreen = uri?.getQueryParameter("full_screen")?.toInt() ?: -1
            // The first argument is the host passed in, or null for launches from the app itself.
            OpenApiManager.getInstance().updateExtraConfig(if (fromSelf) null else albumId, bottomShow, fullscreen, videoExit, topShow)
        } catch (e: NumberFormatException) {
            //ignore
        }

    }

    /**
     * Builds the launcher intent of the given package, falling back to the home activity.
     */
    private fun createLaunchIntent(context: Context, packageName: String): Intent? {
        // If the package has no launcher entry, the home MainActivity class is loaded by name. A
        // missing class throws ClassNotFoundException to the caller.
        var launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
        if (launchIntent == null) {
            launchIntent = Intent(context, Class.forName("com.alvabex.android.tv.module.home.view.MainActivity"))
        }
        if (!launchIntent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            Logger.d("AdsAppActivity", "add category LAUNCHER in launch intent")
        }
        // Clears the package restriction and always adds FLAG_ACTIVITY_NEW_TASK, whatever the
        // callers set afterwards.
        launchIntent.setPackage(null)
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return launchIntent
    }

    /**
     * Only writes a debug log; it holds no resources to release.
     */
    fun onDestroy() {
        if (Logger.debug()) {
            Logger.d("AdsAppActivity", "onDestroy")
        }
    }

    /**
     * Runs once launch has finished in teen mode. While the anti-addiction lock is active it does
     * nothing. Otherwise it dismisses any open password dialog and, if no time dialog exists,
     * shows a new password dialog with reason re_download on the top valid activity.
     */
    private object TeenagerDialogTask : Runnable {
        override fun run() {
            if (AntiAddictionManager.isLocked()) {
                // 防沉迷模式下不需要重新下载弹框
                return
            }
            val passwordDialogRef = TeenagerModeManager.getDialogRef()
            passwordDialogRef?.get()?.dismiss()

            val timeDialogRef = AntiAddictionManager.getTimeDialogRef()
            if (timeDialogRef?.get() == null) {
                val teenagerService = PluginServiceLocator.obtainService(TeenagerService::class.java)
                teenagerService?.createPasswordDialog(ActivityStack.getValidTopActivity(), "re_download")
            }
        }
    }

    companion object {
        private const val TAG = "SchemaController"
        private const val OPEN_API_CATEGORY_NAME = "open_api"

        /**
         * Outside the Hebei channel, and on Android Q or newer, this is just uri.host. Otherwise
         * it reads the host field of the Uri superclass by reflection. When that field holds the
         * "NOT CACHED" marker, the host is computed through UriHostHook and written back into the
         * field. Any reflection error falls back to uri.host.
         */
        private fun getUriHost(uri: Uri): String? {
            if (!ChannelUtils.isHebei()) {
                return uri.host
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return uri.host
            }

            try {
                val field = uri.javaClass.superclass.getDeclaredField("host")
                field.isAccessible = true
                var host = field.get(uri) as String?
                if ("NOT CACHED" == host) {
                    host = UriHostHook.getHost(uri)
                    field.set(uri, host)
                }
                return host
            } catch (e: Exception) {
                return uri.host
            }

        }

        /**
         * Returns null without querying the system until the privacy agreement is accepted, and
         * reports the attempt through HookGuard. Callers treat null as "no task information".
         */
        private fun getRecentTasks(am: ActivityManager, maxNum: Int, flags: Int): List<ActivityManager.RecentTaskInfo>? {
            if (!HookGuard.hasAgreedPrivacy()) {
                HookGuard.reportRisk()
                return null
            }
            return am.getRecentTasks(maxNum, flags)
        }


        private fun shouldSkipUri(uri: Uri?) : Boolean {
            return false
        }
    }
}
