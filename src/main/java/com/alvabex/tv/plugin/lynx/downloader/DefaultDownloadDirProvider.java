/*
 * Supplies the download directory string by returning the device identifier that DeviceUtils
 * derives from the given context.
 */
package com.alvabex.tv.plugin.lynx.downloader;

import android.content.Context;

import com.alvabex.tv.plugin.lynx.downloader.utils.DeviceUtils;

public class DefaultDownloadDirProvider implements DownloadDirProvider {

  @Override
  public String getDownloadDir(Context context) {
    String deviceId = DeviceUtils.getDeviceId(context);
    return deviceId;
  }
}
