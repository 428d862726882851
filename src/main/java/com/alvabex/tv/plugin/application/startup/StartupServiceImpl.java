package com.alvabex.tv.plugin.application.startup;

import com.alvabex.tv.plugin.service.startup.IStartupService;

/**
 * The start-up service: hears that the device is ready (its id issued and the business network config run); nothing
 * more is done at that step.
 */
public class StartupServiceImpl implements IStartupService {

    @Override
    public void onDeviceReady() {
    }
}
