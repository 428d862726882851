package app.cache;

import android.text.TextUtils;

import com.nornezo.error.ErrorCode;
import com.nornezo.sdk2third.WasuSDK;
import com.nornezo.sdk2third.intf.onQueryResult;
import com.nornezo.sdk2third.play.bean.httpResponseData.WcmsPlayInfo;
import com.nornezo.sdk2third.play.intf.IRateInterface;
import com.nornezo.sdk2third.utils.AppLog;
import com.nornezo.upm.UpmImpl;
import com.nornezo.upm.UpmParams;
import com.nornezo.upm.UpmResult;
import com.nornezo.upm.beans.PriceBean;

import java.util.concurrent.TimeUnit;

import app.network.OkHttpLogger;
import app.retry.RetryInterceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Shared state of the SDK layer: the two OkHttp clients, the device resolution, the UPM key-value
 * cache and price API (both backed by the UPM client that WasuSDK creates), and the rate choice.
 */
public class CacheManager {
    private static final int CONNECT_TIMEOUT_SECONDS = 10;
    private static final int READ_TIMEOUT_SECONDS = 15;
    private static final int MAX_REQUESTS_PER_HOST = 8;

    public static OkHttpClient client;
    public static OkHttpClient noRedirectClient;
    /**
     * Width*height of the screen, filled in by ErrorReporter on first use.
     */
    public static String resolution;

    public static final UpmCache cache = new UpmCache();
    public static final UpmApi upmApi = new UpmApi();

    private CacheManager() {
    }

    /**
     * Requests tagged with a ParentRetryRequestParam are retried by RetryInterceptor; traffic is
     * logged through AppLog.
     */
    public static OkHttpClient.Builder newClientBuilder() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new OkHttpLogger());
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(new RetryInterceptor())
                .addInterceptor(logging);
    }

    /**
     * After a socket timeout the pooled connections may be dead, so they are dropped and the next
     * attempt opens a fresh one.
     */
    public static void configureClient(OkHttpClient okHttpClient) {
        if (okHttpClient == null) {
            return;
        }
        okHttpClient.connectionPool().evictAll();
        okHttpClient.dispatcher().setMaxRequestsPerHost(MAX_REQUESTS_PER_HOST);
    }

    /**
     * An empty value fails the callback with a parameter error and returns false.
     */
    public static boolean validateParam(String value, String name, onQueryResult<?> callback) {
        if (TextUtils.isEmpty(value)) {
            AppLog.e(name + " is empty");
            if (callback != null) {
                callback.onFailed(ErrorCode.fullError("0003", "EPG0003"), name + " is empty");
            }
            return false;
        }
        return true;
    }

    /**
     * Chooses the first playable stream, H265 when the SDK enables it and the asset has it, else
     * H264. The flag passed with it is the payment flag (fee 1 means paid content).
     */
    public static void queryRate(WcmsPlayInfo playInfo, long timestamp, IRateInterface callback) {
        if (playInfo == null || playInfo.data == null) {
            callback.onRateFailed(ErrorCode.fullError("0102", "EPG0102"), "play info is empty");
            return;
        }
        boolean useH265 = WasuSDK.getInstance().isH265Enable() && playInfo.isContainH265();
        WcmsPlayInfo.DataBean.TagsBean tag = playInfo.getFirstPlayUrlBeanByType(useH265);
        if (tag == null && useH265) {
            tag = playInfo.getFirstPlayUrlBeanByType(false);
        }
        if (tag == null) {
            AppLog.e("queryRate: no playable stream at " + timestamp);
            callback.onRateFailed(ErrorCode.fullError("0104", "EPG0104"), "no playable stream");
            return;
        }
        AppLog.d("queryRate: " + tag.getTag() + " rate " + tag.getRate() + " at " + timestamp);
        callback.onRateChoosed(playInfo.getFee() == 1, tag);
    }

    private static UpmImpl upm() {
        return sdkcore.upm.CacheManager.upm;
    }

    /**
     * The UPM client's key-value cache; empty values until WasuSDK has created the client.
     */
    public static final class UpmCache {
        public String getCache(String key) {
            UpmImpl upm = upm();
            return upm == null ? "" : upm.getCache(key);
        }

        public void putCache(String key, String value) {
            UpmImpl upm = upm();
            if (upm == null) {
                AppLog.e("putCache before UPM init: " + key);
                return;
            }
            upm.putCache(key, value);
        }
    }

    /**
     * The UPM client's price query; fails through the callback until WasuSDK has created the client.
     */
    public static final class UpmApi {
        public void queryPrice(UpmParams params, UpmResult<PriceBean> callback) {
            UpmImpl upm = upm();
            if (upm == null) {
                callback.onFailed(ErrorCode.fullError("0201", "UPM0201"), "UPM is not initialised");
                return;
            }
            upm.queryPrice(params, callback);
        }
    }
}
