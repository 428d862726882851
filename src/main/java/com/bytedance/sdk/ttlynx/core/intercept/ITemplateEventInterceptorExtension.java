/*
 * Abstract base for interceptors: it routes both interface methods to
 * ITemplateEventInterceptor.DefaultImpls, so by default nothing is intercepted. It also adds a
 * result-returning hook.
 */
package com.bytedance.sdk.ttlynx.core.intercept;

import android.view.View;

import com.bytedance.sdk.ttlynx.core.bridge.Callback;

public abstract class ITemplateEventInterceptorExtension implements ITemplateEventInterceptor {

  @Override
  public boolean onInterceptEvent(View view, String tag, String type, String params, String resultCallbackId) {
    return ITemplateEventInterceptor.DefaultImpls.onInterceptEvent(
        this, view, tag, type, params, resultCallbackId);
  }

  @Override
  public void onInterceptEventForCallBack(String tag, String type, String callbackId, Callback callback) {
    ITemplateEventInterceptor.DefaultImpls.onInterceptEventForCallBack(
        this, tag, type, callbackId, callback);
  }
  /**
   * Default gives null; subclasses override it to supply a result string.
   */
  public String onInterceptEventForResult(String tag, String type, String resultCallbackId) {
    return null;
  }
}
