// Stand-in for the bullet container's OpenConfig: the extras, initial data and logger a route is opened with.
package com.bytedance.ies.bullet.service.base.router.config;

import android.os.Bundle;

import com.bytedance.ies.bullet.service.base.api.ServiceHolder;

public class OpenConfig {
    private Bundle extras = new Bundle();
    private Bundle initData;
    private ServiceHolder logger = new ServiceHolder.DefaultServiceHolder();

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getInitData() {
        return initData;
    }

    public void setInitData(Bundle initData) {
        this.initData = initData;
    }

    public ServiceHolder getLogger() {
        return logger;
    }

    public void setLogger(ServiceHolder logger) {
        this.logger = logger;
    }
}
