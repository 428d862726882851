/*
 * Runs an HTTP request described by a JSON object from the JS bridge and reports the response text
 * to a Callback2. handleRequest first rejects urls that fail JsBridgeUrlChecker.isSafeUrl. It then
 * rewrites the host and collects the body fields, headers and query parameters from the JSON.
 * sendRequest performs the GET or POST off the main thread and delivers the result on it.
 */
package com.alvabex.tv.plugin.browser.jsbridge.helper;

import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.utility.QueryBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeRequest {

  /**
   * Returns the response body, or null after logging when the call throws.
   */
  static String executeGet(String url, boolean needCommonParams, Map<String, String> headerMaps) {
    try {
      return NetworkUtilsCompat.executeGet(-1, url, needCommonParams, headerMaps);
    } catch (Exception e) {
      Logger.d("JsBridgeRequest", e.toString());
    }
    return null;
  }

  static String executePost(String url, Map<String, String> params, Map<String, String> headerMaps) {
    try {
      return NetworkUtilsCompat.executePost(-1, url, params);
    } catch (Exception e) {
      Logger.d("JsBridgeRequest-Post", e.toString());
    }
    return null;
  }

  public interface Callback2 {
    void onResult(String data, String errMsg);
  }

  public static void handleRequest(JSONObject object, Callback2 c) {

    String url = object.optString("url");
    boolean needCommonParams = object.optBoolean("needCommonParams");
    String method = object.optString("method");
    // Any method other than post, in any letter case, is sent as GET, and so is a missing method.
    boolean isPost = "post".equalsIgnoreCase(method);
    if (!JsBridgeUrlChecker.isSafeUrl(url)) {
      if (c != null) {
        c.onResult("", "url is empty or not safe");
      }
      return;
    }
    // The safety check runs on the url as given, before its host is rewritten to the proxy host.
    url = NetHostProxyUtils.renameUrl(NetHostProxyUtils.getHost(), url);

    // Values are read with optString, so numbers and booleans become text. Keys whose value is
    // empty are dropped; for example, {"a":"1","b":""} yields only a=1.
    Map<String, String> dataParams = new HashMap<>();
    JSONObject dataObj = object.optJSONObject("data");
    if (dataObj != null) {
      Iterator<String> iterator = dataObj.keys();
      while (iterator.hasNext()) {
        String key = iterator.next();
        String value = dataObj.optString(key);
        if (!TextUtils.isEmpty(value)) {
          dataParams.put(key, value);
        }
      }
    }

    Map<String, String> headerMaps = new HashMap<>();
    JSONObject headObj = object.optJSONObject("header");
    if (headObj != null) {
      Iterator<String> iterator = headObj.keys();
      while (iterator.hasNext()) {
        String key = iterator.next();
        String value = headObj.optString(key);
        if (!TextUtils.isEmpty(value)) {
          headerMaps.put(key, value);
        }
      }
    }

    QueryBuilder qb = new QueryBuilder(url);
    // params is a JSON string, not an object. Its keys are appended to the url's query, and if the
    // string fails to parse, the url is sent without them.
    String params = object.optString("params");

    if (!TextUtils.isEmpty(params)) {
      try {
        JSONObject paramsObj = new JSONObject(params);
        Iterator<String> iterator = paramsObj.keys();
        while (iterator.hasNext()) {
          String key = iterator.next();
          if (TextUtils.isEmpty(key)) {
            continue;
          }
          qb.addParam(key, paramsObj.optString(key));
        }
      } catch (JSONException ignored) {
      }
    }

    sendRequest(isPost, qb.toString(), needCommonParams, dataParams, c, headerMaps);
  }

  private static void sendRequest(boolean isPost,
      String url,
      boolean needCommonParams,
      final Map<String, String> params,
      Callback2 callback,
      Map<String, String> headerMaps) {
    // The network call runs on the async scheduler and the result is observed on the main thread,
    // so the callback runs on the main thread.
    Observable.create(new Observable.OnSubscribe<String>() {
          public void call(Subscriber<? super String> s) {
            if (isPost) {
              s.onNext(executePost(url, params, headerMaps));
            } else {
              s.onNext(executeGet(url, needCommonParams, headerMaps));
            }
          }
        }
    ).subscribeOn(Schedulers.asyncThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<String>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {

          }

          @Override
          public void onNext(String s) {
            // On this path errMsg is always empty. A failed request arrives as null data, because
            // executeGet and executePost return null when they throw.
            if (callback != null) {
              callback.onResult(s, "");
            }
          }
        });
  }

}
