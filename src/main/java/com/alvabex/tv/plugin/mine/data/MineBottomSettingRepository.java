/*
 * Fetches the mine-page bottom settings as an Observable that does nothing until it is subscribed.
 * On subscription it sends a GET to the settings URL with is_need_all_cards=true on an async
 * thread. It then parses the JSON into MineBottomSettingBean and delivers it on the main thread.
 * One shared instance is handed out through a holder class.
 */
package com.alvabex.tv.plugin.mine.data;

import android.text.TextUtils;

import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.UrlBuilder;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.tv.plugin.GsonParseUtil;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.mine.model.MineBottomSettingBean;

public class MineBottomSettingRepository {
    public static MineBottomSettingRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Observable<MineBottomSettingBean> fetchMineBottomSetting() {
        return Observable.create(new Observable.OnSubscribe<MineBottomSettingBean>() {
            @Override
            public void call(Subscriber<? super MineBottomSettingBean> subscriber) {
                final String url = TvConstants.TV_OTT_SERVER_SETTING_MINE_URL;
                UrlBuilder builder = new UrlBuilder(url);
                String response = "";
                try {
                    builder.addParam("is_need_all_cards", "true");
                    response = NetworkUtilsCompat.executeGet(-1, builder.build());
                    // A null or empty body is reported as an error (the message reads "network
                    // request error") and is not parsed.
                    if (response == null || TextUtils.isEmpty(response)) {
                        subscriber.onError(new Exception("网络请求出错"));
                        return;
                    }
                    subscriber.onNext(GsonParseUtil.gson.fromJson(response, MineBottomSettingBean.class));
                    subscriber.onCompleted();

                } catch (Exception e) {
                    // If no body arrived before the exception, the original exception is passed
                    // on. Otherwise the body is treated as unparsable and is put into the error
                    // message.
                    if (TextUtils.isEmpty(response)) {
                        subscriber.onError(e);
                        return;
                    }
                    subscriber.onError(new Exception("ParseError:" + response));
                }
            }
        }).subscribeOn(Schedulers.asyncThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The JVM initialises this holder on the first getInstance call, so the singleton is created
     * lazily and only once.
     */
    private static class InstanceHolder {
        static final MineBottomSettingRepository INSTANCE = new MineBottomSettingRepository();
    }
}
