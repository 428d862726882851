/*
 * Requests payment data for one commodity. fetchCommodityQrCode asks the server for a purchase QR
 * code, and fetchVideoCommodityStatus reads the user's property for the commodity's album. Both
 * return lazy Observables that check the network, build a query with UrlBuilder, run a blocking
 * GET on an async scheduler, parse the body with Gson and deliver it on the main thread. Empty
 * bodies and thrown exceptions both end in onError.
 */
package com.alvabex.tv.plugin.vip.info;

import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.UrlBuilder;
import com.alvabex.hostcommon.proxy.utils.XGBoeProxyHelper;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.tv.plugin.app.framework.constant.RefreshType;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider;
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkDisconnectException;
import com.alvabex.tv.plugin.app.framework.leak.RequestMonitor;
import com.alvabex.tv.plugin.library.common.model.Commodity;
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import com.alvabex.tv.plugin.vip.checkout.CommodityQrCodeHelper;
import com.alvabex.tv.plugin.vip.response.CommodityQrCodeResponse;
import com.alvabex.tv.plugin.vip.response.VideoCommodityStatusResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CommodityRepository {

    /**
     * targetUrl is extended with env and album parameters and sent as target_url. source and the
     * incentive-ad arguments only feed the tea_params reporting fields.
     */
    public Observable<CommodityQrCodeResponse> fetchCommodityQrCode(Commodity commodity,
                                                                    String targetUrl,
                                                                    String source,
                                                                    String incentiveAdPageType,
                                                                    int incentiveAdStatus) {
        return Observable
                .create(new Observable.OnSubscribe<CommodityQrCodeResponse>() {
                    @Override
                    public void call(Subscriber<? super CommodityQrCodeResponse> subscriber) {
                        if(!NetworkStateChecker.isNetworkAvailable()){
                            subscriber.onError(new NetworkDisconnectException());
                            return;
                        }

                        // A null commodity ends the call with an error before any request is built.
                        if (commodity == null) {
                            subscriber.onError(new IllegalArgumentException("commodity null"));
                            return;
                        }

                        RequestMonitor monitor = new RequestMonitor(TvConstants.TV_VIDEO_COMMODITY_QR_CODE_LIST_URL);
                        monitor.putExtra("refresh_method", RefreshType.typeToString(RefreshType.refreshOrdinal));

                        UrlBuilder qrCodeUrlBuilder = new UrlBuilder(TvConstants.TV_VIDEO_COMMODITY_QR_CODE_LIST_URL);
                        qrCodeUrlBuilder.addParam("product_id", commodity.getProductId());
                        // album_id is sent only for a non-zero album id. A zero id instead adds
                        // album_id=vip to the target URL below.
                        if (commodity.getAlbumId() != 0) {
                            qrCodeUrlBuilder.addParam("album_id", commodity.getAlbumId());
                        }

                        UrlBuilder targetUrlBuilder = new UrlBuilder(targetUrl);
                        // The environment uses the proxy helper's env when PPE or the proxy is
                        // enabled, and "online" otherwise.
                        if (XGBoeProxyHelper.isUsePPE() || XGBoeProxyHelper.isEnabled()) {
                            targetUrlBuilder.addParam("env", XGBoeProxyHelper.getEnv());
                        } else {
                            targetUrlBuilder.addParam("env", "online");
                        }
                        if (commodity.getAlbumId() == 0) {
                            targetUrlBuilder.addParam("album_id", "vip");
                        }

                        // The target is added as one finished string, so its own parameters travel
                        // inside the target_url value.
                        qrCodeUrlBuilder.addParam("target_url", targetUrlBuilder.toString());
                        qrCodeUrlBuilder.addParam("scene", "pay");
                        // Reporting fields are added only when CommodityQrCodeHelper has event
                        // params. They are put into the returned object, and getEventParams is
                        // then serialised as tea_params.
                        if (CommodityQrCodeHelper.INSTANCE.getEventParams() != null) {
                            JSONObject json = CommodityQrCodeHelper.INSTANCE.getEventParams();
                            try {
                                json.put("source", source);
                                // media_source is 1 when isWasuSdk() is true, and 0 otherwise.
                                json.put("media_source", commodity.isWasuSdk() ? 1 : 0);
                                String accessWay = commodity.getAccessWay();
                                // Access ways other than "vip" are sent unchanged.
                                if ("vip".equals(accessWay)) {
                                    // 按渠道区分IPTV与OTT上报
                                    accessWay = ChannelUtils.isIptv() ? "vip_iptv" : "vip_ott";
                                }
                                json.put("access_way", accessWay);
                                // logPb holds a JSON string; only its vip_set_id is sent, as empty
                                // when absent.
                                if (commodity.getLogPb() != null) {
                                    json.put("vip_set_id", new JSONObject(commodity.getLogPb()).optString("vip_set_id", ""));
                                }
                                // The incentive-ad fields are only sent when source is exactly
                                // "incentive_ad".
                                if ("incentive_ad".equals(source)) {
                                    json.put("incentive_ad_page_type", incentiveAdPageType);
                                    json.put("incentive_ad_status", incentiveAdStatus);
                                }
                            } catch (JSONException e) {
                                // A JSON failure is only logged. Fields put before it remain, and
                                // the request still goes out.
                                Logger.d("CommodityQrCodeRepository", "add params error");
                            }
                            qrCodeUrlBuilder.addParam("tea_params", CommodityQrCodeHelper.INSTANCE.getEventParams().toString());
                        }

                        try {
                            String response = NetworkUtilsCompat.executeGet(-1, qrCodeUrlBuilder.build());
                            // A null or empty body becomes an error, and a body Gson cannot parse
                            // throws and reaches onError through the catch.
                            if (TextUtils.isEmpty(response)) {
                                subscriber.onError(new Exception("data null"));
                                return;
                            }
                            CommodityQrCodeResponse qrCodeResponse = GsonProvider.getGson().fromJson(response, CommodityQrCodeResponse.class);
                            subscriber.onNext(qrCodeResponse);
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only the commodity's album id is read. Unlike the QR code request, album_id is sent even
     * when it is zero.
     */
    public Observable<VideoCommodityStatusResponse> fetchVideoCommodityStatus(Commodity commodity) {
        return Observable
                .create(new Observable.OnSubscribe<VideoCommodityStatusResponse>() {
                    @Override
                    public void call(Subscriber<? super VideoCommodityStatusResponse> subscriber) {
                        if(!NetworkStateChecker.isNetworkAvailable()){
                            subscriber.onError(new NetworkDisconnectException());
                            return;
                        }

                        RequestMonitor monitor = new RequestMonitor(TvConstants.TV_VIDEO_GET_USER_ALBUM_PROPERTY_URL);
                        monitor.putExtra("refresh_method", RefreshType.typeToString(RefreshType.refreshOrdinal));
                        UrlBuilder builder = new UrlBuilder(TvConstants.TV_VIDEO_GET_USER_ALBUM_PROPERTY_URL);
                        builder.addParam("album_id", commodity.getAlbumId());
                        try {
                            String response = NetworkUtilsCompat.executeGet(-1, builder.build());
                            if (TextUtils.isEmpty(response)) {
                                subscriber.onError(new Exception("data null"));
                                return;
                            }
                            VideoCommodityStatusResponse statusResponse = GsonProvider.getGson().fromJson(response, VideoCommodityStatusResponse.class);
                            // endTime is scaled by 1000 in place, so 3600 becomes 3600000. Callers
                            // receive the scaled value and must not scale it again. A response
                            // without a property is passed on unchanged.
                            if (statusResponse.getProperty() != null) {
                                statusResponse.getProperty().setEndTime(statusResponse.getProperty().getEndTime() * 1000L);
                            }
                            subscriber.onNext(statusResponse);
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
