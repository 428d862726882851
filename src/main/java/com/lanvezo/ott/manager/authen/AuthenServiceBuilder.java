/*
 * Lazily creates and caches the single AuthenService for the process, held by the enum's one
 * constant so all callers share mInstance and mClsAuthenService. A class registered through
 * setAuthenServiceClass is tried first, and AuthenServiceImpl is used when none is registered or
 * it cannot be created.
 */
package com.lanvezo.ott.manager.authen;

import com.lanvezo.ott.manager.authen.impl.AuthenServiceImpl;
import com.lanvezo.ott.utils.LogUtils;

public enum AuthenServiceBuilder {
    INSTANCE;

    public AuthenService mInstance;

    private AuthenServiceBuilder() {
        mInstance = null;
    }

    public Class mClsAuthenService = null;

    public void setAuthenServiceClass(Class cls) {

        // Only the first non-null class is kept and later calls are ignored; once mInstance
        // exists, a newly registered class is never instantiated.
        if (cls == null || mClsAuthenService != null) {
            return;
        }

        mClsAuthenService = cls;
    }

    private AuthenService buildServiceFromCls() {
        if (mClsAuthenService == null) {
            return null;
        }

        // Needs a public no-argument constructor; any failure, including a class that is not an
        // AuthenService, returns null so the caller falls back.
        try {
            return (AuthenService) mClsAuthenService.newInstance();
        } catch (Throwable th) {
        }

        return null;
    }

    public AuthenService BuildAuthenService(Object param) {
        AuthenService ret = mInstance;

        if (ret == null) {
            // 1. 尝试从外部类初始化
            ret = mInstance = buildServiceFromCls();
        }

        if (ret == null) {
            // 2. 尝试从自身初始化
            ret = mInstance = new AuthenServiceImpl();
        }

        if (ret != null) {
            // DEBUG输出
            LogUtils.info("AuthenService use " + ret.getClass().getSimpleName());
        }
        return ret;
    }
}
