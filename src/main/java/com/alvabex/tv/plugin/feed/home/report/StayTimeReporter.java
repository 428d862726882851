/*
 * Accumulates how long each configured category is on screen and posts the totals to a server at a
 * configured interval. Reporting works only after a valid ReportChannelConfig is applied, either
 * by ReportConfigLoader or from the local cache through ensureConfigLoaded. Without one, only the
 * current category name is remembered. onResume starts timing and schedules the first report, and
 * setCurrentCategory and recordCategoryDuration feed the per-category map. Each flush rounds
 * totals to seconds, signs the request with the time and device id, clears the map and posts
 * asynchronously. State lives in plain fields with no locking.
 */
package com.alvabex.tv.plugin.feed.home.report;

import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.hostcommon.proxy.utils.UrlBuilder;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.globalconfig.ReportChannelConfig;
import com.alvabex.tv.plugin.library.common.utility.CollectionUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 停留时长上报器
 *
 * 记录用户在前台页面的停留时间，并按分类进行统计，定期批量上报到服务器。支持分类切换时的时长累加计算
 */
public class StayTimeReporter implements WeakHandler.IHandler {

    private StayTimeReporter() {}

    private static class InstanceHolder {
        static final StayTimeReporter instance = new StayTimeReporter();
    }

    public static StayTimeReporter getInstance() {
        return InstanceHolder.instance;
    }

    private static final int MSG_REPORT_STAY_TIME = 1;

    /**
     * The handler is created only when a valid config is applied. scheduleReport checks
     * channelConfig first, so it never reaches a null handler.
     */
    private WeakHandler handler = null;
    private ReportChannelConfig channelConfig;
    /**
     * True between onResume and onPause. A report message that arrives while it is false is
     * dropped, which ends the cycle.
     */
    private boolean started = false;

    // 当前追踪的分类（有配置时只追踪配置列表中的分类）
    private String currentCategory;
    // 当前分类开始统计的时间戳
    private long categoryStartTime;
    // 分类停留时长累计（key: 分类名，value: 累计时长毫秒）
    private final Map<String, Integer> categoryDurations = new HashMap<>();

    /**
     * 更新配置
     * @param config 新配置
     */
    public void updateConfig(ReportChannelConfig config) {
        // Checking for an earlier config lets a first valid config that arrives while in the
        // foreground restart timing and start the report cycle that onResume could not start.
        // Replacing one valid config with another keeps the existing cycle.
        boolean wasConfigured = channelConfig != null;
        applyConfig(config);
        if (started && !wasConfigured) {
            // 此前无有效配置：重新开始追踪
            long now = SystemClock.elapsedRealtime();
            // Passing the remembered category again checks it against the new list and sets its
            // start time to now.
            setCurrentCategory(currentCategory, now);
            scheduleReport();
        }
    }

    /**
     * 确保配置已加载（必要时加载本地缓存并应用）
     */
    public void ensureConfigLoaded() {
        // The cache is read only when no config is present, so it never replaces a fetched config.
        if (channelConfig != null) {
            return;
        }

        ReportChannelConfig cached = ReportConfigLoader.getInstance().loadCachedConfig();
        applyConfig(cached);
    }

    private void applyConfig(ReportChannelConfig config) {
        // An invalid config disables recording, flushing and scheduling until a valid one arrives.
        // Durations already in the map are kept.
        if (config == null || config.is_valid() != 1 || CollectionUtils.isEmpty(config.getCategory_names())) {
            channelConfig = null;
            return;
        }
        this.channelConfig = config;
        if (handler == null) {
            handler = new WeakHandler(this);
        }
    }

    /**
     * 生命周期：进入前台
     */
    public void onResume() {
        // Durations passed to recordCategoryDuration are clipped so they start no earlier than
        // this resume time.
        categoryStartTime = SystemClock.elapsedRealtime();
        // The guard keeps repeated resumes from starting a second report cycle.
        if (!started) {
            started = true;
            scheduleReport();
        }
    }

    /**
     * 生命周期：退出前台
     */
    public void onPause() {
        // Accumulated time is flushed before timing stops. The pending message stays queued, but
        // handleMsg ignores it while started is false.
        if (channelConfig != null) {
            flushDurations();
        }
        started = false;
    }

    /**
     * 记录分类停留时长，仅当分类在配置列表中时生效
     */
    public void recordCategoryDuration(String categoryName, long startTime, long endTime) {
        if (channelConfig == null) {
            return;
        }
        if (!channelConfig.getCategory_names().contains(categoryName)) {
            return;
        }
        Integer previousDuration = categoryDurations.get(categoryName);
        if (previousDuration == null) {
            previousDuration = 0;
        }
        // Example: categoryStartTime 5000, startTime 3000 and endTime 9000 add 9000 - 5000 = 4000
        // ms.
        int durationMs = (int) (endTime - Math.max(startTime, categoryStartTime));
        categoryDurations.put(categoryName, previousDuration + durationMs);
    }

    /**
     * 更新当前分类及其开始统计时间
     */
    public void setCurrentCategory(String categoryName, long startTime) {
        // Without a config only the name is kept, so updateConfig can check it against the list
        // later. No start time is set.
        if (channelConfig == null || CollectionUtils.isEmpty(channelConfig.getCategory_names())) {
            currentCategory = categoryName;
            return;
        }
        if (channelConfig.getCategory_names().contains(categoryName)) {
            currentCategory = categoryName;
            categoryStartTime = startTime;
        } else {
            // A category outside the list stops timing, because flushDurations skips an empty
            // current category.
            currentCategory = null;
            categoryStartTime = 0;
        }
    }

