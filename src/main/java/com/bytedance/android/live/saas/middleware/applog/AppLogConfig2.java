package com.bytedance.android.live.saas.middleware.applog;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The app log (device register and common params) as the live SDK uses it.
 */
public interface AppLogConfig2 {

    String getDeviceId();

    String addCommonParams(String url, boolean avoidDuplicate);

    void putCommonParams(Map<String, String> params, boolean flag);

    void tryWaitDeviceInit();

    void setCustomerHeader(String key, String value);

    void addDeviceConfigListener(Function2<? super String, ? super String, Unit> callback);
}
