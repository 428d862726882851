/*
 * Exposes over the ITestEnv binder interface which test environment is in use, passing through
 * XGBoeProxyHelper's PPE flag, enabled flag and environment name unchanged.
 */
package com.alvabex.tv.plugin.cast_sink.aidl_impl;

import com.alvabex.hostcommon.proxy.utils.XGBoeProxyHelper;
import com.alvabex.tv.aidl.cast.ITestEnv;

public final class TestEnvAidlImpl extends ITestEnv.Stub {

    @Override
    public boolean isPPE() {
        return XGBoeProxyHelper.isUsePPE();
    }

    @Override
    public boolean isBoe() {
        return XGBoeProxyHelper.isEnabled();
    }

    @Override
    public String env() {
        return XGBoeProxyHelper.getEnv();
    }

}
