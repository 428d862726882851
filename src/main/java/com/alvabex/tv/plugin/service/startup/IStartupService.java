/*
 * A startup hook, told through onDeviceReady when the device is ready.
 */
package com.alvabex.tv.plugin.service.startup;

public interface IStartupService {

    void onDeviceReady();
}
