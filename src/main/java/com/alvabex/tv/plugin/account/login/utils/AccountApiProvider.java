/*
 * Creates account API objects through BDAccountDelegate. Any Throwable is reported to
 * ExceptionMonitor and null is returned, so callers must handle a null API.
 */
package com.alvabex.tv.plugin.account.login.utils;

import android.content.Context;

import com.bytedance.article.common.monitor.stack.ExceptionMonitor;
import com.bytedance.sdk.account.api.IBDAccountPlatformAPI;
import com.bytedance.sdk.account.api.x30_f;
import com.bytedance.sdk.account.impl.BDAccountDelegate;

/**
 * 工具类
 */
public class AccountApiProvider {

  /**
   * Catches Throwable rather than Exception, so errors as well as exceptions thrown during
   * creation end up as a null return.
   */
  public static x30_f createAccountApi(Context context) {
    try {
      return BDAccountDelegate.createBDAccountApi(context);
    } catch (Throwable e) {
      ExceptionMonitor.ensureNotReachHere(e, "createBDAccountApi error");
      return null;
    }
  }

  public static IBDAccountPlatformAPI createPlatformApi(Context context) {
    try {
      return BDAccountDelegate.createPlatformAPI(context);
    } catch (Throwable e) {
      ExceptionMonitor.ensureNotReachHere(e, "createPlatformAPI error");
      return null;
    }
  }
}
