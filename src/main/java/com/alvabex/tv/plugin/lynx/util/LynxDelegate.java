/*
 * A lazily created singleton that supplies the Lynx side with host and device facts, Gecko
 * resource settings, login data, plugin settings lists and loading-animation helpers. Most getters
 * read one value from HostApplicationUtils, GeckoEnvHelper, PluginSettings or the account delegate
 * and return it unchanged. The settings readers wrap their work in try/catch and fall back to a
 * default (null, an empty list, an empty JSONObject, -1 or true) rather than throwing.
 * openFallbackPage is the only method that starts UI: it opens the web service's page with extras
 * taken from a Bundle.
 */
package com.alvabex.tv.plugin.lynx.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Pair;

import com.bytedance.frameworks.baselib.network.http.util.UrlUtils;
import com.bytedance.geckox.GeckoClient;
import com.bytedance.geckox.net.INetWork;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.ui.lottie.animation.AnimationController;
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.LoadingViewFactory;
import com.alvabex.tv.plugin.library.gecko.GeckoEnvHelper;
import com.alvabex.tv.plugin.library.gecko.GeckoManager;
import com.alvabex.tv.plugin.library.gecko.GeckoXTtnetImpl;
import com.alvabex.tv.plugin.library.gecko.WebOfflineBundleManager;
import com.alvabex.tv.plugin.library.player.playback.PlayerUrlParams;
import com.alvabex.tv.plugin.lynx.host.LynxPlugin;
import com.alvabex.tv.plugin.service.web.WebService;
import com.alvabex.tv.plugin.utils.SharedPrefHelper;
import com.pluto.Pluto;
import com.ss.android.common.applog.TeaAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class LynxDelegate {
    private static LynxDelegate instance = null;

    /**
     * Creates the single instance on first call and returns the same object afterwards; getInst is
     * an alias.
     */
    public static LynxDelegate getInstance() {
        if (instance == null) {
            instance = new LynxDelegate();
        }
        return instance;
    }

    public static LynxDelegate getInst() {
        return getInstance();
    }

    private LynxDelegate() {

    }

    public String accessKey() {
        return GeckoEnvHelper.getGeckoKey();
    }

    public String appName() {
        return HostApplicationUtils.getAppName();
    }

    public long aid() {
        return GeckoManager.AID;
    }

    public String deviceId() {
        // A null server device id becomes the empty string, so callers never receive null.
        String deviceId = TeaAgent.getServerDeviceId();
        if (deviceId == null) {
            return "";
        }
        return deviceId;
    }

    public String appVersion() {
        return HostApplicationUtils.getVersion();
    }

    public int versionCode() {
        return HostApplicationUtils.getVersionCode();
    }

    public String host() {
        // Returns the test resource host when isBoeEnv() is true, otherwise the production host.
        return GeckoEnvHelper.isBoeEnv() ? "resource-test.example" : "resource.example";
    }

    public String rootDir() {
        return WebOfflineBundleManager.getInstance().getOfflineDir();
    }

    public int pluginVersionCode() {
        return AbsPluginApplication.getInst().getPluginVersionCode();
    }

    public String getChannel() {
        return HostApplicationUtils.getChannel();
    }

    public boolean isLogin() {
        return BDAccountDelegate.instance(AbsPluginApplication.getInst()).a();
    }

    public boolean isLowDevice() {
        return PlayerLocalDefaultSettings.isLowerDevice();
    }

    public boolean isCloseAutoPlay() {
        return PlayerLocalDefaultSettings.isCloseAutoPlay();
    }

    public String userName() {
        // Read from the "user_login_info" store; the empty string means no stored name.
        return SharedPrefHelper.getInstance().getString("user_login_info", "user_login_name", "");
    }

    public String avatarUrl() {
        // Same store as userName; the empty string means no stored avatar URL.
        return SharedPrefHelper.getInstance().getString("user_login_info", "user_login_avatar_url", "");
    }

    public long userId() {
        return BDAccountDelegate.instance(AbsPluginApplication.getInst()).b();
    }

    public String getPlayParams() {
        return PlayerUrlParams.buildPlayParam();
    }

    public INetWork netStack() {
        return new GeckoXTtnetImpl();
    }

    public Pair<String, String> parseUrlParams(String url, Map<String, String> requestHeaders) {
        return UrlUtils.parseUrl(url, requestHeaders);
    }

    /**
     * host must be non-null, since it is used to start the activity. The method quietly does
     * nothing when no WebService is registered or it builds no intent.
     */
    public void openFallbackPage(Context host, Bundle bundle) {
        if (PluginServiceLocator.obtainService(WebService.class) == null) {
            return;
        }
        Intent intent = PluginServiceLocator.obtainService(WebService.class).buildIntent(host);
        if (intent == null) {
            return;
        }

        if (bundle != null) {
            // All bundle entries are copied as extras, including the need_add_flags switch itself.
            intent.putExtras(bundle);
        }

        if (bundle != null && bundle.getBoolean("need_add_flags")) {
            // CLEAR_TOP together with SINGLE_TOP brings an existing instance of the target
            // activity forward instead of stacking a new one; this happens only when the bundle
            // sets need_add_flags to true.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        host.startActivity(intent);


    }

    // Wraps the configured channel array as {"channels": [...]}
    public String getDynamicConfigJson() {
        try {
            String channelsString = PluginSettings.inst().mTvLynxChannels.get();
            JSONObject channels = new JSONObject();
            channels.put("channels", new JSONArray(channelsString));
            return channels.toString();
        } catch (Throwable ignored) {

        }
        // Reached when the setting is null or is not JSON array text. For example "{}" makes the
        // JSONArray constructor throw, whereas "[\"a\"]" returns {"channels":["a"]}.
        return null;
    }

    public ArrayList<String> getCachePrefixList() {
        ArrayList<String> resultPrefixList = new ArrayList<>();
        try {
            Set<String> prefixList = PluginSettings.inst().mLynxGeckoPrefixList.get();
            if (prefixList == null) {
                prefixList = new HashSet<>();
            }
            // The four fixed prefixes are added to whatever the setting holds; the set removes
            // duplicates, so a configured "/offline" still appears only once.
            prefixList.add("/feoffline");
            prefixList.add("/offline");
            prefixList.add("/feoffline/lynx");
            prefixList.add("/offline/lynx");
            // Only String entries are copied, and the order follows HashSet iteration rather than
            // insertion. If anything throws before this loop, the list comes back empty, without
            // even the four defaults.
            for(Object item : prefixList) {
                if (item instanceof String)
                resultPrefixList.add((String) item);
            }
        } catch (Throwable ignored) {
        }
        return resultPrefixList;
    }

    public ArrayList<String> getPreloadChannels() {
        // Same pattern as getCachePrefixList but with no built-in entries, so a missing setting
        // gives an empty list.
        ArrayList<String> resultPrefixList = new ArrayList<>();

        try {
            Set<String> prefixList = PluginSettings.inst().mLynxPreloadChannelList.get();
            if (prefixList == null) {
                prefixList = new HashSet<>();
            }
            for(Object item : prefixList) {
                if (item instanceof String)
                    resultPrefixList.add((String) item);
            }
        } catch (Throwable ignored) {
        }

        return resultPrefixList;
    }

    public ArrayList<String> getPrefetchChannels() {
        // Same as getPreloadChannels but reads the prefetch setting; it never returns null.
        ArrayList<String> resultPrefixList = new ArrayList<>();

        try {
            Set<String> prefixList = PluginSettings.inst().mLynxPrefetchChannelList.get();
            if (prefixList == null) {
                prefixList = new HashSet<>();
            }
            for(Object item : prefixList) {
                if (item instanceof String)
                    resultPrefixList.add((String) item);
            }
        } catch (Throwable ignored) {
        }

        return resultPrefixList;
    }

    /**
     * Returns the plugin application's version code, not the installed Lynx version that
     * pluginVersion returns.
     */
    public int getPluginVersion() {
        return pluginVersionCode();
    }

    public int pluginVersion() {
        return getLynxPluginVersion();
    }

    public int getLynxPluginVersion() {
        // -1 is returned when the installed-version lookup throws.
        int result = -1;
        try {
            result = LynxPlugin.INSTANCE.getInstalledVersion();
        } catch (Throwable ignored) {

        }
        return result;
    }

    public JSONObject getLynxControlSetting() {
        // Starts as an empty object, so setting text that is missing or not a JSON object yields
        // {} instead of null.
        JSONObject result = new JSONObject();
        try {
            result = new JSONObject(PluginSettings.inst().mLynxControlSettings.get());
        } catch (Throwable ignored) {

        }
        return result;
    }

    public GeckoClient createGeckoClient() {
        GeckoClient result = null;
        try {
            // With Gecko disabled the result is null; any exception also leaves it null.
            if (!PluginSettings.inst().mTvGeckoEnable.enable()) {
                return null;
            }
            result = GeckoManager.getInstance().getGeckoClient();
        } catch (Throwable ignored) {

        }
        return result;
    }

    public void startLoading(AnimationController animationController) {
        if (animationController == null) {
            return;
        }
        try {
            // Looping is switched on before play starts. A null controller is ignored, and
            // animation errors are swallowed.
            animationController.loopX(true);
            animationController.playAnimationX();
        } catch (Throwable ignored) {

        }
    }

    public void stopLoading(AnimationController animationController) {
        if (animationController == null) {
            return;
        }
        try {
            // Null controllers and cancel errors are ignored, so this can be called even if
            // loading never started.
            animationController.cancelAnimationX();
        } catch (Throwable ignored) {

        }
    }

    public AnimationController createLottieView(Context context) {
        try {
            // Returns null if building the view or setting the lottie_loading animation throws.
            AnimationController controller = LoadingViewFactory.createLoadingView(context, 14.0f, 70.0f);
            controller.setAnimationX(R.raw.lottie_loading);
            return controller;
        } catch (Throwable ignored) {

        }
        return null;
    }

    public boolean isGeckoEnabled() {
        try {
            return PluginSettings.inst().mTvGeckoEnable.enable();
        } catch (Throwable ignored) {
            // An exception here reports Gecko as enabled, the opposite default from
            // createGeckoClient, which yields null on error.
            return true;
        }
    }

    public SharedPreferences getSharedPreferences() {
        // Opens the "plugin_setting" preferences of the host application in private mode.
        return Pluto.getSharedPreferences(HostApplicationUtils.getApplication(), "plugin_setting", Context.MODE_PRIVATE);
    }

    public String region() {
        // The region is the fixed string "CN" regardless of device or account.
        return "CN";
    }
}
