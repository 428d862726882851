/*
 * Maps a download failure to a numeric error code by exception type, then may swap some network
 * codes for 12 when no network is available.
 */
package com.alvabex.tv.plugin.lynx.downloader;

import com.bytedance.common.utility.Logger;
import com.alvabex.tv.plugin.lynx.downloader.utils.NetworkUtils2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.SyncFailedException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.conn.ConnectTimeoutException;

public class ErrorCodeMapper {
  /**
   * Branches are tried in order and stop at the first match; the socket, timeout, SSL and file
   * exceptions are IOException subtypes, so they must stay above the IOException branch or all
   * would map to 24. A null throwable falls through to 18. A SocketTimeoutException while offline
   * maps to 14, then 12.
   */
  public static int toErrorCode(Throwable e) {
    int error;
    if (e instanceof ConnectTimeoutException) {
      error = 13;
    } else if (e instanceof SocketTimeoutException) {
      error = 14;
    } else if (e instanceof SocketException) {
      error = 15;
      Logger.v("ErrorCode", "api socket exception: " + e);
    } else if (e instanceof SSLPeerUnverifiedException) {
      error = 21;
      Logger.v("ErrorCode", "api ssl exception: " + e);
    } else if (e instanceof FileNotFoundException) {
      error = 31;
      Logger.v("ErrorCode", "api file exception: " + e);
    } else if (e instanceof SyncFailedException) {
      error = 26;
      Logger.v("ErrorCode", "api io exception: " + e);
    } else if (e instanceof IOException) {
      Logger.v("ErrorCode", "api io exception: " + e);
      error = 24;
    } else if (e instanceof DownloadException) {
      error = ((DownloadException) e).getErrorCode();
      Logger.v("ErrorCode", "download exception: " + e);
    } else {
      error = 18;
      Logger.w("ErrorCode", "api exception: " + e);
    }
    // io, socket and read timeout errors count as "no network" when the network is down
    if ((error == 24 || error == 15 || error == 14)
      && !NetworkUtils2.isNetworkAvailable(DownloadManager.getInstance().getContext())) {
      error = 12;
    }
    return error;
  }
}