    private void scheduleReport() {
        if (channelConfig == null) {
            return;
        }
        int intervalMs = getReportIntervalMillis();
        // This sends the first message; each handled message then schedules the next one.
        handler.sendEmptyMessageDelayed(MSG_REPORT_STAY_TIME, intervalMs);
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what != MSG_REPORT_STAY_TIME) {
            return;
        }
        if (channelConfig == null || !started) {
            return;
        }
        flushDurations();
        // Removing before re-sending keeps at most one pending report message, even if
        // scheduleReport queued another.
        handler.removeMessages(MSG_REPORT_STAY_TIME);
        handler.sendEmptyMessageDelayed(MSG_REPORT_STAY_TIME, getReportIntervalMillis());
    }

    /**
     * 结算并上报各分类时长
     */
    private void flushDurations() {
        try {
            long currentTime = SystemClock.elapsedRealtime();

            // 结算当前分类的时长
            if (!TextUtils.isEmpty(currentCategory)) {
                // The open span of the current category is closed and restarted at now, so the
                // next flush does not count it twice. Example: start 10000 and now 70000 add 60000
                // ms.
                int durationMs = (int) (currentTime - categoryStartTime);
                Integer accumulated = categoryDurations.get(currentCategory);
                if (accumulated == null) {
                    accumulated = 0;
                }
                categoryDurations.put(currentCategory, accumulated + durationMs);
                categoryStartTime = currentTime;
            }

            // 构建上报数据
            JsonArray reportDetails = new JsonArray();
            for (Map.Entry<String, Integer> entry : categoryDurations.entrySet()) {
                // If every total rounds to zero seconds, the method returns before clearing, and
                // the small amounts carry over to the next flush. Otherwise, entries that round to
                // zero are dropped when the map is cleared.
                int durationSec = toSeconds(entry.getValue());
                if (durationSec > 0) {
                    reportDetails.add(buildCategoryDetail(entry.getKey(), durationSec));
                }
            }

            if (reportDetails.size() <= 0) {
                return;
            }

            // 构建请求体
            JsonObject body = new JsonObject();
            // The same seconds value goes into ts and into the signature.
            long requestTime = System.currentTimeMillis() / 1000;
            body.addProperty("ts", requestTime);
            body.addProperty("sign", computeSign(requestTime));
            body.addProperty("report_type", 1);
            body.add("channel_report_details", reportDetails);

            // 清空已上报的时长数据
            categoryDurations.clear();

            // 异步上报
            Observable.create(subscriber -> postDurationReport(body, subscriber))
                    .subscribeOn(Schedulers.asyncThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onReportResult((String) result));

        } catch (Exception ignored) {
        }
    }

    private static void postDurationReport(JsonObject body, com.alvabex.lightrx.Subscriber subscriber) {
        UrlBuilder urlBuilder = new UrlBuilder(TvConstants.TV_OTT_REPORT_STAY_TIME_URL);
        try {
            String response = NetworkUtilsCompat.executePost(
                    100 * 1024,
                    urlBuilder.build(),
                    body.toString().getBytes("UTF-8"),
                    NetworkUtils.CompressType.GZIP,
                    "application/json; charset=utf-8");
            // Only a successful response is emitted; a failure is swallowed and nothing is
            // retried.
            subscriber.onNext(response);
        } catch (Exception ignored) {
        }
    }

    private static void onReportResult(String response) {
        // 上报结果回调，无需处理
    }

    private int getReportIntervalMillis() {
        int intervalSec = channelConfig.getInterval();
        // The configured interval is in seconds with a one-second floor; for example 30 gives
        // 30000 ms, and 0 or a negative value gives 1000 ms.
        return Math.max(intervalSec * 1000, 1000);
    }

    /**
     * 计算签名（SHA1）
     */
    public String computeSign(long requestTimeSec) {
        try {
            // The request time is added to the numeric device id and the decimal string of the sum
            // is hashed, so ts 100 with id 900 hashes "1000". A device id that is not a number
            // gives an empty sign.
            long value = requestTimeSec + Long.parseLong(HostApplicationUtils.getDeviceId());
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            byte[] hashBytes = digest.digest(String.valueOf(value).getBytes());
            StringBuilder hexBuilder = new StringBuilder();
            for (byte b : hashBytes) {
                // Adding 0x100 and dropping the first character forces two hex digits per byte;
                // for example 0x0a becomes "10a", then "0a".
                hexBuilder.append(Integer.toString((b & 0xFF) + 0x100, 16).substring(1));
            }
            return hexBuilder.toString();
        } catch (NoSuchAlgorithmException | NumberFormatException e) {
            return "";
        }
    }

    private int toSeconds(int milliseconds) {
        // Rounds to the nearest second, with an exact half rounding down: 1500 ms gives 1, 1501
        // gives 2, and 2400 gives 2.
        if (milliseconds % 1000 > 500) {
            return milliseconds / 1000 + 1;
        }
        return milliseconds / 1000;
    }

    private JsonObject buildCategoryDetail(String categoryName, int durationSec) {
        JsonObject detail = new JsonObject();
        detail.addProperty("category_name", categoryName);
        detail.addProperty("duration", durationSec);
        return detail;
    }
}
