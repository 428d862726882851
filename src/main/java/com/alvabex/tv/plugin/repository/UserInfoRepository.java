package com.alvabex.tv.plugin.repository;

import com.alvabex.tv.plugin.callback.AvatarLoadCallback;
import com.alvabex.tv.plugin.common.business.login.userinfo.UserInfoCallback;
import com.alvabex.tv.plugin.common.business.login.userinfo.UserInfoLoader;
import com.alvabex.tv.plugin.library.common.model.UserInfoBean;
import com.alvabex.tv.plugin.userinfo.UserInfoLoadListener;

/**
 * The signed-in user's name and avatar for the top bars, through UserInfoLoader (cached, then
 * from the server).
 */
public class UserInfoRepository {

    private final UserInfoLoader loader = new UserInfoLoader();

    /**
     * The first try may answer from the cache; later tries ask the server again.
     */
    public void fetchUserInfo(boolean firstTry, final UserInfoLoadListener listener) {
        loader.loadUserInfo(!firstTry, new UserInfoCallback() {
            @Override
            public void onLoadSuccess(UserInfoBean infoBean) {
                if (infoBean != null && listener != null) {
                    listener.onLoadSuccess(infoBean);
                }
            }
        });
    }

    public void loadAvatar(final AvatarLoadCallback callback) {
        loader.loadUserInfo(false, new UserInfoCallback() {
            @Override
            public void onLoadSuccess(UserInfoBean infoBean) {
                if (callback != null) {
                    String url = infoBean != null ? infoBean.getAvatarUrl() : null;
                    callback.onLoadSuccess(url != null ? url : "");
                }
            }
        });
    }
}
