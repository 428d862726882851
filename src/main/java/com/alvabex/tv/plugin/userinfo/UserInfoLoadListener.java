package com.alvabex.tv.plugin.userinfo;

import com.alvabex.tv.plugin.library.common.model.UserInfoBean;

public interface UserInfoLoadListener {

    /**
     * Called only with the signed-in user's info; a failed or empty answer is not reported.
     */
    void onLoadSuccess(UserInfoBean userInfo);
}
