/*
 * Supplies the user's avatar URL and name, preferring the values cached in shared preferences and
 * otherwise fetching them through UserInfoRequest. A fetch result is passed to the callback and
 * then written back to the cache, or the cache is cleared when no user info came back. Only the
 * newest fetch stays subscribed, because each new fetch unsubscribes the one before it.
 */
package com.alvabex.tv.plugin.common.business.login.userinfo;

import android.text.TextUtils;

import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.Subscription;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.UserInfoBean;
import com.alvabex.tv.plugin.utils.SharedPrefHelper;

public class UserInfoLoader {

    private UserInfoRequest userInfoRequest = new UserInfoRequest();


    /**
     * Handle to the fetch in flight; it is unsubscribed before each new fetch.
     */
    private Subscription subscription;

    public void loadUserInfo(boolean forceRefresh, final UserInfoCallback callback){
        String avatarUrlCache = SharedPrefHelper.getInstance().getString("user_login_info","user_login_avatar_url","");
        String userNameCache = SharedPrefHelper.getInstance().getString("user_login_info","user_login_name","");
        // The cache is used only when both strings are non-empty and no refresh is forced; the
        // callback then runs synchronously and no request is made. Because a clear writes empty
        // strings, the next call after a clear always fetches.
        if (!TextUtils.isEmpty(avatarUrlCache) && !TextUtils.isEmpty(userNameCache) && !forceRefresh){
            UserInfoBean infoBean = new UserInfoBean();
            infoBean.setAvatarUrl(avatarUrlCache);
            infoBean.setName(userNameCache);
            callback.onLoadSuccess(infoBean);
            return;
        }
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = userInfoRequest.fetchUserInfo().subscribe(new Subscriber<StreamBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(StreamBean streamBean) {
                handleUserInfo(streamBean);
            }

            public void handleUserInfo(StreamBean streamBean) {
                // Example: a response without user_info yields onLoadSuccess(null) and empties
                // both cached strings, while a response with user_info passes that bean on and
                // caches its avatar URL and name after the callback returns.
                if (streamBean != null && streamBean.getUser_info() != null) {
                    callback.onLoadSuccess(streamBean.getUser_info());
                    SharedPrefHelper.getInstance().putString("user_login_info", "user_login_avatar_url", streamBean.getUser_info().getAvatarUrl());
                    SharedPrefHelper.getInstance().putString("user_login_info", "user_login_name", streamBean.getUser_info().getName());
                } else {
                    callback.onLoadSuccess(null);
                    SharedPrefHelper.getInstance().putString("user_login_info", "user_login_avatar_url","");
                    SharedPrefHelper.getInstance().putString("user_login_info", "user_login_name","");
                }
            }
        });

    }
}
