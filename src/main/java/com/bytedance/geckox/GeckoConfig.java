/*
 * Collects the settings an offline-resource updater needs: the Android context, access keys,
 * server host, app and device identity, executors, the network stack and cache options. The nested
 * Builder gathers values through chained calls, and build() hands it to the private constructor.
 * The constructor fills in defaults and throws IllegalArgumentException for missing required
 * values. After construction only the device id, app id and network can be changed, through their
 * setters.
 */
package com.bytedance.geckox;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.geckox.clean.cache.CacheConfig;
import com.bytedance.geckox.net.DefaultNetWork;
import com.bytedance.geckox.net.INetWork;
import com.bytedance.geckox.statistic.IStatisticMonitor;
import com.bytedance.geckox.utils.AppUtils;
import com.bytedance.geckox.utils.ThreadPool;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

public class GeckoConfig {
    private final Context mContext;
    private final List<String> mAllLocalAccessKeys;
    private final List<String> mAccessKeys;
    private INetWork mNetWork;
    private final CacheConfig mCacheConfig;
    private final Executor mCheckUpdateExecutor;
    private final boolean mIsLoopCheck;
    private final boolean mEnableSync;
    private final boolean mUseMMap;
    private Long mAppId;
    private String mDeviceId;
    private final Executor mUpdateExecutor;
    private final IStatisticMonitor mStatisticMonitor;
    private final String mHost;
    private final String region;
    private final String uid;
    private final File resRootDir;
    private final String mAppVersion;


    /**
     * Context is checked first because the defaults below need it: AppUtils.getVersion and
     * getFilesDir both read from mContext. The remaining checks run in order, so the first missing
     * value decides which exception message the caller sees.
     */
    private GeckoConfig(Builder builder) {
        mContext = builder.mContext;
        if (mContext == null) {
            throw new IllegalArgumentException(
                    "context == null");
        }
        mAccessKeys = builder.mAccessKeys;
        mAllLocalAccessKeys = builder.mAllLocalAccessKeys;
        mCacheConfig = builder.mCacheConfig;
        mAppId = builder.appId;
        // TextUtils.isEmpty treats both null and "" as empty, so either one falls back to the
        // version that AppUtils reads from the context.
        if (TextUtils.isEmpty(builder.appVersion)) {
            mAppVersion = AppUtils.getVersion(mContext);
        } else {
            mAppVersion = builder.appVersion;
        }

        mDeviceId = builder.deviceId;
        region = builder.region;
        uid = builder.uid;
        // Without an explicit directory, resources go under the app's internal files directory, in
        // a folder named "gecko_offline_res_x".
        if (builder.resRootDir == null) {
            resRootDir = new File(mContext.getFilesDir(), "gecko_offline_res_x");
        } else {
            resRootDir = builder.resRootDir;
        }
        mHost = builder.host;
        if (TextUtils.isEmpty(mHost)) {
            throw new IllegalArgumentException("host is null");
        }
        if (mAccessKeys == null || mAccessKeys.isEmpty()) {
            throw new IllegalArgumentException("accessKey is empty");
        }
        if (mAllLocalAccessKeys == null || mAllLocalAccessKeys.isEmpty()) {
            throw new IllegalArgumentException("local accessKey is empty");
        } else if (!mAllLocalAccessKeys.containsAll(mAccessKeys)) {
            throw new IllegalArgumentException("local accessKey must contain accessKey");
        }
        if (mAppId == null) {
            throw new IllegalArgumentException("appId is null");
        }
        if (TextUtils.isEmpty(mDeviceId)) {
            throw new IllegalArgumentException("deviceId key empty");
        }
        // The update executor is always the shared ThreadPool's default-priority executor.
        mUpdateExecutor = ThreadPool.inst().getDefaultPriorityUpdateExecutor();
        // The check-update executor comes from ThreadPool only when the builder supplied none.
        if (builder.mCheckUpdateExecutor == null) {
            mCheckUpdateExecutor = ThreadPool.inst().newDefaultCheckUpdateExecutor();
        } else {
            mCheckUpdateExecutor = builder.mCheckUpdateExecutor;
        }
        if (builder.mNetWork == null) {
            mNetWork = new DefaultNetWork();
        } else {
            mNetWork = builder.mNetWork;
        }
        mStatisticMonitor = builder.mStatisticMonitor;
        this.mIsLoopCheck = builder.mIsLoopCheck;
        mEnableSync = builder.enableSync;
        mUseMMap = builder.mUseMMap;
    }

    public Context getContext() {
        return mContext;
    }

    public CacheConfig getCacheConfig() {
        return mCacheConfig;
    }


    public List<String> getAllLocalAccessKeys() {
        return mAllLocalAccessKeys;
    }


    public List<String> getAccessKeys() {
        return mAccessKeys;
    }

    /**
     * The constructor rejects a null or empty key list, so get(0) on a built config cannot fail
     * for lack of elements.
     */
    public String getAccessKey() {
        return mAccessKeys.get(0);
    }

