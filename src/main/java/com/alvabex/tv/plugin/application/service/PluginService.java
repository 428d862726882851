/*
 * Reacts to the splash and schema activity lifecycles on the host's behalf. It starts home data
 * and category preloads, starts the video data loader based on settings and device score, and
 * fetches open-API config keyed by the launch source. It also forwards splash window events to
 * HomeAdWindowHelper. Splash setup waits until the feed boost ends, or until a one-second
 * main-thread timer fires, and the waiting activity is held in static state meanwhile. Whether the
 * "xg_tv_feed" category exists is read from the stored category list and, when the SP-preload
 * switch is on, cached for the life of the process.
 */
package com.alvabex.tv.plugin.application.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.alvabex.android.tv.hostbase.service.IPluginService;
import com.alvabex.hostcommon.proxy.utils.ALog;
import com.alvabex.tv.plugin.action.broadcast.BroadcastSenderHolder;
import com.alvabex.tv.plugin.antiaddiction.settings.AntiAddictionSettings;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.app.framework.utils.DeviceScoreHelper;
import com.alvabex.tv.plugin.app.framework.settings.PreloadSettings;
import com.alvabex.tv.plugin.app.framework.leak.LaunchTraceUtils;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.feed.category.presenter.PreloadOnHostHelper;
import com.alvabex.tv.plugin.feed.category.presenter.SVPagePresenter;
import com.alvabex.tv.plugin.feed.home.view.HomeAdWindowHelper;
import com.alvabex.tv.plugin.feed.home.view.HomeCategoryManager;
import com.alvabex.tv.plugin.launch.AuthLaunchHelper;
import com.alvabex.tv.plugin.splash.ActivityLifecycleHelper;
import com.alvabex.tv.plugin.library.common.model.CategoryBean;
import com.alvabex.tv.plugin.library.block.OpenApiConfigManager;
import com.alvabex.tv.plugin.library.player.preloader.PreloadManager;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.alvabex.tv.plugin.utils.SharedPrefHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginService implements IPluginService {

    /**
     * Tri-state cache: null until first computed, then the scan result. It is only read or written
     * when mCategorySPPreload is enabled.
     */
    private static volatile Boolean hasInitNeedPreloadVideoNewData = null;
    /**
     * While false, onSplashCreate parks the activity instead of running the real setup.
     */
    private static volatile boolean feedBoostEnd = false;
    /**
     * Activity waiting for deferred splash setup. setFeedBoostEnd(true) hands it on once and then
     * clears it.
     */
    private static Activity sActivity;
    /**
     * Main-thread handler for the one-second fallback that ends the wait.
     */
    private static Handler sDelayHandler;
    /**
     * Created lazily, only when the data loader start must be delayed.
     */
    private Handler mDelayHandler;

    /**
     * Chooses the launch source in order: the "open_url" extra, then the intent's data URI.
     * enterFrom stays null if neither yields a URI or the activity is null, and the config is
     * still fetched with null.
     */
    private void triggerOpenApi(Activity activity) {
        String enterFrom = null;
        String url = "";
        Intent i = activity == null ? null : activity.getIntent();
        if (i != null) {
            if (i.getStringExtra("open_url") != null) {
                // A literal "u0026" becomes "&" before URL decoding, so
                // "a?x=1u0026enter_from=push" yields the query parameter enter_from=push.
                url = i.getStringExtra("open_url").replace("u0026", "&");
            }
            Uri uri = null;
            if (!StringUtils.isEmpty(url)) {
                String finalUrl = Uri.decode(url);
                uri = Uri.parse(finalUrl);
            }
            if (uri == null) {
                uri = i.getData();
            }
            if (uri != null) {
                enterFrom = uri.getQueryParameter("enter_from");
            }
        }

        OpenApiConfigManager.getInstance().fetchConfig(enterFrom);
    }

    /**
     * When set to true with a parked activity, onSplashCreate is replayed through the locator and
     * now takes the boost-ended branch. Clearing sActivity afterwards means a second true, such as
     * the timer firing after a real boost end, replays nothing.
     */
    public static void setFeedBoostEnd(boolean feedBoostEnd) {
        PluginService.feedBoostEnd = feedBoostEnd;
        if (feedBoostEnd && sActivity != null) {
            PluginServiceLocator.obtainService(IPluginService.class).onSplashCreate(sActivity);
            sActivity = null;
        }
    }

    @Override
    public void onSplashCreate(Activity activity) {
        // Run the real splash setup once the feed boost has ended, or after one second at the latest
        if (feedBoostEnd) {
            if(sDelayHandler!=null){
                sDelayHandler.removeCallbacks(null);
            }
            onRealSplashCreate(activity);
        } else {
            // setFeedBoostEnd(true) from the timer below triggers the replay if the boost has not
            // ended within one second.
            sActivity = activity;
            sDelayHandler = new Handler(Looper.getMainLooper());
            sDelayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setFeedBoostEnd(true);
                }
            }, 1000);
        }
    }

    /**
     * Takes the first matching preload path. With host preload allowed, it loads the category list
     * and the home data for "xg_tv_feed" or the immersive tab, plus the optional data loader.
     * Otherwise the immersive switch loads home feed or immersive data, and the feed switch loads
     * home feed only when "xg_tv_feed" exists.
     */
    public void onRealSplashCreate(Activity activity) {
        LaunchTraceUtils.startSpan("START_UP", "SplashController");
        if (PreloadOnHostHelper.canPreloadOnHost()) {
            HomeCategoryManager.INSTANCE.preloadCategoryList();
            if (needPreloadCategoryVideoNewData()) {
                SVPagePresenter.preloadHomeData("xg_tv_feed");
            } else {
                SVPagePresenter.preloadHomeData(TvConstants.CATEGORY_IMMERSIVE_TAB);
            }
            if (PluginSettings.inst().mLaunchPlayOpt.enable()) {
                PreloadManager.getInstance().initDataLoader();
            }

        } else if (PluginSettings.inst().mPreloadImmersiveDataEnable.enable()) {
            HomeCategoryManager.INSTANCE.preloadCategoryList();
            if (needPreloadCategoryVideoNewData()) {
                SVPagePresenter.preloadHomeFeed();
            } else {
                SVPagePresenter.preloadImmersiveData();
            }
        } else if (PluginSettings.inst().mPreloadFeedDataEnable.enable()) {
            HomeCategoryManager.INSTANCE.preloadCategoryList();
            if (needPreloadCategoryVideoNewData()) {
                SVPagePresenter.preloadHomeFeed();
            }
        }
        // A null activity is only logged with a stack trace; setup continues and passes null on.
        if (activity == null) {
            ALog.e("PluginService", "current activity is null stack = " + Log.getStackTraceString(new Throwable()));
        }

        ActivityLifecycleHelper.handleCreate(activity);
        triggerOpenApi(activity);

        Logger.i("VideoPreloadServiceImpl","onRealSplashCreate");

        // mdlOpen <= 0 disables the loader, 1 starts it now, and any other positive value delays
        // it. All cases need a device score strictly above the threshold; e.g. mdlOpen=2, score
        // 80, threshold 60 posts mdlRun after the configured delay.
        int mdlOpen = PluginSettings.inst().mVideoPreloadSetting.getMdlOpenMode().get();
        int score = PluginSettings.inst().mVideoPreloadSetting.getDeviceScoreThreshold().get();
        if (mdlOpen > 0 && DeviceScoreHelper.getScore() > score) {
            if (mdlOpen == 1) {
                mdlRun.run();
            } else {
                if (mDelayHandler == null) {
                    mDelayHandler = new Handler(Looper.getMainLooper());
                }
                mDelayHandler.postDelayed(mdlRun, PluginSettings.inst().mVideoPreloadSetting.getMdlDelayMillis().get());
            }
        }
    }

    /**
     * Kept in a field so the same runnable instance is posted.
     */
    private final Runnable mdlRun = new Runnable() {
        @Override
        public void run() {
            PreloadManager.getInstance().initDataLoader();
        }
    };

    /**
     * An attached ad window is released instead of running the lifecycle destroy handling; exactly
     * one of the two runs.
     */
    public void onSplashDestroy(Activity activity) {
        if (HomeAdWindowHelper.isAttached()) {
            HomeAdWindowHelper.release();
        } else {
            ActivityLifecycleHelper.handleDestroy(activity);
        }
    }

    public void onSplashNewIntent(Intent intent) {
        HomeAdWindowHelper.onNewIntent(intent);
    }

    /**
     * These splash callbacks delegate to HomeAdWindowHelper and return its result unchanged.
     */
    public boolean onSplashBackPressed() {
        return HomeAdWindowHelper.handleBack();
    }

    public boolean onSplashSaveInstanceState(Bundle outState) {
        return HomeAdWindowHelper.onCreate(outState);
    }

    public boolean dispatchSplashKeyEvent(KeyEvent event) {
        return HomeAdWindowHelper.onKeyEvent(event);
    }

    public boolean onSplashWindowFocusChanged(boolean hasFocus) {
        return HomeAdWindowHelper.onWindowFocus(hasFocus);
    }

    /**
     * A null or empty category counts as home, as do "xg_tv_feed" and the immersive tab.
     */
    private boolean isHomeCategory(String category) {
        return TextUtils.isEmpty(category)
                || TextUtils.equals(category, "xg_tv_feed")
                || TextUtils.equals(category, TvConstants.CATEGORY_IMMERSIVE_TAB);
    }

    /**
     * Home data is preloaded only when host preload is allowed and the schema targets a home
     * category. Auth launch handling and the open-API fetch run in every case.
     */
    public void onSchemaCreate(Activity activity) {
        if (PreloadOnHostHelper.canPreloadOnHost()) {
            Uri uri = PreloadOnHostHelper.parseSchemaUri(activity);
            //是否是首页 数据
            String category = uri == null ? null : uri
                    .getQueryParameter("category_id");
            if (isHomeCategory(category)) {
                // Called with the parsed URI, which may be null when no schema URI was found.
                PreloadOnHostHelper.tryInsertOpenApiBean(uri);
                HomeCategoryManager.INSTANCE.preloadCategoryList();
                if (needPreloadCategoryVideoNewData()) {
                    SVPagePresenter.preloadHomeData("xg_tv_feed");
                } else {
                    SVPagePresenter.preloadHomeData(TvConstants.CATEGORY_IMMERSIVE_TAB);
                }
            } else {
                Logger.w("DATA_PRE_OnHostHelper", "onSchemaCreate 非首页数据不进行预加载的处理 category =" + category);
            }
        }
        AuthLaunchHelper.handleLaunch(activity);
        triggerOpenApi(activity);
    }

    public void onSchemaDestroy(Activity activity) {
        AuthLaunchHelper.handleDestroy(activity);
    }

    /**
     * Applies one server JSON root to plugin, anti-addiction and preload settings in this order.
     * The broadcast sender reload sits between the anti-addiction and preload updates.
     */
    public void tryUpdateAppSetting(JSONObject root) {
        PluginSettings.inst().updateSettingsFromServer(root);
        AntiAddictionSettings.INSTANCE.updateSettingsFromServer(root);
        BroadcastSenderHolder.INSTANCE.reload();
        PreloadSettings.getInstance().updateSettingsFromServer(root);
    }

    @Override
    public Intent getMainPageIntent(Context context) {
        // A null context returns null without consulting the locator.
        if (context != null) {
            return PluginServiceLocator.obtainService(FeedView.class).buildHomeIntent(context);
        }
        return null;
    }

    /**
     * Scans the raw JSON string stored under "default_settings"/"all_categories" for any element
     * whose "category" is "xg_tv_feed". For example, [{"category":"a"},{"category":"xg_tv_feed"}]
     * returns true at index 1. A missing, empty or unparseable value returns false, and parse
     * errors are logged.
     */
    private static boolean needPreloadCategoryVideoNewDataInternal() {
        String allCategoriesJSON = SharedPrefHelper.getInstance()
                .getString("default_settings", "all_categories", null);
        if (android.text.TextUtils.isEmpty(allCategoriesJSON)) {
            return false;
        }

        try {
            JSONArray jsonArray = new JSONArray(allCategoriesJSON);
            int length = jsonArray.length();
            if (length <= 0) {
                return false;
            }
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject != null && TextUtils.equals(jsonObject.optString("category", null), "xg_tv_feed")) {

                    return true;
                }
            }
        } catch (Exception e) {
            ALog.e("PluginService", "needPreloadCategoryVideoNewData" + e.getLocalizedMessage());
        }

        return false;
    }

    /**
     * With mCategorySPPreload on, the first result is cached, so later changes to the stored
     * categories are not seen. Otherwise the list is deserialized with Gson and scanned on every
     * call.
     */
    public static boolean needPreloadCategoryVideoNewData() {
        if (PluginSettings.inst().mCategorySPPreload.enable()) {
            if (hasInitNeedPreloadVideoNewData != null) {
                return hasInitNeedPreloadVideoNewData;
            } else {
                boolean init = needPreloadCategoryVideoNewDataInternal();
                hasInitNeedPreloadVideoNewData = init;
                return init;
            }

        } else {
            List<CategoryBean> categoryBeanList = SharedPrefHelper.getInstance().getList(
                    "default_settings",
                    "all_categories",
                    new TypeToken<List<CategoryBean>>() {
                    }.getType());
            for (CategoryBean categoryBean : categoryBeanList) {
                if ("xg_tv_feed".equals(categoryBean.category)) {
                    return true;
                }
            }
            return false;
        }

    }
}
