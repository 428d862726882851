/*
 * Fetches the client configuration from the server off the main thread. On the main thread it then
 * hands the report channel part to StayTimeReporter, caches that part as JSON in a file under the
 * app files directory, and schedules the next fetch. Refetching continues while the server returns
 * a positive refresh interval and the app is in the foreground when the timer fires.
 * loadCachedConfig reads the file back, so the reporter can start with the last stored settings
 * before a fetch succeeds.
 */
package com.alvabex.tv.plugin.feed.home.report;

import android.text.TextUtils;

import com.bytedance.common.utility.concurrent.TTExecutors;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.hostcommon.proxy.utils.UrlBuilder;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.storage.file.FileUtils;
import com.alvabex.tv.plugin.GsonParseUtil;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.globalconfig.GlobalConfig;
import com.alvabex.tv.plugin.globalconfig.GlobalConfigResp;
import com.alvabex.tv.plugin.globalconfig.ReportChannelConfig;
import com.alvabex.utility.GlobalContext;
import com.alvabex.utility.GlobalHandler;

import java.io.File;

/**
 * 上报配置加载器
 *
 * 负责从服务器获取全局配置，并管理本地缓存。获取到的停留时长配置会自动应用到 StayTimeReporter
 */
public class ReportConfigLoader {

    /**
     * The path is resolved when the class loads, so the global application must already be set by
     * first use.
     */
    private static final String cacheFilePath =
            GlobalContext.getApplication().getFilesDir() + File.separator + "reportcache";

    private ReportConfigLoader() {}

    private static class InstanceHolder {
        static final ReportConfigLoader instance = new ReportConfigLoader();
    }

    public static ReportConfigLoader getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 从服务器获取配置
     */
    public void fetchConfig() {
        // Only a successful emission reaches handleConfig. After a failed request, no config is
        // applied and no next refresh is scheduled from it.
        Observable.create(subscriber -> requestConfig(subscriber))
                .subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(config -> handleConfig((GlobalConfig) config));
    }

    private static void requestConfig(com.alvabex.lightrx.Subscriber subscriber) {
        UrlBuilder urlBuilder = new UrlBuilder(TvConstants.TV_OTT_QUERY_CLIENT_CONFIG_URL);
        try {
            String rawResponse = NetworkUtilsCompat.executeGet(100 * 1024, urlBuilder.build());
            GlobalConfigResp response = GsonParseUtil.gson.fromJson(rawResponse, GlobalConfigResp.class);
            // A null parse result or missing data is reported as an error rather than emitting
            // null.
            if (response != null && response.getData() != null) {
                subscriber.onNext(response.getData());
                subscriber.onCompleted();
            } else {
                subscriber.onError(new Exception("empty"));
            }
        } catch (Exception e) {
            // Only Gson syntax errors are told apart; every other exception is reported as a
            // network failure.
            if (e instanceof JsonSyntaxException) {
                subscriber.onError(new Exception("json解析出错"));
            } else {
                subscriber.onError(new Exception("网络请求异常"));
            }
        }
    }

    private void handleConfig(GlobalConfig config) {
        if (config == null) {
            return;
        }

        // 设置下次刷新定时器
        int refreshInterval = config.getRefresh_conf_interval();
        if (refreshInterval > 0) {
            // The interval is in seconds; for example 300 posts scheduleRefresh after 300000 ms. A
            // zero or negative interval ends the periodic refresh.
            GlobalHandler.getMainHandler().postDelayed(this::scheduleRefresh,
                    (long) refreshInterval * 1000);
        }

        // 更新停留时长配置
        ReportChannelConfig channelConfig = config.getReport_channel_config();
        // The channel config may be null here; StayTimeReporter then clears its config and stops
        // recording and scheduling.
        StayTimeReporter.getInstance().updateConfig(channelConfig);

        // 缓存配置
        TTExecutors.getIOThreadPool().execute(() -> saveConfigCache(channelConfig));
    }

    private void scheduleRefresh() {
        // Skipping while in the background also ends the refresh chain until fetchConfig is called
        // again.
        if (ActivityStack.isAppBackGround()) {
            return;
        }
        fetchConfig();
    }

    private static void saveConfigCache(ReportChannelConfig config) {
        String json = GsonParseUtil.gson.toJson(config);
        FileUtils.writeFile(cacheFilePath, json, false);
    }

    /**
     * 加载本地缓存的配置
     */
    public ReportChannelConfig loadCachedConfig() {
        // Empty content or malformed JSON yields null, which leaves the reporter without a config.
        String cachedJson = FileUtils.readStringFromFile(cacheFilePath);
        if (!TextUtils.isEmpty(cachedJson)) {
            try {
                return GsonParseUtil.gson.fromJson(cachedJson, ReportChannelConfig.class);
            } catch (JsonParseException ignored) {
            }
        }
        return null;
    }
}
