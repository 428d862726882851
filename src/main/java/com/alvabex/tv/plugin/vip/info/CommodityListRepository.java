/*
 * Fetches a stream's commodity list as a lazy Observable. Nothing runs until subscription; then
 * the work runs on an async scheduler and the list arrives on the Android main thread. The network
 * check, stream guard, URL build, blocking GET and JSON parsing run in that order inside one
 * OnSubscribe. Network, response and parse failures reach the subscriber through onError.
 */
package com.alvabex.tv.plugin.vip.info;

import android.text.TextUtils;

import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.UrlBuilder;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.tv.plugin.app.framework.constant.RefreshType;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider;
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkDisconnectException;
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkResponseException;
import com.alvabex.tv.plugin.app.framework.leak.RequestMonitor;
import com.alvabex.tv.plugin.library.common.model.Commodity;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommodityListRepository {

    /**
     * isAlbum selects the query: album lists are looked up by album_id, and other lists by the
     * stream's productId.
     */
    public Observable<ArrayList<Commodity>> fetchCommodityList(final int refreshType, final StreamBean streamBean, final boolean isAlbum) {
        return Observable
                .create(new Observable.OnSubscribe<ArrayList<Commodity>>() {
                    @Override
                    public void call(Subscriber<? super ArrayList<Commodity>> subscriber) {
                        if(!NetworkStateChecker.isNetworkAvailable()){
                            subscriber.onError(new NetworkDisconnectException());
                            return;
                        }
                        // With no stream, or a non-album stream lacking a productId, the call
                        // returns without emitting anything, so the subscriber receives neither a
                        // value nor an error.
                        if (streamBean == null || (!isAlbum && TextUtils.isEmpty(streamBean.businessModel.productId))) {
                            return;
                        }
                        // The monitor is tagged with the current refresh type and is marked ended
                        // once the GET returns a result.
                        RequestMonitor monitor = new RequestMonitor(TvConstants.TV_VIDEO_COMMODITY_LIST_URL);
                        monitor.putExtra("refresh_method", RefreshType.typeToString(RefreshType.refreshOrdinal));
                        UrlBuilder commodityListBuilder = new UrlBuilder(TvConstants.TV_VIDEO_COMMODITY_LIST_URL);
                        if (!isAlbum && !TextUtils.isEmpty(streamBean.businessModel.productId)) {
                            commodityListBuilder.addParam("product_id_list", streamBean.businessModel.productId);
                        } else if (isAlbum) {
                            commodityListBuilder.addParam("album_id", streamBean.businessModel.album_id);
                        }
                        try {
                            // A null body becomes a NetworkResponseException, while a body without
                            // a product_list array becomes a plain exception further down.
                            String response = NetworkUtilsCompat.executeGet(-1, commodityListBuilder.build());
                            monitor.markRequestEnd();
                            if (response == null) {
                                subscriber.onError(new NetworkResponseException());
                                return;
                            }
                            ArrayList<Commodity> result = new ArrayList<>();
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray array = jsonObject.optJSONArray("product_list");
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    // Each element is serialised back to a string and parsed by
                                    // Gson. Null results are skipped, so the list can be shorter
                                    // than the array.
                                    String json = array.get(i).toString();
                                    Commodity commodity = GsonProvider.getGson().fromJson(json, Commodity.class);
                                    if (commodity != null) {
                                        // tvProductConfig holds a JSON string. Its DeleteLine
                                        // value, false when absent, is copied onto the commodity
                                        // so the adapter can strike through the bottom text. A
                                        // malformed config throws and fails the whole list through
                                        // the catch below.
                                        if (commodity.getTvProductConfig() != null) {
                                            boolean deleteLine = new JSONObject(commodity.getTvProductConfig()).optBoolean("DeleteLine", false);
                                            commodity.setDeleteLine(deleteLine);
                                        }
                                        result.add(commodity);
                                    }
                                }
                                subscriber.onNext(result);
                            } else {
                                subscriber.onError(new Exception("product null"));
                            }
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.asyncThread())//子线程
                .observeOn(AndroidSchedulers.mainThread());//到主线程
    }

}
