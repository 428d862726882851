/*
 * Entry point of a third-party SDK. On first init it reads two property files into the build and
 * base config, creates the UPM client shared through CacheManager.upm, starts log statistics and
 * stores a player URL transform setting. It then runs an STB login on every init call. The
 * logged-in check, login and logout all go through CacheManager.upm, so init must have run once
 * before any of them. Callers reach the SDK through a lazily created singleton, and
 * propertiesLoaded guards the one-time setup.
 */
package com.nornezo.sdk2third;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alvabex.tv.plugin.library.common.utility.hook.HookGuard;
import com.nornezo.error.ErrorCode;
import com.nornezo.log_service.statistic.LogStatistic;
import com.nornezo.log_service_base.model.LogStatisticConfig;
import com.nornezo.player.PlayItemTransformDecode;
import com.nornezo.sdk2third.bean.InitConfig;
import com.nornezo.sdk2third.common.BaseConfig;
import com.nornezo.sdk2third.common.BuildInfo;
import com.nornezo.sdk2third.intf.SdkInterface;
import com.nornezo.sdk2third.intf.onQueryResult;
import com.nornezo.sdk2third.utils.AppLog;
import com.nornezo.setting.WSetting;
import com.nornezo.setting.WasuPropertyEncrypt;
import com.nornezo.upm.UpmConfig;
import com.nornezo.upm.UpmImpl;
import com.nornezo.upm.UpmParams;
import com.nornezo.upm.UpmResult;
import com.nornezo.upm.beans.StbLoginBean;
import com.nornezo.util.TVIDUtil;

import sdkcore.upm.CacheManager;
import app.network.ErrorReporter;
import app.network.LoginCallback;
import app.network.LogoutCallback;
import app.network.UserSession;

/**
 * 需要初始化并使用UPM服务。
 */
public class WasuSDK implements SdkInterface{

    public static WasuSDK instance;

    /**
     * Synchronized so that concurrent first calls create a single instance; every later call
     * returns that same object.
     */
    public static synchronized WasuSDK getInstance() {
        if (instance == null) {
            instance = new WasuSDK();
        }
        return instance;
    }

    /**
     * Holds the application context taken in init rather than the caller's context, so an Activity
     * passed to init is not kept alive; null until init runs.
     */
    public Context context;
    /**
     * Becomes true as soon as init reaches the STB login call, whatever that login's outcome turns
     * out to be.
     */
    public boolean inited = false;
    /**
     * Set only at the end of the setup block, so an exception partway through leaves it false and
     * the next init repeats the whole setup.
     */
    public boolean propertiesLoaded = false;

    public Context getContext() {
        return context;
    }