    public Executor getUpdateExecutor() {
        return mUpdateExecutor;
    }

    public Executor getCheckUpdateExecutor() {
        return mCheckUpdateExecutor;
    }

    public INetWork getNetWork() {
        return mNetWork;
    }

    public String getHost() {
        return mHost;
    }

    /**
     * mAppId is a boxed Long that is unboxed here. The constructor guarantees it is non-null, and
     * setAppId only stores primitive values.
     */
    public long getAppId() {
        return mAppId;
    }

    public String getUid() {
        return uid;
    }

    public String getRegion() {
        return region;
    }

    public File getResRootDir() {
        return resRootDir;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public IStatisticMonitor getStatisticMonitor() {
        return mStatisticMonitor;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public boolean isLoopCheck() {
        return mIsLoopCheck;
    }

    public boolean isEnableSync() {
        return mEnableSync;
    }

    /**
     * Unlike the constructor, this setter does not validate its argument, so a null or empty id
     * can be stored after building.
     */
    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public void setAppId(long appId) {
        this.mAppId = appId;
    }

    public void setNetWork(INetWork netWork) {
        this.mNetWork = netWork;
    }

    public boolean isUseMMap() {
        return mUseMMap;
    }

    /**
     * The fields are package-private so the GeckoConfig constructor can read them directly. Loop
     * check starts false, sync starts false and mmap starts true when their setters are never
     * called.
     */
    public static class Builder {
        List<String> mAllLocalAccessKeys;
        List<String> mAccessKeys;
        INetWork mNetWork;
        private Executor mUpdateExecutor;
        Executor mCheckUpdateExecutor;
        boolean mIsLoopCheck = false;
        boolean enableSync;
        boolean mUseMMap = true;
        IStatisticMonitor mStatisticMonitor;
        Context mContext;
        CacheConfig mCacheConfig;
        Long appId;
        String appVersion;
        String deviceId;
        String host;
        File resRootDir;
        String uid;
        String region;


        /**
         * Only the application context is kept, so the config does not hold on to the passed
         * Activity or Service. A null context throws NullPointerException here, before build() is
         * ever reached.
         */
        public Builder(Context context) {
            this.mContext = context.getApplicationContext();
        }

        /**
         * A null or zero-length argument leaves any earlier value unchanged. Arrays.asList returns
         * a fixed-size list backed by the varargs array.
         */
        public Builder allLocalAccessKeys(String... localAccessKeys) {

            if (localAccessKeys == null || localAccessKeys.length < 1) {
                return this;
            }
            mAllLocalAccessKeys = Arrays.asList(localAccessKeys);
            return this;
        }

        /**
         * A call with no keys keeps the previous list. If no list was ever set, build() fails with
         * "accessKey is empty".
         */
        public Builder accessKey(String... accessKeys) {

            if (accessKeys == null || accessKeys.length < 1) {
                return this;
            }
            mAccessKeys = Arrays.asList(accessKeys);
            return this;


        }

        public Builder needServerMonitor( boolean needServerMonitor) {
            return this;
        }

        public Builder netStack(INetWork netStack) {
            mNetWork = netStack;
            return this;
        }

        public Builder statisticMonitor(IStatisticMonitor logger) {
            mStatisticMonitor = logger;
            return this;
        }

        public Builder updateExecutor(Executor executor) {
            this.mUpdateExecutor = executor;
            return this;
        }

        public Builder checkUpdateExecutor(Executor checkUpdateExecutor) {
            mCheckUpdateExecutor = checkUpdateExecutor;
            return this;
        }

        public Builder cacheConfig(CacheConfig cacheConfig) {
            this.mCacheConfig = cacheConfig;
            return this;
        }

        /**
         * The primitive is boxed into the Long field. If this is never called, appId stays null
         * and build() throws "appId is null".
         */
        public Builder appId(long appId) {
            this.appId = appId;
            return this;
        }


        public Builder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }


        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }


        public Builder host(String host) {
            this.host = host;
            return this;
        }


        public Builder uid(String uid) {
            this.uid = uid;
            return this;
        }


        public Builder region(String region) {
            this.region = region;
            return this;
        }

        public Builder resRootDir(File resRootDir) {
            this.resRootDir = resRootDir;
            return this;
        }

        public Builder isLoopCheck(boolean loopCheck) {
            mIsLoopCheck = loopCheck;
            return this;
        }

        public Builder setEnableSync(boolean enableSync) {
            this.enableSync = enableSync;
            return this;
        }

        public Builder useMMap(boolean useMMap) {
            this.mUseMMap = useMMap;
            return this;
        }


        /**
         * Each call creates a new config that shares this builder's key lists and executors. The
         * call can throw IllegalArgumentException from the validation in the constructor.
         */
        public GeckoConfig build() {
            return new GeckoConfig(this);
        }
    }
}
