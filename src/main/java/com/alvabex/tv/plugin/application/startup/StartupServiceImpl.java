package com.alvabex.tv.plugin.application.startup;

import android.os.Process;
import android.os.SystemClock;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.service.startup.IStartupService;

/**
 * The start-up service: hears that the device is ready (its id issued and the business network config run) and
 * reports that start-up step with the time since the process started.
 */
public class StartupServiceImpl implements IStartupService {

    @Override
    public void onDeviceReady() {
        AppLogCompat.onEventV3("startup_device_ready",
                "duration", SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime());
    }
}
