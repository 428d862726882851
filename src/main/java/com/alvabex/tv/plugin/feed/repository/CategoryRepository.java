/*
 * Supplies the feed's category tabs, either from a list cached in shared preferences or from a
 * network request. fetchCategories wraps the work in an Observable that runs on an async thread
 * and delivers its result on the Android main thread. On subscribe it asks getCategories for a
 * usable cached list, and falls back to the category endpoint when there is none or when the
 * stored offline flag is set. A successful default request writes the list, its save time, the
 * offline flag and the homepage back under the keys the cached path reads. Both paths then run
 * prepareTabImages.
 */
package com.alvabex.tv.plugin.feed.repository;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.retrofit2.SsResponse;
import com.google.gson.reflect.TypeToken;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.FrescoUtils;
import com.alvabex.hostcommon.proxy.utils.UrlBuilder;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.tv.plugin.GsonParseUtil;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.app.framework.leak.RequestMonitor;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.feed.home.FeedLaunchManager;
import com.alvabex.tv.plugin.feed.home.model.CategoryResp;
import com.alvabex.tv.plugin.library.common.model.CategoryBean;
import com.alvabex.utility.CollectionUtils2;
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker;
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager;
import com.alvabex.tv.plugin.library.common.utility.ProxyDetector;
import com.alvabex.tv.plugin.service.player2.SmallVideoDetailProvider;
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService;
import com.alvabex.tv.plugin.utils.SharedPrefHelper;

import java.util.List;

public class CategoryRepository {
    /**
     * Returns null to mean "fetch from the network". With the quality option on, a live network
     * always forces a fetch, so the cache is only used offline. Otherwise the cache is used when
     * useCache is true, the list is non-empty, and it is either younger than mCateCacheTime or
     * there is no network. Example: cache time one hour, list saved two hours ago, online → null;
     * offline → the cached list.
     */
    public List<CategoryBean> getCategories(boolean useCache){
        List<CategoryBean> topList;
        if (PluginSettings.inst().mQualityCategoryOpt.enable()) {
            if (NetworkStateChecker.isNetworkAvailable()) {
                //网络好，不走本地优选
                return null;
            }else{
                topList = SharedPrefHelper.getInstance().getList("default_settings", "all_categories", new TypeToken<List<CategoryBean>>() {}.getType());
                long currentTime = System.currentTimeMillis();
                // A missing save time defaults to 0, so a list without a timestamp counts as
                // expired in the age test.
                long cacheTime = SharedPrefHelper.getInstance().getLong("default_settings", "save_all_categories_time", 0);
                // The network was just found to be down here, so the age test rejects the cache
                // only if connectivity returns between the two checks.
                if(!useCache || CollectionUtils2.isEmpty(topList) ||
                        ((currentTime - cacheTime ) >=  PluginSettings.inst().mCateCacheTime.get() && NetworkStateChecker.isNetworkAvailable())){
                    return null;
                }
            }
        }else {
            topList = SharedPrefHelper.getInstance().getList("default_settings", "all_categories", new TypeToken<List<CategoryBean>>() {}.getType());
            long currentTime = System.currentTimeMillis();
            long cacheTime = SharedPrefHelper.getInstance().getLong("default_settings", "save_all_categories_time", 0);
            // Age alone never rejects the cache, because an expired list is dropped only while the
            // network is available.
            if(!useCache || CollectionUtils2.isEmpty(topList) ||
                    ((currentTime - cacheTime ) >=  PluginSettings.inst().mCateCacheTime.get() && NetworkStateChecker.isNetworkAvailable())){
                return null;
            }
        }
        return topList;
    }

