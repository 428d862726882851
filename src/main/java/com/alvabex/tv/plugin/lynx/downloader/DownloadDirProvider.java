/*
 * Strategy that yields a download directory path for a context.
 */
package com.alvabex.tv.plugin.lynx.downloader;

import android.content.Context;

public interface DownloadDirProvider {

  String getDownloadDir(Context context);
}