    @Override
    public void init(Context context, InitConfig config, final onQueryResult<String> callback) {
        if (context == null) {
            throw new IllegalArgumentException("Context can not be null!");
        }

        this.context = context.getApplicationContext();

        if (!propertiesLoaded) {
            WasuPropertyEncrypt buildProperty = new WasuPropertyEncrypt(this.context, "build.properties");
            WasuPropertyEncrypt baseProperty = new WasuPropertyEncrypt(this.context, "base.properties");

            // Both files must parse before the BuildInfo and BaseConfig values below are read; an
            // IllegalAccessException aborts init as IllegalArgumentException with propertiesLoaded
            // still false.
            try {
                buildProperty.parse(BuildInfo.class);
                baseProperty.parse(BaseConfig.class);
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException("无法读取的配置文件！");
            }

            UpmConfig upmConfig = new UpmConfig(BuildInfo.SITE,
                    BuildInfo.TVID,
                    BaseConfig.upm_url);
            // isUserLogged, thirdUserLogin and thirdUserLogout all call this shared client, so
            // each of them needs this line to have run first.
            CacheManager.upm = new UpmImpl(context,
                    upmConfig);

            // Restores the third-party user key kept in the UPM cache into the session, so it
            // survives process restarts.
            UserSession.getInstance().thirdUserKey = CacheManager.upm.getCache("THIRD_USER_KEY");

            LogStatisticConfig config1 = new LogStatisticConfig();
            String versionName;
            // A NameNotFoundException gives an empty version name instead of failing init.
            try {
                versionName = getPackageInfo(context.getPackageManager(), context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                AppLog.e("获取版本名称失败");
                versionName = "";
            }
            LogStatisticConfig logStatisticConfig = config1.creatWithAliSTS(BaseConfig.STS_AK, BaseConfig.STS_SK, BaseConfig.roleArn, BaseConfig.project, BaseConfig.logStore, BaseConfig.terminal, BaseConfig.project_id, BuildInfo.TVID, TVIDUtil.obtainTVID(context.getApplicationContext(), BuildInfo.TVID), versionName, "1.0.0");
            LogStatistic.getInstance().setSLSlogEnable(true);
            LogStatistic.getInstance().init(context, logStatisticConfig);

            // The SDK_REGIST cache flag lets the regist event fire only while the flag is empty,
            // so normally once per cache, while load below is sent on every first setup in a
            // process.
            if (TextUtils.isEmpty(CacheManager.upm.getCache("SDK_REGIST"))) {
                CacheManager.upm.putCache("SDK_REGIST","1");
                LogStatistic.getInstance().regist(ErrorReporter.buildCommonParams().toJSONString());
            }

            LogStatistic.getInstance().load(ErrorReporter.buildCommonParams().toJSONString());

            // Built with the same TVID derived from BuildInfo.TVID as the log config, then stored
            // under the player.url.transform setting key.
            PlayItemTransformDecode transformDecode = new PlayItemTransformDecode(true,
                    TVIDUtil.obtainTVID(context.getApplicationContext(), BuildInfo.TVID),
                    "freshtv",
                    2,
                    String.valueOf(BuildInfo.EPG_VERSION));
            WSetting.putSetting("player.url.transform", transformDecode);
            propertiesLoaded = true;
        }

        AppLog.i("SDK VERSION = 1.0.9");

        inited = true;
        // Runs on every init call, including calls after setup is done. The callback is used
        // without a null check, so callers must pass one. A failure is logged and passed on with
        // UPM's code and message; success reports an empty string.
        CacheManager.upm.stbLogin(new UpmResult<StbLoginBean>() {
            public void onFailed(String s, String s1) {
                AppLog.e("upm error! retcode = " + s + " , msg = " + s1);
                callback.onFailed(s, s1);
            }

            public void onSuccess(StbLoginBean stbLoginBean) {
                inited = true;
                callback.onSuccess("");
            }
        });
    }

    /**
     * Defaults to false and changes only through setH265Enable.
     */
    public boolean h265Enabled = false;

    @Override
    public void setH265Enable(boolean enable) {
        h265Enabled = enable;
    }

    @Override
    public boolean isH265Enable() {
        return h265Enabled;
    }

    public boolean isInited() {
        return inited;
    }

    @Override
    public boolean isUserLogged() {
        // True when the UPM cache holds a non-empty userKey; CacheManager.upm must already have
        // been set by init.
        UserSession.getInstance();
        return !TextUtils.isEmpty(CacheManager.upm.getCache("userKey"));
    }

    /**
     * 用户登录认证
     */
    @Override
    public void thirdUserLogin(String userId, onQueryResult<String> callback) {
        UserSession session = UserSession.getInstance();
        AppLog.i("外部调用 login ：" + userId);
        // Null and empty IDs both fail at once with the code built from 0003 and UPM0001 and never
        // reach UPM; with a null callback the call simply returns.
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailed(ErrorCode.fullError("0003", "UPM0001"), "注册用户id不可为空");
            }
        } else {
            // Silent login sends the given ID as the account, with account type 18 and the
            // build-configured UPM password; LoginCallback gets the session, the caller's callback
            // and the ID to finish the result.
            UpmParams params = new UpmParams();
            params.param("account", userId);
            params.param("accountType", "18");
            params.param("passwd", BuildInfo.UPM_PASSWORD);
            CacheManager.upm.userLoginBySilent(params, new LoginCallback(session, callback, userId));
        }
    }

    /**
     * 退出登录
     */
    @Override
    public void thirdUserLogout(final onQueryResult<String> callback) {
        UserSession session = UserSession.getInstance();
        AppLog.i("外部调用 Logout");
        // Logout sends an empty parameter set; LogoutCallback gets the session and the callback to
        // report the outcome.
        UpmParams params = new UpmParams();
        CacheManager.upm.userLogout(params, new LogoutCallback(session, callback));
    }

    // Returns null instead of querying when the package lookup is blocked by the hook guard
    private static PackageInfo getPackageInfo(PackageManager packageManager, String packageName, int flags) throws PackageManager.NameNotFoundException {
        // Both conditions must hold: privacy not yet agreed and the package listed in
        // ignoredPackages. Otherwise the lookup goes to PackageManager, and its
        // NameNotFoundException propagates to the caller.
        if (!HookGuard.hasAgreedPrivacy() && HookGuard.ignoredPackages.contains(packageName)) {
            HookGuard.reportRisk();
            return null;
        }
        return (PackageInfo) packageManager.getPackageInfo(packageName, flags);
    }

}
