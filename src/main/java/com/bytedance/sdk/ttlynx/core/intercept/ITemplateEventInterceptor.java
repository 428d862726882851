/*
 * Callback contract for intercepting template events, where onInterceptEvent returns a boolean.
 * The callback variant and the static DefaultImpls helpers do nothing, and the helper's
 * onInterceptEvent returns false.
 */
package com.bytedance.sdk.ttlynx.core.intercept;

import android.view.View;

import com.bytedance.sdk.ttlynx.core.bridge.Callback;

public interface ITemplateEventInterceptor {

  boolean onInterceptEvent(View view, String tag, String type, String params, String resultCallbackId);

  /**
   * Forwards to the static helper below, which is empty, so implementors that do not override this
   * ignore callback events.
   */
  default void onInterceptEventForCallBack(String tag, String type, String callbackId, Callback callback) {
    DefaultImpls.onInterceptEventForCallBack(this, tag, type, callbackId, callback);
  }

  final class DefaultImpls {

    public static boolean onInterceptEvent(
        ITemplateEventInterceptor iTemplateEventInterceptor,
        View view,
        String tag,
        String type,
        String params,
        String resultCallbackId) {
      return false;
    }

    public static void onInterceptEventForCallBack(
        ITemplateEventInterceptor iTemplateEventInterceptor,
        String tag,
        String type,
        String callbackId,
        Callback callback) {
    }
  }
}
