/*
 * Builds a one-shot request that loads the user's VIP state, VIP properties and purchasable
 * products from the VIP info endpoint and turns them into a VipInfo. The work runs when
 * subscribed: a network check first, then a timed GET, then JSON parsing with Gson into the model
 * classes. Errors go to the subscriber and are retried through RequestExecutor.RetryWithDelay.
 * Results are delivered on the Android main thread.
 */
package com.alvabex.tv.plugin.vip.info;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.UrlBuilder;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider;
import com.alvabex.tv.plugin.app.framework.leak.RequestMonitor;
import com.alvabex.tv.plugin.app.framework.constant.RefreshType;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkDisconnectException;
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkResponseException;
import com.alvabex.tv.plugin.app.framework.request.RequestExecutor;
import com.alvabex.tv.plugin.library.common.model.Commodity;
import com.alvabex.tv.plugin.library.common.model.UserVipInfo;
import com.alvabex.tv.plugin.library.common.model.VipInfo;
import com.alvabex.tv.plugin.library.common.model.VipProperty;
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipInfoFetcher {

  public Observable<VipInfo> fetchVipInfo() {
    return Observable.create(
        new Observable.OnSubscribe<VipInfo>() {
          @Override
          public void call(Subscriber<? super VipInfo> subscriber) {
            // With no network the request is never sent and the subscriber gets
            // NetworkDisconnectException at once.
            if (!NetworkStateChecker.isNetworkAvailable()) {
              subscriber.onError(new NetworkDisconnectException());
              return;
            }
            // The monitor is tagged with the current refresh method and is ended and reported
            // right after the GET returns, so its timing covers only the network call and not the
            // parsing.
            RequestMonitor requestMonitor = new RequestMonitor(TvConstants.TV_VIP_INFO_URL);
            requestMonitor.putExtra("refresh_method", RefreshType.typeToString(RefreshType.refreshOrdinal));
            UrlBuilder urlBuilder = new UrlBuilder(TvConstants.TV_VIP_INFO_URL);
            urlBuilder.addParam("get_vip_product", 1);
            try {
              String result = NetworkUtilsCompat.executeGet(-1, urlBuilder.build());
              requestMonitor.markRequestEnd();
              requestMonitor.report();
              // A null body is reported as NetworkResponseException; it is also retried.
              if (result == null) {
                subscriber.onError(new NetworkResponseException());
                return;
              }
              JSONObject json = new JSONObject(result);
              VipInfo vipInfo = new VipInfo();
              JSONObject vipInfoJson = json.optJSONObject("user_vip_info");
              if (vipInfoJson != null) {
                UserVipInfo userVipInfo = GsonProvider.getGson().fromJson(vipInfoJson.toString(), UserVipInfo.class);
                // A null Gson result is replaced by an empty UserVipInfo, so the time scaling
                // below always has an object.
                if (userVipInfo == null) {
                  userVipInfo = new UserVipInfo();
                }
                if (userVipInfo != null) {
                  // the server sends seconds, the model keeps milliseconds
                  userVipInfo.setExpirationTime(userVipInfo.getExpirationTime() * 1000L);
                  userVipInfo.setEffectiveTime(userVipInfo.getEffectiveTime() * 1000L);
                  userVipInfo.setFirstPurchaseTime(userVipInfo.getFirstPurchaseTime() * 1000L);
                }
                // The VIP flag is read from the top-level is_vip field, not from the nested user
                // object; it is false when absent.
                userVipInfo.setIsVip(json.optBoolean("is_vip"));
                vipInfo.setUserVipInfo(userVipInfo);
              } else {
                // Without user_vip_info the user is treated as non-VIP with expiration time -1.
                UserVipInfo userVipInfo = new UserVipInfo();
                userVipInfo.setIsVip(false);
                userVipInfo.setExpirationTime(-1L);
                vipInfo.setUserVipInfo(userVipInfo);
              }
              JSONObject propertyJson = json.optJSONObject("vip_property");
              if (propertyJson != null) {
                VipProperty vipProperty = GsonProvider.getGson().fromJson(propertyJson.toString(), VipProperty.class);
                vipInfo.setVipProperty(vipProperty);
              }
              ArrayList<Commodity> listCommodity = new ArrayList<>();
              JSONArray commoditArray = json.optJSONArray("vip_product_list");
              if (commoditArray != null) {
                for (int i = 0; i < commoditArray.length(); i++) {
                  String commoditystring = commoditArray.get(i).toString();
                  Commodity commodity = GsonProvider.getGson().fromJson(commoditystring, Commodity.class);
                  // tvProductConfig is itself a JSON string; its DeleteLine flag, false when
                  // missing, is copied onto the commodity.
                  if (commodity != null && commodity.getTvProductConfig() != null) {
                    JSONObject jsonObject = new JSONObject(commodity.getTvProductConfig());
                    boolean deleteLine = jsonObject.optBoolean("DeleteLine", false);
                    commodity.setDeleteLine(deleteLine);
                  }
                  listCommodity.add(commodity);
                }
                vipInfo.setVipCommodityList(listCommodity);
              } else {
                subscriber.onError(new Exception("vip_product_list null"));
              }
              subscriber.onNext(vipInfo);
            } catch (Exception e) {
              // The failure reason is logged before the error goes to the subscriber, which
              // triggers the retry policy.
              AppLogCompat.onEventV3("onVipInfoLoadFailed", new String[]{"reason", e.getMessage()});
              subscriber.onError(e);
            }
          }
        }).retryWhen(
        new RequestExecutor.RetryWithDelay(2, 1000L))
        .subscribeOn(Schedulers.asyncThread())
        .observeOn(
            AndroidSchedulers.mainThread());
  }
}
