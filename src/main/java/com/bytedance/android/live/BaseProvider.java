/*
 * Abstract app-info base whose getCode simply returns the value of getAppCode.
 */
package com.bytedance.android.live;

import com.bytedance.android.live.saas.middleware.AppInfo;

public abstract class BaseProvider implements AppInfo {
    public BaseProvider() {
    }

    public int getCode() {
        return this.getAppCode();
    }
}
