/*
 * Wraps one GET of the user avatar endpoint in an Observable that emits the parsed StreamBean once
 * and then completes, or else reports an error. The request runs on Schedulers.asyncThread when
 * subscribed, and results are observed on the AndroidSchedulers main thread. Each subscription
 * issues its own request, because the work lives inside the OnSubscribe callback.
 */
package com.alvabex.tv.plugin.common.business.login.userinfo;

import android.text.TextUtils;

import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.UrlBuilder;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkResponseException;
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider;
import com.alvabex.tv.plugin.library.common.model.StreamBean;

public class UserInfoRequest {

    public Observable<StreamBean> fetchUserInfo() {
        return Observable.create(new Observable.OnSubscribe<StreamBean>() {
            @Override
            public void call(Subscriber<? super StreamBean> subscriber) {
                requestUserInfo(subscriber);
            }
            public void requestUserInfo(Subscriber<? super StreamBean> subscriber) {
                try {
                    UrlBuilder urlBuilder = new UrlBuilder(TvConstants.TV_OTT_USER_LOGIN_AVATAR_URL);
                    String response =
                            NetworkUtilsCompat.executeGet(-1, urlBuilder.build());
                    // An empty body, or one that Gson parses to null (such as the literal null),
                    // falls through to NetworkResponseException; network and JSON parse exceptions
                    // reach onError through the catch below.
                    if (!TextUtils.isEmpty(response)) {
                        StreamBean streamBean = (StreamBean) GsonProvider.getGson().fromJson(response,StreamBean.class);
                        if (streamBean != null) {
                            subscriber.onNext(streamBean);
                            subscriber.onCompleted();
                            return;
                        }
                    }
                    subscriber.onError(new NetworkResponseException());
                }catch (Throwable throwable){
                    subscriber.onError(throwable);
                }
            }
        }).subscribeOn(Schedulers.asyncThread()).observeOn(AndroidSchedulers.mainThread());
    }
}