    public Observable<CategoryResp> fetchCategories(boolean useCache, String all_channel_name, String all_channel_id) {
        // Set when the Observable is built, before any subscription or result.
        FeedLaunchManager.INSTANCE.setFirstFrameReady(true);
        return Observable.create(new Observable.OnSubscribe<CategoryResp>() {
            @Override
            public void call(Subscriber<? super CategoryResp> subscriber) {
                List<CategoryBean> topList = getCategories(useCache);
                CategoryResp categoryResp;
                // Treats null and an empty list the same way.
                boolean needSwap = (topList == null || topList.size() == 0);
                boolean isWasuClose = SharedPrefHelper.getInstance().getBoolean("default_settings", "is_wasu_close", false);
                String homepage = SharedPrefHelper.getInstance().getString("default_settings", "default_category", "");
                // A stored offline flag forces a request even when a valid cached list exists.
                if(needSwap || isWasuClose) {
                    boolean hasAllChannel;
                    UrlBuilder builder = new UrlBuilder(TvConstants.TV_OTT_CATEGORY_URL);
                    builder.addParam("format", "json");
                    builder.addParam("tv_disable_recommend", PersonalRecommendManager.INSTANCE.getPersonalRecommendType());
                    // Name and id must both be non-empty to request a specific channel. Otherwise
                    // the default request is made and its result is cached.
                    if (!TextUtils.isEmpty(all_channel_name) && !TextUtils.isEmpty(all_channel_id)) {
                        builder.addParam("category_name", all_channel_name);
                        builder.addParam("category_index", all_channel_id);
                        hasAllChannel = true;
                    }
                    else {
                        hasAllChannel = false;
                    }
                    TeenagerService teenagerService =
                            PluginServiceLocator.obtainService(TeenagerService.class);
                    // Sends "1" while the teenager-mode dialog is showing and "0" otherwise.
                    builder.addParam("tv_mode_type",
                            teenagerService.getDialogController().isShowing() ? "1" : "0");
                    SmallVideoDetailProvider detailProvider = PluginServiceLocator.obtainService(
                            SmallVideoDetailProvider.class);
                    builder.addParam("is_rotate", detailProvider.isAutoPlayEnabled() ? 1 : 0);
                    //requestCategory
                    try {
                        //monitor request
                        RequestMonitor requestMonitor = new RequestMonitor("/video_api/get_category/v5/");
                        SsResponse<String> response =
                                NetworkUtilsCompat.executeGet2(10240 * 1000, builder.build(), true, null);
                        requestMonitor.markRequestEnd();
                        categoryResp = GsonParseUtil.gson.fromJson(response.body(), CategoryResp.class);
                        // A null parse result is an error, and so is null data unless the channel
                        // is marked offline. The error carries the server status code when a
                        // response was parsed.
                        if (categoryResp == null || (categoryResp.data == null && !categoryResp.channel_offline)) {
                            subscriber.onError(new Exception((categoryResp == null) ? "网络请求出错" : ("" + categoryResp.status_code)));
                        } else {
                            //channel offline event
                            if (categoryResp.channel_offline) {
                                try {
                                    AppLogCompat.onEventV3("get_cate_channel_offline",
                                            new String[]{"log_id", ProxyDetector.getLogId(response)});
                                } catch (Exception e) {
                                    //event reporting is best effort
                                }
                            }
                            // With channel_offline true, the short-circuit skips size(), so null
                            // data can reach prepareTabImages, which returns early on null.
                            if (!categoryResp.channel_offline && categoryResp.data.size() <= 0) {
                                subscriber.onError(new Exception(categoryResp.status_code + ""));
                            } else {
                                //mark tabs whose images are already cached
                                prepareTabImages(categoryResp.data);
                                // The monitor is reported only on success; its end time was marked
                                // right after the request returned.
                                requestMonitor.report();
                                subscriber.onNext(categoryResp);
                                subscriber.onCompleted();

                                // Caching happens after onCompleted and only for default requests,
                                // so a channel-specific list never replaces the general cache.
                                if (!hasAllChannel) {
                                    SharedPrefHelper.getInstance().putLong("default_settings", "save_all_categories_time", System.currentTimeMillis());
                                    SharedPrefHelper.getInstance().setList("default_settings", "all_categories", categoryResp.data);
                                    SharedPrefHelper.getInstance().putBoolean("default_settings", "is_wasu_close", categoryResp.channel_offline);
                                    SharedPrefHelper.getInstance().putString("default_settings", "default_category", categoryResp.homepage);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Network, parse and preference exceptions inside the try all end up here
                        // as onError.
                        subscriber.onError(e);
                    }
                }else {
                    // The homepage comes from preferences and is an empty string if none was ever
                    // stored.
                    prepareTabImages(topList);
                    categoryResp = new CategoryResp();
                    categoryResp.data = topList;
                    categoryResp.homepage = homepage;
                    subscriber.onNext(categoryResp);
                    subscriber.onCompleted();
                }
                // Reached after both the cached and the network paths, including when the request
                // produced onError.
                FeedLaunchManager.INSTANCE.markLaunchDone();
            }
        }).subscribeOn(Schedulers.asyncThread()).observeOn(AndroidSchedulers.mainThread());
    }


    void prepareTabImages(List<CategoryBean> categoryBeanList) {
        // Null or empty lists are ignored. Only tabs with all three image URLs get the flag
        // written; other tabs keep their existing value.
        if (categoryBeanList == null || categoryBeanList.size() == 0) {
            return;
        }
        for (CategoryBean categoryBean : categoryBeanList) {
            if (categoryBean.categoryUiConf != null
                    && !TextUtils.isEmpty(categoryBean.categoryUiConf.categoryImg)
                    && !TextUtils.isEmpty(categoryBean.categoryUiConf.categoryFocusImg)
                    && !TextUtils.isEmpty(categoryBean.categoryUiConf.categorySelectImg)) {
                // True only when the normal, focus and select images are all in the image cache.
                // The && chain stops at the first image not yet downloaded.
                categoryBean.categoryUiConf.isTabImageDownloaded
                        = FrescoUtils.isImageDownloaded(Uri.parse(categoryBean.categoryUiConf.categoryImg))
                        && FrescoUtils.isImageDownloaded(Uri.parse(categoryBean.categoryUiConf.categoryFocusImg))
                        && FrescoUtils.isImageDownloaded(Uri.parse(categoryBean.categoryUiConf.categorySelectImg));
            }
        }
    }

}
